/*
 * Holds one bound credit card as plain fields with getters and setters and no logic: identity,
 * bank, dates, amounts, read flag and display colors. BillsAdapter reads it per row, using
 * is_spider_statement to choose how amounts appear, is_read to toggle the unread icon, and
 * start_bgcolor with end_bgcolor to build its gradient. Every field is a String or an int, so
 * implementing Serializable is enough for Java serialization to write the whole object.
 */
package com.talranix.financebar.mine.bean;

import java.io.Serializable;

public class BindCreditBean implements Serializable {

    private String id;
    private String name;
    private String bank_num;
    private String bank_id;
    private String bank_name;
    private String repayment_date;
    private String statement_date;
    private String status;
    /**
     * Kept as text; BillsAdapter treats only "1" as read.
     */
    private String is_read;
    private String created_from;
    private String bank_img;
    private String expire_time;
    /**
     * min_payment and new_balance are strings here, unlike the int fields of the same names in
     * CreditDetalsBean, so they go into TextViews without conversion and an exact "0" can be
     * compared as text.
     */
    private String min_payment;
    /**
     * Like every int field here, it reads 0 when never set, which matches none of the codes in the
     * comments on button_type and is_spider_statement; in BillsAdapter a 0 for is_spider_statement
     * takes the branch that blanks "0" amounts.
     */
    private int have_statement;
    private int button_type;//  1 智能分期    2 0%手续费   3 短信邮件
    private int is_spider_statement; // 是否有账单 1账单  2非账单
    private String new_balance;
    private String card_limit;



    /**账单日*/
    private  String  statement_date_complete;
    /**上累账单日*/
    private  String  last_statement_date_complete;
    /**上累还款日*/
    private  String  last_repayment_date_complete;
    /**还款日*/
    private  String  repayment_date_complete;

    private int free_interest_time;//免息期
    /**
     * time_left is numeric while time_left_show is the text BillsAdapter displays; nothing here
     * keeps the two in step.
     */
    private int time_left;//剩余时间
    private String time_left_show;//剩余时间
   /**
    * BillsAdapter does not read bgcolor; its gradient comes from start_bgcolor and end_bgcolor.
    */
   private  String bgcolor;

    /**
     * Both must be non-empty color strings for BillsAdapter to paint its gradient; each is trimmed
     * and passed to Color.parseColor.
     */
    private String start_bgcolor;
    private String end_bgcolor;

    /**
     * The accessors do no checking or conversion, so a null set here reaches the adapters as null.
     */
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBank_num() {
        return bank_num;
    }

    public void setBank_num(String bank_num) {
        this.bank_num = bank_num;
    }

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

    public String getRepayment_date() {
        return repayment_date;
    }

    public void setRepayment_date(String repayment_date) {
        this.repayment_date = repayment_date;
    }

    public String getStatement_date() {
        return statement_date;
    }

    public void setStatement_date(String statement_date) {
        this.statement_date = statement_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getCreated_from() {
        return created_from;
    }

    public void setCreated_from(String created_from) {
        this.created_from = created_from;
    }

    public String getBank_img() {
        return bank_img;
    }

    public void setBank_img(String bank_img) {
        this.bank_img = bank_img;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getMin_payment() {
        return min_payment;
    }

    public void setMin_payment(String min_payment) {
        this.min_payment = min_payment;
    }

    public int getHave_statement() {
        return have_statement;
    }

    public void setHave_statement(int have_statement) {
        this.have_statement = have_statement;
    }

    public int getButton_type() {
        return button_type;
    }

    public void setButton_type(int button_type) {
        this.button_type = button_type;
    }

    public int getIs_spider_statement() {
        return is_spider_statement;
    }

    public void setIs_spider_statement(int is_spider_statement) {
        this.is_spider_statement = is_spider_statement;
    }

    public String getNew_balance() {
        return new_balance;
    }

    public void setNew_balance(String new_balance) {
        this.new_balance = new_balance;
    }

    public String getCard_limit() {
        return card_limit;
    }

    public void setCard_limit(String card_limit) {
        this.card_limit = card_limit;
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

    /**
     * Returned unchanged; BillsAdapter blanks an exact "0" unless is_spider_statement is 1.
     */
    public String getTime_left_show() {
        return time_left_show;
    }

    public void setTime_left_show(String time_left_show) {
        this.time_left_show = time_left_show;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }
}
