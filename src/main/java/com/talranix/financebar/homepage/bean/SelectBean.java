package com.talranix.financebar.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class SelectBean implements Serializable {

    private String bank_id;
    private String bank_name;
    private int color;
    private List<BankArryBean> list;

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public List<BankArryBean> getList() {
        return list;
    }

    public void setList(List<BankArryBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return bank_name;
    }
}
