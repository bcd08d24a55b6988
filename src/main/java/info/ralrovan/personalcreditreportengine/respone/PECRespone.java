/*
 * Plain callback that reports only a success flag and a failure reason.
 */
package info.ralrovan.personalcreditreportengine.respone;

public interface PECRespone {
	public void onRespone(final boolean isSuccess,final String reason);
}
