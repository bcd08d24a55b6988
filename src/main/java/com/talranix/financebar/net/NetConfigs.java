/*
 * Central table of the loan service's endpoint URLs, plus a few app-wide flags and server response
 * codes, all static. Each endpoint is built once, at class initialization, as HOST plus a path
 * plus publicParams. Every URL therefore ends with an open city= parameter that callers fill in
 * and extend with further &-separated parameters. The public non-final fields can be reassigned
 * from anywhere and act as shared global state.
 */
package com.talranix.financebar.net;

public class NetConfigs {
	public static final int APP_NO = 22;
	public static final String ROOT = "/";

	/**
	 * Public and non-final, so any code may set it, and nothing in this class changes it.
	 */
	public static boolean OnForeground = false;

	public static int IS_LOGIN = 0;// 软件启动判断
	public static int IS_SHOW_MINE = 0;// 是否曾经跳转到My界面
	public static int Show_H5 = 0;// 是否跳转到H5界面

	/**
	 * These start as empty strings rather than null, so callers can concatenate or display them
	 * before any value is stored.
	 */
	public static String applyCount = "";
	public static String total = "";
	public static String IMAG_URI = "";

	/**
	 * Starts at 1, and like the other int flags here any screen may change it.
	 */
	public static int IS_PASSWORD = 1;

	/**
	 * Taken from the financebar.host system property when set, otherwise the default. It is read
	 * only once, so changing the property later does not alter any URL below. It must end with a
	 * slash because paths are appended without one.
	 */
	private static String HOST = System.getProperty("financebar.host", "http://api.loanservice.example/");
	/**
	 * Ends with an empty city= value, so the city id a caller appends becomes that parameter's
	 * value. This field and HOST must stay declared above the URL fields, because Java rejects
	 * forward references to them from these static initializers.
	 */
	private static String publicParams = "?source=open.haodai&auth=app&ref=YOUR_REF_ID&city=";

	public static String RongBarHost = "http://sm.barapp.example/";
	/**
	 * Unlike publicParams this has no leading ?, so callers using RongBarHost must add the
	 * separator themselves.
	 */
	public static String publicParamsRongbar = "ref=YOUR_REF_ID";

	public static final String USERINFO = "userinfo";// 保存userid等

	// 异常日志上传
	public static String is_debug = "0";// 是否上报程序运行信息，0:不上报 1:上报

	// 接口返回数值常量
	public static int SUCCESSEDCODE = 1000;// 返回成功
	public static int OFFLINECODE = 9023;// 需要重新登录

	// 贷款接口
	public static String RegisterDeviceUrl = HOST + "sys/register_device"
			+ publicParams;
	/**
	 * Final, unlike most URLs here, so it cannot be repointed at runtime, while the non-final ones
	 * can be reassigned by any caller.
	 */
	public final static String CHECK_VERTION_URL = HOST + "sys/version_check"
			+ publicParams;
	public static String CreditCardBankListUrl = HOST + "credit/get_bank_list"
			+ publicParams;//获取银行列表
	public static String GetAllCitysUrl = HOST + "xindai/get_xindai_zones_all"
			+ publicParams;// 获取全部省市
	public static String SendApplyUrl = HOST + "loan/send_apply"
			+ publicParams;// 立即申请
	public static String GetLoanCountUrl = HOST + "loan/get_count"
			+ publicParams;// 贷款申请人数

	// 个人中心接口
	public static String CreditCardListUrl = HOST + "credit/get_card_list"
			+ publicParams;
	public static String LoginUrl = HOST + "userLogin/login" + publicParams;
	public static String SnsCodeUrl = HOST + "sns/get_verify_code"
			+ publicParams;

	/**
	 * Same endpoint and parameters as LoginUrl, so the two differ only in name.
	 */
	public static String EmLoginUrl = HOST + "userLogin/login" + publicParams;
	public static String RegistUrl = HOST + "userLogin/signin" + publicParams;
	public static String PassWordUrl = HOST + "UserLogin/forgot_password"
			+ publicParams;
	public static String ChangePassUrl = HOST + "UserCenter/change_password"
			+ publicParams;
	public static String IsSetPassUrl = HOST
			+ "UserCenter/check_is_set_passwd" + publicParams;
	public static String FeedBackUrl = HOST + "userLogin/feedback"
			+ publicParams;
	public static String ProCreditUrl = HOST + "credit/get_bank_list_all"
			+ publicParams;
	public static String OldPhoneUrl = HOST + "sns/check_verify_code"
			+ publicParams;
	public static String ChangePhoneUrl = HOST + "UserCenter/change_mobile"
			+ publicParams;
	public static String FindBannerUrl = HOST + "credit/get_banner_list"
			+ publicParams;
	public static String SetHeadUrl = HOST + "userCenter/update_avatar"
			+ publicParams;// 头像修改
	public static String HotInfoUrl = HOST + "article/get_article_list"
			+ publicParams;
	public static String HotBankUrl = HOST + "credit/get_online_bank_list"
			+ publicParams;
	/**
	 * Same endpoint as CreditCardListUrl.
	 */
	public static String HotCreditUrl = HOST + "credit/get_card_list"
			+ publicParams;
	/**
	 * Same endpoint as CreditCardBankListUrl.
	 */
	public static String BankListUrl = HOST + "credit/get_bank_list"
			+ publicParams;
	public static String BankTagtUrl = HOST + "credit/get_card_tags"
			+ publicParams;
	public static String CreditDetalUrl = HOST + "credit/get_card_detail"
			+ publicParams;

	public static String LoginOut = HOST + "userLogin/logout" + publicParams;
	
	public static String AUTH_ORGANIZATION_LIST_URL = HOST + "creditnum/get_services_list"	+ publicParams;//获取认证机构列表
	public static String USER_AUTH_INFOR_URL = HOST + "creditnum/get_user_info" + publicParams;//获取用户认证信息
	public static String UPLOAD_AUTH_INFOR_URL = HOST + "creditnum/send_user_info"+ publicParams;//上传认证信息
	public static String UPLOAD_IMAGE_INFOR_URL = HOST + "creditnum/send_user_img" + publicParams;//上传认证图片
	public static String BILL_EMAIL_CHECK_URL = HOST + "creditnum/check_bill_email" + publicParams;//账单邮箱验证是否存在接口
	public static String GET_LOCATION_CITY_ID_URL = HOST
			+ "sys/get_location" + publicParams;//获取定位城市ID
	
	/**
	 * Same endpoint as UPLOAD_IMAGE_INFOR_URL, but declared final.
	 */
	public final static String UPLOAD_IMAGE_URL = HOST + "creditnum/send_user_img"
			+ publicParams;
	
	
	
	public static String BindCardUrl = HOST + "UserCenter/bind_card"
			+ publicParams;
	
	
	
	public static String WantAcrdUrl = HOST + "userCenter/get_card_apply_record"
			+ publicParams;
	public static String MailUrl = HOST + "Credit/get_email_list"
			+ publicParams;
	public static String LoadMailCardUrl = HOST
			+ "UserCenter/update_statement" + publicParams;
	public static String OwnCreditUrl = HOST + "UserCenter/get_spider_card_list"
			+ publicParams;
	public static String ThisMonthUrl = HOST
			+ "userCenter/get_spider_card_detail" + publicParams;
	public static String OtherBillUrl = HOST
			+ "userCenter/get_spider_statement_list" + publicParams;
	public static String DelateCardUrl = HOST + "userCenter/del_bind_card"
			+ publicParams;
	public static String CardDetalUrl = HOST + "userCenter/get_bind_card_detail"
			+ publicParams;
	public static String OtherBillDetalUrl = HOST
			+ "userCenter/get_spider_statement_detail" + publicParams;
	public static String MyLoanLIstUrl = HOST + "loan/get_my_list"
			+ publicParams;
	public static String MineCreditListUrl = HOST
			+ "userCenter/get_bind_card_list" + publicParams;
	public static String UserInfoUrl = HOST + "userCenter/get_user_info"
			+ publicParams;
	public static String CreditNewDetalUrl = HOST
			+ "credit/get_card_detail_new" + publicParams;
	public static String AddCardListUrl = HOST
			+ "userCenter/add_card_apply_record" + publicParams;
	public static String MoreSelectUrl=HOST+"Credit/get_card_feature"+publicParams;
	//--------------专题列表--------------
	public static String Speciclized_theme=HOST+"Zhuanti/get_zhuanti_list"+publicParams;
	
	
	public static final String UPLOAD_KAOLA_URL = HOST + "creditnum/check_kaola"
			+ publicParams;

	/**
	 * Starts at 0 like IS_SHOW_MINE and Show_H5, and nothing in this class changes it.
	 */
	public static int IS_SHOW_MAIN = 0;

}
