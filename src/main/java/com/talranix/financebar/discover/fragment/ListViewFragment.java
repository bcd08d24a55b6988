/*
 * Shows a paged list of credit information articles inside a header view pager. It fetches ten
 * items per page through signed POST requests, and tapping an item opens its detail page in
 * InfoWebActivity. pageNum, pageSum, isLoad, list and the footer view form the shared paging
 * state. getInfoData posts the page held in pageNum; paraseData either appends the parsed items,
 * or, once the list length equals the total from page one, stops loading and shows a "no more"
 * footer. A local broadcast with action "refalsh" resets this state and reloads page one. The
 * receiver is registered in onCreateView and unregistered in onDestroy.
 */
package com.talranix.financebar.discover.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talranix.financebar.R;
import com.talranix.financebar.discover.activity.InfoWebActivity;
import com.talranix.financebar.discover.bean.CreditInfoEean;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.CacheUtils;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.StringTools;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.HeaderViewPagerFragment;
import com.talranix.financebar.widget.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListViewFragment extends HeaderViewPagerFragment {
    /**
     * Backing data for MyAdapter. It grows by one page per successful load and is cleared only by
     * the refresh broadcast.
     */
    private ArrayList<CreditInfoEean> list = new ArrayList<>();
    private RefreshListView listView;
    private MyAdapter myAdapter;
    private View no_more;
    /**
     * The "no more" footer view. Because the field is static, every instance of this fragment
     * shares it, and each onCreateView replaces it.
     */
    private static View views;
    /**
     * Starts at 1, goes up by one on each load-more while isLoad is true, and returns to 1 on
     * refresh; getInfoData reads it for the pg_num parameter.
     */
    int pageNum = 1;  //  当前页
    /**
     * The server's total item count, taken only from the page-one response and compared with
     * list.size() to detect the end of the data.
     */
    int pageSum;  //总条数
    /**
     * Stays true while more pages may exist; paraseData sets it to false once list holds pageSum
     * items.
     */
    private boolean isLoad = true;  // 是否加载更多
    /**
     * Reassigned in onCreateView before any request reads it.
     */
    private Context mContext = getActivity();

    public static ListViewFragment newInstance() {
        return new ListViewFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        listView = (RefreshListView) view.findViewById(R.id.listView);
        myAdapter = new MyAdapter();
        // The receiver is registered before the first fetch, so a refresh broadcast sent at any
        // time after this point resets and reloads the list.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("refalsh"));
        listView.setAdapter(myAdapter);
        // The footer is inflated hidden and attached now, so it can be shown once the last page
        // has been reached.
        views = inflater.inflate(R.layout.item_nomore, container, false);  // 加一个页面尾巴，加载完毕
        views.setVisibility(View.GONE);
        listView.addFooterView(views);
        // Without a network connection, the refresh indicator is completed, a check-network alert
        // is shown and load-more is turned off. The getInfoData call below is still made.
        if (PackTools.isNetworkAvailable(getActivity())) {
            listView.onRefreshComplete(false);
        } else {
            listView.onRefreshComplete(true);
            PackTools.ShowAlert(getActivity(), getString(R.string.check_net));
            listView.setIsLoadingMore(false);
        }
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() { //设置监听事件
            // Pull-to-refresh does nothing here; reloading happens only through the "refalsh"
            // broadcast.
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The footer is detached at the start of each load-more so it never sits between
                // pages; it is re-added only when the end is reached.
                views.setVisibility(View.GONE);
                listView.removeFooterView(views);
                if (!PackTools.isNetworkAvailable(getActivity())) {
                    listView.onRefreshComplete(true);
                    listView.setIsLoadingMore(false);
                } else {
                    // While isLoad is true the next page is requested. Otherwise the end has
                    // already been reached, and the footer is shown again only if the whole total
                    // is held and at least one load-more has run.
                    if (isLoad) {
                        pageNum += 1;
                        getInfoData(pageNum);
                    } else {
                        // 如果列表中，有最后的一个，提示
                        if (pageSum == list.size()) {
                            views.setVisibility(View.GONE);
                            listView.setIsLoadingMore(false);
                            listView.onRefreshComplete(true);
                            isLoad = false;
                            if (pageNum > 1) {
                                listView.addFooterView(views);
                                views.setVisibility(View.VISIBLE);
                            }
                        } else { // 没有最后一个时，不提示
                            listView.onRefreshComplete(true);
                        }
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The check skips clicks on positions at or beyond the list size, such as the
                // footer row.
                if (position < list.size()) {
                    String aid = list.get(position).getId();
                    // The detail URL is a fixed path followed by the item's id.
                    String uel = "http://info.example/Public/creditinfo/city/beijing/id/" + aid;

                    Intent i = new Intent(getActivity(), InfoWebActivity.class);
                    i.putExtra("url", uel);
                    i.putExtra("title", "热门资讯");
                    i.putExtra("desc", list.get(position).getDesc());
                    i.putExtra("img_url", list.get(position).getAd_img());

                    startActivity(i);
                }
            }
        });
        getInfoData(1);
        return view;
    }

    /**
     * Builds a signed request for the hot-info endpoint of the user's city, then posts it through
     * Volley. The page sent as pg_num comes from the pageNum field, so callers set pageNum before
     * calling. The response is handed to paraseData.
     */
    private void getInfoData(final int pageNumd) {
        views.setVisibility(View.GONE);
        listView.removeFooterView(views);
        String bankUrl = NetConfigs.HotInfoUrl + UserUtils.getCity(mContext);
        // The timestamp is in whole seconds; it is both sent as auth_tms and used in the
        // signature.
        long time = System.currentTimeMillis() / 1000;
        String Token = (time + UserUtils.getKey(mContext));
        String auth_dsig = null;
        String did = UserUtils.getDid(mContext);
        Map<String, String> params = new HashMap<String, String>();
        try {
            // The signature is the 16 characters at indices 8 through 23 of the MD5 digest string
            // of the seconds value followed by the user key. For example, time 100 with key "k"
            // hashes the string "100k".
            auth_dsig = MD5Util.md5(Token).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", UserUtils.getUid0(getActivity()));
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
            // The category id is fixed, and the page size is fixed at 10 items.
            params.put("cate_id", "218");
            params.put("pg_num", pageNum + "");
            params.put("pg_size", "10");
        } catch (Exception e) {
            e.printStackTrace();
        }

        PostRequest<String> LoginRequest = new PostRequest<String>(bankUrl, String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
                Log.e("热门资讯失败()", volleyError.toString());
                // On failure the cached page-one response stored under "HotInfoUrl" is parsed as
                // if it were fresh; nothing happens if no cache exists.
                String response = CacheUtils.getCache("HotInfoUrl", getActivity());
                if (StringTools.isNotEmpty(response)) {
                    paraseData(response);
                }
            }

            @Override
            public void onSuccess(String response) {
                // Only page-one responses are cached, so the cache always holds the first page of
                // the most recent successful load.
                if (pageNum == 1) {
                    CacheUtils.setCache("HotInfoUrl", response, getActivity());
                }
                paraseData(response);
                Log.e("热门喜讯成功()", response);
            }

        });
        // The parameter map is attached to the request before it is queued.
        LoginRequest.setParam(params, mContext);
        VolleyManager.addRequest(LoginRequest, null);
    }

    private void paraseData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // optInt yields 0 when rs_code is missing or not numeric, so such a response takes the
            // error branch unless the success code is 0.
            int code = json.optInt("rs_code");
            // The waiting dialog is closed whatever the response code is.
            PackTools.closeWaiting();
            if (code == NetConfigs.SUCCESSEDCODE) {
                Gson gson = new Gson();
                // Gson parses the "items" JSON text into a list of CreditInfoEean; the anonymous
                // TypeToken subclass keeps the generic element type.
                List<CreditInfoEean> lists = gson.fromJson(json.getString("items"), new TypeToken<List<CreditInfoEean>>() {
                }.getType());
                Log.e("卡资讯信息成功", lists.size() + lists.toString());
                String count = json.getString("count");
                // The total is read only on page one and reused for later pages. A non-numeric
                // count throws NumberFormatException, which the JSONException handler does not
                // catch.
                if (pageNum == 1) {
                    pageSum = Integer.parseInt(count);
                }
                // The end check runs before this page's items are appended. With a total of 25,
                // pages 1 to 3 bring the list to 10, 20 and 25. The load-more after that requests
                // page 4, finds 25 equal to 25 and stops loading; since pageNum 4 is above 1, it
                // shows the footer. An empty total of 0 on page one also matches here, but leaves
                // the footer hidden.
                if (pageSum == list.size()) {
                    views.setVisibility(View.GONE);
                    listView.setIsLoadingMore(false);
                    listView.onRefreshComplete(true);
                    isLoad = false;
                    if (pageNum > 1) {
                        listView.addFooterView(views);
                        views.setVisibility(View.VISIBLE);
                    }
                } else {
                    views.setVisibility(View.GONE);
                    // The new page is appended to the existing items and the adapter is told to
                    // redraw.
                    list.addAll(lists);
                    myAdapter.notifyDataSetChanged();
                    listView.onRefreshComplete(true);
                    // The footer is detached only if it is currently on screen.
                    if (views.isShown()) {
                        listView.removeFooterView(views);
                    }
                }
            } else {
                // For any other code, the server's rs_msg text is shown as an alert.
                PackTools.ShowAlert(getContext(), json.getString("rs_msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores the message extra, clears the list, re-enables loading and reloads page one; the
     * first-page response then resets pageSum.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            list.clear();
            listView.onRefreshComplete(false);
            listView.setIsLoadingMore(true);
            isLoad = true;
            pageNum = 1;
            getInfoData(pageNum);
        }
    };

    /**
     * listView适配器
     */
    public class MyAdapter extends BaseAdapter {

        /**
         * The inflater comes from the fragment's context when the adapter is created in
         * onCreateView.
         */
        public LayoutInflater inflater = LayoutInflater.from(getContext());

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            ViewHolder holder;
            // Rows are recycled: a view and holder are created only when convertView is null, and
            // otherwise the holder is taken from the row's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_free_card_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Records which list position the row currently shows.
            holder.ItemId = i;
            CreditInfoEean creditInfoEean = list.get(i);
            holder.tv_item_title_free.setText(creditInfoEean.getTitle());
            holder.tv_item_info_free.setText(creditInfoEean.getDesc());
            // Glide loads the article image asynchronously, showing a placeholder first and
            // cross-fading in the result; getAd_img() must not return null, because toString is
            // called on it.
            Glide.with(getContext()).load(creditInfoEean.getAd_img().toString()).placeholder(R.mipmap.info_icon_nul).crossFade().into(holder.item_list_card_free);

            return convertView;
        }

        /**
         * Caches the row's child views and its root; it is attached to the row as its tag.
         */
        public class ViewHolder {
            public final View root;
            public int ItemId;
            TextView tv_item_title_free;
            TextView tv_item_info_free;
            TextView tv_item_num_free;
            ImageView item_list_card_free;

            public ViewHolder(View root) {
                tv_item_title_free = (TextView) root.findViewById(R.id.tv_item_title_free);
                tv_item_info_free = (TextView) root.findViewById(R.id.tv_item_info_free);
                tv_item_num_free = (TextView) root.findViewById(R.id.tv_item_num_free);
                item_list_card_free = (ImageView) root.findViewById(R.id.item_list_card_free);
                this.root = root;
            }

        }
    }


    @Override
    public View getScrollableView() {
        // Exposes the list as this page's scrollable view, as the HeaderViewPagerFragment contract
        // requires.
        return listView;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreateView so the broadcast no longer reaches
        // this fragment after it is destroyed.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

}
