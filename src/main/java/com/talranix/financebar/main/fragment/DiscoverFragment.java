/*
 * Shows a discover page made of an auto-rotating banner carousel above a HeaderViewPager whose
 * single page is a ListViewFragment. getBannerData empties the shared bannerBeanList and posts a
 * signed request. On success it caches the raw body; on error it reuses the cached body. Either
 * way parseJsonData appends the parsed banners and refreshes the banner pager and indicator. The
 * first successful parse starts a Handler loop that advances the banner every 3000 ms. A per-page
 * touch listener pauses that loop while pressed, then resumes it and opens a web page or a credit
 * list on release. Pull-to-refresh broadcasts a local intent and refetches banners after 2000 ms,
 * and onDestroyView stops the loop.
 */
package com.talranix.financebar.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseWebActivity;
import com.talranix.financebar.discover.bean.BannerBean;
import com.talranix.financebar.discover.fragment.ListViewFragment;
import com.talranix.financebar.homepage.activity.CreditListAcitivity;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.CacheUtils;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.StringTools;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.CirclePageIndicator;
import com.talranix.financebar.widget.HeaderViewPager;
import com.talranix.financebar.widget.HeaderViewPagerFragment;
import com.talranix.financebar.widget.ImprovedSwipeLayout;
import com.talranix.financebar.widget.reflash.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the banner indicator's page-change listener in initView; its page callbacks do
 * nothing.
 */
public class DiscoverFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private Context mContext;
    private HeaderViewPager scrollableLayout;
    /**
     * ContentAdapter and the page-selection listener both index this list, so it is filled before
     * the pager adapter is set.
     */
    public List<HeaderViewPagerFragment> fragments;
    private ViewPager viewPager;
    private ImprovedSwipeLayout swiper;
    private CustomSwipeRefreshLayout swipe_refresh_header;

    /**
     * The banner pager, separate from viewPager, which holds the content fragments.
     */
    private ViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private TopNewsAdapter adapters;
    private RelativeLayout rl_credit_math;

    /**
     * Shared by TopNewsAdapter (page count and images), the auto-advance Handler and every
     * TopNewsTouchListener. Each fetch clears it and parseJsonData appends to it.
     */
    private List<BannerBean> bannerBeanList = new ArrayList<BannerBean>();
    /**
     * Created only by the first successful parse and kept, so repeated refreshes do not start a
     * second rotation loop; cleared in onDestroyView.
     */
    private Handler mHandler;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        mContext = getActivity();


        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing every callback and message stops the rotation loop, which otherwise re-posts
        // itself every 3000 ms. Nulling the field lets the next parse build a new loop.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        //自定义标题
        TextView tv_title = (TextView) view.findViewById(R.id.title_tv);

        ImageView iv_back = (ImageView) view.findViewById(R.id.title_back_iv);
        iv_back.setVisibility(View.GONE);
        tv_title.setText(getResources().getText(R.string.discover_str));

        swiper = (ImprovedSwipeLayout) view.findViewById(R.id.photo_fresh_layout);
        //1,设置ListView
        fragments = new ArrayList<HeaderViewPagerFragment>();
        fragments.add(ListViewFragment.newInstance());
        scrollableLayout = (HeaderViewPager) view.findViewById(R.id.scrollableLayout);
        viewPager = (ViewPager) view.findViewById(R.id.vpager);
        // Uses the child fragment manager because the pages are fragments nested inside this one.
        viewPager.setAdapter(new ContentAdapter(getChildFragmentManager()));
        // HeaderViewPager needs to know which child scrolls. It is set for page 0 here and updated
        // whenever another page is selected.
        scrollableLayout.setCurrentScrollableContainer(fragments.get(0));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scrollableLayout.setCurrentScrollableContainer(fragments.get(position));
            }
        });
        viewPager.setCurrentItem(0);
        //2,Banner区数据
        mViewPager = (ViewPager) view.findViewById(R.id.top_viewpager);
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        // Unselected dots are half-transparent white (alpha 7f); the selected dot is solid white.
        mIndicator.setPageColor(Color.parseColor("#7fffffff"));
        mIndicator.setFillColor(Color.parseColor("#ffffff"));
        mIndicator.setStrokeWidth(0);

        adapters = new TopNewsAdapter();

        // The adapter starts with an empty list, so the pager shows no pages until parseJsonData
        // fills it.
        mViewPager.setAdapter(adapters);
        mIndicator.setOnPageChangeListener(this);
        // The request is sent before the spinner is turned on below; both callbacks turn it off
        // again.
        getBannerData();  //获取Banner数据


        //3,监听刷新事件
        swiper.setRefreshing(true);
        //重新加载数据 刷新
        swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                //发送刷新广播,延时重新获取Banner数据
                Intent intent = new Intent("refalsh");
                // Sends a local broadcast with action "refalsh" to any receiver registered for it.
                // The banner refetch then waits 2000 ms on a new Handler.
                intent.putExtra("message", "message");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        getBannerData();


                    }
                }, 2000);
            }
        });

    }


    /**
     * TopNews页面切换监听
     *
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * 获取Banner数据
     */
    private void getBannerData() {
        // Emptying the list and notifying first keeps the appended results from duplicating the
        // banners already shown.
        bannerBeanList.clear();
        adapters.notifyDataSetChanged();
        //获取返回的数据对象
        String bankUrl = NetConfigs.FindBannerUrl + UserUtils.getCity(mContext);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(mContext);
        String did = UserUtils.getDid(mContext);
        Map<String, String> params = new HashMap<String, String>();
        try {
            // Same signing scheme as elsewhere: MD5 of seconds plus key, cut to characters 8 up to
            // 24. auth_uid is fixed at "0", so banners are requested without a user, with
            // banner_type "2".
            String auth_dsig = MD5Util.md5(
                    time + key).substring(8,
                    24);
            params.put("auth_did", did);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_uid", "0");
            params.put("auth_debug", "0");
            params.put("banner_type", "2");
        } catch (Exception e) {
            e.printStackTrace();
        }

        PostRequest<String> LoginRequest = new PostRequest<>(bankUrl, String.class,
                new OnVolleyResponseListener<String>() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        // The error path stops the spinner and falls back to the last body cached
                        // under "Banner", if one exists.
                        Log.e("Banner()", volleyError.toString());
                        swiper.setRefreshing(false);
                        String response = CacheUtils.getCache("Banner", getActivity());
                        if (StringTools.isNotEmpty(response)) {
                            parseJsonData(response);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("获取Banner数据()", response);
                        // The raw body is cached before parsing so the error path can reuse it
                        // later.
                        CacheUtils.setCache("Banner", response, getActivity());
                        parseJsonData(response);
                        swiper.setRefreshing(false);

                    }
                });
        LoginRequest.setParam(params, mContext);

        VolleyManager.addRequest(LoginRequest, null);
    }

    /**
     * @param response
     *         解析JSON
     */
    private void parseJsonData(String response) {
        // Items are collected locally and added only after the whole array parses, so a failing
        // item adds none of them.
        List<BannerBean> bannerBeans = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt("rs_code");
            if (code == NetConfigs.SUCCESSEDCODE) {
                // getJSONArray throws when "items" is missing; the catch below then leaves the
                // list empty.
                JSONArray arr = json.getJSONArray("items");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    Gson gson = new Gson();
                    BannerBean b = gson.fromJson(obj.toString(), BannerBean.class);
                    bannerBeans.add(b);
                }
                bannerBeanList.addAll(bannerBeans);
                // The indicator is bound only after data exists, so it counts the real pages.
                mIndicator.setViewPager(mViewPager);
                //必须设置setSnap true ,解决无法跳转第一页
                mIndicator.setSnap(true);
                adapters.notifyDataSetChanged();

                // Forces the indicator onto the first dot after the pages change.
                mIndicator.onPageSelected(0);

                // Only the first successful parse creates the loop; later parses reuse the running
                // one.
                if (mHandler == null) {

                    //发消息
                    mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            //切换viewpager 的页面
                            int currentItem = mViewPager.getCurrentItem();
                            // Advances by one and wraps at the end. With 3 banners the page goes
                            // 0, 1, 2, 0; with none, size - 1 is -1, so it stays at 0.
                            if (currentItem < bannerBeanList.size() - 1) {
                                currentItem++;
                            } else {
                                currentItem = 0;
                            }
                            //切换页面
                            mViewPager.setCurrentItem(currentItem);

                            //为了形成轮播效果，需要在此发送一个延时消息
                            mHandler.sendEmptyMessageDelayed(0, 3000);
                        }
                    };
                    //为了形成轮播效果，需要在此发送一个延时消息
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                }
            } else {
                // A non-success code shows rs_msg in an alert; getString throws if rs_msg is
                // absent, which the catch absorbs.
                PackTools.ShowAlert(mContext, json.getString("rs_msg"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            default:
                break;
        }

    }


    /**
     * Touch事件监听
     */
    class TopNewsTouchListener implements View.OnTouchListener {
        private int pos;

        public int getPosition() {
            return pos;
        }

        public void setPosition(int position) {
            this.pos = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://按下
                    System.out.println("按下");
                    //移除 message
                    mHandler.removeCallbacksAndMessages(null);
                    if (pos < bannerBeanList.size()) {
                        BannerBean bd = bannerBeanList.get(pos);
                        Log.e("is_h5", bd.getIs_h5());
                        Log.e("is_h5", bd.toString());
                    }
                    break;

                case MotionEvent.ACTION_UP://抬起
                    //重新发送 message,恢复轮播
                    mHandler.sendEmptyMessageDelayed(0, 3000);

                    //判断是否是H5网页
                    if (pos < bannerBeanList.size()) {
                        BannerBean b = bannerBeanList.get(pos);
                        Log.e("is_h5", b.getIs_h5());
                        Log.e("is_h5", b.toString());
                        // is_h5 equal to "1" opens the banner URL in BaseWebActivity; an empty URL
                        // does nothing.
                        if (StringTools.equals("1", b.getIs_h5())) {
                            //是 h5页面
                            String url = b.getUrl();
                            if (StringTools.isNotEmpty(url)) {
                                //开启 WebActivity
                                Intent intent = new Intent(getContext(), BaseWebActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", b.getTitle());
                                startActivity(intent);

                            }
                        } else {
                            //不是 h5页面
                            Intent intents = new Intent(getActivity(), CreditListAcitivity.class);
                            intents.putExtra("name", "主题");
                            intents.putExtra("bankName", b.getBank_name());
                            intents.putExtra("bankid", b.getUrl());
                            startActivity(intents);
                        }
                    }

                    break;

                case MotionEvent.ACTION_CANCEL://取消
                    //重新发送 message,恢复轮播
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                    break;

                default:
                    break;
            }

            // Returning true consumes every event delivered to the banner image.
            return true;
        }
    }

    /**
     * 轮播图adapter
     */
    class TopNewsAdapter extends PagerAdapter {

        public TopNewsAdapter() {
            super();

        }

        @Override
        public int getCount() {
            return bannerBeanList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            //网络上的图片.
            Glide.with(getContext())
                    .load(bannerBeanList.get(position).getImg())
                    .placeholder(R.mipmap.banner_null)// 加载过程中的占位图
                    .crossFade()
                    .into(image);

            container.addView(image);

            // Each image gets its own listener carrying the page index, which the listener uses
            // for the pause and click handling.
            TopNewsTouchListener t = new TopNewsTouchListener();
            t.setPosition(position);
            image.setOnTouchListener(t);

            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView that instantiateItem added for this page.
            container.removeView((View) object);
        }


    }


    /**
     * Serves the fragments list as pager pages; the list currently holds only the
     * ListViewFragment.
     */
    private class ContentAdapter extends FragmentPagerAdapter {
        public ContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
