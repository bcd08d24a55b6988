/*
 * Holds compile-time switches and shared values: the logging flag that ELog checks, the report
 * server root, the two version parts that Tools.getSDKVersion joins, server error codes and
 * network timeouts. Because every field is static final, changing a value needs a rebuild.
 */
package info.ralrovan.personalcreditreportengine.utils;

public class Constant {
    // 是否开启日志输出,在Release版本时，务必请设为false，否则会影响应用程序的运行效率
    public static final boolean LOG_FLAG = false;
    /**
     * Analytics switch, off like LOG_FLAG.
     */
    public static final boolean UMENG_FLAG = false;
    // 服务器地址
    public static final String REPORT_ROOT_URL = "http://credit.report-host.example";
    public static final String VERSION = "report_AndroidV";
    public static final String VERSION_NAME = "V1.3.3691";
    public static final String DISPLAY_REPORT = "display_report";
    //是否显示反馈信息
    public static final boolean IS_SHOW_FEEDBACK = false;

    // ==========================================================================================
    // 错误码 start
    // ==========================================================================================
    public static final int ERROR_CODE_NO_USERNAME_OR_EMPTY_PASSWORD = 52;
    public static final int ERROR_CODE_NOT_EQUAL_IDCARD_MOBILE = 53;
    // ==========================================================================================
    // 错误码 end
    // ==========================================================================================

    public static final int SOCKET_TIMEOUT = 20 * 1000;
    /**
     * Both timeouts are in milliseconds: 15 000 for connecting, shorter than the 20 000 socket
     * timeout above.
     */
    public static final int CONNECTION_TIMEOUT = 15 * 1000;

    // ==========================================================================================
    // UMeng start
    // ==========================================================================================
    public static final String UMENG_REPORT_MSG_CODE_NOT_RECEIVE = "MsgCodeNotReceive";
    // ==========================================================================================
    // UMeng end
    // ==========================================================================================

    public static final boolean AUTO_INPUT_VERIFYCODE = true;
}
