/*
 * Carries eight string attributes of one city record through plain getters and setters with no
 * checks, so each value is null until set and any string is accepted.
 */
package com.talranix.financebar.homepage.bean;

import java.io.Serializable;

public class CityBean implements Serializable {
    private String area;
    private String EN;
    private String letter;
    /**
     * Field names keep their mixed capitalisation; Java serialization records fields by name, so
     * renaming one stops earlier serialized instances from being read back.
     */
    private String Province;
    private String s_EN;
    private String zone_id;
    private String zone_name;
    private String CN;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getEN() {
        return EN;
    }

    public void setEN(String EN) {
        this.EN = EN;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getProvince() {
        return Province;
    }

    /**
     * The parameter differs from the field only in case, so the plain assignment reaches the field
     * without this.
     */
    public void setProvince(String province) {
        Province = province;
    }

    public String getS_EN() {
        return s_EN;
    }

    public void setS_EN(String s_EN) {
        this.s_EN = s_EN;
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public String getZone_name() {
        return zone_name;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    public String getCN() {
        return CN;
    }

    public void setCN(String CN) {
        this.CN = CN;
    }
}
