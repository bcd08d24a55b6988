package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belvelor.personalcreditreport.PersonalCreditReportRequester;
import com.belvelor.personalcreditreport.listener.FindPasswordFirstListener;
import com.belvelor.personalcreditreport.listener.InitListener;
import com.belvelor.personalcreditreport.listener.SignInFirstListener;
import com.belvelor.personalcreditreport.listener.VerificationCodeListener;

import info.ralrovan.personalcreditreportengine.R;

/**
 * 验证码：开启征信中心会话（登录、找回密码或注册），获取验证码图片显示在ImageView中，点击图片刷新
 */
class Captcha implements VerificationCodeListener {
    static final int LOGIN = 0, FIND_PASSWORD = 1, SIGN_IN = 2;

    private final PersonalCreditReportRequester instance = PersonalCreditReportRequester.getInstance();
    private final Fragment mPage;
    private final int mKind;
    private final String mTag;
    private final ImageView mImage;
    private final ProgressBar mLoading;

    String mToken;
    String mMethod;
    String mVerificationTime;

    Captcha(Fragment page, View rootView, int imageId, int kind) {
        mPage = page;
        mKind = kind;
        mTag = page.getClass().getName() + ".VERIFICATION_CODE";
        mImage = (ImageView) rootView.findViewById(imageId);
        mLoading = (ProgressBar) rootView.findViewById(R.id.kc_pcr_img_loading_progressbar);
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    /**
     * 开启新会话并获取验证码图片
     */
    void load() {
        mToken = null;
        mLoading.setVisibility(View.VISIBLE);
        Start start = new Start();
        if (mKind == SIGN_IN) {
            instance.signInFirst(start, mTag + ".INIT");
        } else if (mKind == FIND_PASSWORD) {
            instance.findPasswordFirst(start, mTag + ".INIT");
        } else {
            instance.init(start, mTag + ".INIT");
        }
    }

    void refresh() {
        if (TextUtils.isEmpty(mToken)) {
            load();
        } else {
            mLoading.setVisibility(View.VISIBLE);
            instance.refreshVerificationCodeImage(this, mTag);
        }
    }

    void cancel() {
        instance.cancel(mTag + ".INIT");
        instance.cancel(mTag);
    }

    private boolean isPageGone() {
        return mPage.getActivity() == null || mPage.getActivity().isFinishing() || !mPage.isAdded();
    }

    /**
     * 失败提示；重新登录的Dialog改为通知调用者
     */
    void onFail(int message, int type) {
        DialogHintFragment.newInstance(mPage.getString(R.string.kc_pcr_title), mPage.getString(message))
                .show(mPage.getFragmentManager(), null);
    }

    private class Start implements InitListener, FindPasswordFirstListener, SignInFirstListener {
        // init 返回 (webCookie, token, imageSrc)，其余返回 (token, method, imageSrc)
        @Override
        public void onRequestingSucceed(String first, String second, String imageSrc) {
            if (isPageGone()) {
                return;
            }
            mToken = mKind == LOGIN ? second : first;
            mMethod = second;
            instance.getVerificationCodeImage(imageSrc, Captcha.this, mTag);
        }

        @Override
        public void onRequestingFail(int type) {
            if (isPageGone()) {
                return;
            }
            mLoading.setVisibility(View.GONE);
            onFail(type == -1 ? R.string.kc_pcr_request_error : R.string.kc_pcr_init_image_src_error, type);
        }
    }

    @Override
    public void onRequestingSucceed(byte[] image, String verificationTime) {
        if (isPageGone()) {
            return;
        }
        mLoading.setVisibility(View.GONE);
        mVerificationTime = verificationTime;
        if (image != null) {
            mImage.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        }
    }

    @Override
    public void onRequestingFail(int type) {
        if (isPageGone()) {
            return;
        }
        mLoading.setVisibility(View.GONE);
        onFail(type == -1 ? R.string.kc_pcr_request_error : type == 107 ? R.string.kc_pcr_refresh_verification_code_image_error
                : R.string.kc_pcr_verification_code_image_error, type);
    }
}
