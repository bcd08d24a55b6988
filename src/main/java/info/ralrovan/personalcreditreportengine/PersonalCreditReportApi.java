package info.ralrovan.personalcreditreportengine;

public class PersonalCreditReportApi {

	/** 报告状态 */
	public enum KC_PCR_REPORT_STATE {
		KC_PCR_REPORT_NONE,
		KC_PCR_REPORT_CREATING,
		KC_PCR_REPORT_CREATED
	}
}
