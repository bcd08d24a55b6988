/*
 * Shows a swipeable intro of three full-screen images and a final page with a button, and
 * registers the device with the server when the activity's data is initialised. A row of dots
 * tracks the selected page; each page has one dot, and the page listener moves the enabled state
 * between them. The registration response, when successful, clears the isFrist flag and saves the
 * city, key and did into shared preferences. The final button reads that flag: it opens
 * MainActivity only after registration has succeeded, and otherwise shows an error and closes.
 */
package com.talranix.financebar.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.UserUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引导页面
 *
 */
public class GuidePageActivity extends BaseActivity {

    ViewPager guide_viewpager;
    LinearLayout guide_dots;
    private Context mContext = this;
    /**
     * Stays true until a registration response reports success; the final page's button uses it to
     * decide whether to proceed.
     */
    private boolean isFrist = true;
    private SharedPreferences sp;
    private GuideAdapter mPagerAdapter;
    /**
     * Position of the dot that is currently enabled, which is the page last selected.
     */
    private int dotIndex;
    private ArrayList<ImageView> dots;

    @Override
    public void preInit() {
        super.preInit();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        guide_viewpager = (ViewPager) findViewById(R.id.guide_viewpager);
        guide_dots = (LinearLayout) findViewById(R.id.guide_dots);
        mPagerAdapter = new GuideAdapter(this);
        guide_viewpager.setAdapter(mPagerAdapter);
        List<View> list = new ArrayList<>();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        ImageView image1 = new ImageView(this);
        image1.setScaleType(ImageView.ScaleType.FIT_XY);
        image1.setLayoutParams(lp);
        // The pages appear in list order: guide2, guide1, guide3, then the inflated button page.
        image1.setImageResource(R.mipmap.guide2);

        ImageView image2 = new ImageView(this);
        image2.setScaleType(ImageView.ScaleType.FIT_XY);
        image2.setLayoutParams(lp);
        image2.setImageResource(R.mipmap.guide1);

        ImageView image3 = new ImageView(this);
        image3.setScaleType(ImageView.ScaleType.FIT_XY);
        image3.setLayoutParams(lp);
        image3.setImageResource(R.mipmap.guide3);

        final View view = LayoutInflater.from(this).inflate(R.layout.guide_item, null);
        TextView tv = (TextView) view.findViewById(R.id.guide_btn);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If registration has not yet succeeded, for example because the request failed or
                // is still pending, the button shows an error and closes the activity without
                // opening MainActivity.
                if (isFrist) {
                    Toast.makeText(mContext, "设备注册失败，请卸载重置!", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // Fullscreen is cleared before MainActivity starts.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                }
            }
        });
        list.add(image1);
        list.add(image2);
        list.add(image3);
        list.add(view);
        // Creates one dot per page before the adapter gets the pages, so every position
        // onPageSelected can report has a matching dot.
        initDots(list.size());
        mPagerAdapter.addAll(list);

        guide_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Disables the previously selected dot and enables the new one, so exactly one dot
                // is highlighted at a time.
                dots.get(dotIndex).setEnabled(false);
                dots.get(position).setEnabled(true);
                dotIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // Registration results are written into this "RongBar" preferences file by the success
        // callback.
        sp = getSharedPreferences("RongBar", MODE_PRIVATE);
        registerDevice();
    }

    /**
     * 引导页小点个数
     *
     * @param size 引导页个数
     */
    private void initDots(int size) {
        dots = new ArrayList<>();
        guide_dots.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView iv = new ImageView(this);
            iv.setEnabled(false);
            iv.setImageResource(R.drawable.selector_guide_page);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not density-scaled.
            lp.setMargins(12, 12, 12, 12);
            iv.setLayoutParams(lp);
            guide_dots.addView(iv);
            dots.add(iv);
        }
        dotIndex = 0;
        // With size 0 there is no dot to enable, so the guard skips it.
        if (dots != null && dots.size() != 0) {
            dots.get(dotIndex).setEnabled(true);
        }
    }

    /**
     * 注册设备
     */
    private void registerDevice() {
        // The registration URL is the base address with the stored city appended.
        String url = NetConfigs.RegisterDeviceUrl + UserUtils.getCity(mContext);
        long time = System.currentTimeMillis() / 1000;
        final String key = UserUtils.getKey(mContext);
        String did = UserUtils.getDid(mContext);
        final String auth_dsig, imei;
        Map<String, String> params = new HashMap<>();

        try {
            // The signature is characters 8 through 23 (16 characters) of MD5Util.md5 applied to
            // the seconds timestamp followed by the key; if hashing throws, neither auth_tms nor
            // auth_dsig is added.
            auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("auth_did", did); // 客户端首次请求did为10001,服务器端分配唯一did，客户端2次以后请求需带上did
        params.put("os_type", "1");
        if (checkPermission(GuidePageActivity.this, Manifest.permission.READ_PHONE_STATE)) {
            imei = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } else {
            // The fallback joins a random number below 10000 (as a decimal string), the current
            // milliseconds and 22 with dashes, so it differs on each call.
            imei = (Math.random() * 10000) + "-" + System.currentTimeMillis() + "-" + 22;
        }
        Log.e("imei = ", String.valueOf(imei));
        params.put("imei", imei);
        params.put("name", android.os.Build.MANUFACTURER);// 设备厂商
        params.put("sys_v", "1.2");// 版本号
        params.put("latitude", ""); // 纬度
        params.put("longitude", "");// 经度

        // Errors are only logged, which leaves isFrist true, so the final page's button will then
        // refuse to continue.
        PostRequest<String> registerRequest = new PostRequest<>(url, String.class, new OnVolleyResponseListener<String>() {

            @Override
            public void onError(VolleyError volleyError) {
                Log.e("registerDevice()=", volleyError.toString());
            }

            @Override
            public void onSuccess(String response) {
                Log.e("注册设备＝", response);
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    int rs_code = json.optInt("rs_code");
                    // Only a response whose rs_code equals NetConfigs.SUCCESSEDCODE updates state;
                    // any other code changes nothing.
                    if (rs_code == NetConfigs.SUCCESSEDCODE) {
                        isFrist = false;
                        JSONObject city = json.optJSONObject("city");
                        String city_S = city.optString("s_EN");
                        String key = json.optString("key");
                        // If the response has no did, "10001" is stored.
                        String did = json.optString("did", "10001");
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putBoolean("isFrist", isFrist);
                        edit.putString("city", city_S);
                        edit.putString("key", key);
                        edit.putString("did", did);
                        // commit writes synchronously, so the values are saved before the user can
                        // tap through to MainActivity.
                        edit.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The parameters are attached before the request is queued through VolleyManager.
        registerRequest.setParam(params, mContext); // 加参数
        VolleyManager.addRequest(registerRequest, null);
    }

    /**
     * 检查是否有该权限
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        // On API 23 and above, Context.checkSelfPermission is called through reflection; a denial
        // shows a toast, and any reflection exception leaves the result false.
        if (Build.VERSION.SDK_INT >= 23) {//如果 SDK 版本>=23，检查是否有该权限
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    Toast.makeText(context, "获取权限失败！", Toast.LENGTH_LONG).show();
                    result = false;
                }
            } catch (Exception e) {
            }
        } else {
            // Below API 23, the permission is checked against this package through the
            // PackageManager.
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 引导页的适配器
     */
    public class GuideAdapter extends PagerAdapter {

        /**
         * Holds the page views in display order; pages are reused directly rather than created per
         * position.
         */
        private final List<View> mList = new ArrayList<>();

        public GuideAdapter(Context context) {
        }

        public void addAll(List<View> list) {
            mList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = mList.get(position);
            // Each page view is tagged with its position and added to the container, and the view
            // itself serves as the page key.
            view.setTag(position);
            container.addView(view);
            return view;
        }

        /**
         * Removes the same view that instantiateItem added for this position.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(mList.get(position));
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A view matches its key only when both are the same object, which holds because
            // instantiateItem returns the view itself.
            return view == object;
        }
    }

}
