package com.talranix.financebar.credit.bean;

public class AuthInfor {

    private int sid;
    private String name;
    private String name_en;
    private String logo;
    private String url;
    private String surl;
    private String js;
    private Result result;

    public int getSid() {
        return sid;
    }

    public String getName() {
        return name;
    }

    public String getName_en() {
        return name_en;
    }

    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }

    public String getSurl() {
        return surl;
    }

    public String getJs() {
        return js;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {

        private int status;

        public int getStatus() {
            return status;
        }
    }
}
