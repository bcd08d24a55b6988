/*
 * Describes one bank record: identifiers, name, an image reference, two text fields, a pair of
 * background colour strings and a list of titled telephone entries. Values are stored exactly as
 * set with no checks, and toString joins every field, including the list.
 */
package com.talranix.financebar.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class CreditBankBean implements Serializable {

    private String bank_id;
    private String bank_name;
    private String bank_img;
    private String sugest;
    private String desc;

    /**
     * start_bgcolor and end_bgcolor are independent strings; nothing checks their format or that
     * both are set.
     */
    private String start_bgcolor;
    private String end_bgcolor;

    /**
     * Stays null until setBank_tel_list is called, so readers must handle both null and an empty
     * list.
     */
    private List<BankTelListBean> bank_tel_list;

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

    public String getBank_img() {
        return bank_img;
    }

    public void setBank_img(String bank_img) {
        this.bank_img = bank_img;
    }

    public String getSugest() {
        return sugest;
    }

    public void setSugest(String sugest) {
        this.sugest = sugest;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStart_bgcolor() {
        return start_bgcolor;
    }

    public void setStart_bgcolor(String start_bgcolor) {
        this.start_bgcolor = start_bgcolor;
    }

    public String getEnd_bgcolor() {
        return end_bgcolor;
    }

    public void setEnd_bgcolor(String end_bgcolor) {
        this.end_bgcolor = end_bgcolor;
    }

    /**
     * Returns the stored list itself, so callers that modify it change this bean's contents.
     */
    public List<BankTelListBean> getBank_tel_list() {
        return bank_tel_list;
    }

    public void setBank_tel_list(List<BankTelListBean> bank_tel_list) {
        this.bank_tel_list = bank_tel_list;
    }

    @Override
    public String toString() {
        // Strings are quoted, while the list uses List.toString, whose elements print in Object's
        // default class-and-hash form because BankTelListBean has no toString.
        return "CreditBankBean{" +
                "bank_id='" + bank_id + '\'' +
                ", bank_name='" + bank_name + '\'' +
                ", bank_img='" + bank_img + '\'' +
                ", sugest='" + sugest + '\'' +
                ", desc='" + desc + '\'' +
                ", start_bgcolor='" + start_bgcolor + '\'' +
                ", end_bgcolor='" + end_bgcolor + '\'' +
                ", bank_tel_list=" + bank_tel_list +
                '}';
    }

    /**
     * A static nested class, so entries can be created without a CreditBankBean instance; each
     * pairs a title string with a tel string.
     */
    public static class BankTelListBean {

        private String title;
        private String tel;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }

}
