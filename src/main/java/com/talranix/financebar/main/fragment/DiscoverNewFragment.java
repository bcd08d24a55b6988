/*
 * Shows a discover screen: a pull-to-refresh list with three header views (an image banner pager,
 * two shortcut entries and a hot section) followed by paged news items. On creation and on each
 * pull-down refresh it sends two signed POST requests through Volley, one for banners and one for
 * the first page of items; load-more asks for the next page until the item count reaches the
 * server's total. Banner replies are cached on every success and item replies only for page one,
 * and the cached copy is parsed when a later request fails. The fields pageNum, pageSum, list and
 * bannerBeanList are shared by the request callbacks, adapters and listeners.
 */
package com.talranix.financebar.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseWebActivity;
import com.talranix.financebar.discover.activity.InfoWebActivity;
import com.talranix.financebar.discover.bean.BannerBean;
import com.talranix.financebar.discover.bean.CreditInfoEean;
import com.talranix.financebar.homepage.activity.CreditListAcitivity;
import com.talranix.financebar.mine.activity.CreditActActivity;
import com.talranix.financebar.mine.activity.ProCardActivity;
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
import com.talranix.financebar.widget.RefreshFloatListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverNewFragment extends Fragment implements ViewPager.OnPageChangeListener,View.OnClickListener {
    private ViewPager pagerHeader;
    private CirclePageIndicator mIndicator;
    /**
     * Banner entries shared by HeaderAdapter, TopNewsAdapter and TopNewsTouchListener; page
     * positions index straight into it.
     */
    private List<BannerBean> bannerBeanList = new ArrayList<>();
    private Context mContext;
    private HeaderAdapter adapters;
    private RefreshFloatListView mRefreshListView;
    /**
     * Items backing MyAdapter; reset on page one and appended on later pages by paraseData.
     */
    private ArrayList<CreditInfoEean> list = new ArrayList<>();
    private MyAdapter myAdapter;
    private LinearLayout mHotFloatLayout;
    private View mHotLayout;

    private View mNoMoreLayout;
    /**
     * Current 1-based page; getInfoData reads it for pg_num, so callers set it before requesting.
     */
    int pageNum=1;
    /**
     * Total item count taken from the "count" field of the page-one reply; load-more stops once
     * list reaches it.
     */
    int pageSum;
    private Handler mHandler;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover_new,container,false);
        // mContext must be set before initView, which uses it to inflate headers and build
        // requests.
        mContext=getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRefreshListView =(RefreshFloatListView)view. findViewById(R.id.refresh_listview);
        mHotFloatLayout = (LinearLayout) view.findViewById(R.id.hot_float_layout);


        TextView  tv_title=(TextView)view.findViewById(R.id.title_tv);
        ImageView iv_back=(ImageView) view.findViewById(R.id.title_back_iv);
        iv_back.setVisibility(View.GONE);
        tv_title.setText(getResources().getText(R.string.discover_str));

        View headView= LayoutInflater.from(mContext).inflate(R.layout.discover_top_banner,null);
        View headView2= LayoutInflater.from(mContext).inflate(R.layout.discover_about_other,null);
        pagerHeader = (ViewPager) headView.findViewById(R.id.pagerHeader);
        mIndicator = (CirclePageIndicator) headView.findViewById(R.id.indicator);
        mIndicator.setPageColor(Color.parseColor("#7fffffff"));
        mIndicator.setFillColor(Color.parseColor("#ffffff"));
        mIndicator.setStrokeWidth(0);
        adapters = new HeaderAdapter();
        mIndicator.setOnPageChangeListener(this);

        mHotLayout = LayoutInflater.from(mContext).inflate(R.layout.discover_float_layout,null);
        mRefreshListView.addHeaderView(headView);
        mRefreshListView.addHeaderView(headView2);
        // Header order in the list is banner, shortcut entries, then the hot section whose
        // position drives the floating bar.
        mRefreshListView.addHeaderView(mHotLayout);

        mRefreshListView.setOnScrollToDo(new RefreshFloatListView.OnScrollToDo() {

            @Override
            public void onScroll(int scrollY) {
                // The floating hot bar shows once the inline hot header reaches the top edge:
                // getTop() of 1 gives top 0 and the bar becomes visible, while getTop() of 40
                // gives 39 and hides it.
                int top = mHotLayout.getTop() - 1;
                if (top >0){
                    mHotFloatLayout.setVisibility(View.GONE);
                }else {
                    mHotFloatLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        mRefreshListView.setOnRefreshListener(new RefreshFloatListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                if (mHandler != null) {
                    // Drops any callbacks still queued on the handler, if one exists, before the
                    // reload starts.
                    mHandler.removeCallbacksAndMessages(null);
                }
                // Refresh restarts at page one so paraseData clears the list and re-reads the
                // total.
                pageNum = 1;
                getBannerData();
                getInfoData(pageNum);
            }

            @Override
            public void onLoadMore() {
                // With a total of 23 and pages of 10, loads run while list holds 10 and 20 items;
                // at 23 the list is told there is nothing more.
                if (list.size()<pageSum) {
                    pageNum = pageNum + 1;
                    getInfoData(pageNum);

                }else{
                    mRefreshListView.onRefreshComplete(true);


                }
            }
        });
        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is used directly as an index into list, so out-of-range positions
                // are ignored.
                if (i < 0 || i >= list.size()) {
                    return;
                }
                String id=list.get(i).getId();
                // The detail URL always carries the city segment "beijing", whatever city the list
                // was loaded for.
                String url=NetConfigs.RongBarHost+"Public/creditinfo/city/beijing/id/"+id+"?"+NetConfigs.publicParamsRongbar;
                Log.d("url点击",url);
                Intent intent=new Intent(getActivity(), InfoWebActivity.class);
                intent.putExtra("url",url);
                intent.putExtra("title",list.get(i).getTitle());
                intent.putExtra("desc",list.get(i).getDesc());
                intent.putExtra("img_url",list.get(i).getAd_img());
                startActivity(intent);
            }
        });
        myAdapter = new MyAdapter();
        mRefreshListView.setAdapter(myAdapter);


        View discover_apply= headView2.findViewById(R.id.discover_apply_rl);
        discover_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getActivity(), ProCardActivity.class));
            }
        });
        View discover_act= headView2.findViewById(R.id.discover_act_rl);
        discover_act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), CreditActActivity.class));
            }
        });

        // The first load runs at creation without waiting for a pull gesture.
        getInfoData(1);
        getBannerData();
    }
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
     * banner数据
     */
    private void getBannerData() {
        // Empties the banner pager first so it shows no pages until the new reply arrives.
        bannerBeanList.clear(); adapters.notifyDataSetChanged();
        String bankUrl = NetConfigs.FindBannerUrl+UserUtils.getCity(mContext);
        // Timestamp in seconds, sent as auth_tms and hashed with the user key for the signature.
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(mContext);
        String did = UserUtils.getDid(mContext);
        Map<String, String> params = new HashMap<>();
        try {
            // The signature is the 16-character slice from index 8 through 23 of the MD5 digest
            // string of the timestamp followed by the key.
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_uid", "0");
            params.put("auth_debug", "0");
            params.put("banner_type", "2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<>(bankUrl, String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
                Log.e("Banner()", volleyError.toString() );
                // On failure the last successful banner reply, if cached, is parsed instead.
                String response=CacheUtils.getCache("Banner",getActivity());
                if (StringTools.isNotEmpty(response)){
                    parseJsonData(response);
                }
            }

            @Override
            public void onSuccess(String response) {
                Log.e("getBannerData()", response);
                // Each successful reply overwrites the cache before parsing, so the fallback holds
                // the most recent good reply.
                CacheUtils.setCache("Banner",response,getActivity());
                parseJsonData(response);
            }
        });

        LoginRequest.setParam(params, mContext);

        VolleyManager.addRequest(LoginRequest, null);

    }
    private void parseJsonData(String response) {
        // Entries are collected first and only added to bannerBeanList once every item has parsed;
        // a JSONException midway leaves the list unchanged.
        List<BannerBean> bannerBeans=new ArrayList<>();

        try {
            final JSONObject json = new JSONObject(response);
            int code = json.optInt("rs_code");
            if (code == NetConfigs.SUCCESSEDCODE) {
                JSONArray arr = json.getJSONArray("items");

                for(int i=0; i< arr.length(); i++)
                {
                    JSONObject obj = arr.getJSONObject(i);
                    Gson gson=new Gson();
                    BannerBean b=gson.fromJson(obj.toString(),BannerBean.class);
                    bannerBeans.add(b);

                }
                bannerBeanList.addAll(bannerBeans);
                // The adapter is attached to the pager and the indicator rebound after every
                // successful parse, then page 0 is marked selected so the indicator highlights the
                // first dot.
                pagerHeader.setAdapter(adapters);
                mIndicator.setViewPager(pagerHeader);
                mIndicator.setSnap(true);
                adapters.notifyDataSetChanged();
                mIndicator.onPageSelected(0);
            }
            else {
                // A non-success code shows the server message and leaves the banner list empty.
                PackTools.ShowAlert(mContext, json.getString("rs_msg"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pager adapter for the banner: each page is a new ImageView used as its own key object,
     * loaded with Glide and given a touch listener bound to its position.
     */
    private class HeaderAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext())
                    .load(bannerBeanList.get(position).getImg())
                    .placeholder(R.mipmap.banner_null)
                    .crossFade()
                    .into(imageView);
            container.addView(imageView);
            DiscoverNewFragment.TopNewsTouchListener t=new DiscoverNewFragment.TopNewsTouchListener();
            t.setPosition(position);
            imageView.setOnTouchListener(t);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view; the view itself is the key returned by instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return bannerBeanList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the view as its key.
            return view == object;
        }
    }

    /**
     * 热门资讯
     */
    private  void getInfoData(int  n){
        String bankUrl= NetConfigs.HotInfoUrl+ UserUtils.getCity(mContext);
        long time = System.currentTimeMillis() / 1000L;
        String key = UserUtils.getKey(mContext);
        String did = UserUtils.getDid(mContext);
        Map<String, String> params = new HashMap<>();
        try {
            // Same signature scheme as the banner request, but this request also sends the user
            // id.
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", UserUtils.getUid0(getActivity()));
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
            params.put("cate_id", "218");
            // Page size is fixed at 10, matching the load-more arithmetic against pageSum.
            params.put("pg_num", pageNum+"");
            params.put("pg_size","10");
        } catch (Exception e) {
            e.printStackTrace();
        }

        PostRequest<String> LoginRequest=new PostRequest<>(bankUrl, String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
                Log.e("热门资讯失败()", volleyError.toString() );
                // A failed later page steps pageNum back so the next load-more asks for the same
                // page again, e.g. a failure on page 3 returns to 2 and the retry requests 3.
                if (pageNum > 1) {
                    pageNum = pageNum - 1;
                    mRefreshListView.onRefreshComplete(false);
                    return;
                }
                // For page one the cached first page is shown instead; with no cache the refresh
                // indicator is simply stopped.
                String response=CacheUtils.getCache("HotInfoUrl",getActivity());
                if (StringTools.isNotEmpty(response)){
                    paraseData(response);
                }else {
                    mRefreshListView.onRefreshComplete(false);
                }

            }

            @Override
            public void onSuccess(String response) {
                // Only page one is cached, so the fallback always represents the start of the
                // list.
                if(pageNum==1) {
                    CacheUtils.setCache("HotInfoUrl", response, getActivity());
                }
                paraseData(response);
                Log.e("热门喜讯成功()", response );

            }
        });
        LoginRequest.setParam(params, mContext);
        VolleyManager.addRequest(LoginRequest, null);
    }

    private void paraseData(String response) {
        try {
            JSONObject json=new JSONObject(response);
            int code=json.optInt("rs_code");
            // The waiting dialog is closed for any reply that parses as JSON, successful or not.
            PackTools.closeWaiting();
            if (code == NetConfigs.SUCCESSEDCODE) {

                Gson gson=new Gson();

                List<CreditInfoEean> lists = gson.fromJson(json.getString("items"),new TypeToken<List<CreditInfoEean>>(){}.getType());
                Log.e("卡资讯信息成功",lists.size()+lists.toString() );

                String count=json.getString("count");
                // Page one replaces the list and records the total; later pages append to what is
                // already shown.
                if (pageNum==1) {
                    list.clear();
                    pageSum=Integer.parseInt(count);
                    list.addAll(lists);
                }else{
                    list.addAll(lists);
                }
                myAdapter.notifyDataSetChanged();
                // Every path through this method ends the refresh or load indicator, including the
                // error and JSON-exception paths.
                mRefreshListView.onRefreshComplete(false);
            }else {
                PackTools.ShowAlert(getContext(),json.getString("rs_msg"));
                mRefreshListView.onRefreshComplete(false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mRefreshListView.onRefreshComplete(false);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.hot_float_layout:
                break;
        }

    }

    /**
     * List adapter over list that recycles row views through a ViewHolder stored in the view tag.
     */
    public class MyAdapter extends BaseAdapter {
        /**
         * Created in initView after the fragment is attached, so getContext() returns the host
         * activity here.
         */
        public LayoutInflater inflater = LayoutInflater.from(getContext());
        public MyAdapter(){

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; otherwise its holder is
            // read back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_discover_list, null);
                holder = new ViewHolder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.ItemId=position;
            CreditInfoEean creditInfo = list.get(position);

            holder.tv_item_title_free.setText(creditInfo.getTitle());

            holder.tv_item_info_free.setText(creditInfo.getDesc());
            // The first label is hidden and the category name shown in the second.
            holder.tv_item_num_free.setVisibility(View.GONE);
            holder.tv_item_num_free1.setText(creditInfo.getCate_name());

            Glide.with(getContext()).load(creditInfo.getAd_img().toString()).placeholder(R.mipmap.info_icon_nul).
                    crossFade().into(holder.item_list_card_free);
            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs once per inflated row; ItemId is
         * refreshed with the position on each bind.
         */
        public class ViewHolder{
            TextView tv_item_title_free;
            TextView tv_item_info_free;
            TextView tv_item_num_free;
            TextView tv_item_num_free1;
            ImageView item_list_card_free;
            public final View root;
            public int ItemId;

            public ViewHolder(View root){
                tv_item_title_free=(TextView)root.findViewById(R.id.tv_item_title_free);
                tv_item_info_free=(TextView)root.findViewById(R.id.tv_item_info_free);
                tv_item_num_free=(TextView)root.findViewById(R.id.tv_item_num_free);
                tv_item_num_free1=(TextView)root.findViewById(R.id.tv_item_num_free1);
                item_list_card_free=(ImageView)root.findViewById(R.id.item_list_card_free);
                this.root=root;
            }
        }
    }
    /**
     * Same page creation as HeaderAdapter but with FIT_XY scaling, reading the same banner list
     * and attaching the same touch listener.
     */
    class TopNewsAdapter extends PagerAdapter {

        public TopNewsAdapter() {

        }

        @Override
        public int getCount() {
            return bannerBeanList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(getContext())
                    .load(bannerBeanList.get(position).getImg())
                    .placeholder(R.mipmap.banner_null)
                    .crossFade()
                    .into(image);
            container.addView(image);
            DiscoverNewFragment.TopNewsTouchListener t=new DiscoverNewFragment.TopNewsTouchListener();
            t.setPosition(position);
            image.setOnTouchListener(t);

            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
    /**
     * Touch handler for one banner page; it returns true for every event and acts only on
     * ACTION_UP, opening the page's target.
     */
    class TopNewsTouchListener implements View.OnTouchListener {
        /**
         * Index into bannerBeanList, fixed when the page view is created.
         */
        private int p;

        public int getPosition() {
            return p;
        }

        public void setPosition(int position) {
            p = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    System.out.println("按下");
                    break;
                case MotionEvent.ACTION_UP:
                    // The size check keeps the lookup off an empty banner list, which
                    // getBannerData produces while a reload is pending.
                    if(bannerBeanList.size()>0){
                        BannerBean b=bannerBeanList.get(p);

                        // An is_h5 value of "1" opens the banner URL in a web view, skipped when
                        // the URL is empty; any other value opens the credit list, passing the
                        // banner URL as "bankid".
                        if(StringTools.equals("1",b.getIs_h5())) {
                            String url=b.getUrl();
                            if (StringTools.isNotEmpty(url)){
                                Intent intent=new Intent(getContext(), BaseWebActivity.class);
                                intent.putExtra("url",url);
                                intent.putExtra("title",b.getTitle());
                                startActivity(intent);
                            }
                        }else{
                            Intent intent = new Intent(getActivity(), CreditListAcitivity.class);
                            intent.putExtra("name","主题");
                            intent.putExtra("bankName",b.getBank_name());
                            intent.putExtra("bankid",b.getUrl());
                            startActivity(intent);
                        }

                    }
                    break;
                default:
                    break;
            }

            return true;
        }

    };
}
