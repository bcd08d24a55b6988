/*
 * Shows the details of one credit card, chosen by the "cardId" extra. initView builds the views,
 * starts a signed POST for the card's details and sets up a two-page ViewPager. The current page's
 * fragment also becomes the HeaderViewPager's scroll container, and a cursor image slides between
 * the two tab labels. The success callback fills the header texts, the card image and up to three
 * privilege rows, and stores bankId and bankName, which the apply button passes to
 * ApplyWebActivity. With a stored uid of "0" the button goes through LoginActivity first, and
 * onActivityResult resumes the apply step.
 */
package com.talranix.financebar.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.homepage.bean.CreditDetalBean;
import com.talranix.financebar.homepage.fragment.BaseInfoFragment;
import com.talranix.financebar.homepage.fragment.CostInfoFragment;
import com.talranix.financebar.main.activity.LoginActivity;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.LogUtil;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.StringTools;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.ConfirmDialog;
import com.talranix.financebar.widget.HeaderViewPager;
import com.talranix.financebar.widget.HeaderViewPagerFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditDetailActivity extends BaseActivity implements
View.OnClickListener{
	/**
	 * Context handed to requests, fragments and analytics; it is the activity itself.
	 */
	private Context mContext = this;
	private HeaderViewPager scrollableLayout;
	private ViewPager viewPager;
	private View div;
	private ImageView icon_back;
	private ImageView img_cursor;// 动画图片
	/**
	 * Left margin in pixels that centres the cursor image under the first tab; computed in
	 * initView from the screen width.
	 */
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpWidth;// 动画图片宽度
	private TextView tv_one;
	private TextView tv_two;
	/**
	 * Distance in pixels from one tab's cursor position to the next; two is twice that.
	 */
	private int one = 0;// 单个水平动画位移
	private int two = 0;
	private LinearLayout ll_large;
	public  List<HeaderViewPagerFragment> fragments;
	private TextView name_credit_tvs;
	private TextView tv_detal_credit;
	private TextView tv_apply_num;
	private ImageView icon_credit;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private TextView tv_descr1;
	private TextView tv_descr2;
	private TextView tv_descr3;
	private Button btn_apply;
	private RelativeLayout rl_power1;
	private RelativeLayout rl_power2;
	private RelativeLayout rl_power3;
	private RelativeLayout rl_credit_power;
	private String bankName;
	private String bankId;
	private String cardId;
	/**
	 * Defaults to 1 when the launching intent carries no "isShow" extra, and is passed on
	 * unchanged to ApplyWebActivity.
	 */
	private int isShow=1;
	

	/**
	 * Reads the launch extras; cardId is null when the extra is absent and is then sent as such in
	 * the detail request.
	 */
	@Override
	public void preInit() {
		Intent intent = getIntent();
		isShow = intent.getIntExtra("isShow", 1);
		cardId = intent.getStringExtra("cardId");
		super.preInit();
	}
	@Override
	protected int getLayout() {
		return R.layout.activity_detal_credit;
	}




	@Override
	public void initView() {
		icon_back=(ImageView)findViewById(R.id.title_back_iv);
		TextView title=(TextView)findViewById(R.id.title_tv);
		title.setText("信用卡详情");
		img1=(ImageView)findViewById(R.id.img1);
		img2=(ImageView)findViewById(R.id.img2);
		img3=(ImageView)findViewById(R.id.img3);
		ll_large=(LinearLayout)findViewById(R.id.ll_large);
		name_credit_tvs=(TextView)findViewById(R.id.name_credit_tvs);
		tv_detal_credit=(TextView)findViewById(R.id.tv_detal_credit);
		tv_apply_num=(TextView)findViewById(R.id.tv_apply_num);
		icon_credit=(ImageView)findViewById(R.id.icon_credit);
		rl_power1=(RelativeLayout)findViewById(R.id.rl_power1);
		tv_descr1=(TextView)findViewById(R.id.tv_descr1);
		rl_power2=(RelativeLayout)findViewById(R.id.rl_power2);
		tv_descr2=(TextView)findViewById(R.id.tv_descr2);
		rl_power3=(RelativeLayout)findViewById(R.id.rl_power3);
		tv_descr3=(TextView)findViewById(R.id.tv_descr3);
		div=findViewById(R.id.div);
		btn_apply=(Button)findViewById(R.id.btn_apply);
		fragments = new ArrayList<HeaderViewPagerFragment>();
// 数据请求
		getCreditDetalData();
		// The bankName and bankId passed here are assigned only in the detail request's success
		// callback, which runs after the reply arrives, not during getCreditDetalData.
		BaseInfoFragment fragment1 = new BaseInfoFragment(cardId,bankName,bankId,mContext);	
		CostInfoFragment fragment2 = new CostInfoFragment(cardId,bankName,bankId,mContext);
		//添加到viewpager
		fragments.add(fragment1);
		fragments.add(fragment2);
		tv_two = (TextView) findViewById(R.id.tv_two);
		tv_two.setOnClickListener(this);
		tv_one = (TextView) findViewById(R.id.tv_one);
		tv_one.setOnClickListener(this);
		img_cursor = (ImageView) findViewById(R.id.img_cursor);
		scrollableLayout = (HeaderViewPager) findViewById(R.id.scrollableLayout);
		viewPager = (ViewPager) findViewById(R.id.vpager);
		ContentAdapter adapter = new ContentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// The cursor width is read from the decoded bitmap resource, so the offsets can be
		// computed before any layout pass.
		bmpWidth = BitmapFactory.decodeResource(getResources(),
				R.mipmap.yellow_line).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenW = dm.widthPixels; 
		// Worked example: a 1080 px wide screen and a 60 px cursor give offset (540 - 60) / 2 =
		// 240, one = 240 * 2 + 60 = 540 and two = 1080, so each tab step moves the cursor half a
		// screen.
		offset = (screenW / 2 - bmpWidth) / 2; 
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		img_cursor.setImageMatrix(matrix);
		one = offset *2 + bmpWidth; 
		two = one * 2;// 两个页卡的位移
		// Page 0's fragment is set up front as the scroll container; the listener below replaces
		// it on every page change.
		scrollableLayout.setCurrentScrollableContainer(fragments.get(0));

		// On each page change the new page's fragment becomes the scroll container and the cursor
		// animates from the old tab's position to the new one.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				scrollableLayout.setCurrentScrollableContainer(fragments.get(i));

				// The from and to values are horizontal deltas applied on top of the matrix
				// translation by offset; the target is 0 for page 0 and one for page 1.
				Animation animation = null;
				switch (i) {
				case 0:
					if (currIndex == 1) 
						animation = new TranslateAnimation(one, 0, 0, 0);
					else if (currIndex == 2) 
						animation = new TranslateAnimation(two, 0, 0, 0);
					break;
				case 1:
					if (currIndex == 0)
						animation = new TranslateAnimation(offset, one, 0, 0);
					else if (currIndex == 2) 
						animation = new TranslateAnimation(two, one, 0, 0);
					break;
				default:
					break;
				}
				// Updated before the animation starts, so the next change compares against this
				// page.
				currIndex = i;
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				img_cursor.startAnimation(animation);
			}
		});

		scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
			@Override
			public void onScroll(int currentY, int maxY) {
				float f = currentY * 1.0f / maxY;
			}
		});

		//初始化时设置当前页为第一页
		viewPager.setCurrentItem(0);
	}

	@Override
	public void initListener() {
		icon_back.setOnClickListener(this);
		btn_apply.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}


	/**
	 * Shows a confirm dialog with the given text; confirming saves the card through addCreditHis,
	 * and either button dismisses it.
	 */
	private void showDialog(String info) {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.show();
		dialog.setConfirmText(info, "确定", "取消");
		dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {

			@Override
			public void ok() {
				addCreditHis();
				// 添加到信用卡申请记录里
				dialog.dismiss();
			}

			@Override
			public void cancel() {
				dialog.dismiss();
			}
		});

	}




	/* 保存申请记录*/
	private void addCreditHis() {  			
		// 设置请求网址
		String url = null;
		List<?> StringList = new ArrayList<String>();
		// The endpoint is the add-card base URL with the user's city appended directly.
		url = NetConfigs.AddCardListUrl + UserUtils.getCity(this);
		// 设置请求参数
		Map<String, String> params = new HashMap<String, String>();
		// tms is Unix time in seconds; it is sent as auth_tms and also mixed into the signature,
		// so both must come from this one value.
		long tms = (System.currentTimeMillis() / 1000);// 获取系统当前时间
		String key = UserUtils.getKey(this);// 获取key
		String did = UserUtils.getDid(this);// 获取did
		Log.e("did-------", did);
		try {
			// auth_dsig is characters 8 to 23 of the MD5 string of tms followed by key, e.g. tms
			// 1000 and key "k" hash "1000k". An exception here is printed, and the request still
			// goes out with whatever params were put before it.
			String dsig = MD5Util.md5(tms + key).substring(8, 24);
			params.put("auth_did", did);
			params.put("auth_uid",UserUtils.getUid0(mContext));
			params.put("auth_tms", String.valueOf(tms));
			params.put("auth_dsig", dsig);
			params.put("auth_debug", "0");
			// Concatenating with "" turns a null cardId or bankId into the text "null" rather than
			// a null value.
			params.put("card_id", ""+cardId);
			params.put("bank_id", ""+bankId);
            params.put("channel"," debug ");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 添加Request参数
		final PostRequest<String> LoginRequest = new PostRequest<String>(url,
				String.class, new OnVolleyResponseListener<String>() {
			@Override
			public void onError(VolleyError volleyError) {
				// 请求失败之后，网络失败后的情形

			}
			@Override
			public void onSuccess(String response) {
				// 请求成功之后

				try {
					JSONObject json = new JSONObject(response);
					Log.e("获取消费情况", json.toString());
					// optInt yields 0 when rs_code is missing or not numeric; only
					// NetConfigs.SUCCESSEDCODE shows the success toast, while other codes and
					// network errors show nothing.
					int code = json.optInt("rs_code");
					if (code == NetConfigs.SUCCESSEDCODE) {
						PackTools.ShowAlert(getBaseContext(), "添加成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// 判断网络环境
		if (PackTools.isNetworkAvailable(getBaseContext())) {
			// Parameters are attached only after the network check passes; when offline the
			// request is never queued and only a toast appears.
			LoginRequest.setParam(params,mContext);
			VolleyManager.addRequest(LoginRequest, null);
		} else {
			PackTools.ShowAlert(getBaseContext(), "请先检查网络");
		}

	}

	/**
	 * Shows a waiting indicator, then posts the signed detail request for cardId; the error,
	 * success and offline paths each close the indicator again.
	 */
	private void getCreditDetalData() {
		PackTools.ShowWaiting(this);
		// 设置请求网址
		String url = null;
		List<?> StringList = new ArrayList<String>();
		url = NetConfigs.CreditNewDetalUrl + UserUtils.getCity(this);
		// 设置请求参数
		Map<String, String> params = new HashMap<String, String>();
		long tms = (System.currentTimeMillis() / 1000);// 获取系统当前时间
		String key = UserUtils.getKey(this);// 获取key
		String did = UserUtils.getDid(this);// 获取did

		try {
			String dsig = MD5Util.md5(tms + key).substring(8, 24);
			params.put("auth_did", did);
			params.put("auth_tms", String.valueOf(tms));
			params.put("auth_dsig", dsig);
			params.put("auth_debug", "0");
			params.put("auth_uid",UserUtils.getUid0(mContext));
			params.put("card_id",cardId);
			// These flags choose which sections the reply contains: bank, base and privilege data
			// are requested with "1", cost, series and sales data with "0".
			params.put("bank_info","1");
			params.put("base_info","1");
			params.put("cost_info","0");
			params.put("privileges_info","1");
			params.put("series_info","0");
			params.put("sales_info","0");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 添加Request参数
		final PostRequest<String> LoginRequest = new PostRequest<String>(url,
				String.class, new OnVolleyResponseListener<String>() {
			@Override
			public void onError(VolleyError volleyError) {
				// 请求失败之后，网络失败后的情形
				PackTools.closeWaiting();
				PackTools.ShowAlert(getBaseContext(), "请求失败请稍后尝试");
				LogUtil.E("信用卡详情失败", "详情失败");

			}
			@Override
			public void onSuccess(String response) {
				// The reply is parsed as JSON; a JSONException thrown part way through is printed
				// and leaves the views partly filled.
				PackTools.closeWaiting();
				// 请求成功之后
				LogUtil.E("信用卡详情成功", response.toString());
				try {
					JSONObject json = new JSONObject(response);
					int code = json.optInt("rs_code");
					PackTools.closeWaiting();
					if (code == NetConfigs.SUCCESSEDCODE) {
						// getString throws JSONException when bank_info lacks the key, which ends
						// the view update at this point.
						bankId = json.optJSONObject("bank_info").getString("bank_id");
						bankName = json.optJSONObject("bank_info").getString("bank_name");
						name_credit_tvs.setText(json.optString("name"));
						tv_detal_credit.setText(json.optString("descr"));
						tv_apply_num.setText(json.optString("apply_count"));
						Glide.with(getBaseContext())
						.load(json.optString("img"))
						.placeholder( R.mipmap.cerdit_null)
						.crossFade()
						.into(icon_credit);
						// At most three privileges are shown, and entries past the third are
						// ignored. Each entry is turned back into a JSON string and parsed by Gson
						// into a PrivilegBean, whose icon URL and title fill one row.
						JSONArray arrs = json.optJSONArray("privileges_info");
						Log.e("数组的大小",arrs.length()+"------"+arrs.toString());
						// An empty array hides the divider, all three rows and all three icons.
						if(arrs.length()==0){
							div.setVisibility(View.GONE);
							rl_power1.setVisibility(View.GONE);
							rl_power2.setVisibility(View.GONE);
							rl_power3.setVisibility(View.GONE);
							img1.setVisibility(View.GONE);
							img2.setVisibility(View.GONE);
							img3.setVisibility(View.GONE);
						}else{
							Gson gson=new Gson();
							CreditDetalBean.PrivilegBean s=gson.fromJson(arrs.get(0).toString(), CreditDetalBean.PrivilegBean.class);
							// Each branch sets the visibility of all six row views, so rows shown
							// by an earlier state are hidden again: one entry shows row 1 only,
							// two entries show rows 1 and 2.
							if(arrs.length()==1){	
								Glide.with(getBaseContext())
								.load(s.getIcon_url())
								.crossFade()
								.into(img1);
								tv_descr1.setText(s.getTitle());
								rl_power1.setVisibility(View.VISIBLE);
								img1.setVisibility(View.VISIBLE);
								img2.setVisibility(View.GONE);
								img3.setVisibility(View.GONE);
								rl_power2.setVisibility(View.GONE);
								rl_power3.setVisibility(View.GONE);
							}else if(arrs.length()==2){	
								Gson s1 = new Gson();
								CreditDetalBean.PrivilegBean s2 = s1.fromJson(arrs.get(1).toString(), CreditDetalBean.PrivilegBean.class);
								Glide.with(getBaseContext())
								.load(s.getIcon_url())
								.crossFade()
								.into(img1);
								Glide.with(getBaseContext())
								.load(s2.getIcon_url())
								.crossFade()
								.into(img2);
								tv_descr1.setText(s.getTitle());
								tv_descr2.setText(s2.getTitle());
								img1.setVisibility(View.VISIBLE);
								img2.setVisibility(View.VISIBLE);
								img3.setVisibility(View.GONE);
								rl_power1.setVisibility(View.VISIBLE);
								rl_power2.setVisibility(View.VISIBLE);
								rl_power3.setVisibility(View.GONE);
							}else{			
								// Three or more entries fill all three rows from indices 0, 1 and
								// 2.
								Gson s1 = new Gson();
								CreditDetalBean.PrivilegBean sss = s1.fromJson(arrs.get(1).toString(), CreditDetalBean.PrivilegBean.class);
								Gson s2 = new Gson();
								CreditDetalBean.PrivilegBean ssss = s2.fromJson(arrs.get(2).toString(), CreditDetalBean.PrivilegBean.class);
								Glide.with(getBaseContext())
								.load(s.getIcon_url())
								.crossFade()
								.into(img1);
								Glide.with(getBaseContext())
								.load(sss.getIcon_url())
								.crossFade()
								.into(img2);
								Glide.with(getBaseContext())
								.load(ssss.getIcon_url())
								.crossFade()
								.into(img3);
								tv_descr1.setText(s.getTitle());
								tv_descr2.setText(sss.getTitle());
								tv_descr3.setText(ssss.getTitle());
								img1.setVisibility(View.VISIBLE);
								img2.setVisibility(View.VISIBLE);
								img3.setVisibility(View.VISIBLE);
								rl_power1.setVisibility(View.VISIBLE);
								rl_power2.setVisibility(View.VISIBLE);
								rl_power3.setVisibility(View.VISIBLE);
							}
						}								

					} else {
						// 请求失败的情形
						PackTools.ShowAlert(getBaseContext(),json.getString("rs_msg") );
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// 判断网络环境
		if (PackTools.isNetworkAvailable(getBaseContext())) {
			LoginRequest.setParam(params, mContext);
			VolleyManager.addRequest(LoginRequest, null);
		} else {
			PackTools.ShowAlert(getBaseContext(), "请先检查网络");
			PackTools.closeWaiting();
		}

	}
	@Override
	public void onClick(View v) {
		// The tab labels only switch the page; onPageSelected then moves the cursor and the scroll
		// container.
		switch (v.getId()) {
		// 页卡头标的点击事件
		case R.id.tv_one:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_two:
			viewPager.setCurrentItem(1);
			break;
		case R.id.btn_apply:
			// The analytics event is recorded before the login check, so every tap is counted.
			MobclickAgent.onEvent(mContext, "10036");
			String uid=UserUtils.getUid0(this);
			// A stored uid equal to "0" opens LoginActivity with request code 102 instead; the
			// apply page then opens from onActivityResult.
			if (!StringTools.isEquals("0", uid)) {
				Intent intent = new Intent(CreditDetailActivity.this,ApplyWebActivity.class);
				intent.putExtra("bankName", bankName);
				intent.putExtra("bankId", bankId);
				intent.putExtra("cardId", cardId);				
				intent.putExtra("isShow", isShow);
				startActivity(intent);
			}else{
				Intent intent = new Intent(CreditDetailActivity.this, LoginActivity.class);
				intent.putExtra("requestCode", 102);
				startActivityForResult(intent, 102);
			}

			break;

		case R.id.title_back_iv:
			finish();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; only that result for request 102 opens ApplyWebActivity, with
		// the same extras as the logged-in path in onClick.
		switch (resultCode) {
		case -1:
			switch (requestCode) {
			case 102:
				Intent intent = new Intent(CreditDetailActivity.this,ApplyWebActivity.class);				
				intent.putExtra("bankName", bankName);
				intent.putExtra("bankId", bankId);
				intent.putExtra("cardId", cardId);
				intent.putExtra("isShow", isShow);
				startActivity(intent);
				break;
			}
		}

	}


	/**
	 * Serves the fragments list in order, so page i is fragments.get(i) and the page count is the
	 * list size, two here.
	 */
	private class ContentAdapter extends FragmentPagerAdapter {
		public ContentAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int i) {
			return fragments.get(i);
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
	}

}
