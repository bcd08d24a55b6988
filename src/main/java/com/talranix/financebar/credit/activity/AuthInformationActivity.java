package com.talranix.financebar.credit.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.base.BaseWebActivity;
import com.talranix.financebar.credit.adapter.AuthInforAdapter;
import com.talranix.financebar.credit.bean.AuthInfor;
import com.talranix.financebar.main.activity.LoginActivity;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.UserUtils;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportEngine;
import info.ralrovan.personalcreditreportengine.PersonalCreditReportListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthInformationActivity extends BaseActivity {
	private Context mContext;
	private TextView title_tv,auth_permission_tv;
	private ImageView title_back_iv;
	private ListView auth_infor_lv;
	private List<AuthInfor> authorInforList = new ArrayList<AuthInfor>();
	private int category;
	private Context context = this;
	public static int PERSONINFORKEY = 1,CONSUMEINFORMATIONKEY = 2,CREDITVALUEKEY=3,PICTUREDATAKEY=4;
	@Override
	public void preInit() {
		super.preInit();
		category = getIntent().getIntExtra("category", 0);
	}

	@Override
	protected int getLayout() {
		return R.layout.activty_auth_information;
	}

	@Override
	public void initView() {
		title_back_iv = (ImageView) this.findViewById(R.id.title_back_iv);
		title_tv = (TextView) this.findViewById(R.id.title_tv);
		auth_permission_tv = (TextView) this.findViewById(R.id.auth_permission_tv);
		switch (category) {
		case 1:
			title_tv.setText("个人信息认证");
			break;
		case 2:
			title_tv.setText("消费信息认证");
			break;
		case 3:
			title_tv.setText("信用分");
			break;
		case 4:
			title_tv.setText("图片资料");
			break;
		default:
			break;
		}
		auth_infor_lv = (ListView) this.findViewById(R.id.auth_infor_lv);

	}

	@Override
	public void initListener() {
		auth_permission_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AuthInformationActivity.this,BaseWebActivity.class);
				intent.putExtra("title", "保密与授权协议");
				intent.putExtra("url", "http://api.provider.example/home/agreement/bill.html");
				startActivity(intent);
			}
		});
		
		title_back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		auth_infor_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String uid = UserUtils.getUid0(mContext);
				if(!uid.equals("0")){
					entryChildPage(position);
				}else{
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("requestCode",101);
					intent.putExtra("position", position);
					AuthInformationActivity.this.startActivityForResult(intent, 101);
							
				}
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 101:
				int position = data.getIntExtra("position", 0);
				entryChildPage(position);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 根据不同的位置，进入不同的页面
	 * @param position 选取位置
	 */
	private void entryChildPage(int position){
		int authState = authorInforList.get(position).getResult().getStatus();
		String nameEn = authorInforList.get(position).getName_en();
		if(nameEn.equals("kaola")){
			if (authState == 0) {
				Intent intent = new Intent(this, CreditValuesActivity.class);
				intent.putExtra("type", category);
				startActivity(intent);
				Log.e("信用分＝","0");
			} else {
				Intent intent = new Intent(this, AuthenticationSuccessActivity.class);
				intent.putExtra("url", authorInforList.get(position).getUrl());
				intent.putExtra("success_url", authorInforList.get(position).getSurl());
				intent.putExtra("auth_id",
						authorInforList.get(position).getSid());
				intent.putExtra("auth_name", authorInforList.get(position)
						.getName());
				intent.putExtra("type", category);
				startActivity(intent);
			}
		}else{
			if(category == 1 || category == 2){
				if (authState == 0) {
					if(nameEn.equals("xinyongka")){
						Intent mailIntent = new Intent(this, MailAuthInfoActivity.class);
						mailIntent.putExtra("url", authorInforList.get(position).getUrl());
						mailIntent.putExtra("success_url", authorInforList.get(position).getSurl());
						final String js = authorInforList.get(position).getJs();
						Log.e("position列表页mail-js", js.length()+"");
						System.out.println("position列表页mail-js" + js);
						Log.e("position列表页mail-js", "=======");
						Log.e("position列表页mail-js", js.trim().length()+"");
						mailIntent.putExtra("js", js);
						mailIntent.putExtra("auth_id",
								authorInforList.get(position).getSid());
						mailIntent.putExtra("auth_name", authorInforList.get(position)
								.getName());
						mailIntent.putExtra("type", category);
						startActivity(mailIntent);
					}else if(nameEn.equals("zhengxin")){
						Log.e("***********************", "人行征信");
						//开启人行征信
						PersonalCreditReportEngine.getInstance().getPersonalCreditReport(this, "", -1,new PersonalCreditReportListener() {
							
							@Override
							public void onSucceed(String json) {
								//json：人行征信报告
								Log.e("人行认证成功返回=",json);
							}
							
							@Override
							public void onFailed(PersonalCreditReportListener.BackType backType) {
								Log.e("人行认证失败返回=",backType.toString());
							}
						});
					}else{
						Intent intent = new Intent(context, AuthenticationDetailsActivity.class);
						intent.putExtra("title", authorInforList.get(position).getName());
						intent.putExtra("nameEn", authorInforList.get(position).getName_en());
						intent.putExtra("url", authorInforList.get(position).getUrl());
						intent.putExtra("success_url", authorInforList.get(position).getSurl());
						final String js = authorInforList.get(position).getJs();
						Log.e("列表页js", js.length()+"");
						System.out.println("列表页js" + js);
						Log.e("列表页js", "=======");
						Log.e("列表页js", js.trim().length()+"");
						intent.putExtra("js", js);
						intent.putExtra("auth_id",
								authorInforList.get(position).getSid());
						intent.putExtra("auth_name", authorInforList.get(position)
								.getName());
						intent.putExtra("type", category);
						startActivity(intent);
					}

				}else if(authState == 1){
					Intent intent = new Intent(this, AuthenticationSuccessActivity.class);
					intent.putExtra("url", authorInforList.get(position).getUrl());
					intent.putExtra("success_url", authorInforList.get(position).getSurl());
					intent.putExtra("auth_id",
							authorInforList.get(position).getSid());
					intent.putExtra("js", authorInforList.get(position).getJs());
					intent.putExtra("nameEn",authorInforList.get(position).getName_en());
					intent.putExtra("auth_name", authorInforList.get(position).getName());
					Log.e("auth_name=", authorInforList.get(position).getName());
					intent.putExtra("type", category);
					startActivity(intent);
				}

			}
		}
	}
	
	@Override
	public void initData() {
		mContext = this;
		Log.d("授权机构列表＝＝", "-------");
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		authorInforList.clear();
		getAuthInforList();
	}

	@SuppressWarnings("static-access")
	private void getAuthInforList() {
		String getCityUrl = NetConfigs.AUTH_ORGANIZATION_LIST_URL + UserUtils.getCity(this);
		long time = System.currentTimeMillis() / 1000;
		String key = UserUtils.getKey(this);
		String did = UserUtils.getDid(this);
		String auth_dsig;
		Map<String, String> params = new HashMap<String, String>();
		try {
			auth_dsig = MD5Util.md5(time + key).substring(8, 24);
			params.put("auth_tms", String.valueOf(time));
			params.put("auth_dsig", auth_dsig);
			params.put("auth_uid", UserUtils.getUid0(mContext));
			params.put("auth_did", did);
			params.put("category",""+category);
		} catch (Exception e) {
			e.printStackTrace();
		}
		PostRequest<String> getCityRequest = new PostRequest<String>(getCityUrl,
				String.class, new OnVolleyResponseListener<String>() {
					@Override
					public void onError(VolleyError volleyError) {
						Log.e("getCityRequest()=", volleyError.toString());
					}
					
					@Override
					public void onSuccess(final String response) {
						Log.e("认证的数据", response);
						try {
							JSONObject json = new JSONObject(response);
							int rs_code = json.optInt("rs_code");
							String rs_msg = json.optString("rs_msg");
							if (rs_code == NetConfigs.SUCCESSEDCODE) {
								JSONObject itemsObj = json.optJSONObject("items");
								JSONArray list = itemsObj.optJSONArray("list");
								Gson gson = new Gson();
								authorInforList = gson.fromJson(list.toString(),
										new TypeToken<List<AuthInfor>>() {}.getType());
								AuthInforAdapter adapter = new AuthInforAdapter(AuthInformationActivity.this, authorInforList,category);
								auth_infor_lv.setAdapter(adapter);
								
							} else {
								Toast.makeText(AuthInformationActivity.this, rs_msg,Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		getCityRequest.setParam(params, mContext);
		VolleyManager.addRequest(getCityRequest, null);
	}

}
