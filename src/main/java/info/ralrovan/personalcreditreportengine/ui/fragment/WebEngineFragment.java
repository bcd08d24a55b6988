/*
 * Shows a WebView for the URL passed to newInstance and reacts when the page navigates to
 * CALLBACK_URL. It takes the encrypted json= payload from that address, decrypts and parses it,
 * and reads data.reportStage. Stages 0 and 3 start getReport for the login name. Other known
 * stages set the hosting MainActivity's back-button type. getReport queues a network request whose
 * callback stores the report on the activity and marks it ready.
 */
package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belvelor.personalcreditreport.utils.Encrypt;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportListener;
import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.data.AccessData;
import info.ralrovan.personalcreditreportengine.net.NetManager;
import info.ralrovan.personalcreditreportengine.net.request.Request;
import info.ralrovan.personalcreditreportengine.net.request.RequestCallback;
import info.ralrovan.personalcreditreportengine.net.request.RequestReportFactory;
import info.ralrovan.personalcreditreportengine.net.response.ResponseCreateReportData;
import info.ralrovan.personalcreditreportengine.ui.MainActivity;
import info.ralrovan.personalcreditreportengine.utils.ELog;
import info.ralrovan.personalcreditreportengine.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 加载url引擎
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebEngineFragment extends Fragment {
	/**
	 * Bound in onCreateView, which runs before onViewCreated loads mUrl into it.
	 */
	private WebView mWebView;
	private ProgressBar mProgressBar;
	/**
	 * Set only by newInstance, and passed to the WebView unchanged in onViewCreated.
	 */
	private String mUrl;
	// 处理关键点
	private final String CALLBACK_URL = "http://www.callback-host.example/sdkCallback.action";

	/**
	 * Stores the start URL directly on the field rather than in a Bundle of arguments.
	 */
	public static WebEngineFragment newInstance(String url) {
		WebEngineFragment fragment = new WebEngineFragment();
		fragment.mUrl = url;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.kc_pcr_fragment_web_engine,
				container, false);
		mWebView = (WebView) rootView.findViewById(R.id.kc_pcr_webview);
		mProgressBar = (ProgressBar) rootView
				.findViewById(R.id.kc_pcr_progressbar);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// 后退键为取消页面的后退
		((MainActivity) getActivity())
				.setBackType(PersonalCreditReportListener.BackType.KC_PCR_CANCEL);

		mWebView.loadUrl(mUrl);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// From here on MyWebViewClient handles navigation: it catches the callback address and
		// hides the progress bar when a page finishes.
		mWebView.setWebViewClient(new MyWebViewClient());
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onLoadResource(WebView mWebView, String url) {
			super.onLoadResource(mWebView, url);
		}

		/**
		 * Returns true for any URL containing CALLBACK_URL, so the WebView never loads that
		 * address, even when the payload fails JSON parsing; other URLs fall to the base decision.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			ELog.e("onPageStarted", " url " + url);
			boolean flag = true;

			// 跳转到拿报告的页面
			if (url.contains(CALLBACK_URL)) {
				// 网页结束后的处理
				int in = url.indexOf("json=");
				// Everything after the first "json=" is the payload; for example
				// "...sdkCallback.action?json=ABC" gives "ABC", since "json=" is 5 characters
				// long.
				if (in > 0) {
					String inData = url.substring(in + 5, url.length());
					try {
						// The payload is decrypted before parsing, and must become a JSON object
						// whose data object holds reportStage.
						String str = Encrypt.getInstance().decryptor(inData);
						JSONObject jo = new JSONObject(str);
						JSONObject data = jo.getJSONObject("data");
						ELog.e("", data.toString());
						// 状态
						int reportStage = data.getInt("reportStage");

						// 0 生成系统运营商报告成功
						// 1 正在生成报告
						// 2 系统运营商报告确认，需输入验证码 reason
						// 3 生成电信报告成功
						// 4 未生成报告，未查询到用户数据
						// 5 未生成报告，生成报告失败
						// 6 未生成报告，数据少于半年
						// 7 未生成报告，该账号所有错误次数超过3次
						switch (reportStage) {
							// 报告生成完成
							case 3:
							// Stages 0 and 3 both mean a report exists; the loginName read from
							// data.person is passed to getReport as its phone argument.
							case 0: {
								JSONObject person = data
										.getJSONObject("person");
								// 业务平台中的用户名，登录名，用于此后查询接口
								String loginname = person
										.getString("loginName");
								getReport(loginname);
							}
							break;
							// 数据处理中
							case 2:
							// Stages 1 and 2 mark the report as still being created; stages
							// outside 0 to 7 match no case and leave the back type as it was.
							case 1:
								((MainActivity) getActivity())
										.setBackType(PersonalCreditReportListener.BackType.KC_PCR_REPORT_CREATING);
								break;
							// 未获取到用户信息
							case 4:
								((MainActivity) getActivity())
										.setBackType(PersonalCreditReportListener.BackType.KC_PCR_NONE_REPORT);
								break;
							// 账号密码错误三次
							case 7:
								((MainActivity) getActivity())
										.setBackType(PersonalCreditReportListener.BackType.KC_PCR_CANCEL);
								// Stage 7 puts back the cancel type set in onViewCreated, while
								// stages 4 and 5 share the no-report type.
								break;
							// 生成报告失败
							case 5:
								// 未生成报告，生成报告失败
								((MainActivity) getActivity())
										.setBackType(PersonalCreditReportListener.BackType.KC_PCR_NONE_REPORT);
								break;
							// 数据少于半年
							case 6:
								((MainActivity) getActivity())
										.setBackType(PersonalCreditReportListener.BackType.KC_PCR_NONE_CREDIT_INFO);
								break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				// The base WebViewClient returns false, so the WebView loads non-callback URLs
				// itself.
				flag = super.shouldOverrideUrlLoading(view, url);
			}
			return flag;

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after every finished page, not just the first, so the bar stays hidden once any
			// page completes.
			mProgressBar.setVisibility(ProgressBar.INVISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			// Each load error shows a connection-error dialog through the fragment manager.
			super.onReceivedError(view, errorCode, description, failingUrl);
			// 弹出一个提示
			DialogHintFragment
					.newInstance(getString(R.string.kc_pcr_title),
							getString(R.string.kc_pcr_connection_error))
					.show(getFragmentManager(), null);
		}
	}

	/**
	 * 获取报告
	 */
	private void getReport(String phone) {
		// Reads the stored app key and auth id and a device id, then builds a report request for
		// the login name and queues it on NetManager; the result comes back asynchronously in the
		// callback below.
		String appkey = AccessData.readAppKey(getActivity());
		String authid = AccessData.readAuthId(getActivity());
		String device_id = Tools.getDeviceId(getActivity());
		Request req = RequestReportFactory.getReportByLoginName(new RequestCallback() {
					@Override
					public void onRequestCallback(Request req, byte[] buf) {
						// Timed-out requests and unsuccessful responses are dropped without a
						// message, so the activity's report state is left as it was.
						if (!req.isTimeout()) {
							ResponseCreateReportData response = new ResponseCreateReportData();
							response.parseResponse(buf);
							if (response.isSuccess()) {
								JSONObject data = response.getData();
								try {
									String timestamp = data
											.getString("timestamp");
									String report = data.getJSONObject("report")
											.toString();
									// The fragment may be detached by the time the response
									// arrives; a null activity ends the callback without storing
									// anything.
									MainActivity activity = (MainActivity) getActivity();
									if (activity == null) {
										return;
									}
									// setReport runs before setIsReportOk, so the report string is
									// already stored when the ready flag is set.
									activity.setReport(report);
									// 报告生成完毕
									activity.setIsReportOk(true);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}, appkey, authid, device_id, phone, "0");
		NetManager.getInstance().getReqMgr().addRequest(req);
	}
}
