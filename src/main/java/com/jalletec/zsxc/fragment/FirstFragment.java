/*
 * Loads one driving school's details from the server and shows its test area, car type, training
 * time and introduction in four text views. initView sends the first POST request with
 * MyApplication.schoolId, and the response listener parses it in two steps; on success it calls
 * updateView, which sets isLoad. Once isLoad is set, each onResume sends the request again to
 * refresh the views. A loading dialog kept in MyApplication is shown while a request is pending
 * and cleared by either listener.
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
import com.jalletec.zsxc.model.DriverSchool;
import com.jalletec.zsxc.model.ParseJson;
import com.jalletec.zsxc.util.T;
import com.jalletec.zsxc.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_dataile)
public class FirstFragment extends Fragment {
	@ViewById
	TextView tvIntroduce, tvCarType, tvPlace, tvTime;
	private Context mContext;
	private DriverSchool driverSchool;
	private String TAG = "detail";
	private boolean isLoad;

	@AfterViews
	public void initView() {
		// isLoad stays false until a response fills the views. This keeps onResume from sending a
		// second request while the first is still pending; a new view sends it again until then.
		if (!isLoad) {
			mContext = getActivity();
			volley_getDriverSchoolDetail();
		}
	}

	private void updateView() {
		tvPlace.setText("考试场地:" + driverSchool.getTestArea());
		tvCarType.setText("练车车型:" + driverSchool.getCarType());
		tvTime.setText("练车时间:" + driverSchool.getTrain_time());
		tvIntroduce.setText("  " + driverSchool.getMessage());
		isLoad = true;
	}

	private void volley_getDriverSchoolDetail() {
		String root = getResources().getString(R.string.url_root);
		String url = getResources().getString(R.string.url_get_driverschoolDetail);
		url = root + url;
		// Only one shared dialog is shown at a time: if another request already shows one, this
		// request reuses it, and whichever response arrives first cancels it.
		if (MyApplication.loadingDialog == null || !MyApplication.loadingDialog.isShowing()) {
			MyApplication.loadingDialog = new LoadingDialog(mContext);
			MyApplication.loadingDialog.show();
		}
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				System.out.println(result);
				if (MyApplication.loadingDialog != null) {
					MyApplication.loadingDialog.cancel();
					MyApplication.loadingDialog = null;
				}
				BaseResult bs = ParseJson.getResult(result);
				if (bs != null) {
					Log.i(TAG, bs.toString());
					System.out.println(bs.toString());
					// Appending an empty string compares the status as text, so a number or a
					// string status both work; only "1" counts as success.
					if ("1".equals(bs.getStatus() + "")) {
						driverSchool = ParseJson.getDriverSchoolDetail(bs.getData());
						// A null parse result, or a view already gone (its fields are null then),
						// updates nothing, shows no toast and leaves isLoad false.
						if (driverSchool != null && tvPlace != null) {
							updateView();
						}
					} else {
						// Both parse failures and network errors show the same toast; only the
						// console output tells them apart.
						T.showShort(mContext, "加载驾校信息失败，请稍后再试");
						System.out.println("第二步解析失败：" + bs.toString());
					}
				} else {
					System.out.println("第一步解析失败：" + result);
					T.showShort(mContext, "加载驾校信息失败，请稍后再试");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError result) {
				System.out.println(result.toString());
				if (MyApplication.loadingDialog != null) {
					MyApplication.loadingDialog.cancel();
					MyApplication.loadingDialog = null;
				}
				T.showShort(mContext, "加载驾校信息失败，请稍后再试");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> hashMap = new HashMap<String, String>();
				// Volley calls getParams when it builds the request body, so the school id is read
				// then, not when the request is created.
				hashMap.put("id", MyApplication.schoolId + "");
				return hashMap;
			}
		};
		// The tag lets the queue find this request, e.g. through cancelAll with the same tag.
		request.setTag(TAG);
		MyApplication.getHttpQueues().add(request);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isLoad) {
			volley_getDriverSchoolDetail();
		}
	}
}
