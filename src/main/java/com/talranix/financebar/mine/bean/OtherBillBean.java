package com.talranix.financebar.mine.bean;

import java.io.Serializable;
import java.util.List;

public class OtherBillBean implements Serializable {

    private String id;
    private String bank_num;
    private String month;
    private String start_at;
    private String end_at;
    private int is_current_month;
    private List<NewBalanceBean> new_balance;

    public String getId() {
        return id;
    }

    public String getBank_num() {
        return bank_num;
    }

    public String getMonth() {
        return month;
    }

    public String getStart_at() {
        return start_at;
    }

    public String getEnd_at() {
        return end_at;
    }

    public int getIs_current_month() {
        return is_current_month;
    }

    public List<NewBalanceBean> getNew_balance() {
        return new_balance;
    }

    public static class NewBalanceBean implements Serializable {

        private String currency;
        private String amount;

        public String getCurrency() {
            return currency;
        }

        public String getAmount() {
            return amount;
        }
    }
}
