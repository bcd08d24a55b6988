package com.talranix.financebar.mine.bean;

public class WantApplyBean {

    private String card_id;
    private String name;
    private String descr;
    private String apply_count;
    private String img;

    public String getCard_id() {
        return card_id;
    }

    public String getName() {
        return name;
    }

    public String getDescr() {
        return descr;
    }

    public String getApply_count() {
        return apply_count;
    }

    public String getImg() {
        return img;
    }

    @Override
    public String toString() {
        return "WantApplyBean{" +
                "card_id='" + card_id + '\'' +
                ", name='" + name + '\'' +
                ", descr='" + descr + '\'' +
                ", apply_count='" + apply_count + '\'' +
                ", img='" + img + '\'' +
                '}';
    }
}
