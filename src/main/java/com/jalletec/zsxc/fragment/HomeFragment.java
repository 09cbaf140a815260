/*
 * Builds the home tab: a four-item menu grid that opens other screens, and a three-image banner
 * pager that pages itself back and forth every five seconds and marks the current page with a row
 * of dots. initView runs setup once per view. initBannar starts a background thread whose ticks
 * reach a Handler on the main thread, and that Handler moves the pager. isRunning is shared by
 * both threads: a click on the third banner pauses the ticks, and onDestroyView interrupts the
 * thread.
 */
package com.jalletec.zsxc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalletec.zsxc.R;
import com.jalletec.zsxc.activity.AppointActivity_;
import com.jalletec.zsxc.activity.BannarActivity_;
import com.jalletec.zsxc.activity.IntroductionActivity_;
import com.jalletec.zsxc.activity.MyApplication;
import com.jalletec.zsxc.activity.SelectSchoolActivity_;
import com.jalletec.zsxc.activity.TasteActivity_;
import com.jalletec.zsxc.adapter.HomeMenuAdapter;
import com.jalletec.zsxc.adapter.MyViewPagerAdapter;
import com.jalletec.zsxc.model.MenuInfo;
import com.jalletec.zsxc.util.T;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_home)
public class HomeFragment extends Fragment {

	@ViewById
	ViewPager bannars;
	@ViewById
	GridView gvMenu;
	@ViewById
	ImageView imgBack;
	private Context mContext;
	private HomeMenuAdapter mHomeMenuAdapter;
	private ArrayList<MenuInfo> menus;

	// bannars
	private MyViewPagerAdapter adapter;
	private Handler handler;
	/**
	 * Volatile because the ticker thread reads it while click handlers on the main thread write
	 * it.
	 */
	private volatile boolean isRunning = true;
	// Sends the banner ticks; stopped with the view.
	private Thread ticker;
	// 小圆点数组
	private ImageView[] roundImages;
	@ViewById
	LinearLayout llayout;
	// 当前图片索引
	private int currentPosition = 0;
	private int imgNum = 3;
	/**
	 * Step of the next automatic page move, +1 or -1; the handler flips it at the first and last
	 * page.
	 */
	private int orientation = 1;

	@AfterViews
	public void initView() {
		// Setup runs once per view: a new view's grid has no adapter yet.
		if (gvMenu.getAdapter() == null) {
			mContext = getActivity();
			initData();
			mHomeMenuAdapter = new HomeMenuAdapter(mContext, menus);
			gvMenu.setAdapter(mHomeMenuAdapter);
			mHomeMenuAdapter.notifyDataSetChanged();
			imgBack.setVisibility(View.GONE);
			gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					switch (position) {
					case 0:
						intent.setClass(mContext, SelectSchoolActivity_.class);
						break;
					case 1:
						// Booking opens only for user states 2 and 3; other states show a toast
						// and return without starting anything.
						if (MyApplication.user.getState() == 2 || MyApplication.user.getState() == 3)
							intent.setClass(mContext, AppointActivity_.class);
						else {
							T.showShort(mContext, "只有科目二和科目三才能约车哟");
							return;
						}
						break;
					case 2:
						intent.setClass(mContext, TasteActivity_.class);
						break;
					case 3:
						intent.setClass(mContext, IntroductionActivity_.class);
						break;
					}
					startActivity(intent);
				}
			});
			initBannar();
		}
	}

	private void initData() {
		menus = new ArrayList<MenuInfo>();
		menus.add(new MenuInfo("立即报名", R.drawable.ljbm, R.color.mediumpurple));
		menus.add(new MenuInfo("预约学车", R.drawable.yyxc, R.color.sandybrown));
		menus.add(new MenuInfo("体验学车", R.drawable.smqd, R.color.darkseagreen));
		menus.add(new MenuInfo("学车须知", R.drawable.xcxz, R.color.steelblue));
	}

	private void initBannar() {
		adapter = new MyViewPagerAdapter();
		int[] imgIDs = { R.drawable.bannar1, R.drawable.bannar2, R.drawable.bannar3 };
		for (int i = 0; i < imgIDs.length; i++) {
			ImageView img = new ImageView(mContext);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setImageResource(imgIDs[i]);
			// The first banner opens school selection, the second a web page whose address comes
			// from a string resource, and the third pauses auto-paging before opening the trial
			// screen.
			if (i == 0) {
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, SelectSchoolActivity_.class));
					}
				});
			} else if (i == 1) {
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, BannarActivity_.class);
						intent.putExtra("url", getResources().getString(R.string.bannar_tager_url_2));
						startActivity(intent);
					}
				});
			} else
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// If the ticker finds the flag cleared after its sleep, it skips that
						// tick, waits ten more seconds and sets the flag again; the handler also
						// ignores ticks while the flag is false.
						isRunning = false;
						startActivity(new Intent(mContext, TasteActivity_.class));
					}
				});
			adapter.views.add(img);
		}

		bannars.setAdapter(adapter);
		bannars.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setCurRound(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Ticks that arrive after the view is destroyed (bannars is null then) do nothing.
				if (isRunning && bannars != null) {
					// The pager moves back and forth instead of wrapping: with imgNum 3 it visits
					// pages 0, 1, 2, 1, 0; at page 2 orientation becomes -1, and (2 - 1) % 3 gives
					// 1.
					if (bannars.getCurrentItem() == 0)
						orientation = 1;
					else if (bannars.getCurrentItem() == imgNum - 1)
						orientation = -1;
					bannars.setCurrentItem((bannars.getCurrentItem() + orientation) % imgNum);
				}
			}
		};
		ticker = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (isRunning) {
						// Each pass waits five seconds and then posts one empty message, because
						// the pager may only be changed on the main thread that owns the handler.
						Thread.sleep(5000);
						if (isRunning) {
							Message msg = new Message();
							handler.sendMessage(msg);
						} else {
							Thread.sleep(10000);
							isRunning = true;
						}
					}
				} catch (InterruptedException e) {
					// An interrupt from onDestroyView lands here and ends the thread, because the
					// catch is outside the loop.
					e.printStackTrace();
				}
			}
		});
		ticker.start();

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		// One dot per banner image, so imgNum must match the length of imgIDs. The current page's
		// dot is disabled.
		roundImages = new ImageView[imgNum];
		for (int i = 0; i < imgNum; i++) {
			roundImages[i] = new ImageView(mContext);
			roundImages[i].setImageResource(R.drawable.guide_round);
			roundImages[i].setEnabled(i != currentPosition);
			roundImages[i].setLayoutParams(lp);
			llayout.addView(roundImages[i]);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The next view's banner ticks from the start.
		isRunning = true;
		// Stops this view's ticker; without it, the next view's initBannar would start a second
		// thread while the first keeps sending ticks.
		ticker.interrupt();
	}

	private void setCurRound(int index) {
		// Moves the disabled dot from the old page to the new one; selecting the page that is
		// already current changes nothing.
		if (index >= 0 && index <= roundImages.length && index != currentPosition) {
			roundImages[currentPosition].setEnabled(true);
			roundImages[index].setEnabled(false);
			currentPosition = index;
		}
	}
}
