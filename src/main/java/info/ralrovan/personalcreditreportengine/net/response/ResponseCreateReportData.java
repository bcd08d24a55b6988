/*
 * Response for the report actions: on success it keeps the "data" object and the top-level
 * "timestamp" (default "0"). On error code 42 it also stores the request id through AccessData
 * using the engine's context.
 */
package info.ralrovan.personalcreditreportengine.net.response;

import android.util.Log;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportEngine;
import info.ralrovan.personalcreditreportengine.data.AccessData;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建征信报告所返回的Response响应对象
 *
 */

public class ResponseCreateReportData extends Response {

    private JSONObject dataObj = null;

    private String mTimeStamp = "0";

    @Override
    protected void parse(JSONObject jsonObj) throws IOException {
    	Log.d("ResponseCreateReport", "report response received");
        try {
            dataObj = jsonObj.getJSONObject("data");
            // optString returns "0" when "timestamp" is absent, so callers always get a non-null
            // string.
            mTimeStamp = jsonObj.optString("timestamp", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void saveReqId(int reqId) {
        super.saveReqId(reqId);
        AccessData.writeRequestId(PersonalCreditReportEngine.getInstance().getContext(), reqId);
    }

    /**
     * Null until a successful reply with a "data" object has been parsed.
     */
    public JSONObject getData() {
        return dataObj;
    }

	public String getTimeStamp() {
		return mTimeStamp;
	}

}
