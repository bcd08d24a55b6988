/*
 * Runs the second step of a loan application. It shows the form section for one of five
 * professions, plus shared credit card, car, house and ID fields. It keeps a running completeness
 * score in second_step_tv and posts the answers to the server. The intent supplies the profession
 * index, order id, phone and starting score. initView inflates the matching ViewStub and wires the
 * radio groups, and initListener wires the picker rows and focus handlers. Each answer change
 * re-runs the countSuccess method for the active profession. The next button runs nextStep, which
 * validates the form and fills params, then submitAllData, which adds signed and encrypted fields
 * and sends the request.
 */
package com.talranix.financebar.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talranix.financebar.R;
import com.talranix.financebar.application.RongbarApplication;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.homepage.bean.CityBean;
import com.talranix.financebar.homepage.bean.LoanFormBean;
import com.talranix.financebar.main.MainActivity;
import com.talranix.financebar.net.FieldOptions;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.AESUtil;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.ConfirmDialog;
import com.talranix.financebar.widget.OptionPickerUtils;
import com.talranix.financebar.widget.PopWindowUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the picker rows, the back icon and the next button. It is also
 * the focus listener that re-scores the form whenever a registered field gains or loses focus.
 */
public class PersonalInformationActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Picker rows that open an option picker when tapped. initView looks up only the rows of the
	 * active profession, so rows of other professions stay null.
	 */
	private RelativeLayout operate_years_rl, house_type_rl,
			whether_mortgage_house_rl, whether_mortgage_car_rl, house_age_rl;
	private RelativeLayout enterprise_register_city_rl,
			business_owner_enterprise_type_rl, pos_times_rl, license_rl,
			e_business_commerce_rl, insure_company_rl, enterprise_type_rl,
			salary_channels_rl, work_time_rl, insure_order_time_rl;
	/**
	 * Yes/no radio groups. Each listener sets its flag_ field, stores 1 or 0 in the matching int,
	 * and re-runs the scoring.
	 */
	private RadioGroup whether_car_rg, whether_house_rg, social_security_rg,
			housing_accumulation_funds_rg, whether_pos_rg, whether_security_rg,
			whether_credit_card_rg;
	private LinearLayout have_car_ll, whether_house_ll, have_insure_ll;

	/**
	 * Free-text inputs whose trimmed text goes straight into params. car_price_et and
	 * house_price_et are also parsed as ints in nextStep.
	 */
	private EditText car_price_et, cash_trade_income_et, operate_total_et,
			house_price_et, public_total_et, private_total_et, income_et,
			salary_income_et, insure_order_value_et,
			pos_total_et, identity_et;

	private Button next_step_btn;

	/**
	 * Answer codes, 1 for yes and 0 for no. They start at 0 before the user picks anything, so the
	 * flag_ fields are what tell "no" apart from "not answered".
	 */
	private int whetherCar, whetherHouse, whetherMortgage, mortgageCar,
			socialSecurity, houseFund, whetherPos, whetherSecurity,
			whetherCreditCard;

	private String orderid, phone, identity;

	/**
	 * Mortgage codes that nextStep sends as house_mortgage and car_mortgage. This class only reads
	 * them, and only when the matching text view is non-empty.
	 */
	public static int up_whether_mortgage_house = 0, up_whether_mortgage_car = 0;
	
	private SharedPreferences sp_orderId;

	/**
	 * Held as a field rather than built per press, so a key put on an earlier press of Next stays
	 * in the map unless a later press overwrites it.
	 */
	private HashMap<String, String> params = new HashMap<>();

	private TextView enterprise_register_city_tv;

	/**
	 * Static, so each new instance of this activity overwrites them with its own views.
	 */
	public static TextView business_owner_enterprise_type_tv, operate_years_tv,
			salary_channel_tv, work_time_tv, enterprise_type_tv, license_tv,
			e_business_commerce_tv, whether_mortgage_car_tv,
			whether_mortgage_house_tv;

	public static TextView insure_order_time_tv;
	public static TextView insure_company_tv;

	public static TextView house_age_tv;
	public static TextView house_type_tv;
	private ImageView title_back_iv;
	private TextView title_tv;

	/**
	 * Null until CityActivity returns a city. The self-employed and business-owner branches of
	 * nextStep refuse to continue while it is null.
	 */
	private CityBean enterpriseRegisterCity;
	public static TextView second_step_tv;

	/**
	 * Starts from the intent's success_probability extra. After that, any countSuccess call
	 * replaces it with a fresh total that starts at 34, not at the intent value.
	 */
	public static int second_step_success_probability = 0;// 成功率
	public static TextView pos_times_tv;

	private LinearLayout se_pos_total_ll;
	/**
	 * 0-based index from the intent (default 0). The switches add 1 to match the *_KEY constants
	 * 1..5. Any other value inflates no profession section, leaving only the shared fields.
	 */
	private int professionIdentity;

	// 自定义标志
	boolean flag_social_security_rg = false, flag_housing_accumulation_funds_rg = false,
			flag_whether_pos_rg = false, flag_whether_security_rg = false,
			flag_whether_credit_card_rg = false, flag_whether_car_rg = false,
			flag_whether_house_rg = false;

	/**
	 * Listeners compare these buttons' ids against checkedId to decide the yes/no value.
	 */
	private RadioButton have_social_security_rb, no_social_security_rb,
			have_housing_accumulation_funds_rb,
			no_housing_accumulation_funds_rb, have_pos_rb, no_pos_rb,
			have_security_rb, no_security_rb, have_credit_card_rb,
			no_credit_card_rb, have_car_rb, no_car_rb, have_house_rb,
			no_house_rb;

	private LinearLayout personal_information_ll;

	private Context mContext;

	private ConfirmDialog dialog;

	/**
	 * Set to the matched *_KEY in initView. It stays 0 if no case matched, and then every scoring
	 * switch keyed on it does nothing.
	 */
	private int checkWhichIndentity = 0;

	@Override
	public void preInit() {

		super.preInit();

	}

	@Override
	protected int getLayout() {
		// Only logs; the returned layout holds the shared fields and the five ViewStubs.
		Log.e("enterpriseType = ", "************");
		return R.layout.activity_personal_information;
	}

	@Override
	public void initView() {

		mContext = this;

		title_back_iv = (ImageView) findViewById(R.id.title_back_iv);

		second_step_tv = (TextView) findViewById(R.id.second_step_tv);

		// With no extra, the index defaults to 0, which maps to OFFICE_WORKER_KEY.
		professionIdentity = getIntent()
				.getIntExtra("professionIdentity", 0);

		// orderid is later sent as the orderid param, and phone is encrypted as mobile in
		// submitAllData.
		orderid = getIntent().getStringExtra("orderid");
		phone = getIntent().getStringExtra("mobile");
		phone = getIntent().getStringExtra("mobile");

		// Shows the carried-over score until the first interaction triggers a recount.
		second_step_success_probability = getIntent().getIntExtra(
				"success_probability", 0);
		second_step_tv.setText("贷款申请成功率提高" + second_step_success_probability
				+ "%");

		Log.e("上页数据", "************" + professionIdentity);

		// Registers this activity in LoanInformationActivity's static activitys collection.
		LoanInformationActivity.activitys.add(this);

		personal_information_ll = (LinearLayout) findViewById(R.id.personal_information_ll);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("申请贷款");

		// Must run before the shared radio listeners fire, because they index into common with
		// get(0), get(2) and get(3). If the asset failed to load, common is empty and those calls
		// throw.
		initCommon();

		// Picks the profession section. Each case loads its asset list, inflates its ViewStub,
		// then looks up its children; before inflate those ids are not in the hierarchy, so
		// findViewById would return null.
		switch (professionIdentity + 1) {
			case OFFICE_WORKER_KEY:
				initWorker();
				ViewStub office_worker = (ViewStub) findViewById(R.id.office_workers_vs);
				office_worker.inflate();

				enterprise_type_rl = (RelativeLayout) findViewById(R.id.enterprise_type_rl);
				salary_channels_rl = (RelativeLayout) findViewById(R.id.salary_channels_rl);
				work_time_rl = (RelativeLayout) findViewById(R.id.work_time_rl);

				enterprise_type_tv = (TextView) findViewById(R.id.enterprise_type_tv);
				salary_channel_tv = (TextView) findViewById(R.id.salary_channel_tv);
				work_time_tv = (TextView) findViewById(R.id.work_time_tv);
				income_et = (EditText) findViewById(R.id.income_et);

				social_security_rg = (RadioGroup) findViewById(R.id.social_security_rg);
				have_social_security_rb = (RadioButton) findViewById(R.id.have_social_security_rb);
				no_social_security_rb = (RadioButton) findViewById(R.id.no_social_security_rb);
				// The score is recomputed before socialSecurity is assigned. That order is
				// harmless because countSuccessOfWorker reads only the flag, not the value.
				social_security_rg
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group,
														 int checkedId) {
								cancelFocus(currentEdit, lastEdit);
								flag_social_security_rg = true;
								countSuccessOfWorker();
								if (have_social_security_rb.getId() == checkedId) {
									socialSecurity = 1;
								} else if (no_social_security_rb.getId() == checkedId) {
									socialSecurity = 0;
								}
							}
						});

				housing_accumulation_funds_rg = (RadioGroup) findViewById(R.id.housing_accumulation_funds_rg);
				have_housing_accumulation_funds_rb = (RadioButton) findViewById(R.id.have_housing_accumulation_funds_rb);
				no_housing_accumulation_funds_rb = (RadioButton) findViewById(R.id.no_housing_accumulation_funds_rb);

				// Same pattern as social security: the flag records that the group was answered,
				// and houseFund holds 1 or 0 for nextStep.
				housing_accumulation_funds_rg
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group,
														 int checkedId) {
								cancelFocus(currentEdit, lastEdit);
								flag_housing_accumulation_funds_rg = true;
								countSuccessOfWorker();
								if (have_housing_accumulation_funds_rb.getId() == checkedId) {
									houseFund = 1;
								} else if (no_housing_accumulation_funds_rb
										.getId() == checkedId) {
									houseFund = 0;
								}
							}
						});

				// Recorded so the shared listeners and onFocusChange can call the right
				// countSuccess method without redoing the +1 mapping.
				checkWhichIndentity = OFFICE_WORKER_KEY;

				break;
			case SELF_EMPLOYED_KEY:
				initSelfEmployed();
				ViewStub self_employed = (ViewStub) findViewById(R.id.self_employed_vs);
				self_employed.inflate();

				enterprise_register_city_rl = (RelativeLayout) findViewById(R.id.enterprise_register_city_rl);
				enterprise_register_city_tv = (TextView) findViewById(R.id.enterprise_register_city_tv);
				cash_trade_income_et = (EditText) findViewById(R.id.cash_trade_income_et);
				operate_years_rl = (RelativeLayout) findViewById(R.id.operate_years_rl);
				se_pos_total_ll = (LinearLayout) findViewById(R.id.se_pos_total_ll);

				operate_years_tv = (TextView) findViewById(R.id.operate_years_tv);
				whether_pos_rg = (RadioGroup) findViewById(R.id.whether_pos_rg);
				have_pos_rb = (RadioButton) findViewById(R.id.have_pos_rb);
				no_pos_rb = (RadioButton) findViewById(R.id.no_pos_rb);

				// This listener uses pos_times_rl, pos_times_tv and pos_total_et, which are found
				// a few lines below. That works because the callback only runs on later user
				// checks, after initView has finished.
				whether_pos_rg
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group,
														 int checkedId) {
								cancelFocus(currentEdit, lastEdit);
								flag_whether_pos_rg = true;
								if (have_pos_rb.getId() == checkedId) {
									whetherPos = 1;
									pos_times_rl.setVisibility(View.VISIBLE);
									se_pos_total_ll.setVisibility(View.VISIBLE);
								} else if (no_pos_rb.getId() == checkedId) {
									// Choosing "no" hides the POS rows and clears their text, so
									// the recount below no longer adds the 2 points for the POS
									// time.
									whetherPos = 0;
									pos_times_rl.setVisibility(View.GONE);
									se_pos_total_ll.setVisibility(View.GONE);
									pos_times_tv.setText("");
									pos_total_et.setText("");
								}
								// Runs after the value and visibility update, so the score
								// reflects the cleared POS fields.
								countSuccessOfSelfEmployed();
							}
						});

				pos_times_rl = (RelativeLayout) findViewById(R.id.pos_times_rl);
				pos_times_tv = (TextView) findViewById(R.id.pos_times_tv);
				pos_total_et = (EditText) findViewById(R.id.pos_total_et);

				license_rl = (RelativeLayout) findViewById(R.id.license_rl);
				license_tv = (TextView) findViewById(R.id.license_tv);
				// E-business and business-owner cases also look up operate_years and license
				// views, because the same ids exist in their inflated layouts.
				checkWhichIndentity = SELF_EMPLOYED_KEY;
				break;
			case E_BUSINESS_OWNER_KEY:
				initOnlineBusiness();
				ViewStub online_business = (ViewStub) findViewById(R.id.e_business_vs);
				online_business.inflate();

				e_business_commerce_rl = (RelativeLayout) findViewById(R.id.e_business_commerce_rl);
				e_business_commerce_tv = (TextView) findViewById(R.id.e_business_commerce_tv);
				operate_total_et = (EditText) findViewById(R.id.operate_total_et);
				operate_years_rl = (RelativeLayout) findViewById(R.id.operate_years_rl);
				operate_years_tv = (TextView) findViewById(R.id.operate_years_tv);
				license_rl = (RelativeLayout) findViewById(R.id.license_rl);
				license_tv = (TextView) findViewById(R.id.license_tv);
				checkWhichIndentity = E_BUSINESS_OWNER_KEY;
				break;

			case FREE_LANCE_KEY:
				initFreeLance();
				ViewStub free_lance = (ViewStub) findViewById(R.id.free_lance_vs);
				free_lance.inflate();

				salary_income_et = (EditText) findViewById(R.id.salary_income_et);
				whether_security_rg = (RadioGroup) findViewById(R.id.whether_security_rg);
				have_security_rb = (RadioButton) findViewById(R.id.have_security_rb);
				no_security_rb = (RadioButton) findViewById(R.id.no_security_rb);

				// The insurance detail block (have_insure_ll) is found after this call. As with
				// POS, that is fine because the callback only runs on user interaction.
				whether_security_rg
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group,
														 int checkedId) {
								cancelFocus(currentEdit, lastEdit);
								flag_whether_security_rg = true;
								if (have_security_rb.getId() == checkedId) {
									whetherSecurity = 1;
									have_insure_ll.setVisibility(View.VISIBLE);
								} else if (no_security_rb.getId() == checkedId) {
									whetherSecurity = 0;
									have_insure_ll.setVisibility(View.GONE);
									// Only the company text is cleared on "no". The policy value
									// and time fields keep any text they had.
									insure_company_tv.setText("");
								}
								countSuccessOfFreeLance();
							}
						});

				have_insure_ll = (LinearLayout) findViewById(R.id.have_insure_ll);
				insure_company_rl = (RelativeLayout) findViewById(R.id.insure_company_rl);
				insure_company_tv = (TextView) findViewById(R.id.insure_company_tv);
				insure_order_value_et = (EditText) findViewById(R.id.insure_order_value_et);
				insure_order_time_rl = (RelativeLayout) findViewById(R.id.insure_order_time_rl);
				insure_order_time_tv = (TextView) findViewById(R.id.insure_order_time_tv);
				checkWhichIndentity = FREE_LANCE_KEY;
				break;
			case BUSINESS_OWNER_KEY:
				initOwner();
				ViewStub business_owner = (ViewStub) findViewById(R.id.business_owner_vs);
				business_owner.inflate();

				enterprise_register_city_rl = (RelativeLayout) findViewById(R.id.enterprise_register_city_rl);
				enterprise_register_city_tv = (TextView) findViewById(R.id.enterprise_register_city_tv);
				business_owner_enterprise_type_rl = (RelativeLayout) findViewById(R.id.business_owner_enterprise_type_rl);
				business_owner_enterprise_type_tv = (TextView) findViewById(R.id.business_owner_enterprise_type_tv);
				operate_years_rl = (RelativeLayout) findViewById(R.id.operate_years_rl);
				operate_years_tv = (TextView) findViewById(R.id.operate_years_tv);
				license_rl = (RelativeLayout) findViewById(R.id.license_rl);
				license_tv = (TextView) findViewById(R.id.license_tv);
				public_total_et = (EditText) findViewById(R.id.public_total_et);
				private_total_et = (EditText) findViewById(R.id.private_total_et);
				checkWhichIndentity = BUSINESS_OWNER_KEY;
				break;

		}

		// Shared credit-card group. It scores with whichever profession is active, then writes the
		// answer to common entry 0 as 1 for yes and 2 for no, and to whetherCreditCard as 1 or 0.
		whether_credit_card_rg = (RadioGroup) findViewById(R.id.whether_credit_card_rg);
		have_credit_card_rb = (RadioButton) findViewById(R.id.have_credit_card_rb);
		no_credit_card_rb = (RadioButton) findViewById(R.id.no_credit_card_rb);
		whether_credit_card_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
												 int checkedId) {
						flag_whether_credit_card_rg = true;
						cancelFocus(currentEdit, lastEdit);
						switch (checkWhichIndentity) {
							case OFFICE_WORKER_KEY:
								countSuccessOfWorker();
								break;
							case SELF_EMPLOYED_KEY:
								countSuccessOfSelfEmployed();
								break;
							case E_BUSINESS_OWNER_KEY:
								countSuccessOfOnlineBusiness();
								break;
							case FREE_LANCE_KEY:
								countSuccessOfFreeLance();
								break;
							case BUSINESS_OWNER_KEY:
								countSuccessBusinessOwner();
								break;
						}
						if (have_credit_card_rb.getId() == checkedId) {
							common.get(0).setValue(1);
							whetherCreditCard = 1;
						} else if (no_credit_card_rb.getId() == checkedId) {
							common.get(0).setValue(2);
							whetherCreditCard = 0;
						}
					}
				});

		// Shared car and ID views exist in the base layout, so they are found for every
		// profession.
		whether_mortgage_car_rl = (RelativeLayout) findViewById(R.id.whether_mortgage_car_rl);
		whether_mortgage_car_tv = (TextView) findViewById(R.id.whether_mortgage_car_tv);
		car_price_et = (EditText) findViewById(R.id.car_price_et);
		identity_et = (EditText) findViewById(R.id.identity_et);

		whether_car_rg = (RadioGroup) findViewById(R.id.whether_car_rg);
		have_car_rb = (RadioButton) findViewById(R.id.have_car_rb);
		no_car_rb = (RadioButton) findViewById(R.id.no_car_rb);
		have_car_ll = (LinearLayout) findViewById(R.id.have_car_ll);
		// Car answer goes to common entry 2 (1 yes, 2 no). Choosing "no" collapses have_car_ll and
		// clears the car value so it stops scoring.
		whether_car_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						flag_whether_car_rg = true;
						cancelFocus(currentEdit, lastEdit);
						if (have_car_rb.getId() == checkedId) {
							common.get(2).setValue(1);
							whetherCar = 1;
							have_car_ll.setVisibility(View.VISIBLE);
						} else if (no_car_rb.getId() == checkedId) {
							common.get(2).setValue(2);
							whetherCar = 0;
							have_car_ll.setVisibility(View.GONE);
							car_price_et.setText("");
						}

						switch (checkWhichIndentity) {
							case OFFICE_WORKER_KEY:
								countSuccessOfWorker();
								break;
							case SELF_EMPLOYED_KEY:
								countSuccessOfSelfEmployed();
								break;
							case E_BUSINESS_OWNER_KEY:
								countSuccessOfOnlineBusiness();
								break;
							case FREE_LANCE_KEY:
								countSuccessOfFreeLance();
								break;
							case BUSINESS_OWNER_KEY:
								countSuccessBusinessOwner();
								break;
						}

					}
				});

		// House answer goes to common entry 3 (1 yes, 2 no). Choosing "no" clears house type, age
		// and value, which are looked up just below; that is fine because the callback fires only
		// after initView.
		whether_house_rg = (RadioGroup) findViewById(R.id.whether_house_rg);
		have_house_rb = (RadioButton) findViewById(R.id.have_house_rb);
		no_house_rb = (RadioButton) findViewById(R.id.no_house_rb);
		whether_house_ll = (LinearLayout) findViewById(R.id.whether_house_ll);
		whether_house_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
												 int checkedId) {
						flag_whether_house_rg = true;
						cancelFocus(currentEdit, lastEdit);
						if (have_house_rb.getId() == checkedId) {
							common.get(3).setValue(1);
							whetherHouse = 1;
							whether_house_ll.setVisibility(View.VISIBLE);
						} else if (no_house_rb.getId() == checkedId) {
							common.get(3).setValue(2);
							whetherHouse = 0;
							whether_house_ll.setVisibility(View.GONE);
							house_type_tv.setText("");
							house_age_tv.setText("");
							house_price_et.setText("");
						}

						switch (checkWhichIndentity) {
							case OFFICE_WORKER_KEY:
								countSuccessOfWorker();
								break;
							case SELF_EMPLOYED_KEY:
								countSuccessOfSelfEmployed();
								break;
							case E_BUSINESS_OWNER_KEY:
								countSuccessOfOnlineBusiness();
								break;
							case FREE_LANCE_KEY:
								countSuccessOfFreeLance();
								break;
							case BUSINESS_OWNER_KEY:
								countSuccessBusinessOwner();
								break;
						}
					}
				});

		whether_mortgage_house_rl = (RelativeLayout) findViewById(R.id.whether_mortgage_house_rl);
		whether_mortgage_house_tv = (TextView) findViewById(R.id.whether_mortgage_house_tv);
		house_type_rl = (RelativeLayout) findViewById(R.id.house_type_rl);
		house_type_tv = (TextView) findViewById(R.id.house_type_tv);
		house_age_rl = (RelativeLayout) findViewById(R.id.house_age_rl);
		house_age_tv = (TextView) findViewById(R.id.house_age_tv);
		house_price_et = (EditText) findViewById(R.id.house_price_et);

		// The next button is wired in initListener, which runs after this method and relies on
		// every view found here.
		next_step_btn = (Button) findViewById(R.id.next_step_btn);

	}


	@Override
	public void initListener() {
		title_back_iv.setOnClickListener(this);

		// Mirrors initView's switch, so it only touches views that initView found for the active
		// profession. Calling it first would hit null fields.
		switch (professionIdentity + 1) {
			case OFFICE_WORKER_KEY:
				enterprise_type_rl.setOnClickListener(this);
				salary_channels_rl.setOnClickListener(this);
				work_time_rl.setOnClickListener(this);

				// Focus listeners on both EditTexts and TextViews. Any focus change re-scores the
				// form, so typed text counts once the field gains or loses focus.
				enterprise_type_tv.setOnFocusChangeListener(this);
				income_et.setOnFocusChangeListener(this);
				salary_channel_tv.setOnFocusChangeListener(this);
				work_time_tv.setOnFocusChangeListener(this);
				break;
			case SELF_EMPLOYED_KEY:
				enterprise_register_city_rl.setOnClickListener(this);
				operate_years_rl.setOnClickListener(this);
				pos_times_rl.setOnClickListener(this);
				license_rl.setOnClickListener(this);

				cash_trade_income_et.setOnFocusChangeListener(this);
				break;
			case E_BUSINESS_OWNER_KEY:
				e_business_commerce_rl.setOnClickListener(this);
				operate_years_rl.setOnClickListener(this);
				license_rl.setOnClickListener(this);

				operate_total_et.setOnFocusChangeListener(this);
				break;
			case FREE_LANCE_KEY:
				insure_company_rl.setOnClickListener(this);
				insure_order_time_rl.setOnClickListener(this);

				salary_income_et.setOnFocusChangeListener(this);
				insure_order_value_et.setOnFocusChangeListener(this);
				break;
			case BUSINESS_OWNER_KEY:
				enterprise_register_city_rl.setOnClickListener(this);
				business_owner_enterprise_type_rl.setOnClickListener(this);
				operate_years_rl.setOnClickListener(this);
				license_rl.setOnClickListener(this);

				private_total_et.setOnFocusChangeListener(this);
				public_total_et.setOnFocusChangeListener(this);
				break;

		}

		// Shared house, car and next-button wiring, independent of profession.
		house_type_rl.setOnClickListener(this);
		house_age_rl.setOnClickListener(this);
		next_step_btn.setOnClickListener(this);
		whether_mortgage_house_rl.setOnClickListener(this);
		whether_mortgage_car_rl.setOnClickListener(this);

		house_type_tv.setOnFocusChangeListener(this);
		house_age_tv.setOnFocusChangeListener(this);
		house_price_et.setOnFocusChangeListener(this);
		car_price_et.setOnFocusChangeListener(this);
		identity_et.setOnFocusChangeListener(this);
	}

	@Override
	public void initData() {
		// Prints each loaded asset list. Lists not loaded for this profession print as null.
		System.out.println(common.toString());
		System.out.println(worker);
		System.out.println(selfEmployed);
		System.out.println(freeLance);
		System.out.println(onlineBusiness);
		System.out.println(businessOwner);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.next_step_btn:
				// nextStep may return early on a validation toast; the analytics event below is
				// still recorded either way.
				nextStep();
				String addTaskid = "10008";
				MobclickAgent.onEvent(mContext, addTaskid);
				break;
			case R.id.house_type_rl:
				// Each picker row does the same: cancelFocus (a no-op), hide the keyboard, then
				// open OptionPickerUtils with an option table, the profession index and a distinct
				// int that tells the pickers apart.
				cancelFocus(currentEdit, lastEdit);
				hiddenKeyboard();
				OptionPickerUtils.creatPicker(mContext,
						FieldOptions.houseTypes, professionIdentity, 101);
				break;
			case R.id.whether_mortgage_house_rl:
				cancelFocus(currentEdit, lastEdit);
				hiddenKeyboard();
				OptionPickerUtils.creatPicker(mContext,
						FieldOptions.mortgageHouse, professionIdentity,
						104);
				break;
			case R.id.house_age_rl:
				cancelFocus(currentEdit, lastEdit);
				hiddenKeyboard();
				OptionPickerUtils.creatPicker(mContext,
						FieldOptions.houseAges, professionIdentity, 102);
				break;
			case R.id.whether_mortgage_car_rl:
				cancelFocus(currentEdit, lastEdit);
				hiddenKeyboard();
				OptionPickerUtils.creatPicker(mContext,
						FieldOptions.mortgageCar, professionIdentity, 103);
				break;
			case R.id.enterprise_register_city_rl:
				cancelFocus(currentEdit, lastEdit);
				// Request code 1001 is the one onActivityResult matches to read the chosen city.
				startActivityForResult(new Intent(this, CityActivity.class),
						1001);
				break;
			case R.id.business_owner_enterprise_type_rl:
				cancelFocus(currentEdit, lastEdit);
				hiddenKeyboard();
				OptionPickerUtils.creatPicker(mContext,
						FieldOptions.enterpriseOwnerTypes,
						professionIdentity, 32);
				break;
			case R.id.operate_years_rl:
				cancelFocus(currentEdit, lastEdit);
				hiddenKeyboard();
				// The workTimes table also backs operate years, work time and POS time, each with
				// its own picker code (26, 25, 27).
				OptionPickerUtils.creatPicker(mContext,
						FieldOptions.workTimes, professionIdentity, 26);
				break;

			case R.id.license_rl:
				cancelFocus(currentEdit, lastEdit);
				hiddenKeyboard();
				OptionPickerUtils.creatPicker(mContext,
						FieldOptions.businessLicenses, professionIdentity,
						28);
				break;
			case R.id.e_business_commerce_rl:
				cancelFocus(currentEdit, lastEdit);
				hiddenKeyboard();
				OptionPickerUtils.creatPicker(mContext,
						FieldOptions.eBusinessPlatforms,
						professionIdentity, 29);
				break;
			case R.id.insure_company_rl:
				cancelFocus(currentEdit, lastEdit);
				hiddenKeyboard();
				OptionPickerUtils.creatPicker(mContext,
						FieldOptions.insureCompanys, professionIdentity,
						30);
				break;
			// This row opens its picker without calling hiddenKeyboard first.
			case R.id.insure_order_time_rl:
				cancelFocus(currentEdit, lastEdit);
				OptionPickerUtils.creatPicker(mContext,
						FieldOptions.insureTimes, professionIdentity, 31);
				break;
			case R.id.enterprise_type_rl:
				cancelFocus(currentEdit, lastEdit);
				hiddenKeyboard();
				OptionPickerUtils.creatPicker(mContext,
						FieldOptions.enterpriseTypes, professionIdentity,
						23);
				break;
			case R.id.salary_channels_rl:
				cancelFocus(currentEdit, lastEdit);
				hiddenKeyboard();
				OptionPickerUtils.creatPicker(mContext,
						FieldOptions.salaryChannels, professionIdentity,
						24);
				break;
			case R.id.work_time_rl:
				cancelFocus(currentEdit, lastEdit);
				hiddenKeyboard();
				OptionPickerUtils.creatPicker(mContext,
						FieldOptions.workTimes, professionIdentity, 25);
				break;
			case R.id.pos_times_rl:
				cancelFocus(currentEdit, lastEdit);
				hiddenKeyboard();
				OptionPickerUtils.creatPicker(mContext,
						FieldOptions.workTimes, professionIdentity, 27);
				break;

			case R.id.title_back_iv:
				finish();
				break;
		}
	}

	/**
	 * Builds params for the active profession, then the shared fields, then the step, order and
	 * profession keys. Any validation failure shows a toast and returns without sending. For
	 * picker fields it sends the picker's stored index plus 1 when the row text is non-empty, and
	 * "" otherwise.
	 */
	private void nextStep() {

		switch (professionIdentity + 1) {
			case OFFICE_WORKER_KEY:
				// toString() yields a fresh String, so the != "" comparison is a reference test;
				// the length check is what decides emptiness.
				if (enterprise_type_tv.getText().toString() != ""
						&& enterprise_type_tv.getText().toString().length() > 0) {
					// Enterprise type is translated through FieldOptions.enterpriseTypesKey. The
					// other pickers send index + 1, so index 2 becomes "3".
					params.put("sb_company_type",
							FieldOptions.enterpriseTypesKey[OptionPickerUtils.enterpriseType]);
				} else {
					params.put("sb_company_type", "");
				}

				params.put("sb_income", income_et.getText().toString().trim());

				if (salary_channel_tv.getText().toString() != ""
						&& salary_channel_tv.getText().toString().length() > 0) {
					params.put("sb_pay_type",
							(OptionPickerUtils.salaryChannel + 1) + "");
				} else {
					params.put("sb_pay_type", "");
				}
				if (work_time_tv.getText().toString() != ""
						&& work_time_tv.getText().toString().length() > 0) {
					params.put("sb_work_time",
							(OptionPickerUtils.workTime + 1) + "");
				} else {
					params.put("sb_work_time", "");
				}
				// An unanswered group sends "" while an answered "no" sends "0". That is why the
				// flag is tested instead of the int.
				if (flag_social_security_rg)
					params.put("sb_security", socialSecurity + "");
				else
					params.put("sb_security", "");
				if (flag_housing_accumulation_funds_rg)
					params.put("sb_fund", houseFund + "");
				else
					params.put("sb_fund", "");
				countSuccessOfWorker();
				break;
			case SELF_EMPLOYED_KEY:
				// Registration city is mandatory here and in the business-owner branch. It is sent
				// as the CityBean's getEN() value.
				if (enterpriseRegisterCity != null) {
					params.put("gt_company_city",
							enterpriseRegisterCity.getEN());
					if (operate_years_tv.getText().toString() != ""
							&& operate_years_tv.getText().toString().length() > 0) {
						params.put("gt_company_age",
								(PopWindowUtils.operateYears + 1) + "");
					} else {
						params.put("gt_company_age", "");
					}
					params.put("gt_income",
							cash_trade_income_et.getText().toString().trim());
					if (license_tv.getText().toString() != ""
							&& license_tv.getText().toString().length() > 0) {
						params.put("gt_license",
								(OptionPickerUtils.licenseTime + 1) + "");
					} else {
						params.put("gt_license", "");
					}
					if (flag_whether_pos_rg)
						params.put("gt_pos", whetherPos + "");
					else
						params.put("gt_pos", "");
					// POS time and income are sent only when POS is "yes". If the user switches to
					// "no" after a send, the earlier gt_pos_time and gt_pos_income stay in params.
					if (whetherPos == 1) {
						if (pos_times_tv.getText().toString() != ""
								&& pos_times_tv.getText().toString().length() > 0) {
							params.put("gt_pos_time",
									(OptionPickerUtils.posTimes + 1) + "");
						} else {
							params.put("gt_pos_time", "");
						}
						params.put("gt_pos_income", pos_total_et.getText()
								.toString().trim());
					}
					countSuccessOfSelfEmployed();
				} else {
					// Returning here skips submitAllData entirely.
					Toast.makeText(mContext, "请选择企业注册地",
							Toast.LENGTH_LONG).show();
					return;
				}
				break;
			case E_BUSINESS_OWNER_KEY:
				if (e_business_commerce_tv.getText().toString() != ""
						&& e_business_commerce_tv.getText().toString().length() > 0) {
					params.put("ds_platform",
							(OptionPickerUtils.eBusinessCommerce + 1) + "");
				} else {
					params.put("ds_platform", "");
				}
				params.put("ds_income", operate_total_et.getText().toString()
						.trim());
				if (operate_years_tv.getText().toString() != ""
						&& operate_years_tv.getText().toString().length() > 0) {
					params.put("ds_company_age",
							(OptionPickerUtils.operateYears + 1) + "");
				} else {
					params.put("ds_company_age", "");
				}
				if (license_tv.getText().toString() != ""
						&& license_tv.getText().toString().length() > 0) {
					params.put("ds_license",
							(OptionPickerUtils.licenseTime + 1) + "");
				} else {
					params.put("ds_license", "");
				}
				countSuccessOfOnlineBusiness();
				break;
			case FREE_LANCE_KEY:
				params.put("zy_income", salary_income_et.getText().toString()
						.trim());
				if (flag_whether_security_rg)
					params.put("zy_insurance", whetherSecurity + "");
				else
					params.put("zy_insurance", "");
				// Insurance company, value and time are only sent when the user said they have
				// insurance.
				if (whetherSecurity == 1) {
					if (insure_company_tv.getText().toString() != ""
							&& insure_company_tv.getText().toString().length() > 0) {
						params.put("zy_insurance_company",
								(OptionPickerUtils.insureCompany + 1) + "");
					} else {
						params.put("zy_insurance_company", "");
					}
					params.put(
							"zy_insurance_value",
							insure_order_value_et.getText().toString().trim());
					if (insure_order_time_tv.getText().toString() != ""
							&& insure_order_time_tv.getText().toString()
							.length() > 0) {

						params.put("zy_insurance_time",
								(OptionPickerUtils.insureOrderTime + 1) + "");
					} else {
						params.put("zy_insurance_time", "");
					}
				}
				countSuccessOfFreeLance();
				break;
			case BUSINESS_OWNER_KEY:
				if (enterpriseRegisterCity != null) {
					params.put("qy_company_city",
							enterpriseRegisterCity.getEN());
					if (business_owner_enterprise_type_tv.getText().toString() != ""
							&& business_owner_enterprise_type_tv.getText()
							.toString().length() > 0) {
						params.put("qy_company_type",
								(OptionPickerUtils.businessOwnerEnterpriseType + 1)
										+ "");
					} else {
						params.put("qy_company_type", "");
					}
					if (operate_years_tv.getText().toString() != ""
							&& operate_years_tv.getText().toString().length() > 0) {
						params.put("qy_company_age",
								(OptionPickerUtils.operateYears + 1) + "");
					} else {
						params.put("qy_company_age", "");
					}
					if (license_tv.getText().toString() != ""
							&& license_tv.getText().toString().length() > 0) {
						params.put("qy_license",
								(OptionPickerUtils.licenseTime + 1) + "");
					} else {
						params.put("qy_license", "");
					}
					params.put("qy_income_public", public_total_et.getText()
							.toString().trim());
					params.put("qy_income_private", private_total_et.getText()
							.toString().trim());
				} else {
					Toast.makeText(mContext, "请选择企业注册地",
							Toast.LENGTH_LONG).show();
					return;
				}
				break;
		}

		// Shared fields follow the profession block for every profession that got this far.
		if (flag_whether_credit_card_rg)
			params.put("credit_card", whetherCreditCard + "");
		else
			params.put("credit_card", "");
		if (flag_whether_house_rg)
			params.put("house", whetherHouse + "");
		else
			params.put("house", "");
		// House details and a valid value are required only when the user said they own a house.
		if (whetherHouse == 1) {
			if (house_type_tv.getText().toString() != ""
					&& house_type_tv.getText().toString().length() > 0) {
				params.put("house_type", (OptionPickerUtils.houseType + 1) + "");
			} else {
				params.put("house_type", "");
			}
			if (whether_mortgage_house_tv.getText().toString() != ""
					&& whether_mortgage_house_tv.getText().toString().length() > 0) {
				params.put("house_mortgage", up_whether_mortgage_house + "");
			} else {
				params.put("house_mortgage", "");
			}
			if (house_age_tv.getText().toString() != ""
					&& house_age_tv.getText().toString().length() > 0) {
				params.put("house_age", (OptionPickerUtils.houseAge + 1) + "");
			} else {
				params.put("house_age", "");
			}
			if (TextUtils.isEmpty(house_price_et.getText().toString().trim())) {
				showToast("房产估值不能为空！");
				return;
			}
			// The value is parsed as an int and rejected when it is 0 or at least 5000.
			int housePrice = Integer.valueOf(house_price_et.getText().toString()
					.trim());
			// So 4999 is accepted and 5000 rejected. The car check below uses > 5000, so a car
			// valued exactly 5000 is accepted.
			if (housePrice == 0 || housePrice >= 5000) {
				if (housePrice == 0) {
					showToast("您的房产估值金额不能少于1000");
				} else {
					showToast("您的房产已超过5000W");

				}
				return;
			} else {
				params.put("house_value", housePrice + "");
			}
		}
		if (flag_whether_car_rg)
			params.put("car", whetherCar + "");
		else
			params.put("car", "");
		// Car mortgage and value are checked only when the user said they own a car.
		if (whetherCar == 1) {
			if (whether_mortgage_car_tv.getText().toString() != ""
					&& whether_mortgage_car_tv.getText().toString().length() > 0) {
				params.put("car_mortgage", up_whether_mortgage_car + "");
			} else {
				params.put("car_mortgage", "");
			}
			if (TextUtils.isEmpty(car_price_et.getText().toString().trim())) {
				showToast("车产估值不能为空！");
				return;
			}
			int carPrice = Integer.valueOf(car_price_et.getText().toString()
					.trim());
			// 0 is rejected with the minimum-value message and anything above 5000 with the
			// maximum message. 1 through 5000 are sent as car_value.
			if (carPrice == 0 || carPrice > 5000) {
				if (carPrice == 0) {
					showToast("您的车产估值金额不能少于1000");
				} else {
					showToast("您的车产已超过5000W");

				}
				return;
			} else {
				params.put("car_value", carPrice + "");
			}
		}
		// Marks this as step 2 and sends the profession as the 1-based key, so index 0 becomes
		// "1".
		params.put("step", "2");
		params.put("orderid", orderid);
		params.put("profession", (professionIdentity + 1) + "");
		Log.d("orderid", orderid);
		Log.d("走没走", "----------------------");

		submitAllData(params);
	}

	/**
	 * Adds authentication and encrypted personal fields to the given map, builds a POST to the
	 * apply URL and queues it. The response is handled asynchronously in the listener below.
	 */
	private void submitAllData(HashMap<String, String> params) {
		// The user's city from UserUtils is appended to the base apply URL.
		String loanApplyUrl = NetConfigs.SendApplyUrl + UserUtils.getCity(this);

		// The ID number is read only here, at send time, not in nextStep.
		identity = identity_et.getText().toString().trim();

		// Unix time in seconds. For example, 1700000000500 ms gives 1700000000, which is sent as
		// auth_tms and fed into the signature.
		long uid = System.currentTimeMillis() / 1000;
		String key = UserUtils.getKey(this);
		String did = UserUtils.getDid(this);

		String auth_dsig;
		try {
			// Signs the timestamp string concatenated with the user key. It keeps characters 8 to
			// 23 of the digest, which is 16 characters.
			auth_dsig = MD5Util.md5(uid + key).substring(8, 24);
			params.put("auth_tms", String.valueOf(uid));
			params.put("auth_dsig", auth_dsig);// 签名
			params.put("auth_did", did);
			params.put("auth_uid", UserUtils.getUid0(mContext));
			// Phone and ID number are encrypted with the same user key used in the signature.
			params.put("mobile", AESUtil.getInstance().encrypt(key, phone));
			params.put("id_card", AESUtil.getInstance().encrypt(key, identity));

		} catch (Exception e) {
			e.printStackTrace();
		}

		PostRequest<String> loanApplyRequest = new PostRequest<String>(
				loanApplyUrl, String.class, new OnVolleyResponseListener<String>() {

			// Network errors are only logged; the user sees no message and stays on the form.
			@Override
			public void onError(VolleyError volleyError) {
				Log.e("loanApplyRequest()=", volleyError.toString());
			}

			@Override
			public void onSuccess(String response) {
				Log.e("loanApplyRequest", response);

				try {
					JSONObject json = new JSONObject(response);
					int rs_code = json.optInt("rs_code");
					String rs_msg = json.optString("rs_msg");

					// On success the stored order id is blanked, and ApplyCompleteActivity opens
					// with the current score as successProbability.
					if (rs_code == NetConfigs.SUCCESSEDCODE) {
						Log.d("贷款步骤", json.toString());
						// 删除orderID
						delectOrderId();

						Intent next = new Intent(mContext,ApplyCompleteActivity.class);
						next.putExtra("successProbability", second_step_success_probability);
						startActivity(next);

					} else if (rs_code == NetConfigs.OFFLINECODE) {
						// The logout dialog is built once and made non-cancelable. Later offline
						// responses just re-show it if it is hidden.
						if (dialog == null) {
							dialog = new ConfirmDialog(mContext);
							dialog.setCancelable(false);
							dialog.show();
							dialog.setConfirmText(json.optString("rs_msg"),
									"确定", "");
							dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {

								@Override
								public void ok() {
									// 下线：清除登录状态与用户数据后回到主界面
									NetConfigs.IS_LOGIN = 0;
									NetConfigs.IS_SHOW_MAIN = 1;
									NetConfigs.Show_H5 = 0;

									// Ends the session: application logout, the saved user object
									// set to null, MainActivity opened, this activity finished,
									// and the RongBarUser preferences cleared.
									RongbarApplication.getInstance().logout();
									PackTools.saveObject(mContext, "user", null);
									openActivity(MainActivity.class);
									finish();
									SharedPreferences userSp = mContext
											.getSharedPreferences("RongBarUser",
													Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = userSp
											.edit();
									editor.clear().commit();

									dialog.dismiss();
								}

								@Override
								public void cancel() {
								}
							});
						} else {
							if (!dialog.isShowing()) dialog.show();
						}
					} else {
						// Any other result code shows the server's rs_msg as a toast.
						Toast.makeText(PersonalInformationActivity.this, rs_msg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// Parameters are attached before queueing; the request reads them at send time.
		loanApplyRequest.setParam(params, mContext);
		VolleyManager.addRequest(loanApplyRequest, null);
	}


	/**
	 * Blanks the stored order id rather than removing the key. getOrderID returns "" for a missing
	 * key too, so both states read the same.
	 */
	public void delectOrderId() {

		sp_orderId = getSharedPreferences("UserOrderId", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp_orderId.edit();
		edit.putString("orderid", "");
		edit.commit(); // 提交数据
	}

	/**
	 * Reads the order id from the UserOrderId preferences, returning "" when none is stored.
	 */
	public String getOrderID() {
		sp_orderId = sp_orderId = getSharedPreferences("UserOrderId",
				Context.MODE_PRIVATE);
		return sp_orderId.getString("orderid", "");
	}

	/**
	 * Only RESULT_OK results are handled. Request 1001 delivers the chosen CityBean under "city";
	 * its zone name is shown and the score recomputed so the city's 5 points count.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1001:
					enterpriseRegisterCity = (CityBean) data
							.getSerializableExtra("city");
					enterprise_register_city_tv
							.setText(enterpriseRegisterCity.getZone_name());
					Log.e("城市名称", "" + enterpriseRegisterCity.getZone_name());

					switch (checkWhichIndentity) {
						case OFFICE_WORKER_KEY:
							countSuccessOfWorker();
							break;
						case SELF_EMPLOYED_KEY:
							countSuccessOfSelfEmployed();
							break;
						case E_BUSINESS_OWNER_KEY:
							countSuccessOfOnlineBusiness();
							break;
						case FREE_LANCE_KEY:
							countSuccessOfFreeLance();
							break;
						case BUSINESS_OWNER_KEY:
							countSuccessBusinessOwner();
							break;
					}

					Log.e("城市名称", "*************");
					break;
				default:
					break;
			}

		}
	}

	/**
	 * Hides the soft keyboard using identity_et's window token. Every field lives in the same
	 * window, so this works whichever field has focus.
	 */
	public void hiddenKeyboard() {
		InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.hideSoftInputFromWindow(identity_et.getWindowToken(), 0);
	}

	/**
	 * A touch on empty activity area (not consumed by a child view) dismisses the keyboard.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hiddenKeyboard();
		}
		return super.onTouchEvent(event);
	}
	/**
	 * Track the most recently focused and unfocused inputs; they are handed to cancelFocus, which
	 * currently ignores them.
	 */
	private EditText currentEdit;
	private EditText lastEdit;

	/**
	 * Re-scores on both focus gain and loss, so a freshly typed value is counted as soon as focus
	 * moves.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (checkWhichIndentity) {
			case OFFICE_WORKER_KEY:
				countSuccessOfWorker();
				break;
			case SELF_EMPLOYED_KEY:
				countSuccessOfSelfEmployed();
				break;
			case E_BUSINESS_OWNER_KEY:
				countSuccessOfOnlineBusiness();
				break;
			case FREE_LANCE_KEY:
				countSuccessOfFreeLance();
				break;
			case BUSINESS_OWNER_KEY:
				countSuccessBusinessOwner();
				break;
		}
		// Casts the view to EditText to remember it as the current or last edited field.
		if (hasFocus)
			currentEdit = (EditText) v;
		else
			lastEdit = (EditText) v;
	}

	// 目前不做任何处理
	private void cancelFocus(EditText curr, EditText last) {
	}

	/**
	 * Office-worker score: base 34, enterprise type +3, income +5, salary channel +5, work time
	 * +5, each answered radio group +2. All filled gives 56, and the shared fields can add up to
	 * 31 more, for a maximum of 87.
	 */
	public void countSuccessOfWorker() {
		second_step_success_probability = 34;
		if (enterprise_type_tv.getText().toString() != ""
				&& enterprise_type_tv.getText().toString().length() > 0) {
			second_step_success_probability += 3;
		}
		if (income_et.getText().toString() != ""
				&& income_et.getText().toString().length() > 0) {
			second_step_success_probability += 5;
		}
		if (salary_channel_tv.getText().toString() != ""
				&& salary_channel_tv.getText().toString().length() > 0) {
			second_step_success_probability += 5;
		}
		if (work_time_tv.getText().toString() != ""
				&& work_time_tv.getText().toString().length() > 0) {
			second_step_success_probability += 5;
		}
		if (flag_social_security_rg) {
			second_step_success_probability += 2;
		}
		if (flag_housing_accumulation_funds_rg) {
			second_step_success_probability += 2;
		}
		countSuccessOfCommon();
		second_step_tv.setText("贷款申请成功率提高"
				+ second_step_success_probability + "%");
	}

	/**
	 * Self-employed score: base 34, city +5, cash income +5, operating years +2, POS answered +5,
	 * license +5, POS time +2. That is 58 at most, or 89 with all shared fields.
	 */
	public void countSuccessOfSelfEmployed() {
		second_step_success_probability = 34;
		if (enterprise_register_city_tv.getText().toString() != ""
				&& enterprise_register_city_tv.getText().toString().length() > 0) {
			second_step_success_probability += 5;
		}
		if (cash_trade_income_et.getText().toString() != ""
				&& cash_trade_income_et.getText().toString().length() > 0) {
			second_step_success_probability += 5;
		}
		if (operate_years_tv.getText().toString() != ""
				&& operate_years_tv.getText().toString().length() > 0) {
			second_step_success_probability += 2;
		}
		if (flag_whether_pos_rg) {
			second_step_success_probability += 5;
		}
		if (license_tv.getText().toString() != ""
				&& license_tv.getText().toString().length() > 0) {
			second_step_success_probability += 5;
		}
		if (pos_times_tv.getText().toString() != ""
				&& pos_times_tv.getText().toString().length() > 0) {
			second_step_success_probability += 2;
		}
		countSuccessOfCommon();
		second_step_tv.setText("贷款申请成功率提高"
				+ second_step_success_probability + "%");
	}

	/**
	 * E-business score: base 34, platform +5, turnover +5, operating years +2, license +5. That is
	 * 51 at most, or 82 with all shared fields.
	 */
	public void countSuccessOfOnlineBusiness() {
		second_step_success_probability = 34;
		if (e_business_commerce_tv.getText().toString() != ""
				&& e_business_commerce_tv.getText().toString().length() > 0) {
			second_step_success_probability += 5;
		}
		if (operate_total_et.getText().toString() != ""
				&& operate_total_et.getText().toString().length() > 0) {
			second_step_success_probability += 5;
		}
		if (operate_years_tv.getText().toString() != ""
				&& operate_years_tv.getText().toString().length() > 0) {
			second_step_success_probability += 2;
		}
		if (license_tv.getText().toString() != ""
				&& license_tv.getText().toString().length() > 0) {
			second_step_success_probability += 5;
		}
		countSuccessOfCommon();
		second_step_tv.setText("贷款申请成功率提高"
				+ second_step_success_probability + "%");
	}

	/**
	 * Freelance score: base 34, income +5, insurance company +2, policy value +2, policy time +2,
	 * insurance answered +5. That is 50 at most, or 81 with all shared fields.
	 */
	public void countSuccessOfFreeLance() {
		second_step_success_probability = 34;
		if (salary_income_et.getText().toString() != ""
				&& salary_income_et.getText().toString().length() > 0) {

			second_step_success_probability += 5;
		}
		if (insure_company_tv.getText().toString() != ""
				&& insure_company_tv.getText().toString().length() > 0) {

			second_step_success_probability += 2;
		}
		if (insure_order_value_et.getText().toString() != ""
				&& insure_order_value_et.getText().toString().length() > 0) {

			second_step_success_probability += 2;
		}
		if (insure_order_time_tv.getText().toString() != ""
				&& insure_order_time_tv.getText().toString().length() > 0) {

			second_step_success_probability += 2;
		}
		if (flag_whether_security_rg) {

			second_step_success_probability += 5;
		}
		countSuccessOfCommon();
		second_step_tv.setText("贷款申请成功率提高"
				+ second_step_success_probability + "%");
	}

	/**
	 * Business-owner score: base 34, city +5, company type +3, public income +5, private income
	 * +5, operating years +2, license +5. That is 59 at most, or 90 with all shared fields.
	 */
	public void countSuccessBusinessOwner() {
		second_step_success_probability = 34;
		if (enterprise_register_city_tv.getText().toString() != ""
				&& enterprise_register_city_tv.getText().toString().length() > 0) {

			second_step_success_probability += 5;
		}
		if (business_owner_enterprise_type_tv.getText().toString() != ""
				&& business_owner_enterprise_type_tv.getText().toString()
				.length() > 0) {

			second_step_success_probability += 3;
		}
		if (public_total_et.getText().toString() != ""
				&& public_total_et.getText().toString().length() > 0) {

			second_step_success_probability += 5;
		}
		if (private_total_et.getText().toString() != ""
				&& private_total_et.getText().toString().length() > 0) {

			second_step_success_probability += 5;
		}
		if (operate_years_tv.getText().toString() != ""
				&& operate_years_tv.getText().toString().length() > 0) {

			second_step_success_probability += 2;
		}
		if (license_tv.getText().toString() != ""
				&& license_tv.getText().toString().length() > 0) {

			second_step_success_probability += 5;
		}
		countSuccessOfCommon();
		second_step_tv.setText("贷款申请成功率提高"
				+ second_step_success_probability + "%");
	}

	/**
	 * Adds the shared fields to the running total without resetting it, so the caller must set the
	 * base first. Answered groups count whatever the answer: credit card +3, car +4, house +4.
	 * Filled text adds the rest: car and house mortgage +2 each, ID +8, car value +2, house type,
	 * age and value +2 each. For example, a "no car" answer plus an ID adds 12.
	 */
	public void countSuccessOfCommon() {
		if (flag_whether_credit_card_rg) {

			second_step_success_probability += 3;
		}
		if (flag_whether_car_rg) {

			second_step_success_probability += 4;
		}
		if (whether_mortgage_car_tv.getText().toString() != ""
				&& whether_mortgage_car_tv.getText().toString().length() > 0) {

			second_step_success_probability += 2;
		}
		if (flag_whether_house_rg) {

			second_step_success_probability += 4;
		}
		if (whether_mortgage_house_tv.getText().toString() != ""
				&& whether_mortgage_house_tv.getText().toString().length() > 0) {

			second_step_success_probability += 2;
		}
		if (identity_et.getText().toString() != ""
				&& identity_et.getText().toString().length() > 0) {

			second_step_success_probability += 8;
		}
		if (car_price_et.getText().toString() != ""
				&& car_price_et.getText().toString().length() > 0) {

			second_step_success_probability += 2;
		}
		if (house_type_tv.getText().toString() != ""
				&& house_type_tv.getText().toString().length() > 0) {

			second_step_success_probability += 2;
		}
		if (house_age_tv.getText().toString() != ""
				&& house_age_tv.getText().toString().length() > 0) {

			second_step_success_probability += 2;
		}
		if (house_price_et.getText().toString() != ""
				&& house_price_et.getText().toString().length() > 0) {

			second_step_success_probability += 2;
		}
	}


	/**
	 * 职业身份的标记。
	 */

	private static final int OFFICE_WORKER_KEY = 1;
	/**
	 * These must stay compile-time constants because they serve as case labels in every profession
	 * switch.
	 */
	private static final int SELF_EMPLOYED_KEY = 2;
	private static final int E_BUSINESS_OWNER_KEY = 3;
	private static final int FREE_LANCE_KEY = 4;
	private static final int BUSINESS_OWNER_KEY = 5;




	/**
	 * Rule lists parsed from the asset files. They are static, so each initView rebuilds them, and
	 * a new instance replaces what an earlier one loaded.
	 */
	private static List<LoanFormBean> common;
	private static List<LoanFormBean> worker;
	private static List<LoanFormBean> selfEmployed;
	private static List<LoanFormBean> freeLance;
	private static List<LoanFormBean> onlineBusiness;
	private static List<LoanFormBean> businessOwner;


	/**
	 * 读取 assets 中指定文件的文本内容，读取失败时返回空串。
	 */
	private String getFromJsonData(String whichidentity) {
		StringBuilder sb = new StringBuilder();
		AssetManager am = getAssets();
		try {
			// Lines are appended without separators. That is fine for JSON, which does not need
			// line breaks between tokens.
			BufferedReader br = new BufferedReader(new InputStreamReader(am.open(whichidentity)));
			String next = "";
			while (null != (next = br.readLine())) {
				sb.append(next);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// On a read failure the partial text is discarded, so "" comes back. The caller's new
			// JSONObject("") then throws a JSONException, which it catches, leaving its list
			// empty.
			sb.delete(0, sb.length());
		}
		return sb.toString().trim();
	}


	/**
	 * Fills common from the arrayCommon array. Each entry needs type, value, toast and score, and
	 * may carry a secondlevel array parsed the same way into child beans. A missing required key
	 * throws, and the catch leaves the list holding only the entries parsed before it.
	 */
	private void initCommon() {
		common = new ArrayList<>();
		String str = getFromJsonData("array_common");
		try {
			JSONArray array = new JSONObject(str).getJSONArray("arrayCommon");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				LoanFormBean lf = new LoanFormBean();
				lf.setType(object.getString("type"));
				lf.setValue(object.getInt("value"));
				lf.setToast(object.getString("toast"));
				lf.setScore(object.getInt("score"));
				// optJSONArray returns null when secondlevel is absent, so flat entries get no
				// child list.
				JSONArray array1 = object.optJSONArray("secondlevel");
				if (array1 != null && array1.length() > 0) {
					List<LoanFormBean> common_in = new ArrayList<LoanFormBean>();
					for (int j = 0; j < array1.length(); j++) {
						JSONObject object1 = array1.getJSONObject(j);
						LoanFormBean lf1 = new LoanFormBean();
						lf1.setType(object1.getString("type"));
						lf1.setValue(object1.getInt("value"));
						lf1.setToast(object1.getString("toast"));
						lf1.setScore(object1.getInt("score"));
						common_in.add(lf1);
					}
					lf.setLoanFormBeans(common_in);
				}
				common.add(lf);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Same parsing as initCommon for the arrayworker array, without second-level entries.
	 */
	private void initWorker() {
		worker = new ArrayList<>();
		String str = getFromJsonData("array_worker");
		try {
			JSONArray array = new JSONObject(str).getJSONArray("arrayworker");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				LoanFormBean lf = new LoanFormBean();
				lf.setType(object.getString("type"));
				lf.setValue(object.getInt("value"));
				lf.setToast(object.getString("toast"));
				lf.setScore(object.getInt("score"));
				worker.add(lf);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Same parsing as initCommon, including secondlevel children, for the arrayselfemp array.
	 */
	private void initSelfEmployed() {
		selfEmployed = new ArrayList<>();
		String str = getFromJsonData("array_selfemployed");
		try {
			JSONArray array = new JSONObject(str).getJSONArray("arrayselfemp");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				LoanFormBean lf = new LoanFormBean();
				lf.setType(object.getString("type"));
				lf.setValue(object.getInt("value"));
				lf.setToast(object.getString("toast"));
				lf.setScore(object.getInt("score"));
				JSONArray array1 = object.optJSONArray("secondlevel");
				if (array1 != null && array1.length() > 0) {
					List<LoanFormBean> common_in = new ArrayList<LoanFormBean>();
					for (int j = 0; j < array1.length(); j++) {
						JSONObject object1 = array1.getJSONObject(j);
						LoanFormBean lf1 = new LoanFormBean();
						lf1.setType(object1.getString("type"));
						lf1.setValue(object1.getInt("value"));
						lf1.setToast(object1.getString("toast"));
						lf1.setScore(object1.getInt("score"));
						common_in.add(lf1);
					}
					lf.setLoanFormBeans(common_in);
				}
				selfEmployed.add(lf);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Flat parsing of the arrayonlinebusiness array, with no second-level entries.
	 */
	private void initOnlineBusiness() {
		onlineBusiness = new ArrayList<>();
		String str = getFromJsonData("array_onlinebusiness");
		try {
			JSONArray array = new JSONObject(str).getJSONArray("arrayonlinebusiness");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				LoanFormBean lf = new LoanFormBean();
				lf.setType(object.getString("type"));
				lf.setValue(object.getInt("value"));
				lf.setToast(object.getString("toast"));
				lf.setScore(object.getInt("score"));
				onlineBusiness.add(lf);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Parses the arrayfreelance array including secondlevel children, as initCommon does.
	 */
	private void initFreeLance() {
		freeLance = new ArrayList<>();
		String str = getFromJsonData("array_freelance");
		try {
			JSONArray array = new JSONObject(str).getJSONArray("arrayfreelance");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				LoanFormBean lf = new LoanFormBean();
				lf.setType(object.getString("type"));
				lf.setValue(object.getInt("value"));
				lf.setToast(object.getString("toast"));
				lf.setScore(object.getInt("score"));
				JSONArray array1 = object.optJSONArray("secondlevel");
				if (array1 != null && array1.length() > 0) {
					List<LoanFormBean> common_in = new ArrayList<LoanFormBean>();
					for (int j = 0; j < array1.length(); j++) {
						JSONObject object1 = array1.getJSONObject(j);
						LoanFormBean lf1 = new LoanFormBean();
						lf1.setType(object1.getString("type"));
						lf1.setValue(object1.getInt("value"));
						lf1.setToast(object1.getString("toast"));
						lf1.setScore(object1.getInt("score"));
						common_in.add(lf1);
					}
					lf.setLoanFormBeans(common_in);
				}
				freeLance.add(lf);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Flat parsing of the arrayowner array, with no second-level entries.
	 */
	private void initOwner() {
		businessOwner = new ArrayList<>();
		String str = getFromJsonData("array_owner");
		try {
			JSONArray array = new JSONObject(str).getJSONArray("arrayowner");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				LoanFormBean lf = new LoanFormBean();
				lf.setType(object.getString("type"));
				lf.setValue(object.getInt("value"));
				lf.setToast(object.getString("toast"));
				lf.setScore(object.getInt("score"));
				businessOwner.add(lf);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Treats a value of 0 as unanswered and shows that entry's toast. Child entries are checked
	 * only under an unanswered parent, each showing its own toast when its value is also 0, so
	 * several toasts can queue in one call.
	 */
	private void checkForm(List<LoanFormBean> indentity){
		for (int i = 0; i < indentity.size(); i++) {
			if (indentity.get(i).getValue() == 0) {
				showToast(indentity.get(i).getToast());
				if (indentity.get(i).getLoanFormBeans() != null && indentity.get(i).getLoanFormBeans().size() > 0){
					for (int j = 0; j < indentity.get(i).getLoanFormBeans().size(); j++) {
						if(indentity.get(i).getLoanFormBeans().get(j).getValue() == 0){
							showToast(indentity.get(i).getLoanFormBeans().get(j).getToast());
						}
					}
				}
			}
		}
	}

}
