/*
 * Plain holder pairing a contact's name and uuid with a list of strings. The list reference is
 * stored and returned as given, with no copying.
 */
package com.alnodor.v4.common.contacts.model;

import java.util.ArrayList;

public class ContactListItem {
    private String name;
    private String uuid;
    private ArrayList<String> contact;

    public ArrayList<String> getContact() {
        return contact;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setContact(ArrayList<String> contact) {
        this.contact = contact;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
