/*
 * Provides one shared entry point that forwards each request of the interface to an implementation
 * obtained at run time from native code. Loading the class runs the static block, which loads the
 * native library. getInstance then returns the single instance. loadClass must be called with a
 * Context before any request has an effect, because it is what fills the static lib field. Until
 * lib is set, each forwarding method returns without doing anything, so its listener is never
 * called. The native methods at the end also expose request signing and a key string to Java
 * callers.
 */
package com.belvelor.personalcreditreport;

import android.content.Context;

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

public class PersonalCreditReportRequester implements IPersonalCreditReportRequester {
    /**
     * Shared by all calls and written only by loadClass. It stays null, and every request is
     * ignored, until a load returns a non-null object.
     */
    private static IPersonalCreditReportRequester lib;
    /**
     * volatile so that a thread that reads a non-null instance outside the lock also sees it fully
     * constructed; the double-checked locking in getInstance depends on this.
     */
    private static volatile PersonalCreditReportRequester instance;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private PersonalCreditReportRequester() {
    }

    public static PersonalCreditReportRequester getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (PersonalCreditReportRequester.class) {
                if (instance == null)
                    instance = new PersonalCreditReportRequester();
            }
        }
        return instance;
    }

    /**
     * Can be called more than once. A null result or any Exception keeps the previous lib, so a
     * later failed load does not undo an earlier successful one.
     */
    public void loadClass(Context context) {
        try {
            Object temp = loadDexClass(context);
            // If the returned object does not implement the interface, the cast throws
            // ClassCastException. The catch below handles it and leaves lib as it was.
            if (temp != null)
                lib = (IPersonalCreditReportRequester) temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static {
        // Runs once, when the class is initialised and before getInstance can return, so that the
        // native methods below can be bound. If the library cannot be loaded, class initialisation
        // fails with UnsatisfiedLinkError, which is an Error and is not caught anywhere here.
        System.loadLibrary("PersonalCreditReportLibrary");
    }


    @Override
    public void cancel(String tag) {
        if (lib != null)
            lib.cancel(tag);
    }

    @Override
    public void init(InitListener listener, String tag) {
        // init is forwarded like every other request, so it too is ignored until loadClass has set
        // lib.
        if (lib != null)
            lib.init(listener, tag);
    }

    @Override
    public void getVerificationCodeImage(String requestID, VerificationCodeListener listener, String tag) {
        // The parameter is named requestID here, but it is passed positionally as the interface's
        // imageSrc argument.
        if (lib != null)
            lib.getVerificationCodeImage(requestID, listener, tag);
    }

    @Override
    public void refreshVerificationCodeImage(VerificationCodeListener listener, String tag) {
        if (lib != null)
            lib.refreshVerificationCodeImage(listener, tag);
    }

    @Override
    public void login(LoginListener listener, String token, String date, String loginName, String password, String verificationCode, String tag) {
        if (lib != null)
            lib.login(listener, token, date, loginName, password, verificationCode, tag);
    }

    @Override
    public void applyForCreditInfoExistent(ApplyForCreditInfoExistentListener listener, String token, String authType, String applicationOption, String tag) {
        if (lib != null)
            lib.applyForCreditInfoExistent(listener, token, authType, applicationOption, tag);
    }

    @Override
    public void applyForCreditInfoFirst(ApplyForCreditInfoFirstListener listener, String tag) {
        if (lib != null)
            lib.applyForCreditInfoFirst(listener, tag);
    }

    @Override
    public void applyForCreditInfoSecond(ApplyForCreditInfoSecondListener listener, String token, String method, String applicationOption, String tag) {
        if (lib != null)
            lib.applyForCreditInfoSecond(listener, token, method, applicationOption, tag);
    }

    @Override
    public void applyForCreditInfoThird(ApplyForCreditInfoThirdListener listener, String token, String method, String[] applicationOption, String[] question, String[] option, String[] derivativeCode, String[] businessType, String[] questionno, String[] kbanum, String[] answerResult, String tag) {
        // The arrays are passed through as the same references, and nothing here checks their
        // lengths or whether they are null.
        if (lib != null)
            lib.applyForCreditInfoThird(listener, token, method, applicationOption, question, option, derivativeCode, businessType, questionno, kbanum, answerResult, tag);
    }

    @Override
    public void queryReportFirst(QueryReportFirstListener listener, String tag) {
        if (lib != null)
            lib.queryReportFirst(listener, tag);
    }

    @Override
    public void queryReportSecond(QueryReportSecondListener listener, String seqno, String tag) {
        // Named seqno here; it fills the interface's code parameter of the second query step.
        if (lib != null)
            lib.queryReportSecond(listener, seqno, tag);
    }

    @Override
    public void signInFirst(SignInFirstListener listener, String tag) {
        if (lib != null)
            lib.signInFirst(listener, tag);
    }

    @Override
    public void signInSecond(SignInSecondListener listener, String token, String method, String name, String idNumber, String verifyCode, String tag) {
        if (lib != null)
            lib.signInSecond(listener, token, method, name, idNumber, verifyCode, tag);
    }

    @Override
    public void signInThird(SignInThirdListener listener, String token, String method, String counttime, String tcId, String loginName, String password, String confirmPassword, String email, String mobileTel, String verifyCode, String tag) {
        // All eleven strings are forwarded in the interface's order, so swapping two arguments of
        // the same type would compile and still reach the wrong parameters.
        if (lib != null)
            lib.signInThird(listener, token, method, counttime, tcId, loginName, password, confirmPassword, email, mobileTel, verifyCode, tag);
    }

    @Override
    public void getActivateCode(GetActivateCodeListener listener, String method, String mobileTel, String tag) {
        if (lib != null)
            lib.getActivateCode(listener, method, mobileTel, tag);
    }

    @Override
    public void findPasswordFirst(FindPasswordFirstListener listener, String tag) {
        if (lib != null)
            lib.findPasswordFirst(listener, tag);
    }

    @Override
    public void findPasswordSecond(FindPasswordSecondListener listener, String token, String method, String loginName, String verifyCode, String realName, String idCard, String tag) {
        if (lib != null)
            lib.findPasswordSecond(listener, token, method, loginName, verifyCode, realName, idCard, tag);
    }

    @Override
    public void findPasswordThird(FindPasswordThirdListener listener, String password, String verifyCode, String tag) {
        if (lib != null)
            lib.findPasswordThird(listener, password, verifyCode, tag);

    }

    @Override
    public void findPasswordFourth(FindPasswordFourthListener listener, String token, String tag) {
        if (lib != null)
            lib.findPasswordFourth(listener, token, tag);
    }

    @Override
    public void findPasswordFifth(FindPasswordFifthListener listener, String token, String[] question, String[] option, String[] derivativeCode, String[] businessType, String[] questionno, String[] kbanum, String[] answerResult, String tag) {
        // As with applyForCreditInfoThird, the question arrays are handed on unchanged and
        // unchecked.
        if (lib != null)
            lib.findPasswordFifth(listener, token, question, option, derivativeCode, businessType, questionno, kbanum, answerResult, tag);
    }

    @Override
    public void getTelVerificationCode(GetTelVerificationCodeListener listener, String tag) {
        if (lib != null)
            lib.getTelVerificationCode(listener, tag);
    }

    @Override
    public void getReportStatus(GetReportStatusListener listener, String idcard, String tag) {
        // Named idcard here; it is forwarded as the interface's idNumber parameter.
        if (lib != null)
            lib.getReportStatus(listener, idcard, tag);
    }

    /**
     * @param context 可以进行反射屏蔽的地方放在这里
     * @return 返回我们的jar包中的类
     */
    private native Object loadDexClass(Context context);

    /**
     * @param params 待签名数据
     * @return 返回通过签名的数据
     */
    public native String signRequest(String params);

    /**
     * @return des=key
     */
    public native String getDesKey();

}
