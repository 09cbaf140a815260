/*
 * Loads the driving school's packages for MyApplication.schoolId and shows them twice: as an
 * expandable list and as a numbered text summary in tv1. initView sends the first request;
 * onResume sends it again only after a load has succeeded, since isLoad stays false until
 * updateView runs. Each request clears strContent first because updateView appends to it.
 */
package com.jalletec.zsxc.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalletec.zsxc.R;
import com.jalletec.zsxc.activity.MyApplication;
import com.jalletec.zsxc.adapter.MyExpandableListAdapter;
import com.jalletec.zsxc.model.BaseResult;
import com.jalletec.zsxc.model.Combo;
import com.jalletec.zsxc.model.ParseJson;
import com.jalletec.zsxc.util.T;
import com.jalletec.zsxc.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_package)
public class SecondFragment extends Fragment {

	private String TAG = "detail";
	private Context mContext;

	private String strContent;

	private ArrayList<Combo> mComboes;
	/**
	 * False until the first successful load; it keeps initView from requesting again on a reused
	 * fragment and keeps the first onResume from sending a second request right after initView.
	 */
	private boolean isLoad;

	private ArrayList<ArrayList<String>> items;

	@ViewById
	TextView tv1;
	@ViewById
	ExpandableListView lsCombos;
	private MyExpandableListAdapter adapter;

	@AfterViews
	public void initView() {
		if (!isLoad) {
			mContext = getActivity();
			strContent = "";
			volley_getDriverSchoolPackage();
		}
	}

	/**
	 * Appends one entry per package, numbered from 1 with the price and then the title on the next
	 * line, so two packages add a 套餐1 and a 套餐2 block. Because it only appends, callers reset
	 * strContent before each request, or earlier lists would stay in front.
	 */
	private void updateView() {
		for (int i = 0; i < mComboes.size(); i++) {
			strContent = strContent + "套餐" + (i + 1) + ":\t\t" + mComboes.get(i).getPrice() + "\n\t\t\t" + mComboes.get(i).getTitle() + "\n";
		}
		tv1.setText(strContent);
		isLoad = true;
	}

	/**
	 * 加载所有套餐
	 */
	private void volley_getDriverSchoolPackage() {
		String url_root = getResources().getString(R.string.url_root);
		String url_profile = getResources().getString(R.string.url_get_driverschool_package);
		final String url = url_root + url_profile;
		// Reuses a shared loading dialog that is already showing; the first response to arrive,
		// from any screen, cancels it.
		if (null == MyApplication.loadingDialog || !MyApplication.loadingDialog.isShowing()) {
			MyApplication.loadingDialog = new LoadingDialog(mContext);
			MyApplication.loadingDialog.show();
		}

		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				if (MyApplication.loadingDialog != null) {
					MyApplication.loadingDialog.cancel();
					MyApplication.loadingDialog = null;
				}

				BaseResult bs = ParseJson.getResult(response);
				if (null != bs) {
					Log.i(TAG, bs.toString());
					System.out.println(bs.toString());
					if ("1".equals("" + bs.getStatus())) {
						mComboes = ParseJson.getCombos(bs.getData());
						// A null or empty list leaves the existing adapter in place, so the old
						// packages stay visible; a view already gone is left alone.
						if (mComboes != null && mComboes.size() > 0 && lsCombos != null) {
							adapter = new MyExpandableListAdapter(mComboes, mContext);
							lsCombos.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							updateView();
						}
					} else {
						// A non-1 status and an unparsable response both end in the same toast.
						T.showShort(mContext, "加载套餐信息失败，请稍后再试");
						System.out.println("第二步解析失败：" + bs.toString());
					}
				} else {
					System.out.println("第一步解析失败：" + response);
					T.showShort(mContext, "加载套餐信息失败，请稍后再试");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error.toString());
				// On a request error only the dialog is closed; the list and text keep their last
				// content and isLoad is not changed.
				if (MyApplication.loadingDialog != null) {
					MyApplication.loadingDialog.cancel();
					MyApplication.loadingDialog = null;
				}

			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// The package list is scoped by the school id held in MyApplication.
				params.put("id", "" + MyApplication.schoolId);
				return params;
			}

		};
		// This tag is shared with ThirdFragment, so cancelling by it in the queue would drop both
		// screens' requests.
		stringRequest.setTag(TAG);
		MyApplication.getHttpQueues().add(stringRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isLoad) {
			strContent = "";
			volley_getDriverSchoolPackage();
		}
	}

}
