/*
 * Lazily creates one shared NetManager and one RequestEngine. stop shuts the engine down and drops
 * it, so the next getReqMgr call starts a fresh engine with new worker threads.
 */
package info.ralrovan.personalcreditreportengine.net;

import info.ralrovan.personalcreditreportengine.net.request.RequestEngine;

/**
 * 网络管理
 */
public class NetManager {

	private static NetManager mgr = null;
	private RequestEngine mReqMgr = null;

	public static NetManager getInstance() {
		if (mgr == null) {
			mgr = new NetManager();
		}
		return mgr;
	}

	public RequestEngine getReqMgr() {
		if (mReqMgr == null) {
			mReqMgr = new RequestEngine();
		}
		return mReqMgr;
	}

	public void stop() {
		if (mReqMgr != null) {
			mReqMgr.stop();
			mReqMgr = null;
		}
	}
}
