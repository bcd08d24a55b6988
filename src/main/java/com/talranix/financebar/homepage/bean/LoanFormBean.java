package com.talranix.financebar.homepage.bean;

import java.util.List;

public class LoanFormBean {

    private String type;
    private int value;
    private String toast;
    private int score;
    private List<LoanFormBean> loanFormBeans;

    public void setType(String type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<LoanFormBean> getLoanFormBeans() {
        return loanFormBeans;
    }

    public void setLoanFormBeans(List<LoanFormBean> loanFormBeans) {
        this.loanFormBeans = loanFormBeans;
    }

    @Override
    public String toString() {
        return "LoanFormBean{" +
                "type='" + type + '\'' +
                ", value=" + value +
                ", toast='" + toast + '\'' +
                ", score=" + score +
                ", loanFormBeans=" + loanFormBeans +
                '}';
    }
}
