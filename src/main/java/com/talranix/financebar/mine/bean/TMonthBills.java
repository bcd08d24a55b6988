/*
 * Holds one monthly bill as plain mutable fields: bank and card identifiers, statement and
 * repayment dates in two forms, balance and minimum payment, limit, status codes and several
 * timing values, all set and read through getters and setters. Nested static classes model the
 * sub-objects: StatementBean with its per-currency balances and line items, PostBean and GetBean
 * as groups of string values, and element types for the SMS and phone contact lists. Only toString
 * does any work, joining every field into one line. Every type here implements Serializable, so
 * the whole tree can go through Java serialization together as long as the List fields hold
 * serializable list implementations.
 */
package com.talranix.financebar.mine.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 月度账单的bean
 */
public class TMonthBills implements Serializable{

    private String id;
    private String name;
    /**
     * Kept as text rather than a number, so leading zeros or separators in the value are preserved
     * exactly as set.
     */
    private String bank_num;
    private String bank_id;
    private String bank_name;
    /**
     * The short date fields and their *_complete counterparts further down are separate values; no
     * method here derives one from the other, so setting one leaves the other unchanged.
     */
    private String repayment_date;
    private String statement_date;
    /**
     * status and is_read are String while is_spider_statement and button_type are int, so
     * comparisons must match each field's type; is_read is compared as text with equals, not as a
     * number.
     */
    private String status;
    private String is_read;
    /**
     * new_balance and min_payment hold amounts as text that nothing here parses, so a caller doing
     * arithmetic must convert them and handle null or non-numeric values. StatementBean has its
     * own new_balance, which is a list of currency and amount pairs rather than one string.
     */
    private String new_balance;
    private String min_payment;
    /**
     * Primitive int, so if it is never set it reads 0 and a caller cannot tell an unset value from
     * an explicit 0; the same holds for button_type, free_interest_time and rs_code.
     */
    private int is_spider_statement;
    private String card_limit;
    private int button_type;
    private StatementBean statement;
    private String bank_img;
    private String bgcolor;
    private String statement_date_complete;
    private String last_statement_date_complete;
    private String last_repayment_date_complete;
    private String repayment_date_complete;
    /**
     * expire_time, time_left and time_left_show are stored apart; this class computes none of them
     * from another or from the clock, so they stay exactly as they were set.
     */
    private String expire_time;
    private int free_interest_time;
    private String time_left;
    private String time_left_show;
    private int rs_code;
    /**
     * post and get may be null; when they are not, toString prints them in Object's default
     * class-and-hash form because PostBean and GetBean do not override toString.
     */
    private PostBean post;
    private GetBean get;
    /**
     * The list setters store the given reference, so the list is shared with the caller, and a
     * null list stays null rather than becoming empty.
     */
    private List<BankSmsListBean> bank_sms_list;
    private List<BankTelListBean> bank_tel_list;

    /**
     * Builds one line from every field in declaration order, quoting String fields and leaving
     * ints bare; a null String prints inside the quotes, e.g. id='null', and an unset int prints
     * as 0, e.g. rs_code=0. A standard List prints as bracketed, comma-separated elements, and
     * each BankSmsListBean element shows in Object's default form since that class has no
     * toString.
     */
    @Override
    public String toString() {
        // Fields are listed by hand, so a field added to the class appears in the output only once
        // it is also added to this chain.
        return "TMonthBills{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", bank_num='" + bank_num + '\'' +
                ", bank_id='" + bank_id + '\'' +
                ", bank_name='" + bank_name + '\'' +
                ", repayment_date='" + repayment_date + '\'' +
                ", statement_date='" + statement_date + '\'' +
                ", status='" + status + '\'' +
                ", is_read='" + is_read + '\'' +
                ", new_balance='" + new_balance + '\'' +
                ", min_payment='" + min_payment + '\'' +
                ", is_spider_statement=" + is_spider_statement +
                ", card_limit='" + card_limit + '\'' +
                ", button_type=" + button_type +
                ", statement=" + statement +
                ", bank_img='" + bank_img + '\'' +
                ", bgcolor='" + bgcolor + '\'' +
                ", statement_date_complete='" + statement_date_complete + '\'' +
                ", last_statement_date_complete='" + last_statement_date_complete + '\'' +
                ", last_repayment_date_complete='" + last_repayment_date_complete + '\'' +
                ", repayment_date_complete='" + repayment_date_complete + '\'' +
                ", expire_time='" + expire_time + '\'' +
                ", free_interest_time=" + free_interest_time +
                ", time_left='" + time_left + '\'' +
                ", time_left_show='" + time_left_show + '\'' +
                ", rs_code=" + rs_code +
                ", post=" + post +
                ", get=" + get +
                ", bank_sms_list=" + bank_sms_list +
                ", bank_tel_list=" + bank_tel_list +
                '}';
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

    public String getNew_balance() {
        return new_balance;
    }

    public void setNew_balance(String new_balance) {
        this.new_balance = new_balance;
    }

    public String getMin_payment() {
        return min_payment;
    }

    public void setMin_payment(String min_payment) {
        this.min_payment = min_payment;
    }

    public int getIs_spider_statement() {
        return is_spider_statement;
    }

    public void setIs_spider_statement(int is_spider_statement) {
        this.is_spider_statement = is_spider_statement;
    }

    public String getCard_limit() {
        return card_limit;
    }

    public void setCard_limit(String card_limit) {
        this.card_limit = card_limit;
    }

    public int getButton_type() {
        return button_type;
    }

    public void setButton_type(int button_type) {
        this.button_type = button_type;
    }

    public StatementBean getStatement() {
        return statement;
    }

    /**
     * Replaces the whole statement object; nothing is merged, so the previous month, balances and
     * detail list are dropped from this bean.
     */
    public void setStatement(StatementBean statement) {
        this.statement = statement;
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

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public int getFree_interest_time() {
        return free_interest_time;
    }

    public void setFree_interest_time(int free_interest_time) {
        this.free_interest_time = free_interest_time;
    }

    public String getTime_left() {
        return time_left;
    }

    public void setTime_left(String time_left) {
        this.time_left = time_left;
    }

    public String getTime_left_show() {
        return time_left_show;
    }

    public void setTime_left_show(String time_left_show) {
        this.time_left_show = time_left_show;
    }

    public int getRs_code() {
        return rs_code;
    }

    public void setRs_code(int rs_code) {
        this.rs_code = rs_code;
    }

    public PostBean getPost() {
        return post;
    }

    public void setPost(PostBean post) {
        this.post = post;
    }

    public GetBean getGet() {
        return get;
    }

    public void setGet(GetBean get) {
        this.get = get;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it also change
     * this bean.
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
     * Statement for one month: month label, period bounds start_at and end_at as text, the balance
     * per currency in new_balance and the line items in detail. Its new_balance is a list, unlike
     * the outer String field of the same name, so the two cannot be swapped.
     */
    public static class StatementBean implements Serializable{

        private String month;
        private String start_at;
        private String end_at;
        /**
         * One entry per currency; a statement in two currencies would hold two NewBalanceBean
         * items, each with its own currency and amount text.
         */
        private List<NewBalanceBean> new_balance;
        private List<DetailBean> detail;

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getStart_at() {
            return start_at;
        }

        public void setStart_at(String start_at) {
            this.start_at = start_at;
        }

        public String getEnd_at() {
            return end_at;
        }

        public void setEnd_at(String end_at) {
            this.end_at = end_at;
        }

        public List<NewBalanceBean> getNew_balance() {
            return new_balance;
        }

        public void setNew_balance(List<NewBalanceBean> new_balance) {
            this.new_balance = new_balance;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }

        public void setDetail(List<DetailBean> detail) {
            this.detail = detail;
        }

        /**
         * Pairs a currency with an amount, both as text; the amount is not parsed here, so totals
         * across entries need conversion by the caller and entries of different currencies are not
         * directly additive.
         */
        public static class NewBalanceBean implements Serializable{

            private String currency;
            private String amount;

            public String getCurrency() {
                return currency;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }
        }

        /**
         * One statement line with two amount and currency pairs, trans_amount with trans_curr and
         * sett_amount with sett_curr, plus two dates and a description; both amounts are text and
         * no conversion between the two currencies happens here.
         */
        public static class DetailBean implements Serializable{

            private String sett_amount;
            private String sett_curr;
            /**
             * post_date and trans_date are independent strings, so no ordering between them is
             * checked or enforced.
             */
            private String post_date;
            private String trans_date;
            private String description;
            private String trans_curr;
            private String trans_amount;

            public String getSett_amount() {
                return sett_amount;
            }

            public void setSett_amount(String sett_amount) {
                this.sett_amount = sett_amount;
            }

            public String getSett_curr() {
                return sett_curr;
            }

            public void setSett_curr(String sett_curr) {
                this.sett_curr = sett_curr;
            }

            public String getPost_date() {
                return post_date;
            }

            public void setPost_date(String post_date) {
                this.post_date = post_date;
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
    }

    /**
     * Groups string values, several with an auth_ prefix, plus id, uid and is_read; it only stores
     * them and does no checking, signing or formatting of its own. Its is_read is separate from
     * the outer is_read, so setting one does not update the other.
     */
    public static class PostBean implements Serializable{

        private String v;
        private String auth_did;
        private String app_no;
        private String auth_dsig;
        private String id;
        private String app_v;
        private String uid;
        private String auth_uid;
        private String auth_debug;
        private String auth_tms;
        private String is_read;

        public String getV() {
            return v;
        }

        public void setV(String v) {
            this.v = v;
        }

        public String getAuth_did() {
            return auth_did;
        }

        public void setAuth_did(String auth_did) {
            this.auth_did = auth_did;
        }

        public String getApp_no() {
            return app_no;
        }

        public void setApp_no(String app_no) {
            this.app_no = app_no;
        }

        public String getAuth_dsig() {
            return auth_dsig;
        }

        public void setAuth_dsig(String auth_dsig) {
            this.auth_dsig = auth_dsig;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getApp_v() {
            return app_v;
        }

        public void setApp_v(String app_v) {
            this.app_v = app_v;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAuth_uid() {
            return auth_uid;
        }

        public void setAuth_uid(String auth_uid) {
            this.auth_uid = auth_uid;
        }

        public String getAuth_debug() {
            return auth_debug;
        }

        public void setAuth_debug(String auth_debug) {
            this.auth_debug = auth_debug;
        }

        public String getAuth_tms() {
            return auth_tms;
        }

        public void setAuth_tms(String auth_tms) {
            this.auth_tms = auth_tms;
        }

        public String getIs_read() {
            return is_read;
        }

        public void setIs_read(String is_read) {
            this.is_read = is_read;
        }
    }

    /**
     * Four text fields plus the list _URL_, whose accessors keep the underscores as get_URL_ and
     * set_URL_; nothing here validates city, ref or source.
     */
    public static class GetBean implements Serializable{

        private String auth;
        private String ref;
        private String city;
        private String source;
        /**
         * May be null or empty, so a caller reading an element by index must check for null and
         * the list size first.
         */
        private List<String> _URL_;

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getAuth() {
            return auth;
        }

        public void setAuth(String auth) {
            this.auth = auth;
        }

        public String getRef() {
            return ref;
        }

        public void setRef(String ref) {
            this.ref = ref;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        /**
         * Returns the stored list itself, not a copy, so edits through it change this bean as
         * well.
         */
        public List<String> get_URL_() {
            return _URL_;
        }

        public void set_URL_(List<String> _URL_) {
            this._URL_ = _URL_;
        }
    }

    /**
     * Same field layout as ProgressBean.BankSmsListBean but a distinct type, so lists of one
     * cannot be assigned to fields of the other without copying.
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
     * A title and phone number kept as text; separate from the identically shaped type in
     * ProgressBean, so the two are not interchangeable.
     */
    public static class BankTelListBean implements Serializable{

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
