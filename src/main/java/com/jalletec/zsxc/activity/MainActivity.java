/*
 * Hosts the app's three main tabs and signs the user in to the KFAPIs customer-service SDK. A
 * ViewPager fed by KickerFragmentAdapter shows the fragments named in fragments, and MyViewPager
 * draws the tab bar from the two icon arrays. Swipes update the tab bar and tab taps move the
 * pager, so the three arrays must keep the same length and order. onCreate and onResume sign in by
 * phone or by "ID_" plus the user id; onResume with no user opens LoginActivity_ instead. A
 * receiver active between onStart and onStop logs SDK events.
 */
package com.jalletec.zsxc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.appkefu.lib.interfaces.KFAPIs;
import com.appkefu.lib.utils.KFLog;
import com.appkefu.smack.util.StringUtils;
import com.jalletec.zsxc.R;
import com.jalletec.zsxc.fragment.CusSerFrament_;
import com.jalletec.zsxc.fragment.HomeFragment_;
import com.jalletec.zsxc.fragment.PersonFragment_;
import com.jalletec.zsxc.util.MyTextUtil;
import com.jalletec.zsxc.view.MyViewPager;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity
public class MainActivity extends FragmentActivity implements MyViewPager.MyOnTableClickListener{

    private ViewPager vpContainer;
    private MyViewPager mTableView;
    private Context mContext;
    /**
     * The index in this array is the page position; tabviewNomalIcons and tabviewActiveIcons use
     * the same index for the tab bar.
     */
    private String[] fragments = new String[] { HomeFragment_.class.getName(), CusSerFrament_.class.getName(),
            PersonFragment_.class.getName() };
    private int[] tabviewNomalIcons = new int[] { R.drawable.home_common, R.drawable.cs_common,
            R.drawable.person_common };
    private int[] tabviewActiveIcons = new int[] { R.drawable.home_selected, R.drawable.cs_selected,
            R.drawable.person_selected };

    /**
     * A non-static inner class, so getItem can read the activity's fragments array.
     */
    class KickerFragmentAdapter extends FragmentPagerAdapter {
        private Context mContext;

        public KickerFragmentAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds the fragment from its class name with Fragment.instantiate, which needs a
            // public no-argument constructor.
            return Fragment.instantiate(mContext, fragments[position]);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //不销毁页面
        }
    }

    private int mCurrentFragment;
    private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Kept in step with the pager; initComponents uses it as the starting page.
            mCurrentFragment = position;
            mTableView.setCurItem(position);
            //切换到客服页时取消选中状态
            if (position == 1) {
                vpContainer.setSelected(false);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_main);

        // With no stored user the SDK is joined as a visitor. With a user, the phone is used as
        // the ID if set, otherwise "ID_" plus the id, so id 42 gives "ID_42".
        if (MyApplication.user != null){
            if (!MyTextUtil.isEmpty(MyApplication.user.getPhone()))
                //手机号登陆
                KFAPIs.loginWithUserID(MyApplication.user.getPhone(), this);
            else
                //用户ID登陆
                KFAPIs.loginWithUserID("ID_"+ MyApplication.user.getId(), this);
        }
        else {
            KFAPIs.visitorLogin(this);
        }
    }

    /**
     * 布局初始化
     */
    @AfterViews
    public void initView() {
        initComponents();
    }

    private void initComponents() {
        vpContainer = (ViewPager) findViewById(R.id.vpContainer);
        mTableView = (MyViewPager) findViewById(R.id.mtv);

        KickerFragmentAdapter fa = new KickerFragmentAdapter(getSupportFragmentManager(), this);
        vpContainer.setAdapter(fa);
        // mCurrentFragment is 0 on a fresh instance, so the first tab opens; the tab bar is set to
        // 0 separately below.
        vpContainer.setCurrentItem(mCurrentFragment);
        vpContainer.addOnPageChangeListener(onPageChangeListener);

        mTableView.setDatas(tabviewNomalIcons, tabviewActiveIcons);
        mTableView.setOnTableClickListener(this);
        mTableView.setCurItem(0);
    }

    @Override
    public void onTableClick(int choice) { vpContainer.setCurrentItem(choice); }

    private static Boolean isQuit = false;
    Timer timer = new Timer();

    /**
     * 监听返回按钮，两秒内连按两次退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second press within 2000 ms finishes and exits the process; the static flag is shared
        // by every instance of this class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isQuit) {
                isQuit = true;
                Toast.makeText(getBaseContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        isQuit = false;
                    }
                };
                timer.schedule(task, 2000);
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        // Other keys (volume and the rest) keep their usual handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer's thread; a pending reset would not run, so it is done here.
        timer.cancel();
        isQuit = false;
    }


    /***************************客服代码*****************************************/

    @Override
    protected void onStart() {
        super.onStart();

        // 注册客服SDK广播，接收连接状态变化与消息通知
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.appkefu.lib.action.XMPP.CONNECTION_CHANGED");
        filter.addAction("com.appkefu.lib.action.XMPP.MESSAGE_RECEIVED");

        //监听客服工作组在线状态
        filter.addAction("com.appkefu.lib.action.XMPP.WORKGROUP_ONLINESTATUS");

        registerReceiver(mXmppreceiver, filter);
    }

    private BroadcastReceiver mXmppreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.appkefu.lib.action.XMPP.CONNECTION_CHANGED")) {

                // A missing "new_state" extra reads as 0, which reaches the default branch of
                // updateStatus.
                updateStatus(intent.getIntExtra("new_state", 0));

            } else if (action.equals("com.appkefu.lib.action.XMPP.MESSAGE_RECEIVED")) {

                String body = intent.getStringExtra("body");
                String from = StringUtils.parseName(intent.getStringExtra("from"));

                Log.d("微客服", "body:" + body + " from:" + from);
            }
            else if (action.equals("com.appkefu.lib.action.XMPP.WORKGROUP_ONLINESTATUS")) {

                String onlinestatus = intent.getStringExtra("onlinestatus");

                KFLog.d("客服工作组:"+ onlinestatus);

                // Any value other than "online" is logged as offline.
                if (onlinestatus.equals("online")){
                    KFLog.d("online");
                }else{
                    KFLog.d("offline");
                }
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, so the SDK sign-in is repeated each time; with no
        // user, this screen is swapped for LoginActivity_.
        if (MyApplication.user != null){
            if (!MyTextUtil.isEmpty(MyApplication.user.getPhone()))
                //手机号登陆
                KFAPIs.loginWithUserID(MyApplication.user.getPhone(), this);
            else
                //用户ID登陆
                KFAPIs.loginWithUserID("ID_"+ MyApplication.user.getId(), this);
        }
        else {
            startActivity(new Intent(mContext, LoginActivity_.class));
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mXmppreceiver);
    }

    private void updateStatus(int status) {
        // Only state 3 does anything: it calls checkKeFuIsOnlineAsync with a fixed workgroup
        // string. Values 1 to 6 are accepted, and any other value throws IllegalStateException.
        switch (status) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                KFAPIs.checkKeFuIsOnlineAsync("wgdemo", this);
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            default:
                throw new IllegalStateException();
        }
    }

}
