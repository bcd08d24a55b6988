/*
 * Shows a single-column wheel picker and writes the chosen option into the loan-application
 * screens. creatPicker fills an OptionsPickerView from a string array, and its selection callback
 * switches on whichForm to choose the target. For each code it stores the chosen index in a static
 * field here, or in a PersonalInformationActivity flag, and puts the chosen string on the matching
 * label of LoanInformationActivity or PersonalInformationActivity through their static views. Only
 * when that label was still empty does it add a fixed amount to that screen's success-probability
 * counter and refresh its percentage text.
 */
package com.talranix.financebar.widget;

import android.content.Context;
import android.graphics.Rect;

import com.talranix.financebar.homepage.activity.LoanInformationActivity;
import com.talranix.financebar.homepage.activity.PersonalInformationActivity;
import com.talranix.financebar.widget.wheelWidget.OptionsPickerView;

import java.util.ArrayList;

public class OptionPickerUtils {
	private static MyNumberPicker number_picker;
	private static Rect location;
	/**
	 * Index last chosen for whichForm 1; it also sets the starting wheel position for every picker
	 * this class shows.
	 */
	public static int professionIdentity;
	/**
	 * Each static int from here on holds the options1 index last chosen for one whichForm code:
	 * loanDeadline 2, loanUsage 3, businessOwnerEnterpriseType 32, enterpriseType 23,
	 * salaryChannel 24, workTime 25, operateYears 26, posTimes 27, licenseTime 28,
	 * eBusinessCommerce 29, insureCompany 30, insureOrderTime 31, houseType 101, houseAge 102. The
	 * values last for the whole process.
	 */
	public static int loanDeadline;
	public static int loanUsage;
	public static int businessOwnerEnterpriseType;
	public static int enterpriseType;
	public static int salaryChannel;
	public static int workTime;
	public static int operateYears;
	public static int posTimes;
	public static int licenseTime;
	public static int eBusinessCommerce;
	public static int insureCompany;
	public static int insureOrderTime;
	public static int houseType;
	public static int houseAge;

	/**
	 * 创建普通单列Picker
	 * 
	 * @param mContext
	 * @param strs
	 * @param i
	 */
	public static void creatPicker(Context mContext, final String[] strs,
			int i, final int whichForm) {
		OptionsPickerView optionsPickerView = new OptionsPickerView(mContext);

		// Copies strs in order, so the options1 index the callback receives is also an index into
		// strs.
		ArrayList<String> datas = new ArrayList<String>();
		for (int j = 0; j < strs.length; j++) {
			datas.add(strs[j]);
		}
		optionsPickerView.setPicker(datas);
		// This starting position is replaced by professionIdentity just before the picker is
		// shown.
		optionsPickerView.setSelectOptions(0);
		// Non-cyclic, so the wheel stops at the first and last entries instead of wrapping around.
		optionsPickerView.setCyclic(false);
		optionsPickerView.setCancelable(true);
		optionsPickerView
				.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

					// Only options1 is read, because the picker has a single column.
					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						// 贷款个人信息
						switch (whichForm) {
						// 贷款具体信息
						case 1:
							professionIdentity = options1;
							// The empty check makes the bonus count once per field. For example,
							// if first_step_success_probability is 10, the first profession pick
							// raises it to 13 and shows 13%, and later picks leave it at 13.
							if (LoanInformationActivity.profession_identity_tv
									.getText().toString().isEmpty()) {
								LoanInformationActivity.first_step_success_probability += 3;
								LoanInformationActivity.li_completeness_tv
										.setText("贷款申请成功率提高"
												+ LoanInformationActivity.first_step_success_probability
												+ "%");
							}
							// The label is written after the empty check; in the reverse order the
							// check would always see text and no bonus would ever be added.
							LoanInformationActivity.profession_identity_tv
									.setText(strs[options1]);
							break;
						case 2:
							loanDeadline = options1;
							if (LoanInformationActivity.loan_deadline_tv
									.getText().toString().isEmpty()) {
								// Loan deadline is worth 5 points, while profession identity and
								// loan usage are worth 3 each, so filling all three adds 11 to the
								// first-step counter.
								LoanInformationActivity.first_step_success_probability += 5;
								LoanInformationActivity.li_completeness_tv
										.setText("贷款申请成功率提高"
												+ LoanInformationActivity.first_step_success_probability
												+ "%");
							}
							LoanInformationActivity.loan_deadline_tv
									.setText(strs[options1]);
							break;
						case 3:
							loanUsage = options1;
							if (LoanInformationActivity.loan_usage_tv.getText()
									.toString().isEmpty()) {
								LoanInformationActivity.first_step_success_probability += 3;
								LoanInformationActivity.li_completeness_tv
										.setText("贷款申请成功率提高"
												+ LoanInformationActivity.first_step_success_probability
												+ "%");
							}
							LoanInformationActivity.loan_usage_tv
									.setText(strs[options1]);
							break;
						// 个人信息
						case 23:
							enterpriseType = options1;
							if (PersonalInformationActivity.enterprise_type_tv
									.getText().toString().isEmpty()) {
								// Bonuses on the second-step counter are 3 for enterprise type, 5
								// for salary channel, 5 for work time, and 2 for operate years and
								// POS times.
								PersonalInformationActivity.second_step_success_probability += 3;
								PersonalInformationActivity.second_step_tv
										.setText("贷款申请成功率提高"
												+ PersonalInformationActivity.second_step_success_probability
												+ "%");
							}
							PersonalInformationActivity.enterprise_type_tv
									.setText(strs[options1]);
							break;
						case 24:
							salaryChannel = options1;
							if (PersonalInformationActivity.salary_channel_tv
									.getText().toString().isEmpty()) {
								PersonalInformationActivity.second_step_success_probability += 5;
								PersonalInformationActivity.second_step_tv
										.setText("贷款申请成功率提高"
												+ PersonalInformationActivity.second_step_success_probability
												+ "%");
							}
							PersonalInformationActivity.salary_channel_tv
									.setText(strs[options1]);
							break;
						case 25:
							workTime = options1;
							if (PersonalInformationActivity.work_time_tv
									.getText().toString().isEmpty()) {
								PersonalInformationActivity.second_step_success_probability += 5;
								PersonalInformationActivity.second_step_tv
										.setText("贷款申请成功率提高"
												+ PersonalInformationActivity.second_step_success_probability
												+ "%");
							}
							PersonalInformationActivity.work_time_tv
									.setText(strs[options1]);
							break;
						case 26:
							operateYears = options1;
							if (PersonalInformationActivity.operate_years_tv
									.getText().toString().isEmpty()) {
								PersonalInformationActivity.second_step_success_probability += 2;
								PersonalInformationActivity.second_step_tv
										.setText("贷款申请成功率提高"
												+ PersonalInformationActivity.second_step_success_probability
												+ "%");
							}
							PersonalInformationActivity.operate_years_tv
									.setText(strs[options1]);
							break;
						case 27:
							posTimes = options1;
							if (PersonalInformationActivity.pos_times_tv
									.getText().toString().isEmpty()) {
								PersonalInformationActivity.second_step_success_probability += 2;
								PersonalInformationActivity.second_step_tv
										.setText("贷款申请成功率提高"
												+ PersonalInformationActivity.second_step_success_probability
												+ "%");
							}
							PersonalInformationActivity.pos_times_tv
									.setText(strs[options1]);
							break;
						case 28:
							licenseTime = options1;
							if (PersonalInformationActivity.license_tv
									.getText().toString().isEmpty()) {
								// Licence time and e-commerce are each worth 5 points; the
								// insurance fields, house type and house age are each worth 2.
								PersonalInformationActivity.second_step_success_probability += 5;
								PersonalInformationActivity.second_step_tv
										.setText("贷款申请成功率提高"
												+ PersonalInformationActivity.second_step_success_probability
												+ "%");
							}
							PersonalInformationActivity.license_tv
									.setText(strs[options1]);
							break;
						case 29:
							eBusinessCommerce = options1;
							if (PersonalInformationActivity.e_business_commerce_tv
									.getText().toString().isEmpty()) {
								PersonalInformationActivity.second_step_success_probability += 5;
								PersonalInformationActivity.second_step_tv
										.setText("贷款申请成功率提高"
												+ PersonalInformationActivity.second_step_success_probability
												+ "%");
							}
							PersonalInformationActivity.e_business_commerce_tv
									.setText(strs[options1]);
							break;
						case 30:
							insureCompany = options1;
							if (PersonalInformationActivity.insure_company_tv
									.getText().toString().isEmpty()) {
								PersonalInformationActivity.second_step_success_probability += 2;
								PersonalInformationActivity.second_step_tv
										.setText("贷款申请成功率提高"
												+ PersonalInformationActivity.second_step_success_probability
												+ "%");
							}
							PersonalInformationActivity.insure_company_tv
									.setText(strs[options1]);
							break;
						case 31:
							insureOrderTime = options1;
							if (PersonalInformationActivity.insure_order_time_tv
									.getText().toString().isEmpty()) {
								PersonalInformationActivity.second_step_success_probability += 2;
								PersonalInformationActivity.second_step_tv
										.setText("贷款申请成功率提高"
												+ PersonalInformationActivity.second_step_success_probability
												+ "%");
							}
							PersonalInformationActivity.insure_order_time_tv
									.setText(strs[options1]);
							break;
						case 32:
							businessOwnerEnterpriseType = options1;
							if (PersonalInformationActivity.business_owner_enterprise_type_tv
									.getText().toString().isEmpty()) {
								PersonalInformationActivity.second_step_success_probability += 3;
								PersonalInformationActivity.second_step_tv
										.setText("贷款申请成功率提高"
												+ PersonalInformationActivity.second_step_success_probability
												+ "%");
							}
							PersonalInformationActivity.business_owner_enterprise_type_tv
									.setText(strs[options1]);
							break;
						case 101:
							houseType = options1;
							if (PersonalInformationActivity.house_type_tv
									.getText().toString().isEmpty()) {
								PersonalInformationActivity.second_step_success_probability += 2;
								PersonalInformationActivity.second_step_tv
										.setText("贷款申请成功率提高"
												+ PersonalInformationActivity.second_step_success_probability
												+ "%");
							}
							PersonalInformationActivity.house_type_tv
									.setText(strs[options1]);
							break;
						case 102:
							houseAge = options1;
							if (PersonalInformationActivity.house_age_tv
									.getText().toString().isEmpty()) {
								PersonalInformationActivity.second_step_success_probability += 2;
								PersonalInformationActivity.second_step_tv
										.setText("贷款申请成功率提高"
												+ PersonalInformationActivity.second_step_success_probability
												+ "%");
							}
							PersonalInformationActivity.house_age_tv
									.setText(strs[options1]);
							break;
						case 103:
							// This case and 104 store no index here; they set an upload flag on
							// PersonalInformationActivity instead.
							if (PersonalInformationActivity.whether_mortgage_car_tv
									.getText().toString().isEmpty()) {
								PersonalInformationActivity.second_step_success_probability += 2;
								PersonalInformationActivity.second_step_tv
										.setText("贷款申请成功率提高"
												+ PersonalInformationActivity.second_step_success_probability
												+ "%");
							}
							PersonalInformationActivity.whether_mortgage_car_tv
									.setText(strs[options1]);

							// Index 1 maps to flag 1 and every other index to 0, so with a
							// two-entry array the second entry gives 1 and the first gives 0.
							if (options1 == 1) {
								PersonalInformationActivity.up_whether_mortgage_car = 1;
							} else {
								PersonalInformationActivity.up_whether_mortgage_car = 0;
							}
							break;
						case 104:
							if (PersonalInformationActivity.whether_mortgage_house_tv
									.getText().toString().isEmpty()) {
								PersonalInformationActivity.second_step_success_probability += 2;
								PersonalInformationActivity.second_step_tv
										.setText("贷款申请成功率提高"
												+ PersonalInformationActivity.second_step_success_probability
												+ "%");
							}
							PersonalInformationActivity.whether_mortgage_house_tv
									.setText(strs[options1]);

							// Applies the same 1-or-0 mapping to the house mortgage flag as case
							// 103 does to the car flag.
							if (options1 == 1) {
								PersonalInformationActivity.up_whether_mortgage_house = 1;
							} else {
								PersonalInformationActivity.up_whether_mortgage_house = 0;
							}
							break;
						}

					}
				});
		// Every picker, whatever its whichForm, opens at the index last chosen for form 1,
		// replacing the 0 set earlier.
		optionsPickerView.setSelectOptions(professionIdentity);
		optionsPickerView.show();
	}
}
