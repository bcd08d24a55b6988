/*
 * Parses an encrypted JSON server reply. parseResponse decodes the bytes as UTF-8, decrypts them
 * with Encrypt and reads "cmd" and "ErrorCode". A non-zero code stores "ErrorMsg" and, for code
 * 42, hands "data.ReqId" to saveReqId. Code 0 passes the object to the parse hook, which
 * subclasses override to read their own fields. IO and JSON failures are printed and swallowed, so
 * fields not yet set keep their defaults, such as error code -1.
 */
package info.ralrovan.personalcreditreportengine.net.response;

import android.util.Log;

import com.belvelor.personalcreditreport.utils.Encrypt;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {
    protected static int RESPONSE_SUCCESS = 0;
    protected static int ERRORCODE_UNAVAILABLE1 = 1004;
    protected static int ERRORCODE_UNAVAILABLE2 = 1005;
    protected static int ERRORCODE_UNAVAILABLE3 = 1006;
    protected static int ERRORCODE_REQID = 42;

    protected int result = -1; // 返回结果代号
    protected int version = 0;

    private int mCmd;
    private int mErorCode = -1;
    private String mErrorMsg;

    public Response() {

    }

    public Response(byte[] buf) {
        parseResponse(buf);
    }

    public void setCmd(int cmd) {
        this.mCmd = cmd;
    }

    public int getCmd() {
        return mCmd;
    }

    public void setErrorCode(int msg) {
        this.mErorCode = msg;
    }

    public int getErrorCode() {
        return this.mErorCode;
    }

    public void setErrorMsg(String msg) {
        this.mErrorMsg = msg;
    }

    public String getErrorMsg() {
        return this.mErrorMsg;
    }

    public boolean isSuccess() {
        return this.mErorCode == RESPONSE_SUCCESS;
    }

    /**
     * True only for codes 1004, 1005 and 1006; a response that failed to parse keeps -1 and is
     * neither successful nor needing login.
     */
    public boolean isNeedLogin() {
        return this.mErorCode == ERRORCODE_UNAVAILABLE1 || this.mErorCode == ERRORCODE_UNAVAILABLE2
                || this.mErorCode == ERRORCODE_UNAVAILABLE3;
    }

    public void parseResponse(byte[] buf) {
        if (buf == null) {
            Log.e("parseResponse", "buf is null!");
            return;
        }
        String bufStr = "";
        try {
            bufStr = new String(buf, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A null-decoding failure or empty body leaves bufStr empty, so nothing is parsed and the
        // error code stays -1.
        if (bufStr.length() > 0) {
            try {
                bufStr = Encrypt.getInstance().decryptor(bufStr);
                JSONObject jsonObj = new JSONObject(bufStr);
                int cmd = jsonObj.getInt("cmd");
                int errorCode = jsonObj.getInt("ErrorCode");
                // cmd and error code are set before ErrorMsg is read, so a reply missing
                // "ErrorMsg" still keeps its code.
                setCmd(cmd);
                setErrorCode(errorCode);
                if (errorCode != 0) {
                    if (errorCode == ERRORCODE_REQID) {
                        int reqId = jsonObj.getJSONObject("data").getInt("ReqId");
                        saveReqId(reqId);
                    }
                    String errorMsg = jsonObj.getString("ErrorMsg");
                    setErrorMsg(errorMsg);
                } else {
                    // ErrorCode 为 0，解析服务器返回的json字段
                    parse(jsonObj);     // 由派生类完成各自的数据解析
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void parse(JSONObject jsonObj) throws IOException {
    }

    protected void saveReqId(int reqId) {}

}
