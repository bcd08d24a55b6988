/*
 * Holds one pair of a stages_num string and a double rate; CreditBean keeps a list of these, and
 * toString prints both.
 */
package com.talranix.financebar.homepage.bean;

import java.io.Serializable;

public class BankArryBean implements Serializable {
    private String stages_num;
    /**
     * A primitive double, so an unset rate reads as 0.0 rather than null.
     */
    private double rate;

    @Override
    public String toString() {
        return "BankArryBean{" +
                "stages_num='" + stages_num + '\'' +
                ", rate=" + rate +
                '}';
    }

    public String getStages_num() {
        return stages_num;
    }

    public void setStages_num(String stages_num) {
        this.stages_num = stages_num;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }


}
