/*
 * Declares an interface with no methods, implemented by SharedPreferencesRepositoryImpl.
 */
package com.alnodor.v4.common.contacts.model;

public interface SharedPreferencesRepository {
}
