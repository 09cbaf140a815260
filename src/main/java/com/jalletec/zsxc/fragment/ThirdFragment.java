/*
 * Fetches the school's guarantee text for MyApplication.schoolId and shows the response's data
 * field in tvContent. initView only captures the context, which the request needs for its loading
 * dialog and toasts; the request itself is sent from onResume, so it runs on every resume,
 * including the first.
 */
package com.jalletec.zsxc.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalletec.zsxc.R;
import com.jalletec.zsxc.activity.MyApplication;
import com.jalletec.zsxc.model.BaseResult;
import com.jalletec.zsxc.model.ParseJson;
import com.jalletec.zsxc.util.T;
import com.jalletec.zsxc.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_guarantee)
public class ThirdFragment extends Fragment {

	private String TAG = "detail";
	@ViewById
	TextView tvContent;
	private Context mContext;
	private String strContent;

	@AfterViews
	public void initView() {
		// Set once and kept; @AfterViews runs after the views are bound, before onResume sends the
		// request that needs it.
		if (mContext == null) {
			mContext = getActivity();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs again whenever the page's view comes back, so each new view is filled.
		volley_getDriverSchoolGuarantee();
	}

	/**
	 * 加载保障信息
	 */
	private void volley_getDriverSchoolGuarantee() {
		String url_root = getResources().getString(R.string.url_root);
		String url_profile = getResources().getString(R.string.url_get_driverschool_guarantee);
		final String url = url_root + url_profile;
		// A dialog already showing, even one from another screen, is reused instead of opening a
		// second.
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
					// Status is compared as text, so a numeric 1 and the string "1" both pass.
					if ("1".equals("" + bs.getStatus())) {
						// The data field is shown as plain text through its toString, if the view
						// is still there; a new view loads it again.
						if (tvContent != null) {
							tvContent.setText(bs.getData().toString());
						}
					} else {
						// A non-1 status and an unreadable response each show a failure toast;
						// tvContent keeps its old text.
						T.showShort(mContext, "加载保重信息失败，请稍后再试");
						System.out.println("第二步解析失败：" + bs.toString());
					}
				} else {
					System.out.println("第一步解析失败：" + response);
					T.showShort(mContext, "加载保障信息失败，请稍后再试");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error.toString());
				// An error closes the dialog silently; no toast is shown and the text is not
				// touched.
				if (MyApplication.loadingDialog != null) {
					MyApplication.loadingDialog.cancel();
					MyApplication.loadingDialog = null;
				}

			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Same id parameter as the package request, taken from MyApplication.schoolId.
				params.put("id", "" + MyApplication.schoolId);
				return params;
			}

		};
		// Shares the tag detail with SecondFragment's request.
		stringRequest.setTag(TAG);
		MyApplication.getHttpQueues().add(stringRequest);
	}
}
