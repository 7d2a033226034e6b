package com.jalvivik.app.modelclasses;

/**
 * One row of the user_contacts table: a phone number from the address book.
 */
public class UserContactModel {

    int ID;
    String name, phoneNumber;

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
