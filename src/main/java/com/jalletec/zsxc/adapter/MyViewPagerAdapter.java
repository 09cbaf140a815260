/*
 * Pages over a list of prebuilt views, attaching a page's view to the pager when it is shown and
 * detaching it when the pager drops it.
 */
package com.jalletec.zsxc.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over ready-made views: callers add the pages to views before setting the adapter.
 */
public class MyViewPagerAdapter extends PagerAdapter {

	public List<View> views = new ArrayList<View>();

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity comparison matches
		// a view to its page.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
