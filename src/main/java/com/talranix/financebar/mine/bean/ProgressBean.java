/*
 * Holds one bank's data as plain mutable fields: identifiers, an image reference, two pairs of URL
 * fields, rate data in several shapes, an application count and lists of SMS and phone contacts.
 * The nested static classes model the sub-objects: StagesRateBean maps numeric JSON keys to
 * doubles through Gson's @SerializedName, and the other three are element types for the lists.
 * There is no logic beyond getters and setters, no validation and no required call order; each
 * setter simply replaces its field with the value or reference it is given.
 */
package com.talranix.financebar.mine.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance works only because every nested type held here also implements
 * Serializable, and only if the List fields hold serializable list implementations at runtime.
 */
public class ProgressBean implements Serializable{

    /**
     * Kept as raw text; nothing in this class turns it into a flag, so callers decide what its
     * values mean.
     */
    private String hidden;
    private String bank_id;
    private String bank_name;
    private String bank_img;
    /**
     * prg_url with wap_prg_url and activate_url with wap_activate_url are stored independently, so
     * either member of a pair may be null while the other is set.
     */
    private String prg_url;
    private String wap_prg_url;
    /**
     * The keyed rate object lives here, while stages_rate_t, stages_rate_min and
     * stages_rate_ladder below are separate text fields that this class neither derives from it
     * nor keeps in step with it.
     */
    private StagesRateBean stages_rate;
    private String stages_rate_t;
    private String stages_rate_min;
    private String stages_rate_ladder;
    private String activate_url;
    private String wap_activate_url;
    /**
     * Stored as text, so any arithmetic or numeric sorting by it needs parsing by the caller,
     * which must also handle null.
     */
    private String apply_count;
    /**
     * The list setters store the given reference itself, so later changes the caller makes to that
     * list show up through the getter too.
     */
    private List<StagesRateArrBean> stages_rate_arr;
    private List<BankSmsListBean> bank_sms_list;
    private List<BankTelListBean> bank_tel_list;

    public String getHidden() {
        return hidden;
    }

    public void setHidden(String hidden) {
        this.hidden = hidden;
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

    public String getBank_img() {
        return bank_img;
    }

    public void setBank_img(String bank_img) {
        this.bank_img = bank_img;
    }

    public String getPrg_url() {
        return prg_url;
    }

    public void setPrg_url(String prg_url) {
        this.prg_url = prg_url;
    }

    public String getWap_prg_url() {
        return wap_prg_url;
    }

    public void setWap_prg_url(String wap_prg_url) {
        this.wap_prg_url = wap_prg_url;
    }

    public StagesRateBean getStages_rate() {
        return stages_rate;
    }

    public void setStages_rate(StagesRateBean stages_rate) {
        this.stages_rate = stages_rate;
    }

    public String getStages_rate_t() {
        return stages_rate_t;
    }

    public void setStages_rate_t(String stages_rate_t) {
        this.stages_rate_t = stages_rate_t;
    }

    public String getStages_rate_min() {
        return stages_rate_min;
    }

    public void setStages_rate_min(String stages_rate_min) {
        this.stages_rate_min = stages_rate_min;
    }

    public String getStages_rate_ladder() {
        return stages_rate_ladder;
    }

    public void setStages_rate_ladder(String stages_rate_ladder) {
        this.stages_rate_ladder = stages_rate_ladder;
    }

    public String getActivate_url() {
        return activate_url;
    }

    public void setActivate_url(String activate_url) {
        this.activate_url = activate_url;
    }

    public String getWap_activate_url() {
        return wap_activate_url;
    }

    public void setWap_activate_url(String wap_activate_url) {
        this.wap_activate_url = wap_activate_url;
    }

    public String getApply_count() {
        return apply_count;
    }

    public void setApply_count(String apply_count) {
        this.apply_count = apply_count;
    }

    public List<StagesRateArrBean> getStages_rate_arr() {
        return stages_rate_arr;
    }

    public void setStages_rate_arr(List<StagesRateArrBean> stages_rate_arr) {
        this.stages_rate_arr = stages_rate_arr;
    }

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
     * Each field maps a JSON key that is a bare number, which cannot be a Java identifier, to a
     * named field; for example the key "12" fills value12. The fields are primitive double, so a
     * key missing from the input leaves 0.0, which reads the same as a real rate of zero.
     */
    public static class StagesRateBean implements Serializable {

        @SerializedName("3")
        private double value3;
        @SerializedName("6")
        private double value6;
        @SerializedName("9")
        private double value9;
        @SerializedName("12")
        private double value12;
        @SerializedName("18")
        private double value18;
        @SerializedName("24")
        private double value24;

        public double getValue3() {
            return value3;
        }

        public void setValue3(double value3) {
            this.value3 = value3;
        }

        public double getValue6() {
            return value6;
        }

        public void setValue6(double value6) {
            this.value6 = value6;
        }

        public double getValue9() {
            return value9;
        }

        public void setValue9(double value9) {
            this.value9 = value9;
        }

        public double getValue12() {
            return value12;
        }

        public void setValue12(double value12) {
            this.value12 = value12;
        }

        public double getValue18() {
            return value18;
        }

        public void setValue18(double value18) {
            this.value18 = value18;
        }

        public double getValue24() {
            return value24;
        }

        public void setValue24(double value24) {
            this.value24 = value24;
        }

    }


    /**
     * Element type of stages_rate_arr with only the key "3" mapped, so Gson drops any other keys
     * in an element and each element exposes just value3, which is 0.0 when "3" is absent.
     */
    public static class StagesRateArrBean implements Serializable {

        @SerializedName("3")
        private double value3;

        public double getValue3() {
            return value3;
        }

        public void setValue3(double value3) {
            this.value3 = value3;
        }
    }


    /**
     * Same field layout as TMonthBills.BankSmsListBean but a distinct type, so a list of one
     * cannot be assigned to a field of the other without copying.
     */
    public static class BankSmsListBean implements Serializable {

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
     * A title and phone number kept as text; like BankSmsListBean it is a separate type from its
     * namesake in TMonthBills.
     */
    public static class BankTelListBean implements Serializable {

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
