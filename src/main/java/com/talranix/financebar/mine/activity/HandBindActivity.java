/*
 * Lets the user enter a credit card by hand, either as a new card or as an edit of the card passed
 * in the intent, and submits it to the bind-card endpoint. preInit reads the mode and card before
 * the base class runs, and initView fills the fields and builds three pickers. initData fetches
 * the bank list into selectBeans, and the bank picker reads it later. On submit, onClick checks
 * every field in a fixed order and then calls bindCreditData or changeCreditData. Both send the
 * same signed parameters, differ in the id and bank_id they send, and on success open
 * BillsActivity.
 */
package com.talranix.financebar.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.homepage.bean.BankArryBean;
import com.talranix.financebar.homepage.bean.SelectBean;
import com.talranix.financebar.mine.bean.CreditDetalsBean;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.ConfirmDialog;
import com.talranix.financebar.widget.wheelWidget.OptionsPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 : 手动绑卡
 */
public class HandBindActivity extends BaseActivity implements View.OnClickListener {
	private ImageView icon_back;
	private RelativeLayout success;
	private Button btn_bind_bank;
	private EditText edit_bind_num,edit_bind_count,edit_should_pay;
	private View rl_bind_bank, rl_bind_bill, rl_bind_repayment;
	private TextView tvbind_bank_name, tvbind_bill_name,tvbind_repay_name;
	/**
	 * pvOptions picks the statement day and pvOptionsRepay picks the repayment day, both from
	 * billnums; pvOptionsBank picks from selectBeans.
	 */
	private OptionsPickerView pvOptions, pvOptionsRepay, pvOptionsBank;
	private Context mContext = this;
	private CreditDetalsBean creditDetal;
	//1为编辑已有卡片,0为新增
	private int isChanges = 0;
	/**
	 * Holds 28 day labels, built once in initView, shared by the statement-day and repayment-day
	 * pickers.
	 */
	private ArrayList<String> billnums = new ArrayList<>();
	/**
	 * Filled asynchronously by getBankListData; until that response arrives the bank picker has
	 * nothing to show.
	 */
	private ArrayList<SelectBean> selectBeans = new ArrayList<>();
	private InputMethodManager imm;
	/**
	 * Set only by the bank picker callback, so in new-card mode it stays null until a bank is
	 * chosen.
	 */
	private String bank_id; //银行id
	/**
	 * Day-of-month strings derived from picker indexes, e.g. index 4 gives "5"; they stay null
	 * until the matching picker fires.
	 */
	private String billnum,num; //账单日期,还款日期
	/**
	 * Never assigned here; edits send creditDetal's id instead.
	 */
	private String id;

	@Override
	public void preInit() {
		// Reads the intent before super.preInit so that isChanges and creditDetal are ready when
		// the base class goes on to set up the views.
		Intent intent = getIntent();
		creditDetal = (CreditDetalsBean) intent.getSerializableExtra("card");
		// A missing extra defaults to 0, new-card mode, where creditDetal may be absent and is
		// never read.
		isChanges = intent.getIntExtra("isChanges", 0);
		super.preInit();
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_hand_bind;
	}

	@Override
	public void initView() {
		icon_back = (ImageView) findViewById(R.id.title_back_iv);
		((TextView)findViewById(R.id.title_tv)).setText("手动导入");

		//选择银行名称及卡号
		rl_bind_bank = findViewById(R.id.rl_bind_bank);
		tvbind_bank_name = (TextView) findViewById(R.id.tvbind_bank_name);
		success = (RelativeLayout) findViewById(R.id.success);
		edit_bind_num = (EditText) findViewById(R.id.edit_bind_num);
		edit_bind_count = (EditText) findViewById(R.id.edit_bind_count);
		edit_should_pay = (EditText) findViewById(R.id.edit_should_pay);
		//选择账单日及还款日
		rl_bind_bill = findViewById(R.id.rl_bind_bill);
		tvbind_bill_name = (TextView) findViewById(R.id.tvbind_bill_name);
		rl_bind_repayment = findViewById(R.id.rl_bind_repayment);
		tvbind_repay_name = (TextView) findViewById(R.id.tvbind_repay_name);
		btn_bind_bank = (Button) findViewById(R.id.btn_bind_bank);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 2 is InputMethodManager.SHOW_FORCED, asked for each of the three text fields.
		imm.showSoftInput(edit_bind_num, 2);
		imm.showSoftInput(edit_bind_count, 2);
		imm.showSoftInput(edit_should_pay, 2);
		// i runs from 1 to 28, so list index n holds day n+1; days 29 to 31 cannot be chosen.
		for (int i = 1; i < 29; i++) {
			String str="每月"+i+"日";
			billnums.add(str);
		}
		// Edit mode pre-fills the card number, bank and limit and makes them read-only, leaving
		// only the two dates and the amount due to enter. Removing the click listener keeps the
		// bank picker from opening.
		if(isChanges==1){
			edit_bind_num.setText(creditDetal.getBank_num());
			tvbind_bank_name.setText(creditDetal.getBank_name());
			edit_bind_count.setText(creditDetal.getCard_limit());
			edit_bind_num.setKeyListener(null);
			tvbind_bank_name.setKeyListener(null);
			edit_bind_count.setKeyListener(null);
			rl_bind_bank.setOnClickListener(null);
			rl_bind_bank.setFocusable(false);
		}else{
			rl_bind_bank.setOnClickListener(this);
		}
		//账单日
		pvOptions = new OptionsPickerView(this);
		pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				String billname=billnums.get(options1);
				// Converts the zero-based index back to a day number: options1 = 0 gives "1",
				// matching "每月1日".
				billnum=options1+1+"";
				Log.e("-----------------",billnum+"++"+billname);
				tvbind_bill_name.setText(billname);
			}
		});
		//还款日
		pvOptionsRepay = new OptionsPickerView(this);
		pvOptionsRepay.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				String billname=billnums.get(options1);
				num=options1+1+"";
				tvbind_repay_name.setText(billname);
			}
		});
		//银行
		pvOptionsBank = new OptionsPickerView(this);
		pvOptionsBank.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// Uses the picker index directly into selectBeans, so the list must still match
				// what setPicker was given.
				SelectBean selectBean = selectBeans.get(options1);
				tvbind_bank_name.setText(selectBean.getBank_name());
				bank_id=selectBean.getBank_id();
			}
		});
	}

	@Override
	public void initListener() {
		icon_back.setOnClickListener(this);
		btn_bind_bank .setOnClickListener(this);
		// The switch in onClick has no case for this view's id, so taps on it reach the default
		// branch.
		tvbind_bank_name.setOnClickListener(this);
		rl_bind_bill.setOnClickListener(this);
		rl_bind_repayment.setOnClickListener(this);
	}

	@Override
	public void initData() {
     getBankListData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_bind_bank:
				// Hides the keyboard first so it does not cover the picker that opens from the
				// bottom.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				 // Passes the list fetched so far; each click rebuilds the picker from it and
				 // resets the selection to the first entry.
				 pvOptionsBank.setPicker(selectBeans);
				 pvOptionsBank.setTitle("选择银行");
				 pvOptionsBank.setCyclic(false,true,true);
				 pvOptionsBank.setSelectOptions(0);
				 pvOptionsBank.show();
				 break;
			case R.id.rl_bind_bill:
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				pvOptions.setPicker(billnums);
				pvOptions.setCyclic(false,true,true);
				pvOptions.setSelectOptions(0);
				pvOptions.show();
				break;
			case R.id.rl_bind_repayment:
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				pvOptionsRepay.setPicker(billnums);
				pvOptionsRepay.setCyclic(false,true,true);
				pvOptionsRepay.setSelectOptions(0);
				pvOptionsRepay.show();
				break;
			case R.id.btn_bind_bank:
				// Checks run in screen order and only the first empty field is reported. The date
				// checks test the label text, which is set only by the pickers, so billnum and num
				// are non-null once they pass.
				if(TextUtils.isEmpty((String)tvbind_bank_name.getText())){
					showDialogInfo("请选择银行");
				}else if (TextUtils.isEmpty(edit_bind_num.getText().toString())){
					showDialogInfo("请输入卡后4位");
				} else if (TextUtils.isEmpty(edit_bind_count.getText().toString())){
					showDialogInfo("请输入额度");
				}else if (TextUtils.isEmpty(tvbind_bill_name.getText().toString())){
					showDialogInfo("请选择账单日");
				} else if (TextUtils.isEmpty(tvbind_repay_name.getText().toString())){
					showDialogInfo("请选择还款日");
				} else if (TextUtils.isEmpty(edit_should_pay.getText().toString())){
					showDialogInfo("请输入本月还款金额");
				} else {
					// Any isChanges value other than 0 or 1 passes validation but sends nothing.
					if(isChanges==0){
						bindCreditData();
					}else if(isChanges==1){
						changeCreditData();
					}
				}
				break;
			case R.id.title_back_iv:
				finish();
				break;
			default:
				break;
		}
	}
	//编辑保存
	private void changeCreditData() {
		PackTools.ShowWaiting(this);
		// Edit and add post to the same URL, with the user's city appended.
		String url = NetConfigs.BindCardUrl + UserUtils.getCity(this);
		// Time in whole seconds, e.g. 1234567890123 ms becomes 1234567890.
		long auth_tms = System.currentTimeMillis() / 1000;
		String key = UserUtils.getKey(this);
		String did = UserUtils.getDid(this);
		Map<String, String> mapParams = new HashMap<>();
		try {
			// Signs the request from the timestamp and stored key: the MD5 hex digest of their
			// string concatenation, keeping its characters 8 to 23, 16 in all. The server can only
			// match it if auth_tms is sent unchanged.
			String auth_dsig= MD5Util.md5(auth_tms + key).substring(8,24);
			mapParams.put("auth_did",did);
			mapParams.put("auth_uid",UserUtils.getUid0(mContext));
			mapParams.put("auth_tms",String.valueOf(auth_tms));
			mapParams.put("auth_dsig",auth_dsig);
			mapParams.put("auth_debug","0");

			// Sends the existing card's id and bank id, which is how the server can tell this
			// apart from a new card, sent with id "0".
			mapParams.put("id",creditDetal.getId()+"");
			mapParams.put("bank_id", creditDetal.getBank_id()+"");
			mapParams.put("bank_num", edit_bind_num.getText().toString());
			mapParams.put("card_limit", edit_bind_count.getText().toString());
			mapParams.put("statement_date",billnum);
			mapParams.put("repayment_date",num);
			mapParams.put("new_balance",edit_should_pay.getText().toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		PostRequest<String> bindRequest = new PostRequest<String>(url, String.class, new OnVolleyResponseListener<String>() {
			@Override
			public void onError(VolleyError volleyError) {
				Log.e("编辑失败()", volleyError.toString());
				PackTools.closeWaiting();
			}
			@Override
			public void onSuccess(String response) {
				// The waiting dialog is closed again below; closing it here also covers a body
				// that fails to parse as JSON.
				PackTools.closeWaiting();
				Log.e("编辑成功()", response);
				try {
					JSONObject json = new JSONObject(response);
					int code = json.optInt("rs_code");
					PackTools.closeWaiting();
					if (code == NetConfigs.SUCCESSEDCODE) {
						finish();
						PackTools.ShowAlert(getBaseContext(), "编辑成功");
						Intent iBills = new Intent(HandBindActivity.this, BillsActivity.class);
						// FLAG_ACTIVITY_NO_HISTORY keeps BillsActivity out of the back stack once
						// the user leaves it.
						iBills.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						startActivity(iBills);
					} else {
						// Shows the server's rs_msg; if that key is missing, getString throws
						// JSONException, which is only logged.
						PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Parameters are attached and the request queued only when a network is available;
		// otherwise the waiting dialog opened at the top is closed here.
		if (PackTools.isNetworkAvailable(getBaseContext())) {
			bindRequest.setParam(mapParams,mContext);
			VolleyManager.addRequest(bindRequest, null);
		} else {
			PackTools.closeWaiting();
			PackTools.ShowAlert(getBaseContext(), "请先检查网络");
		}
	}

	//保存绑卡的信息
	private void bindCreditData() {
		PackTools.ShowWaiting(this);
		String url = NetConfigs.BindCardUrl + UserUtils.getCity(this);
		long auth_tms = System.currentTimeMillis() / 1000;
		String key = UserUtils.getKey(this);
		String did = UserUtils.getDid(this);
		Map<String, String> mapParams = new HashMap<>();
		try {
			String auth_dsig= MD5Util.md5(auth_tms + key).substring(8,24);
			mapParams.put("auth_did",did);
			mapParams.put("auth_uid",UserUtils.getUid0(mContext));
			mapParams.put("auth_tms",String.valueOf(auth_tms));
			mapParams.put("auth_dsig",auth_dsig);
			mapParams.put("auth_debug","0");

			// "0" marks a new card; bank_id comes from the bank picker rather than creditDetal.
			mapParams.put("id","0");
			mapParams.put("bank_id", bank_id+"");
			mapParams.put("bank_num", edit_bind_num.getText().toString());
			mapParams.put("card_limit", edit_bind_count.getText().toString());
			mapParams.put("statement_date",billnum);
			mapParams.put("repayment_date",num);
			mapParams.put("new_balance",edit_should_pay.getText().toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		PostRequest<String> bindRequest = new PostRequest<String>(url, String.class, new OnVolleyResponseListener<String>() {
			@Override
			public void onError(VolleyError volleyError) {
				Log.e("进度查询()", volleyError.toString());
				PackTools.closeWaiting();
			}
			@Override
			public void onSuccess(String response) {
				Log.e("进度查询()", response);
				try {
					JSONObject json = new JSONObject(response);
					int code = json.optInt("rs_code");
					// Closes the waiting dialog before the result branches, so both success and a
					// failure rs_code clear it; a JSON parse failure leaves it open.
					PackTools.closeWaiting();
					if (code == NetConfigs.SUCCESSEDCODE) {
						PackTools.closeWaiting();
						finish();
						showToast("添加成功");
						// Shows the success view on this activity just after finish() has been
						// requested.
						success.setVisibility(View.VISIBLE);
						Intent iBills = new Intent(HandBindActivity.this, BillsActivity.class);
						iBills.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						startActivity(iBills);
					} else {
						PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		if (PackTools.isNetworkAvailable(getBaseContext())) {
			bindRequest.setParam(mapParams,mContext);
			VolleyManager.addRequest(bindRequest, null);
		} else {
			PackTools.closeWaiting();
			PackTools.ShowAlert(getBaseContext(), "请先检查网络");
		}
	}

	/**
	 * Both buttons just dismiss the dialog; the message is the only thing passed in.
	 */
	private void showDialogInfo(String text) {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.show();
		// Sets the text after show(), so the dialog is already on screen when its contents are
		// filled in.
		dialog.setConfirmText(text, "确认", "取消");
		dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
			@Override
			public void ok() {
				dialog.dismiss();
			}
			@Override
			public void cancel() {
				dialog.dismiss();
			}
		});
	}
	//查询银行列表
	private void getBankListData() {
		// Collects this response's banks and adds them to selectBeans in one step, so the picker
		// never sees a half-built list.
		List<SelectBean> lists = new ArrayList<>();
		// Uses a different endpoint from the bind calls but the same city suffix and the same
		// signed authentication fields.
		String url = NetConfigs.ProCreditUrl + UserUtils.getCity(this);
		long auth_tms = System.currentTimeMillis() / 1000;
		String key = UserUtils.getKey(this);
		String did = UserUtils.getDid(this);
		Map<String, String> mapParams = new HashMap<>();
		try {
			String auth_dsig= MD5Util.md5(auth_tms + key).substring(8,24);
			mapParams.put("auth_did",did);
			mapParams.put("auth_uid",UserUtils.getUid0(this));
			mapParams.put("auth_tms",String.valueOf(auth_tms));
			mapParams.put("auth_dsig",auth_dsig);
			mapParams.put("auth_debug","0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		PostRequest<String> bindRequest = new PostRequest<String>(url, String.class, new OnVolleyResponseListener<String>() {
			@Override
			public void onError(VolleyError volleyError) {
				// On a network error the bank list stays empty and no message is shown; no waiting
				// dialog is open for this call.
				Log.e("进度查询()", volleyError.toString());
			}

			@Override
			public void onSuccess(String response) {
				Log.e("进度查询()", response);
				try {
					JSONObject json = new JSONObject(response);
					int code = json.optInt("rs_code");
					if (code == NetConfigs.SUCCESSEDCODE) {
						JSONArray items = json.getJSONArray("items");
						for (int i = 0; i < items.length(); i++) {
							SelectBean selectBean = new SelectBean();
							Gson gson = new Gson();
							// Gson maps each item to a SelectBean, replacing the empty instance
							// made just above, and the nested rate array is then parsed
							// separately.
							selectBean = gson.fromJson(items.get(i).toString(), SelectBean.class);
							JSONObject object = (JSONObject) items.get(i);
							JSONArray stages_rate_arr = object.optJSONArray("stages_rate_arr");
							// Calls length() on the result of optJSONArray, which is null when an
							// item has no stages_rate_arr key.
							if(stages_rate_arr.length()>0){
								Gson bankGson = new Gson();
								// TypeToken carries the generic List<BankArryBean> type, which a
								// plain class literal cannot give Gson.
								List<BankArryBean> bankArryBeans = bankGson.fromJson(stages_rate_arr.toString(), new TypeToken<List<BankArryBean>>() {
								}.getType());
								selectBean.setList(bankArryBeans);
							}
							lists.add(selectBean);
						}
						// Appends without clearing, so each successful response adds its banks to
						// the list already held.
						selectBeans.addAll(lists);
					} else {
						PackTools.ShowAlert(getBaseContext(), json.getString("rs_msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		if (PackTools.isNetworkAvailable(getBaseContext())) {
			bindRequest.setParam(mapParams,mContext);
			VolleyManager.addRequest(bindRequest, null);
		} else {
			// Offline, the bank list stays empty; initData is the only call shown, so the bank
			// picker has nothing to offer for the rest of this screen.
			PackTools.ShowAlert(getBaseContext(), "请先检查网络");
		}
	}
}
