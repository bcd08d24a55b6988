package com.talranix.financebar.main.bean;

import java.io.Serializable;

public class User implements Serializable {

}
