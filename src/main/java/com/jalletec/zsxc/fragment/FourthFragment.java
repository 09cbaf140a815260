/*
 * Shows a static layout; on view setup it keeps the hosting activity as its context, only if none
 * is stored yet.
 */
package com.jalletec.zsxc.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.jalletec.zsxc.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_value)
public class FourthFragment extends Fragment {
	@AfterViews
	public void initView() {
		if (mContext == null) {
			mContext = getActivity();

		}
	}

	private Context mContext;
}
