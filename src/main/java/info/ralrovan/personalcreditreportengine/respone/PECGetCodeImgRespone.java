package info.ralrovan.personalcreditreportengine.respone;

import android.graphics.Bitmap;

/**
 * Receives the result of a verification-code image request; codeImg carries the picture.
 */
public interface PECGetCodeImgRespone {
	/**
	 * 获取验证码的结果返回监听器
	 * @param isSuccess 是否获取成功
	 * @param reason  获取验证码失败的信息
	 * @param codeImg 图片验证码的Bitmap
	 */
	public void onRespone(final boolean isSuccess,final String reason,final Bitmap codeImg);
}
