/*
 * Shows the credit card home screen: a list of hot cards, a grid of hot banks and a cover-flow
 * carousel of themed sections, each loaded by a signed POST request through VolleyManager.
 * onResume starts all three loads, and the server replies are parsed into the bean lists that back
 * the adapters. The hot card and hot bank replies are also cached through CacheUtils, and that
 * cache is used when the request fails. Category tiles, grid cells and list rows open
 * CreditListAcitivity or CreditDetailActivity with intent extras. Tapping the city label opens
 * CityActivity for a result, and the back paths report RESULT_OK only if that happened.
 */
package com.talranix.financebar.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.base.adapter.MyAdapter;
import com.talranix.financebar.homepage.adapter.BankGirdAdapter;
import com.talranix.financebar.homepage.bean.CityBean;
import com.talranix.financebar.homepage.bean.CreditBean;
import com.talranix.financebar.homepage.bean.HotBankBean;
import com.talranix.financebar.homepage.bean.SpecialThemeBean;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.CacheUtils;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.StringTools;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.CoverFlowView.CoverFlowView;
import com.talranix.financebar.widget.CoverFlowView.MyCoverFlowAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用卡界面
 */
public class CreditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built in pareseData, and only when at least one bank parsed; getHotBank checks it for null
     * before notifying.
     */
    private BankGirdAdapter bankGirdAdapter;
    /**
     * Backs the hot bank grid and is read by its click handler by position. getHotBank clears it
     * and pareseData appends to it.
     */
    private List<HotBankBean> hotBankBeans = new ArrayList<>();
    /**
     * City returned by CityActivity in onActivityResult; only its display name is used, for the
     * location label.
     */
    private CityBean workCity;
    private ImageView icon_back;
    private TextView tv_loaction;
    private GridView grid_progress;
    private ListView list_hot_card;
    private MyAdapter myAdapter;
    /**
     * Shared by myAdapter and the list click handler, so a row position maps straight to an
     * element here. getHotCreditData clears it and paraseHotData appends to it.
     */
    private ArrayList<CreditBean> creditBeans = new ArrayList<>();
    private LinearLayout ll_large_card;
    private RelativeLayout rl_shop_card;
    private RelativeLayout rl_hotel_card;
    private RelativeLayout names_rl;
    private RelativeLayout air_rl;//航空卡
    private RelativeLayout cars_rl;//车主卡
    private RelativeLayout femal_rl;//女性卡
    /**
     * Set as soon as the city label is tapped, whether or not a city is then picked; backEvent
     * reads it to decide the activity result.
     */
    private boolean CityIsChanged = false;
    private Context mContext = this;
    private RelativeLayout rl_hot_creidt;
    private ImageView img_apply_credit;
    private CoverFlowView cf_special_theme;
    /**
     * Filled once by getSpeciclizedTheme; onResume only refetches while it is empty.
     */
    private List<SpecialThemeBean> specialThemeBeans = new ArrayList<>();
    private MyCoverFlowAdapter myCoverFlowAdapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_credit;
    }

    @Override
    public void initView() {
        icon_back = (ImageView) findViewById(R.id.title_back_iv);
        tv_loaction = (TextView) findViewById(R.id.tv_loactions);
        tv_loaction.setVisibility(View.VISIBLE);
        // Reads the saved city name, with a fixed default when none is stored; initData sets the
        // same value again.
        SharedPreferences sp = getSharedPreferences("RongBar", MODE_PRIVATE);
        String city = sp.getString("cityName", "北京");
        if (StringTools.isNotEmpty(city)) {
            tv_loaction.setText(city);
        }
        ImageView icon_location = (ImageView) findViewById(R.id.location_icon);
        icon_location.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText(getResources().getText(R.string.do_credit));
        grid_progress = (GridView) findViewById(R.id.grid_progress);
        list_hot_card = (ListView) findViewById(R.id.list_hot_card);
        ll_large_card = (LinearLayout) findViewById(R.id.ll_large_card);
        rl_shop_card = (RelativeLayout) findViewById(R.id.rl_shop_card);
        rl_hotel_card = (RelativeLayout) findViewById(R.id.rl_hotel_card);
        names_rl = (RelativeLayout) findViewById(R.id.names_rl);
        air_rl = (RelativeLayout) findViewById(R.id.air_rl);
        cars_rl = (RelativeLayout) findViewById(R.id.cars_rl);
        femal_rl = (RelativeLayout) findViewById(R.id.femal_rl);
        rl_hot_creidt = (RelativeLayout) findViewById(R.id.rl_hot_creidt);
        img_apply_credit = (ImageView) findViewById(R.id.img_apply_credit);
        cf_special_theme = (CoverFlowView) findViewById(R.id.cf_special_theme);
        // The carousel stays hidden until getSpeciclizedTheme parses more than two themes.
        cf_special_theme.setVisibility(View.INVISIBLE);
        // The adapter wraps creditBeans itself, so later changes to that list only need
        // notifyDataSetChanged and not a new adapter.
        if (myAdapter == null) {
            myAdapter = new MyAdapter<CreditBean>(creditBeans, R.layout.item_free_card_list) {
                @Override
                public void bindView(ViewHolder holder, CreditBean obj) {
                    // Each row shows the card name, description, apply count and image taken from
                    // one CreditBean.
                    holder.setText(R.id.tv_item_title_free, obj.getName());
                    holder.setText(R.id.tv_item_info_free, obj.getDescr());
                    holder.setText(R.id.tv_item_num_free,obj.getApply_count());
                    holder.setImageResource(R.id.item_list_card_free, obj.getImg());
                }
            };
            list_hot_card.setAdapter(myAdapter);
        } else {
            myAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void initListener() {
        tv_loaction.setOnClickListener(this);
        icon_back.setOnClickListener(this);
        ll_large_card.setOnClickListener(this);
        rl_shop_card.setOnClickListener(this);
        rl_hotel_card.setOnClickListener(this);
        names_rl.setOnClickListener(this);
        air_rl.setOnClickListener(this);
        cars_rl.setOnClickListener(this);
        img_apply_credit.setOnClickListener(this);
        femal_rl.setOnClickListener(this);
        rl_hot_creidt.setOnClickListener(this);
        // Opens the detail screen for the tapped card, passing its card id as the "cardId" extra.
        list_hot_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Indexing creditBeans works only because it is the same list the adapter draws
                // from.
                CreditBean creditBean = creditBeans.get(i);
                if (creditBean != null) {
                    try {
                        Intent intent = new Intent(getBaseContext(), CreditDetailActivity.class);
                        intent.putExtra("cardId", creditBean.getCard_id());
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e("Exception",e.toString());
                    }
                }
            }
        });
        // Opens the card list filtered to the tapped bank with the "主题" list name; a cell named
        // "更多" opens it for all banks instead.
        grid_progress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //信用卡 热门银行
                HotBankBean hotBankBean = hotBankBeans.get(i);
                // The extras match the ones onClick sends to CreditListAcitivity: a list name, a
                // bank name and a bank id string.
                if (hotBankBean != null) {
                    Intent themes = new Intent(getBaseContext(), CreditListAcitivity.class);
                    themes.putExtra("name", "主题");
                    if (StringTools.equals(hotBankBean.getBank_name(), "更多")) {
                        themes.putExtra("bankName", "全部银行");
                    } else {
                        themes.putExtra("bankName", hotBankBean.getBank_name());
                    }
                    if (TextUtils.isEmpty("" + hotBankBean.getBank_id())) {
                        themes.putExtra("bankid", "0");
                    } else {
                        themes.putExtra("bankid", "" + hotBankBean.getBank_id());
                    }
                    startActivity(themes);
                }
            }
        });

    }

    @Override
    public void initData() {
        // Shows the saved city again and warns once if there is no network; the requests in
        // onResume are still sent.
        SharedPreferences sp = getSharedPreferences("RongBar", MODE_PRIVATE);
        tv_loaction.setText(sp.getString("cityName", "北京"));
        if (!PackTools.isNetworkAvailable(getBaseContext())) {
            PackTools.ShowAlert(getBaseContext(), getString(R.string.check_net));
        }
    }

    @Override
    protected void onResume() {
        // A cached hot card reply is parsed first so the list can fill before the network answers;
        // a fresh request is sent in both branches.
        String response = CacheUtils.getCache("HotCreditUrl", getBaseContext());
        if (TextUtils.isEmpty(response)) {
            getHotCreditData();
        } else {
            paraseHotData(response);
            getHotCreditData();
        }
        // Themes are fetched only while none are held, so a successful load is not repeated on
        // later resumes.
        if (specialThemeBeans != null &&(specialThemeBeans.size()<1)){
            getSpeciclizedTheme();
        }
        // The bank grid is rebuilt on every resume: getHotBank clears the list before requesting
        // it again.
        getHotBank();
        super.onResume();
    }

    /**
     * 城市列表选择的城市
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000, the city picker started from onClick, is handled; a cancelled
        // pick leaves the label unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    // Reads the "city" extra set by CityActivity; only its display name is shown
                    // here, and the saved preference is not changed.
                    workCity = (CityBean) data.getSerializableExtra("city");
                    tv_loaction.setText(workCity.getCN());
                    Log.e("城市名称", workCity.getZone_name() + "");
                    Log.e("城市名称", "*************");
                    break;
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_loactions: //城市切换
                // The flag is raised before the picker opens, so backEvent returns RESULT_OK even
                // if the user backs out of the picker.
                CityIsChanged = true;
                startActivityForResult(new Intent(this, CityActivity.class), 1000);
                break;
            case R.id.title_back_iv://返回
                backEvent();
                break;
            // Each category tile opens CreditListAcitivity with its own list name, "全部银行" as bank
            // name and an empty bank id.
            case R.id.ll_large_card://大额卡
                Intent intent = new Intent(getBaseContext(), CreditListAcitivity.class);
                intent.putExtra("name", "大额取现");
                intent.putExtra("bankName", "全部银行");
                intent.putExtra("bankid", "");
                startActivity(intent);
                break;
            case R.id.rl_shop_card://商超卡
                Intent in = new Intent(getBaseContext(), CreditListAcitivity.class);
                in.putExtra("name", "商超卡");
                in.putExtra("bankName", "全部银行");
                in.putExtra("bankid", "");
                startActivity(in);
                break;
            case R.id.rl_hotel_card://商旅卡
                Intent travel = new Intent(getBaseContext(), CreditListAcitivity.class);
                travel.putExtra("name", "商旅卡");
                travel.putExtra("bankName", "全部银行");
                travel.putExtra("bankid", "");
                startActivity(travel);
                break;
            case R.id.names_rl://联名卡
                Intent names = new Intent(getBaseContext(), CreditListAcitivity.class);
                names.putExtra("name", "联名卡");
                names.putExtra("bankName", "全部银行");
                names.putExtra("bankid", "");
                startActivity(names);
                break;
            case R.id.air_rl://航空卡
                Intent airs = new Intent(getBaseContext(), CreditListAcitivity.class);
                airs.putExtra("name", "航空卡");
                airs.putExtra("bankName", "全部银行");
                airs.putExtra("bankid", "");
                startActivity(airs);
                break;

            case R.id.cars_rl://车主卡
                Intent cars = new Intent(getBaseContext(), CreditListAcitivity.class);
                cars.putExtra("name", "车主卡");
                cars.putExtra("bankName", "全部银行");
                cars.putExtra("bankid", "");
                startActivity(cars);
                break;
            case R.id.femal_rl://女性卡
                Intent girls = new Intent(getBaseContext(), CreditListAcitivity.class);
                girls.putExtra("name", "女性卡");
                girls.putExtra("bankName", "全部银行");
                girls.putExtra("bankid", "");
                startActivity(girls);
                break;
            case R.id.img_apply_credit:
                startActivity(new Intent(this, IntelligentApplyH5Activity.class));
                break;
            // Unlike the category tiles, the theme tile sends "0" as the bank id, the same value
            // the grid handler uses as its fallback.
            case R.id.rl_hot_creidt://主题
                Intent themes = new Intent(getBaseContext(), CreditListAcitivity.class);
                themes.putExtra("name", "主题");
                themes.putExtra("bankName", "全部银行");
                themes.putExtra("bankid", "0");
                startActivity(themes);
                break;
        }
    }


    /**
     * 获取热门信用卡数据
     */
    private void getHotCreditData() {
        // Shows the waiting dialog; both callbacks close it again.
        PackTools.ShowWaiting(this);
        // Clearing before the request means each reply, from the network or from the cache,
        // replaces the list instead of being added to the old one.
        creditBeans.clear();
        myAdapter.notifyDataSetChanged();
        // The endpoint takes the current city from UserUtils appended to the base URL.
        String bankUrl = NetConfigs.HotCreditUrl + UserUtils.getCity(this);
        // The request is signed with a timestamp in whole seconds, sent as auth_tms. For time
        // 1700000000 and key k, auth_dsig is characters 8 to 23 of md5("1700000000" + k), 16
        // characters in all.
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<String, String>();
        try {
            // If this line throws, the exception is caught before any put, so the request is sent
            // with no parameters.
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", "0");
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
            // Asks for the first page of ten cards; the remaining values are fixed request fields.
            params.put("page", "1");
            params.put("page_size", "10");
            params.put("sugest", "10");
            params.put("online", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<String>(bankUrl, String.class,
                new OnVolleyResponseListener<String>() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        // On failure the list is refilled from the last cached reply, if there is
                        // one; it was already cleared when the request started.
                        Log.e("信用卡失败()", volleyError.toString());
                        //这里需要从缓存里面 把数据拿出来
                        String response = CacheUtils.getCache("HotCreditUrl", getBaseContext());
                        if (StringTools.isNotEmpty(response)) {
                            paraseHotData(response);
                        }
                        PackTools.closeWaiting();
                        myAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("信用卡成功()", response);
                        // The raw reply is cached before parsing, even if rs_code later reports an
                        // error.
                        CacheUtils.setCache("HotCreditUrl", response, getBaseContext());
                        paraseHotData(response);
                        PackTools.closeWaiting();
                    }
                }
        );
        LoginRequest.setParam(params, mContext);
        VolleyManager.addRequest(LoginRequest, null);
    }

    /**
     * 解析热门信用卡数据
     */
    private void paraseHotData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A missing rs_code reads as 0 through optInt; any value other than
            // NetConfigs.SUCCESSEDCODE shows rs_msg instead of parsing items.
            final int code = json.optInt("rs_code");
            if (code == NetConfigs.SUCCESSEDCODE) {
                final JSONArray arr = json.getJSONArray("items");
                // The Gson mapping and list update run on the UI thread because myAdapter reads
                // creditBeans while drawing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<CreditBean> beens = new ArrayList<>();
                        Gson gson = new Gson();
                        beens = gson.fromJson(arr.toString(), new TypeToken<List<CreditBean>>() {
                        }.getType());
                        // Appends rather than replaces; the caller is expected to clear
                        // creditBeans first, as getHotCreditData does.
                        creditBeans.addAll(beens);
                        myAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                // getString throws JSONException if rs_msg is absent, and the catch below only
                // prints it.
                PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化热门银行数据
     */
    private void getHotBank() {
        // Emptied and notified at once, so the grid never points at stale positions while the
        // request is in flight.
        hotBankBeans.clear();
        if (bankGirdAdapter != null) {
            bankGirdAdapter.notifyDataSetChanged();
        }
        String bankUrl = NetConfigs.HotBankUrl + UserUtils.getCity(this);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<String, String>();
        try {
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", "0");
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
            // Asks the server for eight banks; the other auth fields are built the same way as in
            // getHotCreditData.
            params.put("show_nums", "8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<String>(bankUrl, String.class,
                new OnVolleyResponseListener<String>() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        Log.e("热门银行()", volleyError.toString());
                        // On failure the grid falls back to the last cached reply under
                        // "HotBankUrl", if there is one.
                        String response = CacheUtils.getCache("HotBankUrl", getBaseContext());
                        if (StringTools.isNotEmpty(response)) {
                            pareseData(response);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("热门银行()", response);
                        CacheUtils.setCache("HotBankUrl", response, getBaseContext());
                        pareseData(response);
                    }
                }
        );
        LoginRequest.setParam(params, mContext);
        VolleyManager.addRequest(LoginRequest, null);
    }

    private void pareseData(String response) {
        // Items are collected in a local list and added only after all of them parse, so one item
        // with a missing or wrongly typed field throws JSONException and drops the whole reply.
        List<HotBankBean> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            final int code = json.optInt("rs_code");
            if (code == NetConfigs.SUCCESSEDCODE) {
                JSONArray arr = json.getJSONArray("items");
                // Fields are read with getInt and getString, so every item must carry bank_id,
                // bank_img, is_h5, bank_name, apply_count and label.
                for (int i = 0; i < arr.length(); i++) {
                    HotBankBean hotBankBean = new HotBankBean();
                    JSONObject obj = (JSONObject) arr.get(i);
                    hotBankBean.setBank_id(obj.getInt("bank_id"));
                    hotBankBean.setBank_img(obj.getString("bank_img"));
                    hotBankBean.setIs_h5(obj.getInt("is_h5"));
                    hotBankBean.setBank_name(obj.getString("bank_name"));
                    hotBankBean.setApply_count(obj.getString("apply_count"));
                    hotBankBean.setLabel(obj.getString("label"));
                    list.add(hotBankBean);
                }
                // A new BankGirdAdapter is created for each parsed reply; an empty reply leaves
                // the grid as getHotBank cleared it.
                hotBankBeans.addAll(list);
                if (hotBankBeans.size() != 0) {
                    bankGirdAdapter = new BankGirdAdapter(getBaseContext(), hotBankBeans);
                    grid_progress.setAdapter(bankGirdAdapter);
                    bankGirdAdapter.notifyDataSetChanged();
                }
            } else {
                PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press goes through backEvent; repeated key events fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backEvent() {
        // RESULT_OK tells the caller that the city picker was opened from here; otherwise the
        // result is left at its default.
        if (CityIsChanged) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * 获取信用卡主题专区的数据
     */
    private void getSpeciclizedTheme() {
        // The list is cleared before the request, so the empty check in onResume triggers a new
        // fetch on the next resume if this one fails.
        specialThemeBeans.clear();
        String special_theme_url = NetConfigs.Speciclized_theme + UserUtils.getCity(this);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<String, String>();
        try {
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", "0");
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
            // Besides the usual auth fields, this request sends the app number from NetConfigs.
            params.put("app_no", String.valueOf(NetConfigs.APP_NO));
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<String>(special_theme_url, String.class,
                new OnVolleyResponseListener<String>() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        // Errors are only logged; the carousel stays hidden and nothing is cached
                        // for this endpoint.
                        Log.e("专题()", volleyError.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            // This reply is read without checking rs_code, and a missing items
                            // array or field ends in the catch block; themes parsed before that
                            // point stay in the list.
                            JSONArray items = new JSONObject(response.toString()).getJSONArray("items");
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject object = items.getJSONObject(i);
                                SpecialThemeBean specialThemeBean = new SpecialThemeBean();
                                specialThemeBean.setId(object.getString("id"));
                                specialThemeBean.setTitle(object.getString("title"));
                                specialThemeBean.setTitle_img(object.getString("title_img"));
                                specialThemeBean.setUrl(object.getString("url"));
                                specialThemeBeans.add(specialThemeBean);
                            }
                            // The theme count picks the layout: more than four uses the carousel's
                            // own visible count, three or four sets it to 3, and two or fewer
                            // leave the carousel hidden. For example, 4 themes take the second
                            // branch with 3 visible.
                            if (specialThemeBeans.size()>4){
                                myCoverFlowAdapter = new MyCoverFlowAdapter(CreditActivity.this, specialThemeBeans);
                                cf_special_theme.setAdapter(myCoverFlowAdapter);
                                cf_special_theme.setVisibility(View.VISIBLE);
                                cf_special_theme.setOnTopViewClickListener(new CoverFlowView.OnTopViewClickListener() {
                                    @Override
                                    public void onClick(int position, View itemView) {
                                        Intent intent = new Intent(CreditActivity.this, SpecialThemeH5Activity.class);
                                        // The tapped position indexes specialThemeBeans, the same
                                        // list the cover-flow adapter was given.
                                        intent.putExtra("url", specialThemeBeans.get(position).getUrl());
                                        startActivity(intent);
                                    }
                                });
                            }else if(specialThemeBeans.size()> 2){
                                // Setting the visible count to 3 before setAdapter lets a carousel
                                // of three or four themes show three of them at a time.
                                myCoverFlowAdapter = new MyCoverFlowAdapter(CreditActivity.this, specialThemeBeans);
                                cf_special_theme.setVisibleCount(3);
                                cf_special_theme.setAdapter(myCoverFlowAdapter);
                                cf_special_theme.setVisibility(View.VISIBLE);
                                cf_special_theme.setOnTopViewClickListener(new CoverFlowView.OnTopViewClickListener() {
                                    @Override
                                    public void onClick(int position, View itemView) {
                                        Intent intent = new Intent(CreditActivity.this, SpecialThemeH5Activity.class);
                                        intent.putExtra("url", specialThemeBeans.get(position).getUrl());
                                        startActivity(intent);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        LoginRequest.setParam(params, mContext);
        VolleyManager.addRequest(LoginRequest, null);
    }


}
