/*
 * Shows the ZFFS page with the activity_intro_zffs layout, the same layout IntroStaticActivity
 * uses for INFO_ZFLC. On first view setup it sets the zflc_title text and renders the zflc_xs and
 * zflc_xx HTML resources into tvXS and tvXX. The back label closes the screen.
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

@EActivity(R.layout.activity_intro_zffs)
public class ZFFSActivity extends CommonActivity {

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
        if (mContext == null) {
            mContext = this;
            tvTitle.setText(getResources().getString(R.string.zflc_title));

            String xs = getResources().getString(R.string.zflc_xs);
            String xx = getResources().getString(R.string.zflc_xx);

            tvXS.setText(Html.fromHtml(xs));
            tvXX.setText(Html.fromHtml(xx));
        }
    }
}
