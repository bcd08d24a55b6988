/*
 * Shows the detail of one past bill: the bill passed in the launching Intent fills the header, and
 * a signed POST fetches that bill's line items into a list. preInit must run before initView,
 * because initView reads the bill straight away. getOtherBillsData builds the request from the
 * bill's id and bank number. On success it parses every element of "items" into OtherBillDetal,
 * appends them to the shared listss field and binds that list to the ListView with a MyAdapter.
 * The waiting indicator it opens is closed on success, on error and when there is no network.
 */
package com.talranix.financebar.mine.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.base.adapter.MyAdapter;
import com.talranix.financebar.mine.bean.OtherBillBean;
import com.talranix.financebar.mine.bean.OtherBillDetal;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.StringTools;
import com.talranix.financebar.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherBillDetalActvity extends BaseActivity implements View.OnClickListener {
    /**
     * Set when the object is built, so it is usable in every callback. It supplies the user values
     * read for the request and is passed to setParam.
     */
    private  Context mContext=this;
    /**
     * Bill taken from the "other" Intent extra. initView and getOtherBillsData both dereference it
     * without a null check, so the extra has to be present.
     */
    private OtherBillBean otherBillBean;
    private ImageView icon_back;
    private ListView list_view;
    private TextView tv_month;
    private TextView tv_month_desc;
    private TextView tv_month_money;
    @Override
    public void preInit() {
        otherBillBean= (OtherBillBean) getIntent().getSerializableExtra("other");
        super.preInit();
    }
    @Override
    protected int getLayout() {
        return R.layout.activity_other_bill_detal_actvity;
    }

    @Override
    public void initView() {
        icon_back= (ImageView) findViewById(R.id.title_back_iv);
        list_view= (ListView) findViewById(R.id.list_view);
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        // Title is the bill month followed by a fixed suffix, while tv_month below shows the bare
        // month.
        tv_title.setText(otherBillBean.getMonth()+"月账单");
        tv_month= (TextView) findViewById(R.id.tv_month);
        tv_month_desc= (TextView) findViewById(R.id.tv_month_desc);
        tv_month_money= (TextView) findViewById(R.id.tv_month_money);
        tv_month.setText(otherBillBean.getMonth());
        // Billing period is rendered as start and end joined by "--".
        tv_month_desc.setText(otherBillBean.getStart_at()+"--"+otherBillBean.getEnd_at());
        // This local list hides the listss field declared further down; it only covers the
        // header's balance entries.
        List<OtherBillBean.NewBalanceBean>listss=otherBillBean.getNew_balance();
        // The loop overwrites the label on every CNY match, so the last CNY entry wins. For
        // example, [USD 10, CNY 20] gives "CNY 20". With no CNY entry the label keeps its layout
        // text.
        if (listss.size()!=0){
            for (int i=0;i<listss.size();i++){
                if (StringTools.equals(listss.get(i).getCurrency(),"CNY")){
                    String sss= listss.get(i).getCurrency()+" "+listss.get(i).getAmount();
                    tv_month_money.setText(sss);
                }
            }
        }
    }

    @Override
    public void initListener() {
        icon_back.setOnClickListener(this);
    }
    /**
     * Backing list of the adapter built in onSuccess. Each successful load appends to it rather
     * than replacing it.
     */
    private ArrayList<OtherBillDetal> listss=new ArrayList<>();

    @Override
    public void initData() {
        getOtherBillsData();
    }

    /**
     * Sends the bill-detail request and fills list_view from the reply. The URL is the detail
     * endpoint with the user's city appended. Parsed rows go first into the final local list, then
     * into listss.
     */
    private void getOtherBillsData(){
        PackTools.ShowWaiting(this);
        final ArrayList<OtherBillDetal> list=new ArrayList<>();
        String bankUrl = NetConfigs.OtherBillDetalUrl +UserUtils.getCity(this);
        // The timestamp is in whole seconds. The same value is sent as auth_tms and hashed into
        // auth_dsig, so both must come from this one variable.
        long time = System.currentTimeMillis() / 1000;
        final String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        final Map<String, String> params = new HashMap<>();
        try {
            String en = time + key;
            // Signature is the 16 characters at indices 8 to 23 of the MD5 string of the timestamp
            // concatenated with the user key. For example, time 1000 with key "k" hashes "1000k".
            String auth_dsig = MD5Util.md5(en).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", UserUtils.getUid0(mContext));
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
            // The string concatenation turns the id into text, and a null value would become
            // "null".
            params.put("id", ""+otherBillBean.getId());
            params.put("bank_num", ""+otherBillBean.getBank_num());
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<>(bankUrl, String.class, new OnVolleyResponseListener<String>() {

            @Override
            public void onError(VolleyError volleyError) {
                PackTools.closeWaiting();
            }

            @Override
            public void onSuccess(String response) {
                PackTools.closeWaiting();
                try {
                    JSONObject json=new JSONObject(response);
                    Log.e("json往期信息",json.toString());
                    int code=json.optInt("rs_code");
                    // Only the success code reads "items". Any other code shows the server's
                    // rs_msg instead.
                    if(code== NetConfigs.SUCCESSEDCODE){
                        JSONArray jsonArray=json.getJSONArray("items");
                        for (int i=0;i<jsonArray.length();i++){
                            Gson gson=new Gson();
                            // Each array element is turned back into JSON text and mapped by Gson.
                            // The local name hides the otherBillBean field only inside this loop.
                            OtherBillDetal otherBillBean=gson.fromJson(jsonArray.get(i).toString(),OtherBillDetal.class);
                            list.add(otherBillBean);
                        }
                        listss.addAll(list);
                        MyAdapter<OtherBillDetal> myAdapter = new MyAdapter<OtherBillDetal>(listss, R.layout.item_other_detail) {
                            @Override
                            public void bindView(ViewHolder holder, OtherBillDetal obj) {
                                holder.setText(R.id.tv_month,obj.getPost_date());
                                holder.setText(R.id.tv_month_desc,obj.getDescription());
                                // Amount column reads settlement currency, a space, then
                                // settlement amount, for example "CNY 12.50".
                                holder.setText(R.id.tv_month_money,obj.getSett_curr()+" "+obj.getSett_amount());
                            }
                        };
                        list_view.setAdapter(myAdapter);
                        myAdapter.notifyDataSetChanged();
                    }else {
                        // getString throws JSONException when rs_msg is missing. That lands in the
                        // catch below, so no alert is shown.
                        PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Without a network the request is never queued, so no callback would run. That is why the
        // waiting indicator is closed here.
        if(PackTools.isNetworkAvailable(getBaseContext())){
            LoginRequest.setParam(params, mContext);
            VolleyManager.addRequest(LoginRequest, null);
        }else{
            PackTools.ShowAlert(getBaseContext(), "请先检查网络");
            PackTools.closeWaiting();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_back_iv:
                OtherBillDetalActvity.this.finish();
                break;
        }
    }
}
