/*
 * Single instance created eagerly at class load and returned by getInstance; it holds no state.
 */
package com.alnodor.v4.common.contacts.model;

public class ContactsRepository {
    private static final ContactsRepository instance = new ContactsRepository();

    public static ContactsRepository getInstance() {
        return instance;
    }
}
