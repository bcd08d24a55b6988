/*
 * Fetches two forms of the special report from the server, either the report URL or the report
 * HTML, by queuing requests on the shared NetManager request manager. Each public method first
 * requires the stored report status to be LOGGED_REPORT_OLD; for any other status it fails at
 * once. Otherwise it sends the app key, auth id, device id, ID number and the timestamp stored in
 * AccessSpecialData. When the server reports success, it stores the new timestamp for the next
 * call. The HTML variant also keeps a local copy of the last non-empty HTML, and all results reach
 * the caller through SpecialReportRequestListener.
 */
package info.ralrovan.personalcreditreportengine.special;

import android.content.Context;

import android.text.TextUtils;

import info.ralrovan.personalcreditreportengine.data.AccessData;
import info.ralrovan.personalcreditreportengine.data.AccessLoginInfo;
import info.ralrovan.personalcreditreportengine.net.NetManager;
import info.ralrovan.personalcreditreportengine.net.request.Request;
import info.ralrovan.personalcreditreportengine.net.request.RequestCallback;
import info.ralrovan.personalcreditreportengine.net.request.RequestReportFactory;
import info.ralrovan.personalcreditreportengine.net.response.ResponseCreateReportData;
import info.ralrovan.personalcreditreportengine.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialReportRequestEngine {

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static SpecialReportRequestEngine instance;

    public static SpecialReportRequestEngine getInstance() {
        if (instance == null) {
            instance = new SpecialReportRequestEngine();
        }
        return instance;
    }

    private SpecialReportRequestEngine() {

    }

    public void getReportHtmlURL(final Context context, final SpecialReportRequestListener listener) {

        // Only LOGGED_REPORT_OLD lets the request go out; any other status ends in the onFailed
        // call in the else branch.
        AccessData.ReportStatus status = AccessData.readReportStatus(context);

        if (AccessData.ReportStatus.LOGGED_REPORT_OLD == status) {

            String appKey = AccessData.readAppKey(context);
            String authId = AccessData.readAuthId(context);
            String deviceId = Tools.getDeviceId(context);
            String idNumber = AccessLoginInfo.readIdNumber(context);
            // Timestamp saved by the previous successful URL call, or "0" if none has been saved
            // yet.
            String strTimeStamp = AccessSpecialData.readUrlTimeStamp(context);

            Request req = RequestReportFactory.getReportHtmlURL(new RequestCallback() {
                @Override
                public void onRequestCallback(Request req, byte[] buf) {
                    // A timed-out request gets a fixed timeout message, and buf is not parsed in
                    // that case.
                    if (req.isTimeout()) {
                        if (listener != null) {
                            listener.onFailed("网络超时！");
                        }
                    } else {
                        ResponseCreateReportData response = new ResponseCreateReportData();
                        response.parseResponse(buf);
                        if (response.isSuccess()) {
                            JSONObject data = response.getData();
                            try {
                                // Both keys must be present; getString throws JSONException if
                                // either is missing, and the timestamp is saved only after both
                                // have been read.
                                String reportHtmlURL = data.getString("reportHtmlURL");
                                String timestamp = data.getString("timestamp");
                                // After this write, the next getReportHtmlURL call sends this
                                // timestamp instead of the old one.
                                AccessSpecialData.writeUrlTimeStamp(context, timestamp);
                                if (listener != null) {
                                    listener.onSucceed(reportHtmlURL);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // When the server reports failure, its error message goes straight to
                            // the listener.
                            String errorMsg = response.getErrorMsg();
                            if (listener != null) {
                                listener.onFailed(errorMsg);
                            }
                        }
                    }
                }
            }, appKey, authId, deviceId, idNumber, strTimeStamp);
            // Hands the built request to the shared request manager, which later invokes the
            // callback above.
            NetManager.getInstance().getReqMgr().addRequest(req);
        } else {
            if (listener != null) {
                listener.onFailed("未登录或暂无报告！");
            }
        }

    }

    public void getReportOriginalHtml(final Context context, final SpecialReportRequestListener listener) {
        AccessData.ReportStatus status = AccessData.readReportStatus(context);

        if (AccessData.ReportStatus.LOGGED_REPORT_OLD == status) {

            String appKey = AccessData.readAppKey(context);
            String authId = AccessData.readAuthId(context);
            String deviceId = Tools.getDeviceId(context);
            String idNumber = AccessLoginInfo.readIdNumber(context);
            // The HTML timestamp is kept apart from the URL timestamp, so the two requests track
            // their versions independently.
            String strTimeStamp = AccessSpecialData.readHtmlTimeStamp(context);

            Request req = RequestReportFactory.getReportOriginalHtml(new RequestCallback() {
                @Override
                public void onRequestCallback(Request req, byte[] buf) {
                    if (req.isTimeout()) {
                        if (listener != null) {
                            listener.onFailed("网络超时！");
                        }
                    } else {
                        ResponseCreateReportData response = new ResponseCreateReportData();
                        response.parseResponse(buf);
                        if (response.isSuccess()) {
                            JSONObject data = response.getData();
                            try {

                                // Writes the whole data object as JSON text to a file before any
                                // field is read, replacing what the file held before.
                                saveFile(context, data.toString());

                                String originalHtml = data.getString("originalHtml");
                                String timestamp = data.getString("timestamp");
                                // The timestamp is stored before the cache decision, so it
                                // advances even when the HTML field comes back empty.
                                AccessSpecialData.writeHtmlTimeStamp(context, timestamp);

                                // 服务端未返回新内容时使用本地缓存
                                if (!TextUtils.isEmpty(originalHtml)) {
                                    AccessSpecialData.writeHtmlData(context, originalHtml);
                                } else {
                                    // This is null if no HTML was ever cached, and in that case
                                    // onSucceed receives null.
                                    originalHtml = AccessSpecialData.readHtmlData(context);
                                }

                                if (listener != null) {
                                    listener.onSucceed(originalHtml);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            String errorMsg = response.getErrorMsg();
                            if (listener != null) {
                                listener.onFailed(errorMsg);
                            }
                        }
                    }
                }
            }, appKey, authId, deviceId, idNumber, strTimeStamp);
            NetManager.getInstance().getReqMgr().addRequest(req);
        } else {
            if (listener != null) {
                listener.onFailed("未登录或暂无报告！");
            }
        }
    }


    /**
     * Creates test.txt in the app's files directory if it is missing, then overwrites it with the
     * string's bytes in the platform default charset. An IOException during creation is printed
     * and the write is skipped.
     */
    private static void saveFile(Context context, String str) {
        File file = new File(context.getFilesDir(), "test.txt");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        FileOutputStream fos = null;
        try {
            byte[] buffer = str.getBytes();
            fos = new FileOutputStream(file);
            fos.write(buffer, 0, buffer.length);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // fos stays null if opening the stream failed, so close runs only on a stream that was
            // actually opened.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
