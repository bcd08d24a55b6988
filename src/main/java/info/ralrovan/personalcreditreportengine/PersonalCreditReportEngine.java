/*
 * Singleton that holds one caller's Context, listener, ID number, custom color and effective-day
 * count. getPersonalCreditReport stores these values and starts MainActivity, while
 * showPersonalCreditReport stores the Context and listener and starts ReportActivity with a JSON
 * report. Other code reads this shared state through the getters; for example, Header reads
 * getCustomColor when it is inflated. Each launch call overwrites the state left by the previous
 * call, so setCustomColor has to run before any view that reads it is built.
 */
package info.ralrovan.personalcreditreportengine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import info.ralrovan.personalcreditreportengine.ui.MainActivity;
import info.ralrovan.personalcreditreportengine.ui.ReportActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人征信模块单例对象
 * 
 * 
 */
public class PersonalCreditReportEngine {
	/**
	 * Each launch call overwrites this field and mListener; getContext and getListener return
	 * whatever the latest call stored.
	 */
	private Context mContext;
	private PersonalCreditReportListener mListener;
	private String mIdNumber = "";
	/**
	 * An empty string means no custom color, and Header checks for this with TextUtils.isEmpty.
	 */
	private String mCustomColor = "";
	// 有效天数，小于1时为-1
	private int mEffectDay = -1;

	/**
	 * Created by the first getInstance call; every later call returns that same object.
	 */
	private static PersonalCreditReportEngine instance = null;

	// 界面颜色
	public static enum ViewColorType {
		/**
		 * BLUE is the only constant, so the four-argument overload always passes it.
		 */
		BLUE
	};

	/**
	 * @return the instance
	 */
	public static PersonalCreditReportEngine getInstance() {
		if (instance == null) {
			instance = new PersonalCreditReportEngine();
		}
		return instance;
	}

	/**
	 * 外部调用此函数，启动个人征信查询流程
	 * 
	 * @param context
	 *            外部程序传入Context
	 * @param idNumber
	 *            客户身份证号码（15位或18位）
	 * @param effectDay
	 *            有效天数（正整数，否则置为-1）
	 * @param listener
	 *            监听器，启动查询后，会调用相应的回调函数
	 */
	public void getPersonalCreditReport(Context context, String idNumber, int effectDay, PersonalCreditReportListener listener) {
		// Delegates to the full overload, using BLUE as the view color type.
		getPersonalCreditReport(context, idNumber, effectDay, ViewColorType.BLUE, listener);
	}

	/**
	 * 外部调用此函数，启动个人征信查询流程
	 * 
	 * @param context
	 *            外部程序传入Context
	 * @param idNumber
	 *            客户身份证号码（15位或18位）
	 * @param effectDay
	 *            有效天数（正整数，否则置为-1）
	 * @param viewColorType
	 *            界面颜色类型
	 * @param listener
	 *            监听器，启动查询后，会调用相应的回调函数
	 */
	public void getPersonalCreditReport(Context context, String idNumber, int effectDay, ViewColorType viewColorType, PersonalCreditReportListener listener) {
		// A null context is only logged here; execution still reaches context.startActivity at the
		// end of the method.
		if (context == null) {
			Log.e("PersonalCreditReport", "please set the Context");
		}

		mContext = context;
		mListener = listener;

		switch (viewColorType) {
		case BLUE:
			break;

		default:
			break;
		}
		
		// 如果没有设置身份证号，该字段不做处理
		if (!TextUtils.isEmpty(idNumber)) {
			// matches() requires the whole string to fit: 14 digits plus one digit or letter (15
			// characters), or 17 digits plus one (18 characters). For example, 17 digits followed
			// by X passes, and 16 digits fails.
			Pattern patternId = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
			Matcher matcherId = patternId.matcher(idNumber);
			boolean matcherIdResult = matcherId.matches();
			// A mismatch is only logged, and the ID number is stored anyway.
			if (!matcherIdResult) {
				Log.e("PersonalCreditReport", "id number is not correct");
			}
			mIdNumber = idNumber;
		} else {
			mIdNumber = "";
		}
		// Clamps the value, so 0 or -5 becomes -1 and 30 stays 30.
		mEffectDay = effectDay < 1 ? -1 : effectDay;

		// The intent carries no extras, so the ID, day count and listener exist only in this
		// singleton's fields.
		Intent mIntent = new Intent(context, MainActivity.class);
		context.startActivity(mIntent);
	}

	/**
	 * 显示report
	 */

	public void showPersonalCreditReport(Context context, String jsonReport, PersonalCreditReportListener listener) {
		// A null context returns before any stored state is changed.
		if (context == null) {
			return;
		}
		mContext = context;
		mListener = listener;
		// Replaces any earlier ID number with a fixed literal before the report is shown.
		mIdNumber = "123";
		Intent intent = new Intent(context, ReportActivity.class);
		// ReportActivity receives the raw JSON under display_report, and the onlyShowReport flag
		// is set to true.
		intent.putExtra("display_report", jsonReport);
		intent.putExtra("onlyShowReport", true);
		context.startActivity(intent);
	}

	/**
	 * 定制界面风格
	 * 
	 * @param customColor
	 *            如果设置为null或空字符串，不使用定制样式 例如：#ffffff
	 */
	public void setCustomColor(String customColor) {
		if (TextUtils.isEmpty(customColor)) {
			mCustomColor = "";
		} else {
			try {
				// parseColor is used only to validate the input. "#ffffff" passes, but "ffffff"
				// throws and is reported as an IllegalArgumentException, and the previous
				// mCustomColor is kept.
				Color.parseColor(customColor);
				mCustomColor = new String(customColor);
			} catch (Exception e) {
				throw new IllegalArgumentException("请设置正确的颜色参数，可转换为Color，如#ffffff，");
			}
		}
	}

	/**
	 * 获取定制界面风格
	 * 
	 * @return
	 */
	public String getCustomColor() {
		return mCustomColor;
	}

	/**
	 * 设置身份证号码
	 * 
	 * @param idNumber
	 *            身份证号码
	 */
	public void setIdNumber(String idNumber) {
		// Unlike getPersonalCreditReport, this setter does no format check, and a null argument
		// throws NullPointerException.
		mIdNumber = new String(idNumber);
	}

	/**
	 * 获得身份证号码
	 * 
	 * @return
	 */
	public String getIdNumber() {
		return mIdNumber;
	}

	/**
	 * 设置有效天数
	 * 
	 * @param effectDay
	 *            有效天数（正整数，否则置为-1）
	 */
	public void setEffectDay(int effectDay) {
		// Uses the same clamp as the launch method: any value below 1 becomes -1.
		mEffectDay = effectDay < 1 ? -1 : effectDay;
	}

	/**
	 * 获得有效天数
	 * 
	 * @return
	 */
	public int getEffectDay() {
		return mEffectDay;
	}

	/**
	 * 获取程序版本
	 */
	public String getVersion() {
		return "V1.3.3691";
	}

	/**
	 * 获得Context
	 * 
	 * @return
	 */
	public Context getContext() {
		return mContext;
	}

	/**
	 * 获得监听器
	 * 
	 * @return
	 */
	public PersonalCreditReportListener getListener() {
		// When no listener is set, a no-op listener is created and cached in mListener, so later
		// calls return the same object until a launch call replaces it.
		if (mListener == null) {
			// 未设置监听器时使用空实现，防止空指针
			mListener = new PersonalCreditReportListener() {

				@Override
				public void onSucceed(String jsonReport) {
					return;
				}

				@Override
				public void onFailed(BackType errorType) {
					return;
				}
			};
		}
		return mListener;
	}
}
