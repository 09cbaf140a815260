/*
 * Shows the discover tab as a list of four icon-and-title entries held by a DisAdapter; the list
 * is built once per view in initView, after the adapter is attached, and no item click handling is
 * set.
 */
package com.jalletec.zsxc.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalletec.zsxc.R;
import com.jalletec.zsxc.adapter.DisAdapter;
import com.jalletec.zsxc.model.DisMenu;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_dis)
public class DiscoverFragment extends Fragment {
	@ViewById
	ImageView imgBack;
	@ViewById
	TextView tvTitle;
	@ViewById
	ListView lsMenu;
	private Context mContext;
	private ArrayList<DisMenu> mMenus;
	private DisAdapter mDisAdapter;

	@AfterViews
	public void initView() {
		// Setup runs once per view: a new view's list has no adapter yet, and each setup starts
		// from a new list of the four entries.
		if (lsMenu.getAdapter() == null) {
			mContext = getActivity();
			imgBack.setVisibility(View.GONE);
			mMenus = new ArrayList<DisMenu>();
			mDisAdapter = new DisAdapter(mContext, mMenus);
			lsMenu.setAdapter(mDisAdapter);
			initData();
		}
	}

	private void initData() {
		mMenus.add(new DisMenu(R.drawable.dis_zl, "使用指南"));
		mMenus.add(new DisMenu(R.drawable.dis_ks, "理论考试"));
		mMenus.add(new DisMenu(R.drawable.dis_sl, "新手上路"));
		mMenus.add(new DisMenu(R.drawable.dis_wt, "常见问题"));
		// The adapter was given this same list before the items were added, so it must be told the
		// data changed before it draws the four rows.
		mDisAdapter.notifyDataSetChanged();
	}
}
