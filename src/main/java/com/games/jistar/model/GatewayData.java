/*
 * Describes one payment gateway entry: an int for img_radio plus strings for the image, name, key
 * and app-side name. The constructor sets all five fields, and each has a getter and a setter.
 */
package com.games.jistar.model;

public class GatewayData {
    /**
     * img_radio is an int while img_gateway is a string, so the two image values are held in
     * different forms.
     */
    int img_radio;
    String img_gateway, name, reserve_key, app_pg_name;


    public GatewayData(int img_radio, String img_gateway, String name, String reserve_key, String app_pg_name) {
        this.img_radio = img_radio;
        this.img_gateway = img_gateway;
        this.name = name;
        this.reserve_key = reserve_key;
        this.app_pg_name = app_pg_name;
    }

    public String getApp_pg_name() {
        return app_pg_name;
    }

    public void setApp_pg_name(String app_pg_name) {
        this.app_pg_name = app_pg_name;
    }

    public String getReserve_key() {
        return reserve_key;
    }

    public void setReserve_key(String reserve_key) {
        this.reserve_key = reserve_key;
    }

    public int getImg_radio() {
        return img_radio;
    }

    public void setImg_radio(int img_radio) {
        this.img_radio = img_radio;
    }

    public String getImg_gateway() {
        return img_gateway;
    }

    public void setImg_gateway(String img_gateway) {
        this.img_gateway = img_gateway;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
