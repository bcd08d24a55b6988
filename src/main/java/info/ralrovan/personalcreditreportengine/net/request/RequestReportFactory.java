/*
 * Builds signed requests for the report service, one static factory method per server action. Each
 * public method joins a fixed subset of its arguments into an ampersand-separated key=value string
 * and passes it to the PersonalCreditReportRequester singleton's signRequest. It then returns a
 * RequestReport holding the callback, the action name, alternating parameter name/value pairs and
 * the URL-encoded sign from encoSign. createUploadReportHtml and createUploadOcrPic also pass a
 * byte array body. The class keeps no state, so the methods can be called in any order.
 */
package info.ralrovan.personalcreditreportengine.net.request;

import android.text.TextUtils;

import com.belvelor.personalcreditreport.PersonalCreditReportRequester;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 这里创建征信报告所需的请求对象
 * @ClassName: RequestReportFactory
 */
public class RequestReportFactory {

	/**
	 * URL-encodes the sign as UTF-8 so characters such as '+', '/' or '=' survive as a parameter
	 * value; returns null if the encoding call throws.
	 */
	private static String encoSign(String sign) {

		String sign1 = null;

		try {
			sign1 = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sign1;

	}

	/**
	 * The signed string lists its parameters in the same order they are sent, with the device id
	 * under the key "DeviceID".
	 */
	public static Request createDoVerifyAppKey(RequestCallback reqCallback, String appName,
			String appKey, String deviceId) {

		// Values are concatenated raw, not URL-encoded, before signing; with appName "a", appKey
		// "k" and deviceId "d" the string is "appName=a&appKey=k&DeviceID=d". A null argument
		// becomes the text "null".
		String st = "appName=" + appName + "&appKey=" + appKey + "&DeviceID=" + deviceId;

		String sign = PersonalCreditReportRequester.getInstance().signRequest(st);

		// After the callback and action name, the varargs alternate parameter name then value, so
		// the list must keep an even count.
		return new RequestReport(reqCallback,

		"doVerifyAppKey.action",

		"appName", appName,

		"appKey", appKey,

		"DeviceID", deviceId,

		"sign", encoSign(sign));

	}

	/**
	 * postData is passed as the request body, and the named parameters travel alongside it.
	 */
	public static Request createUploadReportHtml(RequestCallback reqCallback, byte[] postData,

			String appKey, String authId, String deviceId, String loginName, String idNumber, String timestamp) {

		// timestamp is sent but left out of the signed string; only these five fields are covered
		// by the sign.
		String st = "appKey=" + appKey + "&authId=" + authId + "&DeviceID=" + deviceId + "&loginName=" + loginName+ "&idNumber=" + idNumber;

		String sign = PersonalCreditReportRequester.getInstance().signRequest(st);

		return new RequestReport(reqCallback, postData,

		"uploadCredit.action",

		"appKey", appKey,

		"authId", authId,

		"DeviceID", deviceId,

		"loginName", loginName,

		"idNumber", idNumber,
				
		"sign", encoSign(sign),
		
		"timestamp", timestamp);

	}

	/**
	 * Builds the getCredit.action request, signing appKey, authId, DeviceID and loginName in that
	 * order.
	 */
	public static Request createGetReportData(RequestCallback reqCallback,

			String appKey, String authId, String deviceId, String loginName) {

		String st = "appKey=" + appKey + "&authId=" + authId + "&DeviceID=" + deviceId + "&loginName=" + loginName;

		String sign = PersonalCreditReportRequester.getInstance().signRequest(st);

		return new RequestReport(reqCallback,

		"getCredit.action",

		"appKey", appKey,

		"authId", authId,

		"DeviceID", deviceId,

		"loginName", loginName,

		"sign", encoSign(sign));

	}

	/**
	 * Every user field, the password included, goes into the signed string in the same order as
	 * the parameters below.
	 */
	public static Request createUploadUserInfo(RequestCallback reqCallback, String appKey,

			String authId, String deviceId, String loginName, String password, String phoneNumber,

			String email, String idNumber, String realName) {

		String st = "appKey=" + appKey + "&authId=" + authId + "&DeviceID=" + deviceId

				+ "&loginName=" + loginName + "&password=" + password + "&phoneNumber=" + phoneNumber

				+ "&email=" + email + "&idNumber=" + idNumber + "&realName=" + realName;

		String sign = PersonalCreditReportRequester.getInstance().signRequest(st);

		return new RequestReport(reqCallback,

		"createUser.action",

		"appKey", appKey,

		"authId", authId,

		"DeviceID", deviceId,

		"loginName", loginName,

		"password", password,

		"phoneNumber", phoneNumber,

		"email", email,

		"idNumber", idNumber,

		"realName", realName,

		"sign", encoSign(sign));

	}

	/**
	 * randomNum is signed and sent like the other fields, after realName.
	 */
	public static Request createLoginName(RequestCallback reqCallback, String appKey,

			String authId, String deviceId, String idNumber, String realName, String randomNum) {

		String st = "appKey=" + appKey + "&authId=" + authId + "&DeviceID=" + deviceId

				+ "&idNumber=" + idNumber + "&realName=" + realName + "&randomNum=" + randomNum;

		String sign = PersonalCreditReportRequester.getInstance().signRequest(st);

		return new RequestReport(reqCallback,

		"doCreateLoginName.action",

		"appKey", appKey,

		"authId", authId,

		"DeviceID", deviceId,

		"idNumber", idNumber,

		"realName", realName,

		"randomNum", randomNum,

		"sign", encoSign(sign));

	}

	/**
	 * Builds the doIsFoundLoginName.action request, signing the id number after the three common
	 * fields.
	 */
	public static Request createFoundLoginName(RequestCallback reqCallback,

			String appKey, String authId, String deviceId, String idNumber) {

		String st = "appKey=" + appKey + "&authId=" + authId + "&DeviceID=" + deviceId

				+ "&idNumber=" + idNumber;

		String sign = PersonalCreditReportRequester.getInstance().signRequest(st);

		return new RequestReport(reqCallback,

		"doIsFoundLoginName.action",

		"appKey", appKey,

		"authId", authId,

		"DeviceID", deviceId,

		"idNumber", idNumber,

		"sign", encoSign(sign));

	}

	/**
	 * effectDay is an int: string concatenation and String.valueOf give the same decimal text, so
	 * the signed value and the sent value match, e.g. 30 becomes "30".
	 */
	public static Request createDoLoginCreditByIdNumber(RequestCallback reqCallback,

			String appKey, String authId, String deviceId, String idNumber,

			String password, int effectDay, String timestamp) {

		// As in the upload method, timestamp is sent but not part of the signed string.
		String st = "appKey=" + appKey + "&authId=" + authId + "&DeviceID=" + deviceId

				+ "&idNumber=" + idNumber + "&password=" + password + "&effectDay=" + effectDay;

		String sign = PersonalCreditReportRequester.getInstance().signRequest(st);

		return new RequestReport(reqCallback,

		"doLoginCredit.action",

		"appKey", appKey,

		"authId", authId,

		"DeviceID", deviceId,

		"idNumber", idNumber,

		"password", password,

		"effectDay", String.valueOf(effectDay),

		"sign", encoSign(sign),
		
		"timestamp", timestamp);

	}

	/**
	 * paramNum is taken as a String and sent as given, after loginName.
	 */
	public static Request createUpdateApplyForTime(RequestCallback reqCallback,
			String appKey, String authId, String deviceId, String loginName,
			String paramNum) {

		String st = "appKey=" + appKey + "&authId=" + authId + "&DeviceID=" + deviceId
				+ "&loginName=" + loginName + "&paramNum=" + paramNum;

		String sign = PersonalCreditReportRequester.getInstance().signRequest(st);

		return new RequestReport(reqCallback,

		"doUpdateApplyForTime.action",

		"appKey", appKey,

		"authId", authId,

		"DeviceID", deviceId,

		"loginName", loginName,

		"paramNum", paramNum,

		"sign", encoSign(sign));

	}

	/**
	 * Differs from createDoLoginCreditByIdNumber only in using loginName in place of idNumber and
	 * in the action name.
	 */
	public static Request createDoLoginCreditByLoginName(RequestCallback reqCallback,
			String appKey, String authId, String deviceId, String loginName,
			String password, int effectDay, String timestamp) {

		String st = "appKey=" + appKey + "&authId=" + authId + "&DeviceID=" + deviceId

				+ "&loginName=" + loginName + "&password=" + password + "&effectDay=" + effectDay;

		String sign = PersonalCreditReportRequester.getInstance().signRequest(st);

		return new RequestReport(reqCallback,

		"doLoginCreditByLoginName.action",

		"appKey", appKey,

		"authId", authId,

		"DeviceID", deviceId,

		"loginName", loginName,

		"password", password,

		"effectDay", String.valueOf(effectDay),

		"sign", encoSign(sign),
		
		"timestamp", timestamp);

	}

	/**
	 * The byte body is not included in the sign; only appKey, authId and DeviceID are signed.
	 */
	public static Request createUploadOcrPic(RequestCallback reqCallBack, byte[] postData, String appKey, String authId,

			String deviceId) {

		String st = "appKey=" + appKey + "&authId=" + authId + "&DeviceID=" + deviceId;

		String sign = PersonalCreditReportRequester.getInstance().signRequest(st);

		return new RequestReport(reqCallBack, postData,

		"doOCRPic.action",

		"appKey", appKey,

		"authId", authId,

		"DeviceID", deviceId,

		"sign", encoSign(sign));

	}

	/**
	 * The id number and phone number are signed and sent under the keys "idcard" and
	 * "mobileNumber", not the parameter names used elsewhere in this class.
	 */
	public static Request createGetBackPassword(RequestCallback reqCallBack, String appKey, String authId,

			String deviceId, String idNumber, String phoneNumber) {

		String st = "appKey=" + appKey + "&authId=" + authId + "&DeviceID=" + deviceId

				+ "&idcard=" + idNumber + "&mobileNumber=" + phoneNumber;

		String sign = PersonalCreditReportRequester.getInstance().signRequest(st);

		return new RequestReport(reqCallBack,

		"getBackPassword.action",

		"appKey", appKey,

		"authId", authId,

		"DeviceID", deviceId,

		"idcard", idNumber,

		"mobileNumber", phoneNumber,

		"sign", encoSign(sign));

	}

	/**
	 * timestamp is sent before sign here but, as elsewhere, is not part of the signed string.
	 */
	public static Request getReportHtmlURL(RequestCallback reqCallBack,

			String appKey, String authId, String deviceId, String idNumber, String timestamp) {

		String st = "appKey=" + appKey + "&authId=" + authId + "&DeviceID=" + deviceId + "&idNumber=" + idNumber;

		String sign = PersonalCreditReportRequester.getInstance().signRequest(st);

		return new RequestReport(reqCallBack,

		"getReportHtmlURL.action",

		"appKey", appKey,

		"authId", authId,

		"DeviceID", deviceId,

		"idNumber", idNumber,
				
		"timestamp", timestamp,

		"sign", encoSign(sign));

	}

	/**
	 * Built the same way as getReportHtmlURL; only the action name differs.
	 */
	public static Request getReportOriginalHtml(RequestCallback reqCallBack,

			String appKey, String authId, String deviceId, String idNumber, String timestamp) {

		String st = "appKey=" + appKey + "&authId=" + authId + "&DeviceID=" + deviceId

				+ "&idNumber=" + idNumber;

		String sign = PersonalCreditReportRequester.getInstance().signRequest(st);

		return new RequestReport(reqCallBack,

		"getReportOriginalHtml.action",

		"appKey", appKey,

		"authId", authId,

		"DeviceID", deviceId,

		"idNumber", idNumber,
				
		"timestamp", timestamp,

		"sign", encoSign(sign));

	}

	/**
	 * The tag value is a constant, placed both in the signed string and in the parameters so the
	 * two agree.
	 */
	public static Request sdkStartMethod(RequestCallback reqCallBack,

			String appKey, String authId, String deviceId) {

		String st = "appKey=" + appKey + "&authId=" + authId + "&DeviceID=" + deviceId

				+ "&tag=pbocAndroid";

		String sign = PersonalCreditReportRequester.getInstance().signRequest(st);

		return new RequestReport(reqCallBack,

		"sdkStartMethod.action",

		"appKey", appKey,

		"authId", authId,

		"DeviceID", deviceId,

		"tag", "pbocAndroid",

		"sign", encoSign(sign));

	}

	/**
	 * Signs the three common fields plus loginName; timestamp is sent unsigned.
	 */
	public static Request getReportByLoginName(RequestCallback reqCallBack,

			String appKey, String authId, String deviceId, String loginName, String timestamp) {

		String st = "appKey=" + appKey + "&authId=" + authId + "&DeviceID=" + deviceId

				+ "&loginName=" + loginName;

		String sign = PersonalCreditReportRequester.getInstance().signRequest(st);

		return new RequestReport(reqCallBack,

		"getReportByLoginName.action",

		"appKey", appKey,

		"authId", authId,

		"DeviceID", deviceId,

		"loginName", loginName,
		
		"timestamp", timestamp,

		"sign", encoSign(sign));

	}

	/**
	 * The signed string holds either the id number or the login name, never both, but both are
	 * always sent as parameters.
	 */
	public static Request createUpdatelogaff(RequestCallback reqCallBack, String appKey,

			String authId, String deviceId, String idNumber, String loginName,

			String logaffState) {

		String st;

		// TextUtils.isEmpty is true for null or "", so a missing id number makes the loginName the
		// signed identifier, e.g. idNumber "" and loginName "u" sign
		// "...&loginName=u&logaffState=...".
		if (TextUtils.isEmpty(idNumber)) {

			st = "appKey=" + appKey + "&authId=" + authId + "&DeviceID=" + deviceId

					+ "&loginName=" + loginName + "&logaffState=" + logaffState;

		} else {

			st = "appKey=" + appKey + "&authId=" + authId + "&DeviceID=" + deviceId

					+ "&idNumber=" + idNumber + "&logaffState=" + logaffState;
		}

		String sign = PersonalCreditReportRequester.getInstance().signRequest(st);

		return new RequestReport(reqCallBack,

		"doUpdatelogaff.action",

		"appKey", appKey,

		"authId", authId,

		"DeviceID", deviceId,

		"idNumber", idNumber,

		"loginName", loginName,

		"logaffState", logaffState,

		"sign", encoSign(sign));

	}

}
