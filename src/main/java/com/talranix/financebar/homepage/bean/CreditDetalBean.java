package com.talranix.financebar.homepage.bean;

public class CreditDetalBean {


    public static class PrivilegBean {

        private String icon_url;
        private String title;

        public String getIcon_url() {
            return icon_url;
        }

        public String getTitle() {
            return title;
        }
    }
}
