/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.alnodor.v4.common.contacts.model;

public class ContactDetailsModel {
}
