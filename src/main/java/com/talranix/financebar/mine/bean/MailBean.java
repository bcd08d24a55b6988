package com.talranix.financebar.mine.bean;

import java.util.List;

public class MailBean {

    private List<String> suffix;

    public List<String> getSuffix() {
        return suffix;
    }
}
