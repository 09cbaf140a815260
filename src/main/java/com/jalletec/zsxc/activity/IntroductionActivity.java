/*
 * Shows a fixed three-item menu of learner-driver guides and opens a detail screen for the tapped
 * item. initView binds an empty list to ProblemAdapter, and initData then fills it and refreshes
 * the adapter. The click handler reads the same list by position to pass the item's type on as the
 * "type" extra.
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
import com.jalletec.zsxc.activity.intro.IntroStaticActivity_;
import com.jalletec.zsxc.adapter.ProblemAdapter;
import com.jalletec.zsxc.model.CommonData;
import com.jalletec.zsxc.model.Problem;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 *
 * 学车介绍页
 */
@EActivity(R.layout.activity_introduction)
public class IntroductionActivity extends CommonActivity {

    @ViewById
    TextView tvTitle;

    @ViewById
    ListView lsMenu;

    /**
     * Shared by the adapter and the click handler, so a list position matches the row on screen.
     */
    private ArrayList<Problem> mProblems;
    private ProblemAdapter mProAdapter;

    private Context mContext;

    @Click(R.id.back)
    public void back(){ finish();}

    @AfterViews
    public void initView(){
        // Run-once guard: later AfterViews calls skip setup and do not add the items again.
        if(mContext == null) {
            mContext = this;
            tvTitle.setText("学车须知");
            mProblems = new ArrayList<>();
            mProAdapter = new ProblemAdapter(mContext,mProblems,102);
            lsMenu.setAdapter(mProAdapter);
            initData();
            lsMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //第三项跳转到InfoActivity，其余跳转到IntroStaticActivity
                    if (position != 2) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, IntroStaticActivity_.class);
                        intent.putExtra("type",mProblems.get(position).getType());
                        startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, InfoActivity_.class);
                        intent.putExtra("type",mProblems.get(position).getType());
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * 初始化菜单数据
     */
    private void initData(){
        mProblems.add(new Problem("使用指南", 1,CommonData.INFO_SYZN));
        mProblems.add(new Problem("学车流程", 1,CommonData.INFO_XCLC));
        mProblems.add(new Problem("注意事项", 1,CommonData.INFO_ZYSX));
        // Needed because the items are added after the adapter is already set on the list.
        mProAdapter.notifyDataSetChanged();
    }
}
