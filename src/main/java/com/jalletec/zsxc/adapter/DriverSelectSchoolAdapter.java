/*
 * Lists driving schools with name, address, store price, discount and final price, and loads each
 * school's logo through ImageLoader only while the ListView is not scrolling. The constructor
 * copies every school's image URL into picUrls in list order, gives that array to the loader and
 * registers the adapter as the ListView's scroll listener. The scroll callbacks record the visible
 * range in mStart and mEnd. When scrolling stops the loader fetches that range, and while
 * scrolling all of its tasks are cancelled. Clicking a row stores the school id in
 * MyApplication.schoolId and opens SchoolDetailActivity_ with the same id as the "id" extra.
 */
package com.jalletec.zsxc.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalletec.zsxc.R;
import com.jalletec.zsxc.activity.MyApplication;
import com.jalletec.zsxc.activity.SchoolDetailActivity_;
import com.jalletec.zsxc.model.DriverSchoolList;
import com.jalletec.zsxc.util.ImageLoader;

import java.util.ArrayList;

public class DriverSelectSchoolAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private ArrayList<DriverSchoolList> lists;
	LayoutInflater mInflater;
	Context context;
	/**
	 * 图片加载器
	 */
	private ImageLoader mImageLoader;
	/**
	 * 图片的url地址
	 */
	private String[] picUrls;
	/**
	 * 当前可见项的起始下标和结束下标
	 */
	private int mStart, mEnd;
	/**
	 * 是否是第一次进入该页面
	 */
	private boolean mFirstIn;
	/**
	 * The ListView that this adapter listens to for scroll events.
	 */
	private ListView mListView;

	public DriverSelectSchoolAdapter(Context context, ArrayList<DriverSchoolList> list, ListView listView) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.lists = list;

		// 初始化加载器
		mImageLoader = new ImageLoader(listView);
		// picUrls is sized from the list at construction and never resized, so the list must be
		// non-null here, and rows added later have no URL.
		picUrls = new String[lists.size()];

		this.mListView = listView;
		mFirstIn = true;
		// Replaces any scroll listener already set on the ListView.
		mListView.setOnScrollListener(this);

		for (int i = 0; i < lists.size(); i++) {
			picUrls[i] = lists.get(i).getImage();
			Log.e("logo url", "" + picUrls[i]);
		}
		// The loader receives the whole URL array, and loadImages is later called with list
		// positions.
		mImageLoader.setmUrls(picUrls);

	}

	@Override
	public int getCount() {
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_select_school, null);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			viewHolder.tvDiscountPrice = (TextView) convertView.findViewById(R.id.tvYouHui);
			viewHolder.tvStorePrice = (TextView) convertView.findViewById(R.id.tvPrePrice);
			viewHolder.tvRealPrice = (TextView) convertView.findViewById(R.id.tvRealPrice);
			viewHolder.imgLogo = (ImageView) convertView.findViewById(R.id.imgLogo);

			viewHolder.rlLay = (RelativeLayout) convertView.findViewById(R.id.rlLay);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvName.setText(lists.get(position).getDriverSchoolName());
		viewHolder.tvAddress.setText("地址：" + lists.get(position).getDriverSchoolAddress());
		viewHolder.tvStorePrice.setText("门店价：" + lists.get(position).getStorePrice() + "元");
		//门店价跟折扣价一样时不显示优惠
		if((lists.get(position).getStorePrice()-lists.get(position).getDiscountPrice())==0){
			// Example: a store price of 3000 and a discount price of 2800 give a difference of
			// 200, so the discount label shows. Equal prices give 0 and hide it.
			viewHolder.tvDiscountPrice.setVisibility(View.GONE);
		} else {
			viewHolder.tvDiscountPrice.setVisibility(View.VISIBLE);
		}
		// The text is set even when the label is hidden; its visibility was decided above.
		viewHolder.tvDiscountPrice.setText("优惠"+(lists.get(position).getStorePrice()-lists.get(position).getDiscountPrice())+"元");
		viewHolder.tvRealPrice.setText("指上学车价"+lists.get(position).getDiscountPrice() + "元");
		
		// A new listener is created on each bind, so it captures the position this row now shows.
		viewHolder.rlLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, SchoolDetailActivity_.class);
				// The id is written to the global field before the activity starts, so the detail
				// screen can read it from either place.
				MyApplication.schoolId = lists.get(position).getId();
				intent.putExtra("id", lists.get(position).getId());
				context.startActivity(intent);
			}
		});

		//下载图片
		try {
			// Positions past the array, such as rows added after construction, skip image loading.
			if (picUrls.length > position) {
				// 图片的加载流程：设置tag，设置图片，开启线程下载
				String url = picUrls[position];
				System.out.println("图片的地址：" + url);
				// A null URL leaves the image view untouched, so a recycled row may keep the
				// previous school's logo.
				if (url != null) {
					viewHolder.imgLogo.setTag(url);
					// 使用ImageLoader
					mImageLoader.showImageByAsyncTask(viewHolder.imgLogo, url);
				}

			}
		} catch (Exception e) {
			// Any failure in image loading is only printed, and the row is still returned with its
			// text bound.
			e.printStackTrace();
		}

		return convertView;
	}

	private class ViewHolder {
		RelativeLayout rlLay;
		TextView tvName;
		TextView tvAddress;
		TextView tvDiscountPrice;
		TextView tvStorePrice;
		TextView tvRealPrice;

		ImageView imgLogo;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 仅当ListView静止时才去下载图片，ListView滑动时取消所有正在下载的任务
		if (scrollState == SCROLL_STATE_IDLE) {
			// mEnd is one past the last visible position. For example, with the first visible item
			// at 3 and 5 items visible, mStart is 3 and mEnd is 8.
			mImageLoader.loadImages(mStart, mEnd);
		} else {
			mImageLoader.cancelAllTask();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// onScroll also runs on first layout, before the user has scrolled. Without the mFirstIn
		// branch, the first screen's images would wait until a scroll ends.
		mStart = firstVisibleItem;
		mEnd = firstVisibleItem + visibleItemCount;
		// 第一次显示过程里会调用加载图片方法
		if (mFirstIn && visibleItemCount > 0) {
			mImageLoader.loadImages(mStart, mEnd);
			mFirstIn = false;
		}
	}
}
