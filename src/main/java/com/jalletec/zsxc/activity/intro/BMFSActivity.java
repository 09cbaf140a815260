/*
 * Shows the BMFS info page. On first view setup it sets the title from a string resource and
 * renders the two HTML string resources bmfs_xs and bmfs_xx into tvXS and tvXX with Html.fromHtml.
 * The back label closes the screen.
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

@EActivity(R.layout.activity_intro_bmfs)
public class BMFSActivity extends CommonActivity {

    @ViewById
    TextView tvTitle;
    @ViewById
    TextView tvXS;
    @ViewById
    TextView tvXX;

    private Context mContext;

    @Click(R.id.tvBack)
    public void back() {
        finish();
    }

    @AfterViews
    public void initView() {
        // The null check makes this setup run only once per activity instance.
        if (mContext == null) {
            mContext = this;
            tvTitle.setText(getResources().getString(R.string.bmfs_title));

            String xs = getResources().getString(R.string.bmfs_xs);
            String xx = getResources().getString(R.string.bmfs_xx);

            tvXS.setText(Html.fromHtml(xs));
            tvXX.setText(Html.fromHtml(xx));
        }
    }

}
