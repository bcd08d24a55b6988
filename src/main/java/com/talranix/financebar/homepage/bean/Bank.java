package com.talranix.financebar.homepage.bean;

public class Bank {

    private int bank_id;
    private String bank_name;
    private String bank_img;
    private String feature;

    public int getBank_id() {
        return bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_img() {
        return bank_img;
    }

    public String getFeature() {
        return feature;
    }

    @Override
    public String toString() {
        return "Bank{" +
                "bank_id=" + bank_id +
                ", bank_name='" + bank_name + '\'' +
                ", bank_img='" + bank_img + '\'' +
                ", feature='" + feature + '\'' +
                '}';
    }
}
