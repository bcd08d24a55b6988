/*
 * Declares the requests a client can make to a personal credit report service: initialisation,
 * verification-code images, login, sign-up, password recovery, applying for information and
 * querying the report. Every method returns void, and every method but cancel takes a listener and
 * a tag, so results reach the caller through the listener and cancel can stop requests by tag.
 * Several operations are split into numbered steps: three for applying, three for signing up, two
 * for querying and five for password recovery. Most later steps take a token and other strings
 * that the caller supplies each time, since the interface itself keeps no state.
 */
package com.belvelor.personalcreditreport;

import com.belvelor.personalcreditreport.listener.ApplyForCreditInfoExistentListener;
import com.belvelor.personalcreditreport.listener.ApplyForCreditInfoFirstListener;
import com.belvelor.personalcreditreport.listener.ApplyForCreditInfoSecondListener;
import com.belvelor.personalcreditreport.listener.ApplyForCreditInfoThirdListener;
import com.belvelor.personalcreditreport.listener.FindPasswordFifthListener;
import com.belvelor.personalcreditreport.listener.FindPasswordFirstListener;
import com.belvelor.personalcreditreport.listener.FindPasswordFourthListener;
import com.belvelor.personalcreditreport.listener.FindPasswordSecondListener;
import com.belvelor.personalcreditreport.listener.FindPasswordThirdListener;
import com.belvelor.personalcreditreport.listener.GetActivateCodeListener;
import com.belvelor.personalcreditreport.listener.GetReportStatusListener;
import com.belvelor.personalcreditreport.listener.GetTelVerificationCodeListener;
import com.belvelor.personalcreditreport.listener.InitListener;
import com.belvelor.personalcreditreport.listener.LoginListener;
import com.belvelor.personalcreditreport.listener.QueryReportFirstListener;
import com.belvelor.personalcreditreport.listener.QueryReportSecondListener;
import com.belvelor.personalcreditreport.listener.SignInFirstListener;
import com.belvelor.personalcreditreport.listener.SignInSecondListener;
import com.belvelor.personalcreditreport.listener.SignInThirdListener;
import com.belvelor.personalcreditreport.listener.VerificationCodeListener;

/**
 * Implementations receive every argument as a plain String or String array. The two steps that
 * take question data, applyForCreditInfoThird and findPasswordFifth, receive it as separate
 * arrays: question, option, derivativeCode, businessType, questionno, kbanum and answerResult.
 * applyForCreditInfoThird also takes applicationOption as an array, while
 * applyForCreditInfoExistent and applyForCreditInfoSecond take it as a single String. Implementers
 * may rename parameters, because Java matches overrides by parameter types and order only; the
 * implementing class does so for the image request id, the query code and the id number.
 */
public interface IPersonalCreditReportRequester {

    /** 取消指定tag的请求 */
    void cancel(String tag);

    /**
     * 初始化请求
     */
    void init(InitListener listener, String tag);

    /*
    * 获取验证码图片
    * */
    void getVerificationCodeImage(String imageSrc, VerificationCodeListener listener, String tag);

    /*
     * 刷新当前验证码图片
     * */
    void refreshVerificationCodeImage(VerificationCodeListener listener, String tag);

    /**
     * 用户登录
     */
    void login(LoginListener listener, String token, String date, String loginName, String password, String verificationCode, String tag);

    /**
     * 信息申请（当前已有认证）
     */
    void applyForCreditInfoExistent(ApplyForCreditInfoExistentListener listener, String token, String authType, String applicationOption, String tag);

    /**
     * 信息申请第一步
     */
    void applyForCreditInfoFirst(ApplyForCreditInfoFirstListener listener, String tag);

    /**
     * 信息申请第二步
     */
    void applyForCreditInfoSecond(ApplyForCreditInfoSecondListener listener, String token, String method, String applicationOption, String tag);

    /**
     * 信息申请第三步
     */
    void applyForCreditInfoThird(ApplyForCreditInfoThirdListener listener, String token, String method, String[] applicationOption, String[] question, String[] option, String[] derivativeCode, String[] businessType, String[] questionno, String[] kbanum, String[] answerResult, String tag);

    /**
     * 查询个人信用报告第一步
     */
    void queryReportFirst(QueryReportFirstListener listener, String tag);

    /**
     * 查询个人信用报告第二步
     */
    void queryReportSecond(QueryReportSecondListener listener, String code, String tag);

    /**
     * 注册第一步
     */
    void signInFirst(SignInFirstListener listener, String tag);

    /**
     * 注册第二步
     */
    void signInSecond(SignInSecondListener listener, String token, String method, String name, String idNumber, String verifyCode, String tag);

    /**
     * 注册第三步
     */
    void signInThird(SignInThirdListener listener, String token, String method, String counttime, String tcId, String loginName, String password, String confirmPassword, String email, String mobileTel, String verifyCode, String tag);

    /**
     * 获取激活码
     */
    void getActivateCode(GetActivateCodeListener listener, String method, String mobileTel, String tag);

    /**
     * 找回密码第一步
     */
    void findPasswordFirst(FindPasswordFirstListener listener, String tag);

    /**
     * 找回密码第二步
     */
    void findPasswordSecond(FindPasswordSecondListener listener, String token, String method, String loginName, String verifyCode, String realName, String idCard, String tag);

    /**
     * 找回密码第三步
     */
    void findPasswordThird(FindPasswordThirdListener listener, String password, String verifyCode, String tag);

    /**
     * 找回密码第四步
     */
    void findPasswordFourth(FindPasswordFourthListener listener, String token, String tag);

    /**
     * 找回密码第五步
     */
    void findPasswordFifth(FindPasswordFifthListener listener, String token, String[] question, String[] option, String[] derivativeCode, String[] businessType, String[] questionno, String[] kbanum, String[] answerResult, String tag);

    /**
     * 获取手机验证码
     */
    void getTelVerificationCode(GetTelVerificationCodeListener listener, String tag);

    /**
     * 查看报告是否可用
     */
    void getReportStatus(GetReportStatusListener listener, String idNumber, String tag);

}
