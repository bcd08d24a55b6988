package info.ralrovan.personalcreditreportengine;

/**
 * 监听器
 * 
 * 
 */
public interface PersonalCreditReportListener {

	/**
	 * 查询报告成功
	 * @param jsonReport
	 */
	public void onSucceed(String jsonReport);
	
	/**
	 * 个人征信模块返回错误信息
	 * 
	 * @param errorType
	 */
	public void onFailed(BackType errorType);
	
	/**
	 * 返回值枚举类型
	 */
    enum BackType {
        // 生成报告数据异常
    	KC_PCR_REPORT_DATA_EXCEPTION,
		// 未生成报告
        KC_PCR_NONE_REPORT,
		// 报告正在生成中
        KC_PCR_REPORT_CREATING,
        //没有查到征信信息
        KC_PCR_NONE_CREDIT_INFO,
		// 用户取消操作
        KC_PCR_CANCEL
    }
}
