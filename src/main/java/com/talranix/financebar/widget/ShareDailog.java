package com.talranix.financebar.widget;

/**
 * 分享对话框（网页界面只声明了该类型的字段，未使用）
 */
public class ShareDailog {
}
