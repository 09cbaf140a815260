/*
 * Shows the personal page: the user's phone and avatar above a seven-entry menu whose taps open
 * other screens. initView sets mContext, builds the menu through initData, starts
 * volley_getMyOrders, wires item clicks and loads the saved avatar through initHead, all once per
 * view. The order request only sets isHaveOrders, which the first menu entry reads when tapped.
 * Tapping the avatar opens the system picker; onActivityResult checks the chosen file, shows a
 * resized copy, saves it under the user's name, and calls alert on any rejection.
 */
package com.jalletec.zsxc.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalletec.zsxc.R;
import com.jalletec.zsxc.activity.EditInfoActivity_;
import com.jalletec.zsxc.activity.MyApplication;
import com.jalletec.zsxc.activity.MyAppointActivity_;
import com.jalletec.zsxc.activity.MyOrdersActivity_;
import com.jalletec.zsxc.activity.SettingActivity_;
import com.jalletec.zsxc.activity.TasteActivity_;
import com.jalletec.zsxc.adapter.ProblemAdapter;
import com.jalletec.zsxc.model.BaseResult;
import com.jalletec.zsxc.model.CommonData;
import com.jalletec.zsxc.model.Order;
import com.jalletec.zsxc.model.ParseJson;
import com.jalletec.zsxc.model.Problem;
import com.jalletec.zsxc.util.BitmapHelper;
import com.jalletec.zsxc.util.FileUtils;
import com.jalletec.zsxc.util.ListViewUtil;
import com.jalletec.zsxc.util.MyTextUtil;
import com.jalletec.zsxc.util.T;
import com.jalletec.zsxc.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_person)
public class PersonFragment extends Fragment {

	/**
	 * Log tag and also the tag of the orders request in the Volley queue.
	 */
	private String TAG = "PersonFragment";
	private Context mContext;
	private ProblemAdapter mProAdapter;
	private ArrayList<Problem> mProblems;

	@ViewById
	ListView lsMean;
	@ViewById
	ImageView imgHead;
	@ViewById
	ImageView imgBack;// 返回按钮
	@ViewById
	TextView tvTitle;// 标题
	@ViewById
	TextView tvPhone;
	private String path = Environment.getExternalStorageDirectory() + "/zsxc/UserIcon/";

	/**
	 * Links updateHead's picker launch to the matching branch in onActivityResult.
	 */
	private final int SELECT_PHOTO = 1001;

	/**
	 * Starts false and becomes true only when the orders response holds at least one order; until
	 * then the first menu entry shows a toast instead of the orders screen.
	 */
	private boolean isHaveOrders;

	@Click(R.id.txExit)
	public void edit() {
		Intent intent = new Intent();
		intent.setClass(mContext, EditInfoActivity_.class);
		intent.putExtra("type", CommonData.EDIT_NAME);
		startActivity(intent);
	}

	@Click(R.id.imgHead)
	public void updateHead() {
		// 选择图片
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The picked image's content URI comes back in onActivityResult under SELECT_PHOTO.
		startActivityForResult(intent, SELECT_PHOTO);
	}

	@AfterViews
	public void initView() {
		imgBack.setVisibility(View.GONE);
		// A new view's list has no adapter yet, so the list data, listener and order request are
		// set up once per view even if initView runs again.
		if (lsMean.getAdapter() == null) {
			tvTitle.setText("我的");
			// Set before the adapter, the order request and the click listener, which all use it.
			mContext = getActivity();
			mProblems = new ArrayList<>();
			mProAdapter = new ProblemAdapter(mContext, mProblems, CommonData.INTENT_TYPE_PERSON);
			lsMean.setAdapter(mProAdapter);
			isHaveOrders = false;

			initData();
			volley_getMyOrders();
			tvPhone.setText(MyApplication.user.getPhone());
			lsMean.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Positions follow initData's order: 0 orders, 1 appointments, 5 experience, 6
					// settings; taps on positions 2 to 4 fall to default and do nothing.
					switch (position) {
					case 0:
						Log.e(TAG, "user Info:" + MyApplication.user.toString());
						if (isHaveOrders) {
							startActivity(new Intent(mContext, MyOrdersActivity_.class));
						} else {
							T.showShort(mContext, "您当前在指上学车没有订单");
						}
						break;
					case 1:
						startActivity(new Intent(mContext, MyAppointActivity_.class));
						break;
					case 5:
						startActivity(new Intent(mContext, TasteActivity_.class));
						break;
					case 6:
						startActivity(new Intent(mContext, SettingActivity_.class));
						break;
					default:
						break;
					}
				}
			});
			// 初始化本地头像和昵称
			initHead();

			ListViewUtil.setListViewHeight(mContext, lsMean, getResources().getDimension(R.dimen.person_menu_height), getResources().getDimension(R.dimen.person_item_height));
		}
	}

	/**
	 * Adds the seven entries in display order, each with a running number from 1 to 7 and a
	 * CommonData menu type, then redraws the list once.
	 */
	private void initData() {
		mProblems.add(new Problem("我的订单", 1, CommonData.MENU_TYPE_DINGDAN));
		mProblems.add(new Problem("我的预约", 2, CommonData.MENU_TYPE_YVYUE));
		mProblems.add(new Problem("我的教练", 3, CommonData.MENU_TYPE_JIAOLIAN));
		mProblems.add(new Problem("学车状态", 4, CommonData.MENU_TYPE_XUECGEZHUANGTAI));
		mProblems.add(new Problem("我的评价", 5, CommonData.MENU_TYPE_PINGJIA));
		mProblems.add(new Problem("我的体验", 6, CommonData.MENU_TYPE_TIYANXUECHE));
		mProblems.add(new Problem("设置", 7, CommonData.MENU_TYPE_SHEZHI));
		mProAdapter.notifyDataSetChanged();

	}

	/**
	 * Shows the avatar saved under the user's name in FileUtils.SDPATH_HEAD; an empty name is
	 * first set to a default so this lookup and onActivityResult's save share one key. With no
	 * user or no file, imgHead is left as it is.
	 */
	private void initHead() {
		System.out.print(MyApplication.user);
		if (MyApplication.user != null) {
			if (MyTextUtil.isEmpty(MyApplication.user.getName())) {
				MyApplication.user.setName("指上学车");
			}
			if (FileUtils.getBitmap(MyApplication.user.getName(), FileUtils.SDPATH_HEAD) != null) {
				imgHead.setImageBitmap(FileUtils.getBitmap(MyApplication.user.getName(), FileUtils.SDPATH_HEAD));
			}
		}
	}

	// 返回图片路径
	private String picPath = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled; a cancelled pick is only logged.
		if (resultCode == Activity.RESULT_OK) {
			System.out.println("返回result成功" + requestCode);
			if (requestCode == SELECT_PHOTO) {
				Uri uri = data.getData();
				Log.e(TAG, "uri = " + uri);
				try {
					String[] projection = { MediaStore.Images.Media.DATA };
					// Reads the picked image's file path from the media DATA column; a null cursor
					// counts as an invalid pick.
					Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
					if (cursor != null) {
						System.out.println(cursor.getColumnCount());
						ContentResolver cr = mContext.getContentResolver();
						int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
						cursor.moveToFirst();
						System.out.println("cursor:" + cursor.getCount());
						String path = cursor.getString(columnIndex);
						System.out.println("path：" + path);
						for (int i = 0; i < cursor.getColumnCount(); i++) {
							System.out.println(i + "-----------------" + cursor.getString(i));

						}
						cursor.close();

						// The check is on the path's ending and is case-sensitive, so photo.jpeg
						// or photo.JPG is rejected with alert; a null path throws here and the
						// catch also ends in alert.
						if (path.endsWith("jpg") || path.endsWith("png")) {
							picPath = path;
							int len = (int) getResources().getDimension(R.dimen.person_head_size);
							// The bitmap is decoded from the content URI, not the file path, and
							// compressed toward a square of person_head_size on each side.
							Bitmap bitmap = BitmapHelper.compressBitmap(cr.openInputStream(uri), len, len);
							imgHead.setImageBitmap(bitmap);
							System.out.println("ok");

							// Without mounted external storage the new avatar is shown but not
							// saved, so initHead will not find it next time.
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								System.out.println("file path:" + picPath);
								FileUtils.saveBitmap(bitmap, MyApplication.user.getName(), FileUtils.SDPATH_HEAD);
							}

							System.out.println(" 更新左菜单头像和名称");
						} else {
							alert();
						}
					} else {
						alert();
					}
				} catch (Exception e1) {
					// Any failure during lookup, decoding or saving is logged and reported through
					// alert.
					System.out.println("错误：" + e1.toString());
					alert();
				}
			}
		} else {
			System.out.println("返回result失败" + requestCode);
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 比保存个人头像的时候的提示框
	 */
	private void alert() {
		// Shows the invalid-image notice; its button clears picPath so a rejected pick leaves no
		// stored path. imgHead is not touched here.
		Dialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage("您选择的不是有效的图片").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				picPath = null;
			}
		}).create();
		dialog.show();
	}

	/**
	 * 查询还有多少个订单
	 */
	private void volley_getMyOrders() {
		String url_root = getResources().getString(R.string.url_root);
		String url_profile = getResources().getString(R.string.url_get_orders);
		final String url = url_root + url_profile;
		// A new loading dialog is made only when none is showing; otherwise the shared one is
		// reused, and whichever response arrives first, from any screen, closes it.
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
						ArrayList<Order> mOrders = ParseJson.getOrder(bs.getData());
						// A null or empty order list leaves isHaveOrders as it was; nothing here
						// sets it back to false.
						if (mOrders != null && mOrders.size() > 0) {
							isHaveOrders = true;
						}
					} else {
						System.out.println("第二步解析失败：" + bs.toString());
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error.toString());
				if (MyApplication.loadingDialog != null) {
					MyApplication.loadingDialog.cancel();
					MyApplication.loadingDialog = null;
				}

			}
		}) {
			// Volley calls this when it builds the form-encoded POST body, so the user id is read
			// at send time rather than when the request is created.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// The userId parameter carries the user's id, as in MyOrdersActivity.
				params.put("userId", "" + MyApplication.user.getId());
				return params;
			}

		};
		stringRequest.setTag(TAG);
		MyApplication.getHttpQueues().add(stringRequest);
	}
}
