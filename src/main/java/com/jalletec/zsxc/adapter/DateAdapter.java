/*
 * Shows a list of DateModel entries as cells with a day of month and a day of week, each cell a
 * fixed width taken from a dimension resource. Which cell is selected is decided by the
 * DateRecyclerView's current position. Each bind writes that into the model's selected flag, then
 * colours the text blue or grey. A click selects the clicked entry, clears the entry at
 * mIndicatorPosition, scrolls the DateRecyclerView to the clicked position, calls the listener and
 * redraws every cell. mIndicatorPosition is set from outside through setCurrentIndicatorPosition,
 * so callers keep it in step with the selection.
 */
package com.jalletec.zsxc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalletec.zsxc.R;
import com.jalletec.zsxc.model.DateModel;
import com.jalletec.zsxc.view.DateRecyclerView;

import java.util.List;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.ViewHolder> {

	private List<DateModel> mDates;
	private Context mContext;

	/**
	 * Supplies the current position that decides selection during binding, and is told to scroll
	 * when a cell is clicked.
	 */
	private DateRecyclerView mDateRecyclerView;

	private OnItemClickLitener mOnItemClickLitener;

	// 适配器的指示器的位置
	protected int mIndicatorPosition;

	/**
	 * Click handlers are attached only while binding, so cells bound before a listener is set get
	 * none until they are bound again.
	 */
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public DateAdapter() {
		super();
	}

	public DateAdapter(List<DateModel> dates, DateRecyclerView dateRecyclerView, Context context) {
		super();
		mDates = dates;
		mDateRecyclerView = dateRecyclerView;
		mContext = context;
	}

	@Override
	public int getItemCount() {
		return mDates.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// Appending "" makes the argument a String whatever the getter returns, so a numeric value
		// is shown as text rather than read as a resource id.
		holder.tvDayOfMonth.setText(mDates.get(position).getDayOfMonth() + "");
		holder.tvDayOfWeek.setText(mDates.get(position).getDayOfWeek() + "");
		
		/*
		 * 如果该item的指示器不是当前，就设置他的isSelected=false;如果该item的指示器是当前，就设置他的isSelected=true。
		 */
		if (position != mDateRecyclerView.getCurrPos()) {
			// The flag is overwritten on every bind, so any flag set elsewhere is replaced by what
			// getCurrPos says when the cell is bound.
			mDates.get(position).setSelected(false);
		} else {
			mDates.get(position).setSelected(true);
			System.out.println("当前是：" + position);
		}

		// 记得要把这件事情放到后面，因为要重新判断是否是当前的文字颜色
		if (mOnItemClickLitener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("mIndicatorPosition:"+mIndicatorPosition+"  position:"+position);
					//把点击过的都设置为true
					mDates.get(position).setSelected(true);
					//然后原来的设置false
					mDates.get(mIndicatorPosition).setSelected(false);
					// Example: with the indicator at 2 and cell 5 clicked, entry 5 becomes
					// selected and entry 2 unselected. The view then scrolls to 5, and the rebind
					// from refresh sets the flags again from getCurrPos.
					mDateRecyclerView.setCurrentItem(position, true);
					mOnItemClickLitener.onItemClick(holder.itemView, position);

					// Rebinding every cell makes the colours follow the new flags and gives each
					// handler its current position.
					refresh();
				}

			});
		}
		// Colour is read only after the flag is set above, so it matches the current position and
		// not a stale flag.
		if(mDates.get(position).isSelected()){
			holder.tvDayOfMonth.setTextColor(mContext.getResources().getColor(R.color.my_blue));
			holder.tvDayOfWeek.setTextColor(mContext.getResources().getColor(R.color.my_blue));
		}else{
			holder.tvDayOfMonth.setTextColor(mContext.getResources().getColor(R.color.grey));
			holder.tvDayOfWeek.setTextColor(mContext.getResources().getColor(R.color.grey));
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with a null root, so the params must be set explicitly or the cell would lose
		// the width from createLayoutParamsForTabs.
		View rl = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date, null);
		rl.setLayoutParams(createLayoutParamsForTabs());
		return new ViewHolder(rl);
	}

	protected RecyclerView.LayoutParams createLayoutParamsForTabs() {
		// getDimension returns pixels as a float; the int cast drops any fraction. Height wraps
		// the content.
		return new RecyclerView.LayoutParams((int) mContext.getResources().getDimension(R.dimen.index_date_outside_weight), RecyclerView.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Records which entry the next click clears; the click handler itself does not update this
	 * value.
	 */
	public void setCurrentIndicatorPosition(int position) {
		mIndicatorPosition = position;
	}

	public int getCurrentIndicatorPosition() {
		return mIndicatorPosition;
	}

	/**
	 * Only swaps the list reference without notifying, so callers must call refresh to redraw.
	 */
	public void addAll(final List<DateModel> mys) {
		this.mDates = mys;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		public DateRecyclerView mDateRecyclerView;
		public LinearLayout llayout;
		public TextView tvDayOfMonth;
		public TextView tvDayOfWeek;

		public ViewHolder(View itemView) {
			super(itemView);
			if (llayout == null) {
				llayout = (LinearLayout) itemView.findViewById(R.id.llayout);
				tvDayOfMonth = (TextView) itemView.findViewById(R.id.tvDate);
				tvDayOfWeek = (TextView) itemView.findViewById(R.id.tvNo);
			}
			// The empty listener makes the cell clickable; onBindViewHolder replaces it when an
			// item click listener is set.
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	/**
	 * Called after the selection flags are changed and the scroll has started, with the clicked
	 * cell's view and its adapter position.
	 */
	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

}
