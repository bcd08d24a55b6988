/*
 * Holds the fixed option lists for loan application forms as static arrays that callers index
 * directly. Some label arrays have a parallel array of codes, matched by position, so both must
 * keep the same length and order.
 */
package com.talranix.financebar.net;

public class FieldOptions {
	public static String[] professionIdentitys = {"上班族", "个体户","电商主","自由职业者","企业主"};
	public static String[] deadlines = {"3个月","6个月","12个月","2年","3年","5年","10年","10年以上"};
	/**
	 * Months for each entry of deadlines at the same index. For example, index 3 (2年) gives 24,
	 * and the open-ended 10年以上 is stored as 121, one past 120.
	 */
	public static int[] deadlineValues = {3,6,12,24,36,60,120,121};
	public static String[] houseTypes = {"商品住宅","商铺","办公楼","厂房","经济限价房","房改/危险房","按揭房"};
	public static String[] houseAges = {"10年以下","10-20年","20-25年","25-30年","30年以上"};
	public static String[] loanUsages = {"旅游", "购车", "购房", "装修", "教育", "配资", "三农", "过桥", "其他"};
	/**
	 * Codes are not consecutive, so a label's code must be read from this array at the same index.
	 * For example, 其他 at index 8 gives 10, not 9.
	 */
	public static int[] loanUsageValues = {1,2,3,4,5,6,7,9,10};
	public static String[] enterpriseTypes = { "私营企业", "国企单位", "事业单位", "公务员", "其他" };
	public static String[] enterpriseTypesKey = { "1","2" , "3", "4", "6"};
	public static String[] salaryChannels = { "银行代发", "转账工资", "现金发放","自由职业收入" };
	public static String[] workTimes = { "6个月以内", "6-12个月", "1-3年","3-5年", "5年以上" };
	public static String[] insureCompanys = { "安邦保险", "中国平安", "前海人寿", "中国人寿",
			"太平洋保险", "康泰人寿", "新华保险", "阳光保险", "招商信诺", "中国太平", "其他" };
	public static String[] insureTimes = { "6个月以内", "6-12个月", "1-3年", "3-5年",
			"5-10年", "10年以上" };
	public static String[] enterpriseOwnerTypes = { "政府", "事业单位", "国有企业",
			"上市公司", "外资企业", "大型企业|年收入5亿以上", "中小型企业|年收入5000万-5亿", "小微型企业|年收入5000万以下" };
	public static String[] businessLicenses = { "没办理过", "已办理，注册6-11个月 ",
			"已办理，注册满1年 ", "已办理，注册满2年", "已办理，注册满3年 ", "已办理，注册满4年",
			"已办理，注册满5年以上" };
	public static String[] eBusinessPlatforms = { "京东", "淘宝", "天猫", "当当",
			"ebay", "amazon", "其他" };
	public static String[] mortgageHouse = {"已抵押","未抵押"};
	public static String[] mortgageCar = {"已抵押","未抵押"};
}
