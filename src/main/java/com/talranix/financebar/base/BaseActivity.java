package com.talranix.financebar.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.talranix.financebar.application.RongbarApplication;
import com.talranix.financebar.main.MainActivity;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.widget.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有界面的基类
 * 顺序: preInit() -> setContentView(getLayout()) -> initView() -> initListener() -> initData()
 */
public abstract class BaseActivity extends FragmentActivity {

    private ConfirmDialog offlineDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RongbarApplication.getInstance().addActivity(this);
        preInit();
        setContentView(getLayout());
        initView();
        initListener();
        initData();
    }

    /**
     * setContentView 之前调用, 子类在这里读取 intent 的参数
     */
    public void preInit() {

    }

    /**
     * 布局文件
     */
    protected abstract int getLayout();

    public abstract void initView();

    public abstract void initListener();

    public abstract void initData();

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        RongbarApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 打开界面
     */
    public void openActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * 打开界面, 带一个参数
     */
    public void openActivity(Class<?> cls, String key, String value) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 9023: 账号在别处登录, 提示后退出登录回到首页
     */
    protected void showOfflineDialog(String rs_msg) {
        if (offlineDialog == null) {
            offlineDialog = new ConfirmDialog(this);
            offlineDialog.setCancelable(false);
            offlineDialog.show();
            offlineDialog.setConfirmText(rs_msg, "确定", "");
            offlineDialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
                @Override
                public void ok() {
                    NetConfigs.IS_LOGIN = 0;
                    NetConfigs.IS_SHOW_MAIN = 1;
                    NetConfigs.Show_H5 = 0;
                    RongbarApplication.getInstance().logout();
                    PackTools.saveObject(BaseActivity.this, "user", null);
                    openActivity(MainActivity.class);
                    finish();
                    SharedPreferences userSp = getSharedPreferences("RongBarUser", MODE_PRIVATE);
                    userSp.edit().clear().commit();
                    offlineDialog.dismiss();
                }

                @Override
                public void cancel() {

                }
            });
        } else {
            if (!offlineDialog.isShowing()) {
                offlineDialog.show();
            }
        }
    }
}
