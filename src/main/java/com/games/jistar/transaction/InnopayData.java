/*
 * Plain holder for one payment option's display data: a title, a logo reference, a sequence value
 * and a paymode value, all kept as strings and reachable both as public fields and through getter
 * and setter pairs.
 */
package com.games.jistar.transaction;

public class InnopayData {

    public String title;
    public String logo;
    public String sequence;
    public String paymode_value;


    public String getPaymode_value() {
        return paymode_value;
    }

    public void setPaymode_value(String paymode_value) {
        this.paymode_value = paymode_value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    /**
     * Stores all four values exactly as given, with no null checks or conversion.
     */
    public InnopayData(String title, String logo, String sequence, String paymode_value) {
        this.title = title;
        this.logo = logo;
        this.sequence = sequence;
        this.paymode_value = paymode_value;

    }
}
