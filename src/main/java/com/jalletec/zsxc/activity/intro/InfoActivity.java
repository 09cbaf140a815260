/*
 * Displays one of several text pages chosen by the "type" intent extra, which defaults to
 * INFO_SYZN when missing. initView reads the type once, and initData maps it to a content string
 * resource and a title, then renders the content as HTML. For the about-us type the HTML goes into
 * tvAbout and tvContent is hidden. Unlike the sibling screens, it extends AppCompatActivity
 * directly instead of CommonActivity.
 */
package com.jalletec.zsxc.activity.intro;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jalletec.zsxc.R;
import com.jalletec.zsxc.model.CommonData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_info)
public class InfoActivity extends AppCompatActivity {

    @ViewById
    TextView tvTitle;
    @ViewById
    TextView tvContent;
    @ViewById
    TextView tvAbout;

    private Context mContext;

    private int type;

    @Click(R.id.tvBack)
    public void back() {
        finish();
    }

    @AfterViews
    public void initView() {
        if (mContext == null) {
            mContext = this;

            type = getIntent().getIntExtra("type", CommonData.INFO_SYZN);

            initData();
        }
    }

    private void initData() {
        // Empty defaults mean an unmatched type shows a blank title and body instead of failing.
        String content = "";
        String title = "";
        switch (type) {
            case CommonData.INFO_SYZN:
                content = getResources().getString(R.string.syzn);
                title = getResources().getString(R.string.syzn_title);
                break;
            case CommonData.INFO_XCLC:
                content = getResources().getString(R.string.xclc);
                title = getResources().getString(R.string.xclc_title);
                break;

            case CommonData.INFO_ZYSX:
                content = getResources().getString(R.string.zysx);
                title = getResources().getString(R.string.zysx_title);
                break;
            case CommonData.INFO_SSM:
                content = getResources().getString(R.string.ssm);
                title = getResources().getString(R.string.ssm_title);
                break;

            case CommonData.INFO_KJZDJ:
                content = getResources().getString(R.string.ydj);
                title = getResources().getString(R.string.ydj_title);
                break;
            case CommonData.INFO_YBYSL:
                content = getResources().getString(R.string.ybysl);
                title = getResources().getString(R.string.ybysl_title);
                break;
            case CommonData.INFO_NXKM:
                content = getResources().getString(R.string.nxkm);
                title = getResources().getString(R.string.nxkm_title);
                break;
            // The about page uses a fixed title and the separate tvAbout view; tvContent is
            // hidden, so the setText after the switch still runs but shows nothing.
            case CommonData.INFO_ABOUTME:
                content = getResources().getString(R.string.info_about);
                title = "关于我们";
                tvAbout.setText(Html.fromHtml(content));
                tvContent.setVisibility(View.GONE);
                break;

        }
        // Runs for every type, including an unmatched one, where it renders the empty string.
        tvContent.setText(Html.fromHtml(content));
        tvTitle.setText(title);
    }
}
