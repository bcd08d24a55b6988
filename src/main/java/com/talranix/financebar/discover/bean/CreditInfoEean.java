package com.talranix.financebar.discover.bean;

public class CreditInfoEean {

    private String id;
    private String title;
    private String desc;
    private String ad_img;
    private String cate_name;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getAd_img() {
        return ad_img;
    }

    public String getCate_name() {
        return cate_name;
    }

    @Override
    public String toString() {
        return "CreditInfoEean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", ad_img='" + ad_img + '\'' +
                ", cate_name='" + cate_name + '\'' +
                '}';
    }
}
