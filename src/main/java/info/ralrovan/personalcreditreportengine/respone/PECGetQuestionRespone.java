/*
 * Callback for a question request: a success flag, a failure reason and the questions as a list of
 * key/value maps.
 */
package info.ralrovan.personalcreditreportengine.respone;

import java.util.List;
import java.util.Map;

public interface PECGetQuestionRespone {
	public void onRespone(final boolean isSuccess,final String reason,final List<Map<String,Object>> questionList);
}
