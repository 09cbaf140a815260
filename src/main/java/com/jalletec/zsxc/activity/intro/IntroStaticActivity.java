/*
 * Serves several intro pages from one activity and picks both the title and the layout from the
 * "type" intent extra. The @EActivity annotation names no layout, so onCreate calls setContentView
 * itself. AndroidAnnotations injects tvTitle and runs initView once a content view is set, so the
 * layout chosen in onCreate decides which tvTitle is found. initView then writes the stored title
 * once.
 */
package com.jalletec.zsxc.activity.intro;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.jalletec.zsxc.R;
import com.jalletec.zsxc.activity.CommonActivity;
import com.jalletec.zsxc.model.CommonData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class IntroStaticActivity extends CommonActivity {

    @ViewById
    TextView tvTitle;

    private Context mContext;
    private String title;

    @Click(R.id.tvBack)
    public void back() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // INFO_SYZN is used when the extra is absent.
        int type = getIntent().getIntExtra("type", CommonData.INFO_SYZN);
        switch (type) {
            case CommonData.INFO_SYZN:
                title = getResources().getString(R.string.syzn_title);
                setContentView(R.layout.activity_intro_syzn);
                break;
            case CommonData.INFO_XCLC:
                title = getResources().getString(R.string.xclc_title);
                setContentView(R.layout.activity_intro_xclc);
                break;
            case CommonData.INFO_SSM:
                title = getResources().getString(R.string.ssm_title);
                setContentView(R.layout.activity_intro_ssm);
                break;
            case CommonData.INFO_BMFS:
                title = getResources().getString(R.string.bmfs_title);
                break;
            case CommonData.INFO_ZFLC:
                title = getResources().getString(R.string.zflc_title);
                setContentView(R.layout.activity_intro_zffs);
                break;
            case CommonData.INFO_KJZDJ:
                title = getResources().getString(R.string.ydj_title);
                break;
            case CommonData.INFO_YBYSL:
                title = getResources().getString(R.string.ybysl_title);
                break;
        }
    }

    @AfterViews
    public void initView() {
        if (mContext == null) {
            mContext = this;
            // Concatenating with "" turns a null title into the text "null" instead of throwing.
            tvTitle.setText("" + title);
        }
    }

}
