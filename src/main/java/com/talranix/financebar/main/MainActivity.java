/*
 * Runs a bottom tab bar with four tabs (home page, credit, discover, mine), each backed by a
 * fragment in one shared container, and switches tabs by hiding and showing those fragments rather
 * than replacing them. onCreate builds the fragments, requests the contacts permission and starts
 * a version check. It then binds the tab views, adds or restores the fragments, selects the home
 * tab and attaches click handlers. Each show method first resets every tab's icon and colour, then
 * highlights its own tab and commits a hide/show transaction. Static NetConfigs flags let other
 * screens ask for a tab on resume, and onStop publishes whether the app process is still in the
 * foreground.
 */
package com.talranix.financebar.main;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talranix.financebar.R;
import com.talranix.financebar.main.activity.LoginActivity;
import com.talranix.financebar.main.fragment.CreditFragment;
import com.talranix.financebar.main.fragment.DiscoverNewFragment;
import com.talranix.financebar.main.fragment.HomePageFragment;
import com.talranix.financebar.main.fragment.MineFragment;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.utils.CheckVersionUtil;
import com.talranix.financebar.utils.UserUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Each tab has three views: a clickable container, an icon and a label. The containers are the
     * click targets, and the icon and label are restyled by resetView and the show methods.
     */
    private RelativeLayout home_page_rl;
    private ImageView home_page_icon;
    private TextView home_page_tv;

    private RelativeLayout credit_rl;
    private ImageView credit_icon;
    private TextView credit_tv;

    private RelativeLayout discover_rl;
    private ImageView discover_icon;
    private TextView discover_tv;

    private RelativeLayout mine_rl;
    private ImageView mine_icon;
    private TextView mine_tv;
    /**
     * These are created in initData, but after recreation showDefaultFragment swaps them for the
     * instances the fragment manager already holds. The show methods therefore always hide and
     * show fragments that really are in the container.
     */
    private HomePageFragment mHomePage;
    private CreditFragment mCredit;
    private DiscoverNewFragment mDiscover;
    private MineFragment mMine;

    private FragmentManager fm;
    /**
     * This field is reused for every tab switch and overwritten by each beginTransaction call, so
     * it never holds more than the latest transaction.
     */
    private FragmentTransaction transaction;

    private SharedPreferences sp;
    private WebView my_web_view;

    /**
     * This request code links the permission request in initData to the branch in
     * onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_main);
            // The order of these steps matters: initView adds the fragments built by initData, and
            // initListener uses views bound by initView. Any exception is only printed, and the
            // activity keeps whatever was set up before it.
            initData();
            initView();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mHomePage = new HomePageFragment();
        mCredit = new CreditFragment();
        mDiscover = new DiscoverNewFragment();
        mMine = new MineFragment();

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
        }

        // The permission dialog is requested only when contacts access is missing and the system
        // does not suggest showing a rationale first.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        }

        // This runs on every creation of the activity, including recreation after a configuration
        // change.
        CheckVersionUtil checkVersion = new CheckVersionUtil(MainActivity.this);
        checkVersion.checkVersion(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // The length check covers the empty results Android delivers when a permission
                // request is interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
            }
        }
    }

    private void initListener() {
        home_page_rl.setOnClickListener(this);
        credit_rl.setOnClickListener(this);
        discover_rl.setOnClickListener(this);
        mine_rl.setOnClickListener(this);
    }

    /*
     * 布局初始化
     */
    private void initView() {
        home_page_rl = (RelativeLayout) findViewById(R.id.home_page_rl);
        credit_rl = (RelativeLayout) findViewById(R.id.credit_rl);
        discover_rl = (RelativeLayout) findViewById(R.id.discover_rl);
        mine_rl = (RelativeLayout) findViewById(R.id.mine_rl);

        home_page_icon = (ImageView) findViewById(R.id.home_page_icon);
        credit_icon = (ImageView) findViewById(R.id.credit_icon);
        discover_icon = (ImageView) findViewById(R.id.discover_icon);
        mine_icon = (ImageView) findViewById(R.id.mine_icon);

        home_page_tv = (TextView) findViewById(R.id.home_page_tv);
        credit_tv = (TextView) findViewById(R.id.credit_tv);
        discover_tv = (TextView) findViewById(R.id.discover_tv);
        mine_tv = (TextView) findViewById(R.id.mine_tv);

        // showDefaultFragment must come first because it assigns fm, which showHomePageFragment
        // uses to begin its transaction.
        showDefaultFragment();
        showHomePageFragment();
    }

    /*
     * 第一次进入activity 预加载fragment
     */
    private void showDefaultFragment() {
        fm = getSupportFragmentManager();
        // The "home_page" tag serves as a marker of recreation: if the manager restored the
        // fragments, the new instances from initData are dropped and the restored ones are looked
        // up by the same tags. Adding them again would stack duplicate fragments in
        // content_frame_layout.
        if (fm.findFragmentByTag("home_page") != null) {
            mHomePage = (HomePageFragment) fm.findFragmentByTag("home_page");
            mCredit = (CreditFragment) fm.findFragmentByTag("credit");
            mDiscover = (DiscoverNewFragment) fm.findFragmentByTag("discover");
            mMine = (MineFragment) fm.findFragmentByTag("mine");
            return;
        }
        transaction = fm.beginTransaction();
        transaction.add(R.id.content_frame_layout, mHomePage, "home_page");
        transaction.add(R.id.content_frame_layout, mCredit, "credit");
        transaction.add(R.id.content_frame_layout, mDiscover, "discover");
        transaction.add(R.id.content_frame_layout, mMine, "mine");
        // commit is asynchronous. The hide/show transaction from showHomePageFragment is queued
        // after it, so that transaction acts on the fragments just added.
        transaction.commit();

    }

    @Override
    public void onClick(View v) {
        // Each tab container's id selects which fragment to show.
        switch (v.getId()) {
            case R.id.home_page_rl:
                showHomePageFragment();
                break;

            case R.id.credit_rl:
                // A credit tap sends two MobclickAgent events before switching tabs.
                MobclickAgent.onEvent(MainActivity.this, "ceshi");
                MobclickAgent.onEvent(MainActivity.this, "10034");
                showCreditFragment();

                break;
            case R.id.discover_rl:
                //跳转到发现页
                showDiscoverNewFragment();
                MobclickAgent.onEvent(MainActivity.this, "10035");
                break;
            case R.id.mine_rl:

                Log.e("uid的main", UserUtils.getUid0(this));
                // A uid of "0" is treated as not logged in. In that case the current tab stays
                // selected and LoginActivity opens instead.
                if (!UserUtils.getUid0(this).equals("0")) {
                    showMineFragment();
                } else {
                    //未登录时跳转登录
                    Intent LoginBackIntent = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(LoginBackIntent);
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each flag is cleared after use, so a request from another screen takes effect once. If
        // both flags are set, mine is shown and then home, so home ends up visible.
        if (NetConfigs.IS_SHOW_MINE == 1) {
            //跳转到我的
            showMineFragment();
            NetConfigs.IS_SHOW_MINE = 0;
        }

        if (NetConfigs.IS_SHOW_MAIN == 1) {
            //跳转到main
            showHomePageFragment();
            NetConfigs.IS_SHOW_MAIN = 0;
        }
    }

    /**
     * 重写onKeyDown方法，返回键两次退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key is routed to exit(), and the superclass handler is never called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        return false;
    }

    /**
     * This holds the time of the last back press that showed the toast. Starting at 0 guarantees
     * that the first press only shows the toast.
     */
    private long exitTime = 0;

    private void exit() {
        // For example, a press at time t shows the toast; a second press at t+1500 ms finishes and
        // exits, while one at t+2500 ms shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * 检测程序是否在前台运行
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // A process counts only if its name equals the package name, which is the app's default
        // process.
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // getRunningAppProcesses can return null, which is treated as not in the foreground.
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop runs once this activity is no longer visible. The check shows whether the app as
        // a whole is still in front, for example because another of its activities took over, and
        // stores the result in static NetConfigs.OnForeground for other code to read.
        boolean flagForeground = isAppOnForeground();
        NetConfigs.OnForeground = flagForeground;
    }

    /**
     * home_page
     */
    private void showHomePageFragment() {
        // Resetting first ensures that only one tab ends up highlighted.
        resetView();
        home_page_icon.setImageResource(R.mipmap.ic_home_page_selected);
        home_page_tv.setTextColor(getResources().getColor(R.color.selected_font_color));

        transaction = fm.beginTransaction();
        // The other fragments stay added but hidden, so their views and state survive tab
        // switches. commitAllowingStateLoss allows the switch after state is saved (for example
        // when it is reached from onResume) without throwing, though such a change may be lost on
        // restore.
        transaction.hide(mCredit).hide(mDiscover).hide(mMine);
        transaction.show(mHomePage);
        transaction.commitAllowingStateLoss();
    }

    /**
     * credit
     */
    private void showCreditFragment() {
        resetView();
        credit_icon.setImageResource(R.mipmap.ic_credit_selected);
        credit_tv.setTextColor(getResources().getColor(R.color.selected_font_color));

        transaction = fm.beginTransaction();
        transaction.hide(mHomePage).hide(mDiscover).hide(mMine);
        transaction.show(mCredit);
        transaction.commitAllowingStateLoss();
    }

    /**
     * discover
     */
    private void showDiscoverNewFragment() {
        resetView();
        discover_icon.setImageResource(R.mipmap.ic_discover_selected);
        discover_tv.setTextColor(getResources().getColor(R.color.selected_font_color));

        transaction = fm.beginTransaction();
        transaction.hide(mHomePage).hide(mCredit).hide(mMine);
        transaction.show(mDiscover);
        transaction.commitAllowingStateLoss();
    }

    /**
     * mine
     */
    public void showMineFragment() {
        resetView();
        mine_icon.setImageResource(R.mipmap.ic_mine_selected);
        mine_tv.setTextColor(getResources().getColor(R.color.selected_font_color));

        transaction = fm.beginTransaction();
        transaction.hide(mCredit).hide(mHomePage).hide(mDiscover);
        transaction.show(mMine);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 重置状态
     */
    private void resetView() {
        // Every tab returns to its normal icon and font colour, whichever tab was selected before.
        home_page_icon.setImageResource(R.mipmap.ic_home_page);
        credit_icon.setImageResource(R.mipmap.ic_credit);
        discover_icon.setImageResource(R.mipmap.ic_discover);
        mine_icon.setImageResource(R.mipmap.ic_mine);

        home_page_tv.setTextColor(getResources().getColor(R.color.normal_font_color));
        credit_tv.setTextColor(getResources().getColor(R.color.normal_font_color));
        discover_tv.setTextColor(getResources().getColor(R.color.normal_font_color));
        mine_tv.setTextColor(getResources().getColor(R.color.normal_font_color));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super lets FragmentActivity pass results on to fragments that started the requests. This
        // method itself only logs each result.
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("MainActivity=", "已经执行");
    }

}
