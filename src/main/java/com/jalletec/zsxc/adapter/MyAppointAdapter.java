/*
 * Expandable list adapter for appointment records. There is one group, titled from groups, and its
 * children are a header row followed by one row per entry of mDatas. Child 0 is the column header;
 * child n shows entry n-1 with its subject name from CommonData, appointment time, operation time
 * and state. An entry with state 1 shows a blue "已预约" button. Tapping it opens a confirmation
 * dialog, and confirming sends a Message with what 1 and the entry's id to the Handler given at
 * construction. The adapter leaves the cancellation and any data refresh to whoever handles that
 * message. Any other state shows a disabled "已取消" label.
 */
package com.jalletec.zsxc.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalletec.zsxc.R;
import com.jalletec.zsxc.model.CommonData;
import com.jalletec.zsxc.model.MyAppoint;

import java.util.ArrayList;

public class MyAppointAdapter extends BaseExpandableListAdapter {

	private ArrayList<MyAppoint> mDatas;
	private ArrayList<MyAppoint> mMyExams;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Receives the cancel request; it is only used from the dialog's confirm button.
	 */
	private Handler mHandler;

	/**
	 * Group titles. getGroupView shows index 0 only, since getGroupCount reports a single group.
	 */
	private String[] groups = new String[] { "约车记录", "约考记录" };

	public MyAppointAdapter(ArrayList<MyAppoint> mys, ArrayList<MyAppoint> myExams, Context context, Handler handler) {
		this.mDatas = mys;
		this.mMyExams = myExams;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mHandler = handler;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}

	@Override
	public int getGroupCount() {
		// A single group, so groupPosition is always 0 in the callbacks below.
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// The extra child is the header row. For example, 3 records give 4 children: child 0 is
		// the header, and children 1 to 3 show mDatas entries 0 to 2.
		return mDatas.size() + 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// 获取指定位置的group
		return mDatas.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// 获取指定group中的指定child
		if (groupPosition == 0) {
			return mDatas.get(childPosition);
		} else {
			return mMyExams.get(childPosition);
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		// 获取group视图的ID
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// 获取group中的指定child的ID
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// 子视图按ID来获取
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		ViewHolderGroup viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_myappoint_group, null);

			viewHolder = new ViewHolderGroup();

			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);

			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderGroup) convertView.getTag();
		}
		// The group row shows only its title; expanded or collapsed makes no difference to it.
		viewHolder.tvName.setText(groups[groupPosition]);
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		ItemHolder viewHolder;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_myappoint, null);

			viewHolder = new ItemHolder();

			viewHolder.tvSubject = (TextView) convertView.findViewById(R.id.tvSubject);
			viewHolder.tvOperTime = (TextView) convertView.findViewById(R.id.tvOperTime);
			viewHolder.tvAppointTime = (TextView) convertView.findViewById(R.id.tvAppointTime);
			viewHolder.tvState = (TextView) convertView.findViewById(R.id.tvState);

			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemHolder) convertView.getTag();
		}

		//表头的设置
		if (childPosition == 0) {
			// The header uses 16sp black text and the body rows below use 14sp grey. Each branch
			// resets size and colour because a recycled view may come from the other kind of row.
			viewHolder.tvSubject.setText("科目");
			viewHolder.tvOperTime.setText("预约时间");
			viewHolder.tvState.setText("状态");
			
			viewHolder.tvSubject.setTextSize(16);
			viewHolder.tvAppointTime.setTextSize(16);
			viewHolder.tvOperTime.setTextSize(16);
			viewHolder.tvState.setTextSize(16);
			
			viewHolder.tvSubject.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.tvAppointTime.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.tvOperTime.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.tvState.setTextColor(context.getResources().getColor(R.color.black));
			// The third column's label depends on the group, although only group 0 is reported.
			if(groupPosition ==0){
				viewHolder.tvAppointTime.setText("练车时间");
			}else{
				viewHolder.tvAppointTime.setText("考试时间");
			}
			
			// White replaces the blue fill that an active entry may have left on this recycled
			// view, and disabling keeps that entry's cancel listener from firing.
			viewHolder.tvState.setBackgroundResource(R.color.white);
			viewHolder.tvState.setEnabled(false);
		} else {
			//调节下字体
			viewHolder.tvSubject.setTextSize(14);
			viewHolder.tvAppointTime.setTextSize(14);
			viewHolder.tvOperTime.setTextSize(14);
			viewHolder.tvState.setTextSize(14);
			
			// Body colours are reset first, then the state branches below override tvState's
			// colour as needed.
			viewHolder.tvSubject.setTextColor(context.getResources().getColor(R.color.grey));
			viewHolder.tvAppointTime.setTextColor(context.getResources().getColor(R.color.grey));
			viewHolder.tvOperTime.setTextColor(context.getResources().getColor(R.color.grey));
			viewHolder.tvState.setTextColor(context.getResources().getColor(R.color.grey));
			
			// childPosition - 1 skips the header row to reach the matching record.
			viewHolder.tvSubject.setText("" + CommonData.getSubject(mDatas.get(childPosition - 1).getSubject()));
			viewHolder.tvAppointTime.setText(mDatas.get(childPosition - 1).getAppointTime());
			viewHolder.tvOperTime.setText(mDatas.get(childPosition - 1).getOperTime());
			// Only state 1 gets the active button; every other value falls into the cancelled
			// style.
			if (mDatas.get(childPosition - 1).getState() == 1) {
				viewHolder.tvState.setText("已预约");
				// Re-enabled because the header or a cancelled row may have disabled this recycled
				// view.
				viewHolder.tvState.setEnabled(true);
				viewHolder.tvState.setBackgroundResource(R.drawable.cri_full_blue);
				viewHolder.tvState.setTextColor(context.getResources().getColor(R.color.white));
				viewHolder.tvState.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("您确定要取消这次预约吗？");

						// The dialog text is built at click time from the record at the position
						// captured when this row was bound.
						builder.setMessage("科目：" + CommonData.getSubject(mDatas.get(childPosition - 1).getSubject()) + " \n练车时间："
								+ mDatas.get(childPosition - 1).getAppointTime() + "\n" + "预约时间：" + mDatas.get(childPosition - 1).getOperTime());
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 通知取消该预约
								Message msg = new Message();
								// The message carries only the record id; mDatas is not changed
								// here, so the row keeps showing "已预约" until the caller changes
								// the data and notifies the adapter.
								msg.what = 1;
								msg.obj = mDatas.get(childPosition - 1).getId();
								mHandler.sendMessage(msg);
							}
						});
						// AlertDialog buttons dismiss the dialog themselves, so the empty handler
						// just closes it.
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});

						Dialog checkDialog = builder.create();
						checkDialog.show();
					}
				});

			} else {
				// Grey text overrides the white a booked record may have set on this recycled
				// view.
				viewHolder.tvState.setText("已取消");
				viewHolder.tvState.setBackgroundResource(R.color.white);
				viewHolder.tvState.setEnabled(false);
				viewHolder.tvState.setTextColor(context.getResources().getColor(R.color.grey));
			}
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// 子视图是否可以选择
		return true;
	}

	private class ItemHolder {

		public TextView tvSubject;
		public TextView tvOperTime;
		public TextView tvAppointTime;
		public TextView tvState;
	}

	private class ViewHolderGroup {
		public TextView tvName;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		// There is always at least the header row, so the list is never reported empty, even with
		// no records.
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		// Group 展开后调用
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		// Group 伸缩时调用
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

	// Group 处理用的视图，这里直接new一个出来，其实可以通过XML来实现的
	private TextView getTextView() {
		// The height of 84 and the left padding of 120 are pixels, and the text size of 20 is in
		// sp.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 84);
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setPadding(120, 0, 0, 0);
		textView.setTextSize(20);
		return textView;
	}

}
