package com.talranix.financebar.homepage.bean;

public class CardBaseInfo {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
