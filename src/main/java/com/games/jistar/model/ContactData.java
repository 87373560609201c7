package com.games.jistar.model;

/**
 * Data holder for one phone contact, name and number as read from the device.
 */
public class ContactData {
    String name, phone;

    public ContactData(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
