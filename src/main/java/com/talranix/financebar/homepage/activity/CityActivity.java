package com.talranix.financebar.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.base.adapter.MyAdapter;
import com.talranix.financebar.homepage.bean.CityBean;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.CacheUtils;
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

/**
 * 城市选择：按字母排列的城市列表，选中后把 CityBean 以 "city" 返回给调用页面
 */
public class CityActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext = this;
    private ImageView icon_back;
    private TextView tv_title;
    private ListView city_lv;
    private View city_no_data_tv;
    private ArrayList<CityBean> cityBeans = new ArrayList<>();
    private MyAdapter<CityBean> cityAdapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_city;
    }

    @Override
    public void initView() {
        icon_back = (ImageView) findViewById(R.id.title_back_iv);
        tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText("选择城市");
        city_lv = (ListView) findViewById(R.id.city_lv);
        city_no_data_tv = findViewById(R.id.city_no_data_tv);
        cityAdapter = new MyAdapter<CityBean>(cityBeans, R.layout.item_city) {
            @Override
            public void bindView(ViewHolder holder, CityBean obj) {
                int position = cityBeans.indexOf(obj);
                String letter = obj.getLetter() == null ? "" : obj.getLetter();
                String lastLetter = position > 0 ? cityBeans.get(position - 1).getLetter() : null;
                holder.setText(R.id.tv_city_letter, letter);
                if (position == 0 || !StringTools.equals(letter, lastLetter)) {
                    holder.setVisibility(R.id.tv_city_letter, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.tv_city_letter, View.GONE);
                }
                holder.setText(R.id.tv_city_name, obj.getZone_name());
            }
        };
        city_lv.setAdapter(cityAdapter);
    }

    @Override
    public void initListener() {
        icon_back.setOnClickListener(this);
        city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CityBean cityBean = cityBeans.get(i);
                if (cityBean != null) {
                    SharedPreferences sp = getSharedPreferences("RongBar", MODE_PRIVATE);
                    sp.edit().putString("cityName", cityBean.getCN()).putString("city", cityBean.getS_EN()).commit();
                    Intent intent = new Intent();
                    intent.putExtra("city", cityBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void initData() {
        if (!PackTools.isNetworkAvailable(getBaseContext())) {
            PackTools.ShowAlert(getBaseContext(), getString(R.string.check_net));
        }
        getCityData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_iv:
                finish();
                break;
        }
    }

    /**
     * 获取全部城市
     */
    private void getCityData() {
        PackTools.ShowWaiting(this);
        String cityUrl = NetConfigs.GetAllCitysUrl + UserUtils.getCity(this);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<String, String>();
        try {
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_uid", UserUtils.getUid0(this));
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_debug", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> cityRequest = new PostRequest<String>(cityUrl, String.class,
                new OnVolleyResponseListener<String>() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        Log.e("城市列表失败()", volleyError.toString());
                        PackTools.closeWaiting();
                        String response = CacheUtils.getCache("GetAllCitysUrl", getBaseContext());
                        if (StringTools.isNotEmpty(response)) {
                            parseCityData(response);
                        } else {
                            city_no_data_tv.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("城市列表成功()", response);
                        PackTools.closeWaiting();
                        parseCityData(response);
                    }
                });
        cityRequest.setParam(params, mContext);
        VolleyManager.addRequest(cityRequest, null);
    }

    /**
     * 解析城市列表：items 为按 letter 排好序的 CityBean 数组
     */
    private void parseCityData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt("rs_code");
            if (code == NetConfigs.SUCCESSEDCODE) {
                CacheUtils.setCache("GetAllCitysUrl", response, getBaseContext());
                JSONArray arr = json.getJSONArray("items");
                List<CityBean> list = new Gson().fromJson(arr.toString(), new TypeToken<List<CityBean>>() {
                }.getType());
                cityBeans.clear();
                cityBeans.addAll(list);
                cityAdapter.notifyDataSetChanged();
                city_no_data_tv.setVisibility(cityBeans.size() == 0 ? View.VISIBLE : View.GONE);
            } else {
                PackTools.ShowAlert(getBaseContext(), json.optString("rs_msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
