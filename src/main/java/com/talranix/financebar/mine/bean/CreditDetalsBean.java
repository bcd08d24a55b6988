/*
 * Carries the detail record of one credit card: bank and card identity, limit, statement and
 * repayment dates in short and complete forms, balance, minimum payment, remaining time, and two
 * lists of nested BankSmsListBean and BankTelListBean entries. The outer class and both nested
 * types implement Serializable, which Java serialization requires of every object reachable from
 * the fields, so a whole record with its lists can be written in one piece. There is no logic:
 * each getter returns the field as stored and each setter replaces it.
 */
package com.talranix.financebar.mine.bean;

import java.io.Serializable;
import java.util.List;

public class CreditDetalsBean implements Serializable{

    private String id;
    private String uid;
    private String bank_id;
    private String bank_num;
    private String bank_name;
    private String card_limit;
    private String statement_date;
    private String repayment_date;
    /**
     * new_balance and min_payment are ints here but strings in BindCreditBean, so moving values
     * between the two beans needs a conversion; an unset int reads as 0.
     */
    private int new_balance;
    private String status;
    private String created_at;
    private String bank_img;
    private String bgcolor;
    private String expire_time;
    /**
     * rs_code is only stored and returned; nothing in these classes interprets it.
     */
    private int rs_code;
    private String statement_date_complete;
    /**
     * 上一账单日
     */
    private String last_statement_date_complete;
    /**
     * 上一还款日
     */
    private String last_repayment_date_complete;

    private String repayment_date_complete;
    /**
     * free_interest_time, time_left and is_spider_statement read 0 when never set, which is
     * neither of the codes 1 and 2 given for is_spider_statement.
     */
    private int free_interest_time;//免息期


    /**
     * time_left holds the number and time_left_show the text form; the two are set independently.
     */
    private int time_left;
    private String time_left_show;
    private int is_spider_statement ;// 是否为爬虫获取的账单 1爬虫  2不是
    private int min_payment;//最低还款
    /**
     * Declared as List, so the concrete list assigned must itself be serializable, as ArrayList
     * is, or writing the bean throws NotSerializableException; a null list is written as null.
     */
    private List<BankSmsListBean> bank_sms_list;
    private List<BankTelListBean> bank_tel_list;

    /**
     * Same pair of gradient end colors as in BindCreditBean, kept as text.
     */
    private String start_bgcolor;
    private String end_bgcolor;

    public  String getStart_bgcolor() {
        return start_bgcolor;
    }

    public  void setStart_bgcolor(String start_bgcolor) {
        this.start_bgcolor = start_bgcolor;
    }

    public  String getEnd_bgcolor() {
        return end_bgcolor;
    }

    public  void setEnd_bgcolor(String end_bgcolor) {
        this.end_bgcolor = end_bgcolor;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getBank_num() {
        return bank_num;
    }

    public void setBank_num(String bank_num) {
        this.bank_num = bank_num;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getCard_limit() {
        return card_limit;
    }

    public void setCard_limit(String card_limit) {
        this.card_limit = card_limit;
    }

    public String getStatement_date() {
        return statement_date;
    }

    public void setStatement_date(String statement_date) {
        this.statement_date = statement_date;
    }

    public String getRepayment_date() {
        return repayment_date;
    }

    public void setRepayment_date(String repayment_date) {
        this.repayment_date = repayment_date;
    }

    public int getNew_balance() {
        return new_balance;
    }

    public void setNew_balance(int new_balance) {
        this.new_balance = new_balance;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getBank_img() {
        return bank_img;
    }

    public void setBank_img(String bank_img) {
        this.bank_img = bank_img;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getStatement_date_complete() {
        return statement_date_complete;
    }

    public void setStatement_date_complete(String statement_date_complete) {
        this.statement_date_complete = statement_date_complete;
    }

    public String getLast_statement_date_complete() {
        return last_statement_date_complete;
    }

    public void setLast_statement_date_complete(String last_statement_date_complete) {
        this.last_statement_date_complete = last_statement_date_complete;
    }

    public String getLast_repayment_date_complete() {
        return last_repayment_date_complete;
    }

    public void setLast_repayment_date_complete(String last_repayment_date_complete) {
        this.last_repayment_date_complete = last_repayment_date_complete;
    }

    public String getRepayment_date_complete() {
        return repayment_date_complete;
    }

    public void setRepayment_date_complete(String repayment_date_complete) {
        this.repayment_date_complete = repayment_date_complete;
    }

    public int getFree_interest_time() {
        return free_interest_time;
    }

    public void setFree_interest_time(int free_interest_time) {
        this.free_interest_time = free_interest_time;
    }

    public int getTime_left() {
        return time_left;
    }

    public void setTime_left(int time_left) {
        this.time_left = time_left;
    }

    public String getTime_left_show() {
        return time_left_show;
    }

    public void setTime_left_show(String time_left_show) {
        this.time_left_show = time_left_show;
    }

    public int getIs_spider_statement() {
        return is_spider_statement;
    }

    public void setIs_spider_statement(int is_spider_statement) {
        this.is_spider_statement = is_spider_statement;
    }

    public int getMin_payment() {
        return min_payment;
    }

    public void setMin_payment(int min_payment) {
        this.min_payment = min_payment;
    }

    public int getRs_code() {
        return rs_code;
    }

    public void setRs_code(int rs_code) {
        this.rs_code = rs_code;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this bean.
     */
    public List<BankSmsListBean> getBank_sms_list() {
        return bank_sms_list;
    }

    public void setBank_sms_list(List<BankSmsListBean> bank_sms_list) {
        this.bank_sms_list = bank_sms_list;
    }

    public List<BankTelListBean> getBank_tel_list() {
        return bank_tel_list;
    }

    public void setBank_tel_list(List<BankTelListBean> bank_tel_list) {
        this.bank_tel_list = bank_tel_list;
    }

    /**
     * One entry of bank_sms_list with four unchecked text fields; it must be Serializable because
     * the outer bean's list holds it, otherwise writing a CreditDetalsBean with entries would
     * throw NotSerializableException.
     */
    public static class BankSmsListBean implements Serializable{

        private String title;
        private String operator;
        private String content;
        private String tel;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }
        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }

  /**
   * One entry of bank_tel_list with just a title and a tel string; being static, it can be created
   * without a CreditDetalsBean instance.
   */
  public static class BankTelListBean implements Serializable{
        /**
         * title : 工商银行人工进线
         * tel : 95588
         */

      private String title;
      /**
       * Kept as a String, so leading zeros and symbols in the number are preserved as given.
       */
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
