/*
 * Horizontal date strip that tracks a highlighted position, tells its adapter about it and scrolls
 * to it, while a scroll listener reports when scrolling stops at either end. The layout manager
 * and adapter must be passed in through their setters before setCurrentItem is called.
 */
package com.jalletec.zsxc.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.jalletec.zsxc.R;
import com.jalletec.zsxc.adapter.DateAdapter;
import com.jalletec.zsxc.model.CommonData;

/**
 * 横向日期栏，currPos为高亮的日期
 */
public class DateRecyclerView extends RecyclerView {
	private LinearLayoutManager mLinearLayoutManager;
	private DateAdapter mAdapter;
	private RecyclerOnScrollListener mRecyclerOnScrollListener;
	private int currPos;

	public DateRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
		mLinearLayoutManager = linearLayoutManager;
	}

	public void setmAdapter(DateAdapter adapter) {
		mAdapter = adapter;
	}

	public int getCurrPos() {
		return currPos;
	}

	public void setCurrPos(int currPos) {
		this.currPos = currPos;
	}

	/**
	 * 高亮position并滚动过去；不平滑时把它放到中间
	 */
	public void setCurrentItem(int position, boolean smooth) {
		// The position is set and the adapter refreshed before scrolling, so the highlight is
		// redrawn first.
		currPos = position;
		mAdapter.setCurrentIndicatorPosition(position);
		mAdapter.refresh();
		if (smooth) {
			smoothScrollToPosition(position);
		} else {
			// Puts the item's left edge at half of the width left after subtracting that
			// dimension: a width of 1080 and a dimension of 120 give 480 px.
			mLinearLayoutManager.scrollToPositionWithOffset(position,
					(getWidth() - (int) getResources().getDimension(R.dimen.index_date_outside_weight)) / 2);
		}
	}

	public RecyclerOnScrollListener getRecyclerOnScrollListener(DateRecyclerView view, LinearLayoutManager manager, Handler handler) {
		// Built once; later calls return the first listener and ignore new arguments.
		if (mRecyclerOnScrollListener == null) {
			mRecyclerOnScrollListener = new RecyclerOnScrollListener(view, manager, handler);
		}
		return mRecyclerOnScrollListener;
	}

	public void setmRecyclerOnScrollListener(RecyclerOnScrollListener listener) {
		mRecyclerOnScrollListener = listener;
	}

	/**
	 * 停止滚动时若到了最左/最右一天，通知handler(DATE_LEFT/DATE_RIGHT)
	 */
	public static class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {
		private DateRecyclerView mDateRecyclerView;
		private LinearLayoutManager mLinearLayoutManager;
		private Handler mHandler;

		public RecyclerOnScrollListener(DateRecyclerView view, LinearLayoutManager manager, Handler handler) {
			mDateRecyclerView = view;
			mLinearLayoutManager = manager;
			mHandler = handler;
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			// Only the resting state is checked, so a fling reports once, when it stops.
			if (newState != SCROLL_STATE_IDLE) {
				return;
			}
			// The left end is tested first, so a strip showing every day fully reports only
			// DATE_LEFT.
			if (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
				mHandler.sendEmptyMessage(CommonData.DATE_LEFT);
			} else if (mLinearLayoutManager.findLastCompletelyVisibleItemPosition() == mDateRecyclerView.getAdapter().getItemCount() - 1) {
				mHandler.sendEmptyMessage(CommonData.DATE_RIGHT);
			}
		}
	}
}
