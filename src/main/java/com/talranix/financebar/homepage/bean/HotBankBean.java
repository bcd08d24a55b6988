package com.talranix.financebar.homepage.bean;

public class HotBankBean {

    private int bank_id;
    private String bank_name;
    private String bank_img;
    private int is_h5;
    private String apply_count;
    private String label;

    public int getBank_id() {
        return bank_id;
    }

    public void setBank_id(int bank_id) {
        this.bank_id = bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_img() {
        return bank_img;
    }

    public void setBank_img(String bank_img) {
        this.bank_img = bank_img;
    }

    public void setIs_h5(int is_h5) {
        this.is_h5 = is_h5;
    }

    public void setApply_count(String apply_count) {
        this.apply_count = apply_count;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
