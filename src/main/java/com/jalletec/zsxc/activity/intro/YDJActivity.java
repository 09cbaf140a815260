/*
 * Shows the YDJ info page with the activity_intro_xydj layout. On first view setup it sets the
 * title from ydj_title and renders the two HTML string resources ydj_time_fastest and
 * ydj_time_common into tvFastest and tvCommon. The back label closes the screen.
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

@EActivity(R.layout.activity_intro_xydj)
public class YDJActivity extends CommonActivity {

    @ViewById
    TextView tvTitle;
    @ViewById
    TextView tvFastest;
    @ViewById
    TextView tvCommon;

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
            tvTitle.setText(getResources().getString(R.string.ydj_title));

            String fast = getResources().getString(R.string.ydj_time_fastest);
            String common = getResources().getString(R.string.ydj_time_common);

            tvFastest.setText(Html.fromHtml(fast));
            tvCommon.setText(Html.fromHtml(common));
        }
    }
}
