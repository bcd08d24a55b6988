package com.talranix.financebar.discover.bean;

public class BannerBean {

    private String img;
    private String is_h5;
    private String url;
    private String title;
    private String bank_name;

    public String getImg() {
        return img;
    }

    public String getIs_h5() {
        return is_h5;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getBank_name() {
        return bank_name;
    }

    @Override
    public String toString() {
        return "BannerBean{" +
                "img='" + img + '\'' +
                ", is_h5='" + is_h5 + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", bank_name='" + bank_name + '\'' +
                '}';
    }
}
