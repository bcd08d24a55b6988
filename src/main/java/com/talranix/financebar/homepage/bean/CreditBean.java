/*
 * Holds one card record: identifiers, bank linkage, display text, a long block of card terms and a
 * list of BankArryBean stage-rate pairs. Almost every value, including ones that look numeric such
 * as month_rate, cash_limit and apply_count, is a String, so parsing and formatting are left to
 * callers. The class only stores and returns values: setters accept anything, including null, and
 * getters return the stored references, lists included. No toString is defined, so printing an
 * instance shows Object's default form.
 */
package com.talranix.financebar.homepage.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no declared serialVersionUID, so Java derives one from the class shape;
 * adding, removing or retyping a field makes earlier serialized instances unreadable. The element
 * type BankArryBean is Serializable too, so a populated list is written along with the bean.
 */
public class CreditBean implements Serializable {

    /**
     * card_id and id (declared below) are separate fields; nothing keeps them in step, so code
     * must read the one its data source fills.
     */
    private String card_id;
    private String name;
    /**
     * bank_id and bank_name match the names used in CreditBankBean but are not linked to any
     * CreditBankBean instance and must be set separately.
     */
    private String bank_id;
    private String bank_name;
    /**
     * The only int field: it reads 0 when never set, so 0 cannot be told apart from absent, unlike
     * the String fields that stay null.
     */
    private int bank_apply;
    /**
     * Kept as a String, unlike bank_apply, so a count needs parsing before arithmetic and may hold
     * non-numeric text.
     */
    private String apply_count;
    private String img;
    private String sugest;
    /**
     * descr, desc and descr_arr are three independent fields; setting one does not update the
     * others.
     */
    private String descr;
    private String tags;
    private String en;
    private String zone_name;
    /**
     * Null until setFeature is called, so iterate only after a null check.
     */
    private List<String> feature;
    private String desc;
    /**
     * month_rate and month_rate_max are unparsed strings; nothing checks that the first is not
     * above the second.
     */
    private String month_rate;
    private String month_rate_max;
    private String url;
    private String id;
    /**
     * Each element carries a stages_num string and a double rate, so these rates are numeric while
     * month_rate is text.
     */
    private List<BankArryBean> list;

    /**
     * From here to abroad_nonunionpay every field is a String term stored as given, with no
     * defaults; each is null until its setter runs.
     */
    private String card_level;
    private String card_org;
    private String card_currency;
    private String cash_limit;
    private String free_accrual_days;
    private String free_annual_fee;
    private String annual_fee;
    private String advance_cash;
    private String day_accrual;
    private String sms_charge;
    private String min_repayment;
    private String net_payment_limit;
    private String point_way;
    private String point_valid;
    private String stages_rate;
    private String stages_payment;
    private String stages_repayment_police;
    private String change_card;
    private String report_loss;
    private String churchyard_samebank;
    private String churchyard_differentbank;
    private String abroad_unionpay;
    private String abroad_nonunionpay;
    /**
     * A list, unlike descr; null until setDescr_arr is called.
     */
    private List<String> descr_arr;

    /**
     * Returns the stored list itself, so changes made through the result alter this bean.
     */
    public List<String> getFeature() {
        return feature;
    }

    public void setFeature(List<String> feature) {
        this.feature = feature;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMonth_rate() {
        return month_rate;
    }

    public void setMonth_rate(String month_rate) {
        this.month_rate = month_rate;
    }

    public String getMonth_rate_max() {
        return month_rate_max;
    }

    public void setMonth_rate_max(String month_rate_max) {
        this.month_rate_max = month_rate_max;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the same reference as it stores, like getFeature; callers sorting or filtering the
     * stage list should copy it first to leave the bean unchanged.
     */
    public List<BankArryBean> getList() {
        return list;
    }

    public void setList(List<BankArryBean> list) {
        this.list = list;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getZone_name() {
        return zone_name;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * Returns 0 both for an explicit 0 and for a bean whose bank_apply was never set.
     */
    public int getBank_apply() {
        return bank_apply;
    }

    public void setBank_apply(int bank_apply) {
        this.bank_apply = bank_apply;
    }

    public String getApply_count() {
        return apply_count;
    }

    /**
     * Accepts any string, including null or non-numeric text.
     */
    public void setApply_count(String apply_count) {
        this.apply_count = apply_count;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSugest() {
        return sugest;
    }

    public void setSugest(String sugest) {
        this.sugest = sugest;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getCard_level() {
        return card_level;
    }

    public void setCard_level(String card_level) {
        this.card_level = card_level;
    }

    public String getCard_org() {
        return card_org;
    }

    public void setCard_org(String card_org) {
        this.card_org = card_org;
    }

    public String getCard_currency() {
        return card_currency;
    }

    public void setCard_currency(String card_currency) {
        this.card_currency = card_currency;
    }

    public String getCash_limit() {
        return cash_limit;
    }

    public void setCash_limit(String cash_limit) {
        this.cash_limit = cash_limit;
    }

    public String getFree_accrual_days() {
        return free_accrual_days;
    }

    public void setFree_accrual_days(String free_accrual_days) {
        this.free_accrual_days = free_accrual_days;
    }

    public String getFree_annual_fee() {
        return free_annual_fee;
    }

    public void setFree_annual_fee(String free_annual_fee) {
        this.free_annual_fee = free_annual_fee;
    }

    public String getAnnual_fee() {
        return annual_fee;
    }

    public void setAnnual_fee(String annual_fee) {
        this.annual_fee = annual_fee;
    }

    public String getAdvance_cash() {
        return advance_cash;
    }

    public void setAdvance_cash(String advance_cash) {
        this.advance_cash = advance_cash;
    }

    public String getDay_accrual() {
        return day_accrual;
    }

    public void setDay_accrual(String day_accrual) {
        this.day_accrual = day_accrual;
    }

    public String getSms_charge() {
        return sms_charge;
    }

    public void setSms_charge(String sms_charge) {
        this.sms_charge = sms_charge;
    }

    public String getMin_repayment() {
        return min_repayment;
    }

    public void setMin_repayment(String min_repayment) {
        this.min_repayment = min_repayment;
    }

    public String getNet_payment_limit() {
        return net_payment_limit;
    }

    public void setNet_payment_limit(String net_payment_limit) {
        this.net_payment_limit = net_payment_limit;
    }

    public String getPoint_way() {
        return point_way;
    }

    public void setPoint_way(String point_way) {
        this.point_way = point_way;
    }

    public String getPoint_valid() {
        return point_valid;
    }

    public void setPoint_valid(String point_valid) {
        this.point_valid = point_valid;
    }

    /**
     * stages_rate is a single string, separate from the per-stage double rates held in list.
     */
    public String getStages_rate() {
        return stages_rate;
    }

    public void setStages_rate(String stages_rate) {
        this.stages_rate = stages_rate;
    }

    public String getStages_payment() {
        return stages_payment;
    }

    public void setStages_payment(String stages_payment) {
        this.stages_payment = stages_payment;
    }

    public String getStages_repayment_police() {
        return stages_repayment_police;
    }

    public void setStages_repayment_police(String stages_repayment_police) {
        this.stages_repayment_police = stages_repayment_police;
    }

    public String getChange_card() {
        return change_card;
    }

    public void setChange_card(String change_card) {
        this.change_card = change_card;
    }

    public String getReport_loss() {
        return report_loss;
    }

    public void setReport_loss(String report_loss) {
        this.report_loss = report_loss;
    }

    public String getChurchyard_samebank() {
        return churchyard_samebank;
    }

    public void setChurchyard_samebank(String churchyard_samebank) {
        this.churchyard_samebank = churchyard_samebank;
    }

    public String getChurchyard_differentbank() {
        return churchyard_differentbank;
    }

    public void setChurchyard_differentbank(String churchyard_differentbank) {
        this.churchyard_differentbank = churchyard_differentbank;
    }

    public String getAbroad_unionpay() {
        return abroad_unionpay;
    }

    public void setAbroad_unionpay(String abroad_unionpay) {
        this.abroad_unionpay = abroad_unionpay;
    }

    public String getAbroad_nonunionpay() {
        return abroad_nonunionpay;
    }

    public void setAbroad_nonunionpay(String abroad_nonunionpay) {
        this.abroad_nonunionpay = abroad_nonunionpay;
    }

    public List<String> getDescr_arr() {
        return descr_arr;
    }

    /**
     * Stores the caller's list reference, so later changes by the caller show through
     * getDescr_arr.
     */
    public void setDescr_arr(List<String> descr_arr) {
        this.descr_arr = descr_arr;
    }
}
