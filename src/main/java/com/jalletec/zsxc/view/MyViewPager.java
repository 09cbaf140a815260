/*
 * Bottom navigation bar of three tabs (home, message, person) that inflates its own layout into
 * itself and highlights one tab at a time. setDatas must be called first: it supplies the normal
 * and active icon arrays and builds the view arrays that every other method indexes. A tap on a
 * tab, or a call to setCurItem, highlights that tab and then reports its index to the registered
 * listener.
 */
package com.jalletec.zsxc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalletec.zsxc.R;

/**
 * 底部导航栏选项卡实现
 *
 */
public class MyViewPager extends LinearLayout {
	/**
	 * Every array here is sized and looped by this count; indexes 0, 1 and 2 map to home, message
	 * and person.
	 */
	private int OPTION_NUM=3;
	private TextView[] optionTextViews;
	private ImageView[] optionImageViews;
	private LinearLayout[] optionContainer;
	private int[] optionsBgNormal;
	private int[] optionsBgActive;
	private LayoutInflater inflater;
	private MyOnTableClickListener mOnTableClickListener;
	private Context mContext;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	public void setOnTableClickListener(
			MyOnTableClickListener myOnTableClickListener) {
		this.mOnTableClickListener = myOnTableClickListener;
	}

	/**
	 * 设置数据
	 * @param backgrounds1
	 * @param backgrounds2
	 */
	public void setDatas(int[] backgrounds1, int[] backgrounds2) {
		// Both arrays need at least three entries, in the same home, message, person order.
		optionsBgNormal = backgrounds1;
		optionsBgActive = backgrounds2;
		initViews();
	}

	private void initViews() {
		// Passing this as the root attaches the guide layout directly inside this LinearLayout.
		View convertView = inflater.inflate(R.layout.guide, MyViewPager.this);
		// 底部导航栏控件数组
		optionContainer = new LinearLayout[OPTION_NUM];
		optionImageViews = new ImageView[OPTION_NUM];
		optionTextViews = new TextView[OPTION_NUM];
		// 底部导航栏控件初始化
		optionContainer[0] = (LinearLayout) convertView
				.findViewById(R.id.llHome);
		optionContainer[1] = (LinearLayout) convertView
				.findViewById(R.id.llMessage);
		optionContainer[2] = (LinearLayout) convertView
				.findViewById(R.id.llPerson);

		optionImageViews[0] = (ImageView) convertView
				.findViewById(R.id.imgHome);
		optionImageViews[1] = (ImageView) convertView
				.findViewById(R.id.imgMessage);
		optionImageViews[2] = (ImageView) convertView
				.findViewById(R.id.imgPerson);

		optionTextViews[0] = (TextView) convertView.findViewById(R.id.tvHome);
		optionTextViews[1] = (TextView) convertView
				.findViewById(R.id.tvMessage);
		optionTextViews[2] = (TextView) convertView
				.findViewById(R.id.tvPerson);

		optionContainer[0].setOnClickListener(mOnClickListener);
		optionContainer[1].setOnClickListener(mOnClickListener);
		optionContainer[2].setOnClickListener(mOnClickListener);

		// Starts with no tab active: normal icon, dim gray text and dark gray background on all
		// three.
		for (int i = 0; i < OPTION_NUM; i++) {
			optionImageViews[i].setImageResource(optionsBgNormal[i]);
			optionTextViews[i].setTextColor(getResources().getColor(
					R.color.dimGray));
			optionContainer[i]
					.setBackgroundResource(R.color.darkgray);
		}
	}

	OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// An unrecognised view id falls through and is treated as the home tab, index 0.
			int i=0;
			switch (v.getId()) {
			case R.id.llHome:
				i = 0;
				break;
			case R.id.llMessage:
				i = 1;
				break;
			case R.id.llPerson:
				i = 2;
				break;
			default:
				break;
			}
			handleClickEffect(i);
			// Taps before a listener is set still update the highlight but notify nobody.
			if (mOnTableClickListener != null) {
				mOnTableClickListener.onTableClick(i);
			}
		}
	};

	/**
	 * 处理点击效果
	 * @param choice
	 */
	public void handleClickEffect(int choice) {
		// Only the tab whose index matches gets the active icon, white text and blue background; a
		// choice outside 0 to 2 leaves all three normal.
		for (int i = 0; i < OPTION_NUM; i++) {
			if (i == choice) {
				optionImageViews[i].setImageResource(optionsBgActive[i]);
				optionTextViews[i].setTextColor(getResources().getColor(
						R.color.white));
				optionContainer[i].setBackgroundResource(R.color.my_blue);
			} else {
				optionImageViews[i].setImageResource(optionsBgNormal[i]);
				optionTextViews[i].setTextColor(getResources().getColor(
						R.color.dimGray));
				optionContainer[i].setBackgroundResource(R.color.darkgray);
			}
		}
	}

	/**
	 * Unlike handleClickEffect, this also notifies the listener, so selecting a tab in code
	 * behaves like a tap.
	 */
	public void setCurItem(int i) {
		handleClickEffect(i);
		if (null != mOnTableClickListener) {
			mOnTableClickListener.onTableClick(i);
		}
	}

	public interface MyOnTableClickListener {
		/**
		 * 选项卡被点击
		 * @param position
		 */
		public void onTableClick(int position);
	}

}
