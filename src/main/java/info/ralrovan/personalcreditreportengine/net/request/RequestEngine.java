/*
 * Queues Request objects and runs them on two background worker threads. Each worker blocks on the
 * queue, takes the head request, sends it through NetComm according to its type, and posts the
 * callback to a Handler. The Handler binds to the Looper of the thread that constructs the engine,
 * so callbacks run on that thread. stop clears the shared flag, hands every pending request to its
 * callback with null data on the caller's thread, and wakes the workers so they exit and shut down
 * their NetComm.
 */
package info.ralrovan.personalcreditreportengine.net.request;

import android.os.Handler;

import info.ralrovan.personalcreditreportengine.net.NetComm;

import java.util.Vector;

/**
 * 从列表中获取请求并发送到服务器，该类异步执行请求，请求完后回调 将处于等待状态的处理完后，对象失去存活条件，等待垃圾回收了
 */
public class RequestEngine {

	private Vector<Request> reqVec = new Vector<Request>(); // 请求列表
	private boolean bContinue = true; // 线程存活条件
	private Handler handler = new Handler(); // 主线程UI

	public RequestEngine() {
		start();
	}

	/**
	 * 向队列中添加请求
	 * 
	 * @param req
	 */
	public boolean addRequest(Request req) {
		boolean result = false;
		// Once stop has run, new requests are refused and false is returned.
		if (bContinue == false) {
			return result;
		}
		reqVec.add(req);
		notifyThread(); // 激活线程
		result = true;
		return result;
	}

	/**
	 * 添加到队列前面
	 * 
	 * @param req
	 */
	public boolean addRequestFront(Request req) {
		boolean result = false;
		if (bContinue) {
			reqVec.insertElementAt(req, 0);
			notifyThread();
			result = true;
		}
		return result;
	}

	/**
	 * 唤醒挂起的线程
	 */
	private void notifyThread() {
		synchronized (reqVec) {
			reqVec.notifyAll();
		}
	}

	/**
	 * 线程存活环境
	 */
	private Runnable reqRun = new Runnable() {

		@Override
		public void run() {
			NetComm net = new NetComm();
			while (bContinue) {
				synchronized (reqVec) {
					if (reqVec.size() <= 0) {
						try {
							// wait releases the reqVec monitor, so the add methods and
							// notifyThread can proceed while the worker sleeps.
							reqVec.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue; // 被唤醒进入下次循环重新判断size>0
					}
				}

				// 从列表里取出请求
				Request req = null;
				byte[] result = null;
				synchronized (reqVec) {
					// Checked again because the other worker may have taken the only request
					// between the two synchronized blocks.
					if (reqVec.size() <= 0) {
						continue;
					}
					req = reqVec.remove(0);
				}

				// 非空请求执行请求
				if (req != null) {
					// 已超时
					if (req.isTimeout()) {
						// A timed-out request is never sent; its callback still fires with null
						// data and the result REQUEST_TIME_OUT.
						req.setTimeout();
					} else {
						// 发送请求
						if (Request.POST.compareToIgnoreCase(req.getType()) == 0) {
							result = net.post(req.getUrl(), "", req.getPostData());
						} else if (Request.POST_FILE.compareToIgnoreCase(req.getType()) == 0) {
							result = net.fileUpload(req.getUrl(), req.getListFile());
						} else {
							result = net.get(req.getUrl());
						}
						// A null response marks a network error; otherwise the result keeps its
						// current value.
						if (result == null) {
							req.setNetErr();
						}
					}

					// 回调是否为null
					if (req.getCallback() != null) {
						// 请求结果
						final Request finalReq = req;
						final byte[] finalResult = result;

						// 执行回调
						handler.post(new Runnable() {

							public void run() {
								finalReq.getCallback().onRequestCallback(finalReq, finalResult);
							}
						});
					}
				}
			}
			net.shutdown();
		}
	};

	/**
	 * 开启存活线程
	 */
	private void start() {
		bContinue = true;
		// Both threads share one Runnable, but each gets its own NetComm because run creates it as
		// a local variable.
		new Thread(reqRun).start();
		new Thread(reqRun).start();

	}

	/**
	 * 停止存活线程，环境true false的切换，失去存活条件被动停止
	 */
	public void stop() {
		bContinue = false;
		while (reqVec.size() > 0) {
			Request req = reqVec.remove(0);

			if (req.getCallback() != null) {
				req.getCallback().onRequestCallback(req, null);
			}
		}
		notifyThread(); // 唤醒等待中的线程使其退出
	}

}
