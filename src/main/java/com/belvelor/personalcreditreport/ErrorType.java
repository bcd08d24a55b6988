/*
 * Defines the int codes the library reports when a request fails. -1 marks a network failure and 0
 * marks returned data that lacks a required value. Small positive codes mark conditions the server
 * reports, and codes from 100 to 110 mark steps whose result could not be detected or parsed. The
 * class holds only constants, so callers compare a received code against them with ==.
 */
package com.belvelor.personalcreditreport;

/**
 * Every value here is distinct. The server-side codes run from 0x01 to 0x14, plus 0x1A. The range
 * 100 to 110 is fully taken: 0x64 to 0x6C (100 to 108) are declared near the end, and 0x6D and
 * 0x6E (109 and 110) are declared above them. A new code therefore needs a number outside these,
 * for example one in the unused gap from 0x15 to 0x19.
 */
public class ErrorType {

    /**接口返回的数据存在异常：必用数据为null*/
    public static final int OTHER_ERROR=0x00;
    /**网络错误*/
    public static final int REQUEST_ERROR=-1;

    /**用户名或密码错误  selectSynSet:没查询到用户	*/
    public final static int LOGIN_NAME_OR_PASSWORD_ERROR=0x01;

    /**yzm_text:当前输入的验证码错误或已过有效期	*/
    public final static int VERIFICATION_CODE_ERROR=0x02;

    /**系统尚未包含您的个人信息	*/
    public final static int SYSTEM_HAS_NOT_BEEN_INCLUDED_YOUR_PERSONAL_INFO=0x03;

    /**此用户名已被注册	*/
    public final static int HAS_BEEN_REGISTERED=0x04;

    /**您的申请已经受理,正在处理中*/
    public final static int BEING_PROCESSED=0x05;

    /**loginName:用户名不存在,返回0则进行注册	*/
    public final static int LOGIN_NAME_NONEXISTANCE_ERROR =0x06;

    /**answer_text_1:问题1回答错误,answer_text_2:问题2回答错误	*/
    public final static int FIND_PASSWORD_ANSWER_ERROR =0x07;

    /**图片请求ID为空	*/
    public final static int INIT_IMAGE_SRC_ERROR=0x08;

    /**查询码错误	*/
    public final static int QUERY_CODE_ERROR=0x09;

    /**联网核查平台，本次请求查不到符合条件的记录	*/
    public final static int VERIFICATION_CODE_IMAGE_ERROR=0x0A;

    /**查询报告不可用	*/
    public final static int QUERY_REPORT_UNAVAILABLE=0x0B;

    /**无报文返回	*/
    public final static int NO_MESSAGE=0x0C;

     /**身份认证码错误	*/
    public final static int AUTHENTICATION_CODE_ERROR=0x0D;

    /**用户名已存在	*/
    public final static int LOGIN_NAME_EXISTANCE_ERROR=0x0E;

    /**超级用户登录失败	*/
    public final static int LOGON_FAILURE=0x0F;

    /**系统繁忙	*/
    public final static int SYSTEM_IS_BUSY=0x10;

    /**用户被锁定	*/
    public final static int LOCKED_ERROR=0x11;

    /**系统没有足够的个人信息进行鉴权	*/
    public final static int SYSTEM_NOT_ENOUGH_YOUR_INFO_TO_VARIFY=0x12;

    /**被此手机绑定	*/
    public final static int THE_BINDING =0x13;

    /**手机号已被其他用户绑定	*/
    public final static int TEL_OCCUPIED =0x14;

    /**用户已被清除	*/
    public final static int USER_ELIMINATE =0x1A;

    /**手机校验码不正确!	*/
    public final static int THE_AUTHENTICATION_CODE_IS_INVALID =0x6D;

    /**手机验证码有误	*/
    public final static int TEL_VERIFICATION_CODE_ERROR =0x6E;

    /**附加错误码从100到110:检测不到结果或数据解析错误*/
    /**设置安全问题错误	*/
    public static final int SET_SAFETY_ERROR=0x64;

    /**信息申请错误	*/
    public static final int APPLY_FOR_CREDIT_INFORMATION_ERROR=0x65;

    /**获取信息错误	*/
    public static final int OBTAIN_CREDIT_INFORMATION_ERROR=0x66;

    /**获取激活码错误	*/
    public static final int GET_ACTIVATE_CODE_ERROR=0x67;

    /**找回帐号错误	*/
    public static final int FIND_LOGIN_NAME_ERROR=0x68;

    /**找回密码错误	*/
    public static final int FIND_PASSWORD_ERROR=0x69;

    /**查询错误	*/
    public static final int QUERY_ERROR=0x6A;

    /**刷新验证码错误	*/
    public static final int REFRESH_VERIFICATION_CODE_IMAGE_ERROR=0x6B;

    /**注册且绑定用户错误	*/
    public static final int SIGN_IN_ERROR=0x6C;

}
