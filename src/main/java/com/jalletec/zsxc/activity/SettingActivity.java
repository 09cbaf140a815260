/*
 * Shows the settings screen: a title, a three-row menu list fed through ProblemAdapter, a back
 * label and a logout button. initView builds the menu once and wires row clicks, and only the
 * third row does anything: it opens InfoActivity_ with the about-us type. exit opens the login
 * screen, marks the stored user as logged out by giving it id -1 and saving it to shared
 * preferences, then closes this screen.
 */
package com.jalletec.zsxc.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalletec.zsxc.R;
import com.jalletec.zsxc.activity.intro.InfoActivity_;
import com.jalletec.zsxc.adapter.ProblemAdapter;
import com.jalletec.zsxc.model.CommonData;
import com.jalletec.zsxc.model.Problem;
import com.jalletec.zsxc.util.SharePreferenceUtil;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_setting)
public class SettingActivity extends CommonActivity {

    @ViewById
    ListView lsMenu;
    @ViewById
    TextView tvTitleSet;

    private Context mContext;

    private ArrayList<Problem> mProblems;
    private ProblemAdapter mProAdapter;

    @Click(R.id.tvBack)
    public void back() {
        finish();
    }

    /**
     * Relies on MyApplication.user being non-null, since setId is called on it without a check;
     * the -1 id is what saveUserInfo writes to the ZSXC preferences.
     */
    @Click(R.id.btn_exit)
    public void exit() {
        Intent intent = new Intent(this, LoginActivity_.class);
        startActivity(intent);

        SharePreferenceUtil share = new SharePreferenceUtil(mContext, SharePreferenceUtil.ZSXC);
        MyApplication.user.setId(-1L);
        MyApplication.saveUserInfo(share);

        finish();
    }

    @AfterViews
    public void initView() {
        // The null check makes the setup run once, so a repeated view callback does not add the
        // menu rows or the listener a second time.
        if (mContext == null) {
            mContext = this;
            tvTitleSet.setText("设置");
            mProblems = new ArrayList<Problem>();
            mProAdapter = new ProblemAdapter(mContext, mProblems, CommonData.INTENT_TYPE_SETTING);
            lsMenu.setAdapter(mProAdapter);

            initData();

            lsMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions follow the order rows are added in initData, so position 2 is the
                    // third row, "关于我们"; positions 0 and 1 match no case and do nothing.
                    switch (position) {
                        case 2:
                            Intent intent = new Intent(mContext, InfoActivity_.class);
                            intent.putExtra("type", CommonData.INFO_ABOUTME);
                            startActivity(intent);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Fills the same list instance the adapter already holds, before the list is first drawn.
     */
    private void initData() {
        mProblems.add(new Problem("清除缓存", 1, 0));
        mProblems.add(new Problem("意见反馈", 2, 0));
        mProblems.add(new Problem("关于我们", 3, 0));
    }

}
