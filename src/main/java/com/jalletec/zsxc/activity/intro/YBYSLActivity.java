/*
 * Shows the YBYSL info page. On first view setup it sets the title from ybysl_title and renders
 * the ybysl string resource as HTML into tvContent. InfoActivity renders the same two resources
 * for its INFO_YBYSL type. The back label closes the screen.
 */
package com.jalletec.zsxc.activity.intro;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.jalletec.zsxc.R;
import com.jalletec.zsxc.activity.CommonActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_intro_ybysl)
public class YBYSLActivity extends CommonActivity {

    @ViewById
    TextView tvTitle;
    @ViewById
    TextView tvContent;

    private Context mContext;

    @Click(R.id.tvBack)
    public void back() {
        finish();
    }

    @AfterViews
    public void initView() {
        if (mContext == null) {
            mContext = this;
            tvTitle.setText(getResources().getString(R.string.ybysl_title));

            String content = getResources().getString(R.string.ybysl);
            tvContent.setText(Html.fromHtml(content));
        }
    }
}
