/*
 * Shows one driving school's detail screen. The id from the launching intent drives two POST
 * requests on the shared Volley queue: one fills the header text and rating, the other supplies
 * banner images. Four tabs sit over a ViewPager of four fragments, and both tab taps and swipes
 * end in onPageSelected, which recolors the tab labels. When the images arrive, initBannar builds
 * the banner pages, the indicator dots, a main-thread Handler and a background ticker that
 * advances the banner every five seconds while isRunning is true. onDestroy interrupts that
 * ticker, and both requests share the application-wide loading dialog.
 */
package com.jalletec.zsxc.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalletec.zsxc.R;
import com.jalletec.zsxc.adapter.MyViewPagerAdapter;
import com.jalletec.zsxc.fragment.FirstFragment;
import com.jalletec.zsxc.fragment.FirstFragment_;
import com.jalletec.zsxc.fragment.FourthFragment;
import com.jalletec.zsxc.fragment.FourthFragment_;
import com.jalletec.zsxc.fragment.SecondFragment;
import com.jalletec.zsxc.fragment.SecondFragment_;
import com.jalletec.zsxc.fragment.ThirdFragment;
import com.jalletec.zsxc.fragment.ThirdFragment_;
import com.jalletec.zsxc.model.BaseResult;
import com.jalletec.zsxc.model.CommonData;
import com.jalletec.zsxc.model.DriverSchool;
import com.jalletec.zsxc.model.Img;
import com.jalletec.zsxc.model.ParseJson;
import com.jalletec.zsxc.util.ImageLoader;
import com.jalletec.zsxc.util.T;
import com.jalletec.zsxc.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_detail)
public class SchoolDetailActivity extends FragmentActivity implements
                                                             ViewPager.OnPageChangeListener {
    private final String TAG = "SchoolDetailActivity";
    private Context mContext;
    @ViewById
    TextView tvTitle, tvSchoolAddress, tvPractiveAddress, tvCarNum, tvPlaceInfo, tvPickupServer,
            tvPractiveTime, tvStudyTime, tvDistance, tvFar;
    @ViewById
    RatingBar ratServer;

    @Click(R.id.btnBack)
    public void back() {
        finish();
    }

    private FragmentPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private List<Fragment> mDatas;

    private int select_color;
    private int unselect_color;
    private TextView textview_dataile = null;
    private TextView textview_package = null;
    private TextView textview_guarantee = null;
    private TextView textview_value = null;

    private LinearLayout ll_dataile = null;
    private LinearLayout ll_package = null;
    private LinearLayout ll_guarantee = null;
    private LinearLayout ll_value = null;

    private DriverSchool driverSchool;
    @ViewById
    ViewPager bannars;
    @ViewById
    LinearLayout llayout;

    private Handler handler;
    /**
     * Volatile because the ticker thread reads and writes it while banner click listeners on the
     * main thread clear it; false pauses auto-advance.
     */
    private volatile boolean isRunning = true;
    // Sends the banner ticks; stopped when the screen is destroyed.
    private Thread ticker;
    private MyViewPagerAdapter adapter;
    private ImageLoader mImageLoader;
    private ImageView[] roundImages;
    private int currentPosition = 0;
    /**
     * Page count used by the handler's bounce logic and by the indicator dots. The default of 3
     * matches the three fallback drawables and is replaced by the image count when the server
     * returns images.
     */
    private int imgNum = 3;
    /**
     * Step direction of the auto-advance, +1 or -1, flipped at either end of the banner.
     */
    private int orientation = 1;
    private Long id;
    private ArrayList<Img> mImages;

    @AfterViews
    public void initView() {
        // mContext doubles as an "already initialized" flag, so the body runs only once even if
        // the views are injected again.
        if (mContext == null) {
            mContext = this;
            // Falls back to id 1 when the intent has no "id" extra. The value is also stored in
            // the application-wide static and sent by both requests below.
            id = this.getIntent().getLongExtra("id", 1);
            MyApplication.schoolId = id;
            select_color = getResources().getColor(R.color.red);
            unselect_color = getResources().getColor(R.color.white);
            textview_dataile = (TextView) findViewById(R.id.textview_dataile);
            textview_package = (TextView) findViewById(R.id.textview_package);
            textview_value = (TextView) findViewById(R.id.textview_value);
            textview_guarantee = (TextView) findViewById(R.id.textview_guarantee);

            ll_dataile = (LinearLayout) findViewById(R.id.linear_dataile);
            ll_package = (LinearLayout) findViewById(R.id.linear_package);
            ll_guarantee = (LinearLayout) findViewById(R.id.linear_guarantee);
            ll_value = (LinearLayout) findViewById(R.id.linear_value);
            // Each layout gets its own listener instance, so each listener keeps its own index
            // field.
            ll_dataile.setOnClickListener(new MyOnClickListenser());
            ll_package.setOnClickListener(new MyOnClickListenser());
            ll_guarantee.setOnClickListener(new MyOnClickListenser());
            ll_value.setOnClickListener(new MyOnClickListenser());
            mViewPager = (ViewPager) findViewById(R.id.mViewpager);
            mDatas = new ArrayList<>();

            // 初始化Fragmnet
            initFragment();
            // Both requests go out together and may finish in either order; updateView and
            // initBannar each run from their own response.
            volley_getDriverSchoolDetail();
            volley_getDriverSchoolImages();
        }
    }

    /**
     * 更新界面
     */
    private void updateView() {
        // Runs only after a non-null DriverSchool has been parsed from the detail response; each
        // field is mapped to display text.
        tvTitle.setText(driverSchool.getSchoolName());
        tvSchoolAddress.setText("门店地点:" + driverSchool.getAddress());
        tvPractiveAddress.setText("练车地点:" + driverSchool.getTrainArea());
        tvCarNum.setText(driverSchool.getCarAmount() + "");
        String placeInfo = "";
        // A trainYN value that matches none of the three constants leaves the place label empty.
        switch (driverSchool.getTrainYN()) {
            case CommonData.TRAINYN_SELF:
                placeInfo = "自有";
                break;
            case CommonData.TRAINYN_RENT:
                placeInfo = "租用";
                break;
            case CommonData.TRAINYN_SHARE:
                placeInfo = "共用";
                break;
        }
        tvPlaceInfo.setText(placeInfo);
        String shuttle = "有";
        // Only shuttle status "2" shows the no-shuttle label. Any other value, including a null
        // shuttle (which concatenates to "null"), shows the available label.
        if ("2".equals(driverSchool.getShuttle() + "")) {
            shuttle = "无";
        }
        tvPickupServer.setText(shuttle);
        String day = "全天";
        // Train time 2 maps to the half-day label; every other value shows full day.
        if (driverSchool.getTrainTime() == 2) {
            day = "半天";
        }
        tvPractiveTime.setText(day);
        tvStudyTime.setText(driverSchool.getCircle());
        tvDistance.setText(driverSchool.getDistance());
        float rate = driverSchool.getRate().floatValue();
        // The rate is a fraction shown as a float percentage, e.g. 0.5 becomes "50.0%".
        tvFar.setText((100 * rate) + "%");
        // Integer division halves the service score onto the bar, e.g. a service of 9 gives 4
        // stars.
        ratServer.setRating(driverSchool.getService().intValue() / 2);
    }

    /**
     * tab切换
     */
    public class MyOnClickListenser implements View.OnClickListener {
        /**
         * Page sent to the pager, 0 to 3 in tab order, which matches the fragment order built in
         * initFragment.
         */
        private int index = 0;

        @Override
        public void onClick(View v) {
            resetTextColor();
            switch (v.getId()) {
                case R.id.linear_dataile:
                    index = 0;
                    textview_dataile.setTextColor(select_color);
                    break;
                case R.id.linear_package:
                    index = 1;
                    textview_package.setTextColor(select_color);
                    break;

                case R.id.linear_guarantee:
                    index = 2;
                    textview_guarantee.setTextColor(select_color);
                    break;

                case R.id.linear_value:
                    index = 3;
                    textview_value.setTextColor(select_color);
                    break;
            }
            // Changing the page also fires onPageSelected, which recolors the labels from the
            // pager's current item, so taps and swipes highlight the same way.
            mViewPager.setCurrentItem(index);
        }

    }

    private void initFragment() {
        // The underscore subclasses are the annotation-generated fragment classes. The order of
        // the adds below fixes each tab's pager position.
        FirstFragment detailFragment = new FirstFragment_();
        SecondFragment packageFragment = new SecondFragment_();
        ThirdFragment guaranteeFragment = new ThirdFragment_();
        FourthFragment valueFragment = new FourthFragment_();
        mDatas.add(detailFragment);
        mDatas.add(packageFragment);
        mDatas.add(guaranteeFragment);
        mDatas.add(valueFragment);
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // A null list reports zero pages.
                return mDatas == null ? 0 : mDatas.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mDatas.get(position);
            }

        };
        mViewPager.setAdapter(mAdapter);
        // The activity itself listens for page changes, so swipes update the tab highlight through
        // onPageSelected.
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onPageSelected(int position) {
        resetTextColor();
        switch (mViewPager.getCurrentItem()) {
            case 0:
                textview_dataile.setTextColor(select_color);
                break;
            case 1:
                textview_package.setTextColor(select_color);
                break;
            case 2:
                textview_guarantee.setTextColor(select_color);
                break;
            case 3:
                textview_value.setTextColor(select_color);
                break;
        }
    }

    // 重置颜色
    private void resetTextColor() {
        // Clears all four labels so that only the label set afterwards stays highlighted.
        textview_dataile.setTextColor(unselect_color);
        textview_package.setTextColor(unselect_color);
        textview_guarantee.setTextColor(unselect_color);
        textview_value.setTextColor(unselect_color);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner's tick thread exists once the images have loaded.
        if (ticker != null) {
            // Interrupting wakes the thread from its sleep, and the resulting InterruptedException
            // ends its loop.
            ticker.interrupt();
        }
    }

    /**
     * 初始化广告页面
     */
    private void initBannar() {
        adapter = new MyViewPagerAdapter();
        // With no images or an empty list, falls back to three bundled drawables, and imgNum keeps
        // its default of 3.
        if (mImages == null || mImages.size() == 0) {
            int[] imgIDs = new int[]{R.drawable.bannar1, R.drawable.bannar2, R.drawable.bannar3};
            for (int i = 0; i < imgIDs.length; i++) {
                ImageView img = new ImageView(mContext);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                img.setImageResource(imgIDs[i]);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a banner pauses auto-advance; the ticker turns it back on after
                        // its 10-second wait.
                        isRunning = false;
                    }
                });
                adapter.views.add(img);
            }

        } else {
            // imgNum now follows the server's image count, so the bounce logic and the dot count
            // match the pages.
            imgNum = mImages.size();
            mImageLoader = new ImageLoader();
            String[] strImages = new String[mImages.size()];
            for (int i = 0; i < mImages.size(); i++) {
                strImages[i] = mImages.get(i).getImage();
            }
            mImageLoader.setmUrls(strImages);

            for (int i = 0; i < mImages.size(); i++) {
                ImageView img = new ImageView(mContext);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                // One-based page number captured for the click toast, e.g. the first image reports
                // 1.
                final int cur = i + 1;
                try {
                    String url = strImages[i];
                    System.out.println("图片的地址："+url);
                    if (url != null) {
                        // The URL is set as the view's tag before the async load starts; a null
                        // URL leaves the view blank.
                        img.setTag(url);
                        mImageLoader.showImageByAsyncTask(img, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isRunning = false;
                        Toast.makeText(mContext, "选择的图片是第" + cur + "张", Toast.LENGTH_SHORT).show();
                    }
                });
                adapter.views.add(img);
            }


        }


        bannars.setAdapter(adapter);
        // Every banner page change, whether from a swipe or from the handler, moves the
        // highlighted dot.
        bannars.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurRound(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Created on the main thread, so the ticker's messages are handled there and the ViewPager
        // is changed on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isRunning) {
                    // The banner bounces instead of wrapping: it steps forward from page 0 and
                    // back from the last page. With imgNum 3 the pages go 0, 1, 2, 1, 0, 1, and
                    // the modulo keeps the target below imgNum.
                    if (bannars.getCurrentItem() == 0) {
                        orientation = 1;
                    } else if (bannars.getCurrentItem() == imgNum - 1) {
                        orientation = -1;
                    }
                    bannars.setCurrentItem((bannars.getCurrentItem() + orientation) % imgNum);
                }
            }
        };
        ticker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each pass sleeps 5 s, then either posts a tick or, if a tap paused it,
                    // sleeps another 10 s and turns auto-advance back on.
                    while (isRunning) {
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
                    e.printStackTrace();
                }

            }
        });
        ticker.start();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        // One indicator dot is created per banner page and added to llayout in page order; the
        // current page's dot is disabled.
        roundImages = new ImageView[imgNum];
        for (int i = 0; i < imgNum; i++) {
            roundImages[i] = new ImageView(mContext);
            roundImages[i].setImageResource(R.drawable.guide_round);
            roundImages[i].setEnabled(i != currentPosition);
            roundImages[i].setLayoutParams(lp);
            llayout.addView(roundImages[i]);
        }
    }


    // 设置当前位置
    private void setCurRound(int position) {
        // Ignores negative positions and a repeat of the current page. Otherwise it re-enables the
        // old dot and disables the new one.
        if (position >= 0 && position <= roundImages.length && position != currentPosition) {
            roundImages[currentPosition].setEnabled(true);
            roundImages[position].setEnabled(false);
            currentPosition = position;
        }
    }

    /**
     * 获取驾校信息
     */
    private void volley_getDriverSchoolDetail(){
        String root = getResources().getString(R.string.url_root);
        String url = getResources().getString(R.string.url_get_driverschoolDetail);
        url = root + url;
        // The dialog is shared application-wide and is shown here only if none is already showing.
        // The two requests started together therefore use one dialog, and the first response to
        // arrive, success or error, closes it for both.
        if (MyApplication.loadingDialog == null || !MyApplication.loadingDialog.isShowing()) {
            MyApplication.loadingDialog = new LoadingDialog(mContext);
            MyApplication.loadingDialog.show();
        }
        StringRequest sq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println(s);
                if (MyApplication.loadingDialog != null) {
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }
                // Parsing has two stages: a null result counts as unreadable, and a non-null
                // result counts as success only when its status reads "1".
                BaseResult bs = ParseJson.getResult(s);
                if (bs != null) {
                    Log.i(TAG, bs.toString());
                    System.out.println(bs.toString());
                    if ("1".equals(bs.getStatus() + "")) {
                        driverSchool = ParseJson.getDriverSchoolDetail(bs.getData());
                        if (driverSchool != null) {
                            updateView();
                        }
                    } else {
                        T.showShort(mContext, "加载驾校信息失败，请稍后再试");
                        System.out.println("第二步解析失败：" + bs.toString());
                    }
                } else {
                    System.out.println("第一步解析失败：" + bs);
                    T.showShort(mContext, "加载驾校信息失败，请稍后再试");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println(volleyError.toString());
                if (MyApplication.loadingDialog != null) {
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The school id goes out as a form parameter. It was set from a primitive in
                // initView before any request, so it is never null here.
                map.put("id", id + "");
                return map;
            }
        };
        // Tagging with TAG lets the Volley queue cancel this screen's requests as a group.
        sq.setTag(TAG);
        MyApplication.getHttpQueues().add(sq);
    }

    /**
     * 获取驾校图片
     */
    private void volley_getDriverSchoolImages(){
        T.showShort(mContext,"正在获取图片");
        System.out.print("正在获取图片");
        String root = getResources().getString(R.string.url_root);
        String url = getResources().getString(R.string.url_get_driverschool_images);
        url = root + url;
        if (MyApplication.loadingDialog == null || !MyApplication.loadingDialog.isShowing()) {
            MyApplication.loadingDialog = new LoadingDialog(mContext);
            MyApplication.loadingDialog.show();
        }
        StringRequest sq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println(s);
                if (MyApplication.loadingDialog != null) {
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }
                BaseResult bs = ParseJson.getResult(s);
                if (bs != null) {
                    Log.i(TAG, bs.toString());
                    System.out.println(bs.toString());
                    if ("1".equals(bs.getStatus() + "")) {
                        // The parsed list goes straight to initBannar, which uses the bundled
                        // images when it is null or empty.
                        mImages = ParseJson.getImages(bs.getData());
                        initBannar();
                    } else {
                        T.showShort(mContext, "加载驾校信息失败，请稍后再试");
                        System.out.println("第二步解析失败：" + bs.toString());
                    }
                } else {
                    System.out.println("第一步解析失败：" + bs);
                    T.showShort(mContext, "加载驾校信息失败，请稍后再试");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println(volleyError.toString());
                if (MyApplication.loadingDialog != null) {
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", id + "");
                return map;
            }
        };

        sq.setTag(TAG);
        MyApplication.getHttpQueues().add(sq);
    }
}
