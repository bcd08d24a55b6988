/*
 * Shows the home page list of three loan types and routes a tap on any row either to the loan
 * information screen or, when no user is logged in, through the login screen first. onCreateView
 * builds the row data and adapter, then installs the click listener. Row content comes from three
 * parallel arrays held by the fragment, and the inner adapter sizes each row so that all rows
 * share the list's height. A successful login comes back through onActivityResult, which then
 * opens the loan information screen.
 */
package com.talranix.financebar.homepage.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talranix.financebar.R;
import com.talranix.financebar.homepage.activity.LoanInformationActivity;
import com.talranix.financebar.main.activity.LoginActivity;
import com.talranix.financebar.utils.UserUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoanFragment extends Fragment {

    private Context mContext;
    private ListView loan_list_view;
    private List<Map<String, Object>> mData;
    /**
     * Holds the same value as the literal 100 passed to startActivityForResult and matched in
     * onActivityResult, so all three must stay equal.
     */
    public static int LOGIN_REQUEST_CODE = 100;
    private LoanFragment loanFragment = this;

    /**
     * 金融资源列表的图标、名称、信息
     */
    int[] loanIcons = {R.mipmap.small_amount_loan_icon, R.mipmap.big_amount_loan_icon, R.mipmap.enterprise_loan_icon};
    /**
     * Index i of loanIcons, loanNames and loanAmount describes the same row, and getView reads
     * them by position, so all three arrays and initData must keep the same length and order.
     */
    String[] loanNames = {"小额贷款", "大额贷款", "企业贷款"};
    String[] loanAmount = {"1000—50000", "50000以上", "客服全程服务"};

    /**
     * 碎片初始化
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mContext is the host activity, which the click listener, onActivityResult and the
        // adapter all use later.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.home_page_loan_layout, container, false);
        mContext = getActivity();
        initView(view);                                         // 初始化界面、设置适配器
        initListener();                                         // 初始化监听事件
        return view;
    }

    /**
     * 初始化适配器
     *
     * @param view 适配器所在的布局
     */
    private void initView(View view) {
        // 1 获得首页列表控件
        loan_list_view = (ListView) view.findViewById(R.id.loan_list_view);
        // 2 给列表多的资源赋值
        mData = initData();
        // 3 获得屏幕的大小,主要是为了根据屏幕大小调整listView的高度
        DisplayMetrics dm = new DisplayMetrics();
        // Only dm.density is used, to turn the 10-unit gap between rows into pixels when getView
        // computes row heights.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 4 给列表设置适配器
        HomeLoanAdapter loanAdapter = new HomeLoanAdapter(mContext, dm.density);
        loan_list_view.setAdapter(loanAdapter);
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        loan_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A uid of "0" from UserUtils.getUid0 is treated as "not logged in"; any other
                // value opens the loan information screen directly.
                if (!UserUtils.getUid0(mContext).equals("0")) {
                    Log.e("uid 0= ", UserUtils.getUid0(mContext));
                    startActivity(new Intent(mContext, LoanInformationActivity.class));
                } else {
                    Log.e("uid 1= ", UserUtils.getUid0(mContext));
                    Intent loginInetnt = new Intent(mContext, LoginActivity.class);
                    loginInetnt.putExtra("requestCode", 100);
                    // The login result comes back to this fragment's onActivityResult with request
                    // code 100.
                    startActivityForResult(loginInetnt, 100);
                }
                // The analytics event is sent after navigation starts, in both the logged-in and
                // the login branch; a position outside 0 to 2 sends none.
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(getActivity(), "10004");
                        break;
                    case 1:
                        MobclickAgent.onEvent(getActivity(), "10005");
                        break;
                    case 2:
                        MobclickAgent.onEvent(getActivity(), "10006");
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The loan screen opens only when login returns RESULT_OK with code 100; a cancelled login
        // leaves the user on the list.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case 100:
                    startActivity(new Intent(mContext, LoanInformationActivity.class));
                    Log.e("uid 2= ", UserUtils.getUid0(mContext));
                    break;
            }

        }
    }

    /**
     * 初始化数据、方便扩展
     *
     * @return list
     */
    private List<Map<String, Object>> initData() {
        // Builds one map per row with keys "icon", "name" and "info"; the adapter uses only the
        // list's size and getItem, and binds views from the arrays instead.
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("icon", loanIcons[0]);
        map.put("name", loanNames[0]);
        map.put("info", loanAmount[0]);
        list.add(map);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("icon", loanIcons[1]);
        map1.put("name", loanNames[1]);
        map1.put("info", loanAmount[1]);
        list.add(map1);
        Map<String, Object> map2 = new HashMap<>();
        map2.put("icon", loanIcons[2]);
        map2.put("name", loanNames[2]);
        map2.put("info", loanAmount[2]);
        list.add(map2);
        return list;
    }

    /**
     * 首页金融资源数据适配器
     */
    private class HomeLoanAdapter extends BaseAdapter {
        private Context context;            //v:属性的上下文对象
        private float density;              //变量: 屏幕的密度

        /**
         * 构造函数
         *
         * @param mContext 填充适配器的上下文
         * @param density  密度
         */
        public HomeLoanAdapter(Context mContext, float density) {
            context = mContext;
            this.density = density;
        }

        @Override
        public int getCount() {
            // The row count comes from mData while getView indexes the arrays, so a longer mData
            // than the arrays would go out of bounds.
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            //v:convertView是空时,把ListView中的布局转变成View
            if (convertView == null) {
                //v:把布局给View
                convertView = LayoutInflater.from(context).inflate(R.layout.home_page_loan_item, null);

                //v:给ViewHolder的每项控件赋值
                holder = new ViewHolder();

                holder.money_icon_iv = (ImageView) convertView.findViewById(R.id.loan_icon_iv);
                holder.loan_name_tv = (TextView) convertView.findViewById(R.id.loan_name_tv);
                holder.loan_description_tv = (TextView) convertView.findViewById(R.id.loan_description_tv);

                //v:调整页面的大小
                RelativeLayout loan_layout = (RelativeLayout) convertView.findViewById(R.id.loan_layout);
                ViewGroup.LayoutParams lp = loan_layout.getLayoutParams();
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
                // Subtracts the gaps between rows from the list height and splits the rest evenly;
                // for example, with a list 900 px high, density 3 and 3 rows: 900 − 3·10·2 = 840,
                // and 840 / 3 = 280 px per row. The height is set only when a row view is first
                // inflated, so recycled rows keep the height computed then.
                rlp.height = (int) (loan_list_view.getHeight() - density * 10 * (mData.size() - 1)) / mData.size();

                //v:把ViewHolder存放到convertView
                convertView.setTag(holder);
            } else {
                //v:从convertView中取出ViewHolder
                holder = (ViewHolder) convertView.getTag();
            }

            // The row is bound on every call, so a recycled view shows the content of its new
            // position.
            holder.money_icon_iv.setImageResource(loanIcons[position]);
            holder.loan_name_tv.setText(loanNames[position]);
            holder.loan_description_tv.setText(loanAmount[position]);
            return convertView;
        }
    }

    /**
     * 首页金融资源列表里的控件集
     */
    private class ViewHolder {
        private ImageView money_icon_iv;
        private TextView loan_name_tv;
        private TextView loan_description_tv;
    }
}
