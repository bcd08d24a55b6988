/*
 * Describes one transaction line of a bill with post and transaction dates, a description, and
 * paired amount and currency fields for the transaction and for settlement. All eight fields are
 * Strings and the accessors store and return them unchanged, so parsing amounts or dates is left
 * to callers.
 */
package com.talranix.financebar.mine.bean;

import java.io.Serializable;

public class OtherBillDetal implements Serializable{

    /**
     * Nothing here rounds or converts amounts, and trans_amount with trans_curr is kept separate
     * from sett_amount with sett_curr, so the two currencies can differ.
     */
    private String post_date;
    private String sett_amount;
    private String trans_curr;
    private String id;
    private String trans_date;
    private String description;
    private String trans_amount;
    private String sett_curr;

    public String getPost_date() {
        return post_date;
    }

    public void setPost_date(String post_date) {
        this.post_date = post_date;
    }

    public String getSett_curr() {
        return sett_curr;
    }

    public void setSett_curr(String sett_curr) {
        this.sett_curr = sett_curr;
    }

    public String getSett_amount() {
        return sett_amount;
    }

    public void setSett_amount(String sett_amount) {
        this.sett_amount = sett_amount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrans_date() {
        return trans_date;
    }

    public void setTrans_date(String trans_date) {
        this.trans_date = trans_date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTrans_curr() {
        return trans_curr;
    }

    public void setTrans_curr(String trans_curr) {
        this.trans_curr = trans_curr;
    }

    public String getTrans_amount() {
        return trans_amount;
    }

    public void setTrans_amount(String trans_amount) {
        this.trans_amount = trans_amount;
    }
}
