/*
 * Builds a home screen that pages between a CreditCardFragment (page 0) and a LoanFragment (page
 * 1) and shows an applicant count above them. onCreateView inflates the layout, then runs
 * initView, initListener and initData in that order; the listener setup needs the pager that
 * initView finds. initData and initLoanData send two signed POST requests whose responses are
 * stored in the static fields NetConfigs.applyCount and NetConfigs.total. The page-change
 * listener, click handler and onResume choose which of those two values the count label shows.
 * selectIndex is shared by the page listener and the click handler so that a click on the current
 * tab does nothing.
 */
package com.talranix.financebar.main.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talranix.financebar.R;
import com.talranix.financebar.homepage.HomePageTransformer;
import com.talranix.financebar.homepage.fragment.CreditCardFragment;
import com.talranix.financebar.homepage.fragment.LoanFragment;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.MyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import qiu.niorgai.StatusBarCompat;

public  class  HomePageFragment  extends Fragment implements View.OnClickListener
{
    private List<View> lists = new ArrayList<View>();
    private Context mContext;
    private SharedPreferences sp;
    private  MyViewPager home_view_pager;
    private TextView home_indictor_credit;
    private  TextView home_indictor_loan;
    private View home_indictor_bg;
    /**
     * Screen density from DisplayMetrics, used to turn the layout's dp-style numbers into pixels
     * for text sizes, indicator width and margin.
     */
    private float density;
    /**
     * Starting pixel width of the indicator background, 70 times density, which onPageScrolled
     * narrows as the pager moves.
     */
    private int mImageWidth;
    private LinearLayout home_page_loan_ll;
    private  ListView loan_list_view;
    private ViewPagerAdapter adapter;
    /**
     * Fragment
     */
    private CreditCardFragment mHomePageCreditCardFg;
    private LoanFragment mHomePageLoanFg;

    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private  FragementAdapter mFragmentAdapter;
    /**
     * 申请总人数
     */
    private  TextView home_people_count_tv;

    /**
     * 判断当前页面的变量
     */
    private int selectIndex=0;

    private  String total = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        // mContext must be set before initData, which reads preferences and user values through
        // it.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        mContext = getActivity();
        initView(view);

        StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.main_bg_color));
        initListener();
        initData();
        return view;
    }

    /**
     * 获取信用卡申请人数
     */
    private void initData()
    {
        // Both requests share the "RongBar" preferences in sp; the error handlers read
        // "CreditCardList" from it.
        sp = mContext.getSharedPreferences("RongBar", 0);
        /**
         * 获取当前城市
         */
        String GetLoanCountUrl = NetConfigs.HotBankUrl + UserUtils.getCity(mContext);
        // Signing parameters: the timestamp is in whole seconds, and auth_dsig is the 16
        // characters at indexes 8 to 23 of the MD5 string of the timestamp followed by the key.
        // For example, tms 1000 and key "k" hash the string "1000k".
        long tms = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(mContext);
        String did = UserUtils.getDid(mContext);

        Log.e("did==", "" + did);
        Map<String, String> params = new HashMap<String, String>();
        // If building the signature throws, the stack trace is printed and the request is still
        // sent with whatever params were added before the failure.
        try
        {
            String MD5SRC = tms + key;
            String dsig = MD5Util.md5(MD5SRC).substring(8, 24);
            params.put("auth_tms", String.valueOf(tms));
            params.put("auth_dsig", dsig);
            params.put("auth_did", did);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        PostRequest<String> GetLoanCountRequest = new PostRequest<String>(GetLoanCountUrl, String.class, new OnVolleyResponseListener<String>()
        {
            @Override
            public void onSuccess(String response)
            {
                try
                {
                    JSONObject json = new JSONObject(response);
                    int rs_code = json.optInt("rs_code");
                    Log.d("homepager",json.toString());
                    // Only a response whose rs_code equals NetConfigs.SUCCESSEDCODE updates the
                    // count. Other codes and unparsable JSON leave NetConfigs.applyCount and the
                    // label as they were.
                    if (rs_code == NetConfigs.SUCCESSEDCODE)
                    {
                        // Stored in a static field so that onResume, initView and the page
                        // listener can show it again later without a new request.
                        NetConfigs.applyCount = json.optString("apply_count");
                        home_people_count_tv.setText(NetConfigs.applyCount + "人成功申请信用卡");
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError)
            {
                Log.e("getCreditCardBankList()",volleyError.toString());
                sp.getString("CreditCardList","");
            }
        });
        GetLoanCountRequest.setParam(params, mContext);
        // The request is queued asynchronously, so the label keeps its earlier value until
        // onSuccess runs. The loan request below is started right after this one without waiting
        // for it.
        VolleyManager.addRequest(GetLoanCountRequest, null);
        /**
         * 获得贷款人数
         */
        initLoanData();
    }


    /**
     * 获取贷款人数
     */
    private void initLoanData()
    {
        sp = mContext.getSharedPreferences("RongBar", 0);
        /**
         * 获取当前城市
         */
        String GetLoanCountUrl = NetConfigs.GetLoanCountUrl + UserUtils.getCity(mContext);
        long tms = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(mContext);
        String did = UserUtils.getDid(mContext);

        Log.e("did==", "" + did);
        Map<String, String> params = new HashMap<String, String>();
        try
        {
            String MD5SRC = tms + key;
            String dsig = MD5Util.md5(MD5SRC).substring(8, 24);
            params.put("auth_tms", String.valueOf(tms));
            params.put("auth_dsig", dsig);
            params.put("auth_did", did);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        PostRequest<String> GetLoanCountRequest = new PostRequest<String>(GetLoanCountUrl, String.class, new OnVolleyResponseListener<String>()
        {
            @Override
            public void onSuccess(String response)
            {
                try
                {
                    JSONObject json = new JSONObject(response);
                    int rs_code = json.optInt("rs_code");
                    Log.d("homepager",json.toString());
                    if (rs_code == NetConfigs.SUCCESSEDCODE)
                    {
                        // Read by onPageSelected when page 1 is selected. Until this succeeds,
                        // that page shows whatever NetConfigs.total held before.
                        NetConfigs.total = json.optString("total");
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError)
            {
                Log.e("getCreditCardBankList()",volleyError.toString());
                sp.getString("CreditCardList","");
            }
        });
        GetLoanCountRequest.setParam(params, mContext);
        VolleyManager.addRequest(GetLoanCountRequest, null);
    }
    /**
     * Must run before initListener, which dereferences home_view_pager and the two indicator views
     * found here.
     */
    private void initView(View view)
    {
        home_people_count_tv =(TextView)view.findViewById(R.id.home_people_count_tv);

        //指示器
        home_indictor_credit  = (TextView)view.findViewById(R.id.home_indictor_credit);
        home_indictor_loan  = (TextView)view.findViewById(R.id.home_indictor_loan);
        home_indictor_bg = view.findViewById(R.id.home_indictor_bg);

        DisplayMetrics dm = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        mImageWidth = (int)(density*70);

        // Starting indicator state for page 0: home_indictor_loan is large (18) and dark, and
        // home_indictor_credit is small (15) and grey. onPageScrolled blends between these values
        // and their swapped pair.
        home_indictor_loan.setTextSize(TypedValue.COMPLEX_UNIT_PX,18*density);
        home_indictor_credit.setTextSize(TypedValue.COMPLEX_UNIT_PX,15*density);
        home_indictor_loan.setTextColor(Color.rgb(34,38,51));
        home_indictor_credit.setTextColor(Color.rgb(165,167,178));

        ArrayList<String> wheelItems = new ArrayList<String>();
        wheelItems.add("信用卡");
        wheelItems.add("贷款");

        mHomePageCreditCardFg = new CreditCardFragment();
        mHomePageLoanFg = new LoanFragment();
        // Cleared first so the list holds exactly the two fragments even if onCreateView runs
        // again on the same fragment instance.
        mFragmentList.clear();
        mFragmentList.add(mHomePageCreditCardFg);
        mFragmentList.add(mHomePageLoanFg);
        // The child fragment manager scopes the page fragments to this fragment rather than to the
        // activity.
        mFragmentAdapter = new FragementAdapter(getChildFragmentManager(),mFragmentList);


        home_view_pager = (MyViewPager) view.findViewById(R.id.home_view_pager);
        home_view_pager.setPageTransformer(true, new HomePageTransformer());
        // An offscreen limit equal to the page count (2) keeps both page fragments alive, so
        // neither is rebuilt on swipe.
        home_view_pager.setOffscreenPageLimit(mFragmentList.size());
        home_view_pager.setAdapter(mFragmentAdapter);
        home_people_count_tv.setText(NetConfigs.applyCount+"人成功申请信用卡");
    }

    @Override
    public void onResume()
    {
        // Writes the credit card count on every resume, whichever page is selected.
        home_people_count_tv.setText(NetConfigs.applyCount+"人成功申请信用卡");
        super.onResume();
    }

    private void initListener()
    {
        home_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int which) {
                if (which == 1) {
                    selectIndex=1;
                    home_people_count_tv.setText(NetConfigs.total+"人成功申请贷款");
                    MobclickAgent.onEvent(getActivity(),"10001");
                } else if (which==0){
                    selectIndex=0;
                    home_people_count_tv.setText(NetConfigs.applyCount+"人成功申请信用卡");
                    MobclickAgent.onEvent(getActivity(),"10002");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                System.out.println(position+"--"+positionOffset+"--"+positionOffsetPixels);
               if(positionOffset>0)
               {
                  // 随滑动比例渐变指示器的颜色、字号和背景位置
                  int loancolor = Color.rgb((int)(131*positionOffset)+34,(int)(129*positionOffset)+38,(int)(127*positionOffset)+51);
                  int Creditcolor = Color.rgb(165-(int)(131*positionOffset),167-(int)(129*positionOffset),(178-(int)(127*positionOffset)));
                  home_indictor_loan.setTextColor(loancolor);
                  // Text sizes also swap linearly, from 18 and 15 to 15 and 18 times density.
                  home_indictor_loan.setTextSize(TypedValue.COMPLEX_UNIT_PX,(18-3*positionOffset)*density);
                  home_indictor_credit.setTextColor(Creditcolor);
                  home_indictor_credit.setTextSize(TypedValue.COMPLEX_UNIT_PX,(15+3*positionOffset)*density);
                  // The background slides right by up to 87 and narrows by up to 14, both times
                  // density. For example, at density 2 and offset 0.5 the margin is 87 and the
                  // width is 140-14 = 126 pixels.
                  int margin = (int)(87*positionOffset*density);
                  FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)home_indictor_bg.getLayoutParams();
                  lp.width = mImageWidth-(int)(14*positionOffset*density);
                  // The existing LayoutParams object is changed in place; no setLayoutParams or
                  // requestLayout call follows here.
                  lp.setMargins(margin,0,0,0);
               }

            }
            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        home_indictor_loan.setOnClickListener(this);
        home_indictor_credit.setOnClickListener(this);



    }

    @Override
    public void onClick(View v)
    {

        switch(v.getId())
        {
            case R.id.home_indictor_loan:
                if(selectIndex!=0)
                {
                    // setCurrentItem also triggers onPageSelected, which updates the label and
                    // sets selectIndex again.
                    home_view_pager.setCurrentItem(0);
                    selectIndex=0;
                    MobclickAgent.onEvent(getActivity(),"10001");
                }
                break;
            case R.id.home_indictor_credit:
                if(selectIndex!=1)
                {
                    home_view_pager.setCurrentItem(1);
                    selectIndex=1;
                    MobclickAgent.onEvent(getActivity(),"10002");
                }
                break;

        }
    }

    /**
     * Page adapter whose pages are the Views in viewLists themselves, so each page object is its
     * own View.
     */
    private  class ViewPagerAdapter extends PagerAdapter{
        List<View> viewLists;
        public ViewPagerAdapter(List<View> viewLists)
        {
            this.viewLists = viewLists;
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the very View it adds.
            return view==object;
        }

        @Override
        public int getItemPosition(Object object)
        {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The support PagerAdapter forwards this call to the View-typed overload below, which
            // does the real work.
            return super.instantiateItem(container, position);
        }

        @Override
        public Object instantiateItem(View container, int position)
        {
            ((ViewPager)container).addView((View)viewLists.get(position), 0);
            return viewLists.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            ((ViewPager)container).removeView(viewLists.get(position));
        }
    }

    /**
     * Hands the pager the fragments in order by position. It keeps the caller's list reference, so
     * it reports exactly the two fragments initView added.
     */
    private class FragementAdapter extends FragmentPagerAdapter {
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        public FragementAdapter(FragmentManager fm, List<Fragment> mFragmentList) {
            super(fm);
            this.fragmentList = mFragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

}
