/*
 * Builds the customer-service tab: a fixed list of six questions, each opening its own answer
 * screen, plus buttons that start an in-app chat or, after confirmation, a phone call. The
 * @AfterViews setup creates the list and its ProblemAdapter, fills it, attaches the click handler
 * and then resizes the list from two dimension resources, so the resize sees the filled list. The
 * question list is shared by the adapter and the click handler, which uses a row's position to
 * pick the activity and the row's type as the extra.
 */
package com.jalletec.zsxc.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.appkefu.lib.interfaces.KFAPIs;
import com.jalletec.zsxc.R;
import com.jalletec.zsxc.activity.intro.BMFSActivity_;
import com.jalletec.zsxc.activity.intro.InfoActivity_;
import com.jalletec.zsxc.activity.intro.IntroStaticActivity_;
import com.jalletec.zsxc.activity.intro.YBYSLActivity_;
import com.jalletec.zsxc.activity.intro.YDJActivity_;
import com.jalletec.zsxc.activity.intro.ZFFSActivity_;
import com.jalletec.zsxc.adapter.ProblemAdapter;
import com.jalletec.zsxc.model.CommonData;
import com.jalletec.zsxc.model.Problem;
import com.jalletec.zsxc.util.ListViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_cs)
public class CusSerFrament extends Fragment {
	@ViewById
	ImageView imgBack;
	@ViewById
	TextView tvTitle;
	@ViewById
	ListView lsProblems;
	private Context mContext;
	private ArrayList<Problem> mProblems;
	private ProblemAdapter mProAdapter;

	@Click(R.id.bt_msg)
	public void zx() {
		startChat();
	}

	@Click(R.id.bt_call)
	public void call() {
		// mContext is only set in initView, so this dialog depends on the view setup having run
		// first.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("指上学车");
		builder.setMessage("您确定要拨打客服电话：12345678900吗？");
		builder.setPositiveButton("拨打电话", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL places the call directly with no dialer screen in between, so this
				// dialog is the only confirmation; the intent needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "12345678900"));
				mContext.startActivity(intent);
			}
		});
		// The negative button only closes the dialog, which AlertDialog buttons do by default.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		Dialog checkDialog = builder.create();
		checkDialog.show();
	}

	@AfterViews
	public void initView() {
		// Setup runs once per view: a new view's list has no adapter yet, and each setup starts
		// from a new list of the six questions.
		if (lsProblems.getAdapter() == null) {
			imgBack.setVisibility(View.GONE);
			tvTitle.setText("客服");
			mContext = getActivity();
			mProblems = new ArrayList<Problem>();
			mProAdapter = new ProblemAdapter(mContext, mProblems, CommonData.INTENT_TYPE_CS);
			lsProblems.setAdapter(mProAdapter);
			initData();
			lsProblems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					Intent intent;
					// Positions 0 to 4 each open their own activity; position 5, the last
					// question, and any later one fall back to InfoActivity_, e.g. tapping the
					// sixth row opens InfoActivity_ with that row's INFO_NXKM type.
					switch (position) {
					case 0:
						intent = new Intent(mContext, IntroStaticActivity_.class);
						break;
					case 1:
						intent = new Intent(mContext, BMFSActivity_.class);
						break;
					case 2:
						intent = new Intent(mContext, ZFFSActivity_.class);
						break;
					case 3:
						intent = new Intent(mContext, YDJActivity_.class);
						break;
					case 4:
						intent = new Intent(mContext, YBYSLActivity_.class);
						break;
					default:
						intent = new Intent(mContext, InfoActivity_.class);
						break;
					}
					// Passes the row's type, the third constructor argument in initData, under the
					// "type" key.
					intent.putExtra("type", mProblems.get(position).getType());
					startActivity(intent);
				}
			});
			// 重新设置高度
			ListViewUtil.setListViewHeight(mContext, lsProblems, getResources().getDimension(R.dimen.cs_total_height),
					getResources().getDimension(R.dimen.cs_problem_height));
		}
	}

	/**
	 * Row order matters: the click handler maps positions to activities, so inserting or
	 * reordering questions here changes which screen each one opens.
	 */
	private void initData() {
		mProblems.add(new Problem("指上学车是什么？", 1, CommonData.INFO_SSM));
		mProblems.add(new Problem("指上学车报名方式？", 1, CommonData.INFO_BMFS));
		mProblems.add(new Problem("指上学车支付流程？", 1, CommonData.INFO_ZFLC));
		mProblems.add(new Problem("考教照要多久？", 1, CommonData.INFO_KJZDJ));
		mProblems.add(new Problem("学车时要不要送礼？", 1, CommonData.INFO_YBYSL));
		mProblems.add(new Problem("2016年考驾照要考哪些科目？", 1, CommonData.INFO_NXKM));
		mProAdapter.notifyDataSetChanged();
	}

	private void startChat() {
		String mClientId = "abcd0000";// 客户端ID：用来识别用户
		String myShowName = "指上学车";
		HashMap<String, String> mClientInfo = null;
		boolean isCloseChat = true;
		int queueWaitingMaxCount = 5;

		String userPhotoImageUrl = "http://203.0.113.10/PHP/XMPP/gyfd/chat/web/img/user-avatar.png"; // 客户端头像UrL

		boolean isArrangeClient = false;
		boolean showNavigationBar = true;
		View customNavigationBarView = null;
		// All chat options are fixed locals passed by position, so their order must match the
		// library's startChat signature; nothing here depends on the logged-in user.
		KFAPIs.startChat(mContext, mClientId, myShowName, mClientInfo, isCloseChat, queueWaitingMaxCount, null,
				userPhotoImageUrl, isArrangeClient, showNavigationBar, customNavigationBarView);

	}
}
