package com.talranix.financebar.mine.bean;

public class LoanItemBean {

    private String money;
    private String date;
    private TypeInfoBean type_info;

    public String getMoney() {
        return money;
    }

    public String getDate() {
        return date;
    }

    public TypeInfoBean getType_info() {
        return type_info;
    }

    public static class TypeInfoBean {

        private String name;
        private String icon;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
