/*
 * Holds one person's loan request: name, tel, job, job city, loan usage, deadline and amount as
 * strings, plus four *_up_num values. It only stores values through getters and setters, with no
 * validation or cross-field checks.
 */
package com.talranix.financebar.homepage.bean;

import java.io.Serializable;

public class LoanInfoOfPerson implements Serializable {
    /**
     * "name":"姓名"
     * "tel":"手机号"
     * "job_city":"工作城市"
     * "job":"职业"
     * "loan_usage":"贷款用途"
     * "loan_deadline":"贷款期限（年）"
     * "loan_num":"贷款金额（万）"
     */

    private String job;
    /**
     * loan_num and loan_deadline are kept as text, so numeric checks and parsing happen in callers
     * before any arithmetic.
     */
    private String loan_num;
    private String loan_usage;
    private String loan_deadline;
    private String name;
    private String job_city;
    private String tel;

    /**
     * The three int *_up_num fields default to 0, so a never-set value reads the same as an
     * explicit 0.
     */
    private int job_up_num;//职业 吃的钱数
    private int loan_deadline_up_num;//贷款期限 吃的钱数
    private int loan_usage_up_num;//贷款用途
    /**
     * Declared as a String, unlike the three int *_up_num fields above, so summing all four needs
     * this one parsed first.
     */
    private String city_id_up_num;//所在地的钱数

    /**
     * Leaves every String null and every int 0; fields are filled only through the setters.
     */
    public LoanInfoOfPerson() {
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getLoan_num() {
        return loan_num;
    }

    public void setLoan_num(String loan_num) {
        this.loan_num = loan_num;
    }

    public String getLoan_deadline() {
        return loan_deadline;
    }

    public void setLoan_deadline(String loan_deadline) {
        this.loan_deadline = loan_deadline;
    }

    public String getLoan_usage() {
        return loan_usage;
    }

    public void setLoan_usage(String loan_usage) {
        this.loan_usage = loan_usage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJob_city() {
        return job_city;
    }

    public void setJob_city(String job_city) {
        this.job_city = job_city;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getJob_up_num() {
        return job_up_num;
    }

    public void setJob_up_num(int job_up_num) {
        this.job_up_num = job_up_num;
    }

    public int getLoan_deadline_up_num() {
        return loan_deadline_up_num;
    }

    public void setLoan_deadline_up_num(int loan_deadline_up_num) {
        this.loan_deadline_up_num = loan_deadline_up_num;
    }

    public int getLoan_usage_up_num() {
        return loan_usage_up_num;
    }

    public void setLoan_usage_up_num(int loan_usage_up_num) {
        this.loan_usage_up_num = loan_usage_up_num;
    }

    public String getCity_id_up_num() {
        return city_id_up_num;
    }

    /**
     * Takes any string, so a non-numeric value is stored without complaint.
     */
    public void setCity_id_up_num(String city_id_up_num) {
        this.city_id_up_num = city_id_up_num;
    }
}
