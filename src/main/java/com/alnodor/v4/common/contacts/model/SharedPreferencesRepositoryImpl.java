/*
 * Implements SharedPreferencesRepository, which declares no methods, so the class body is empty.
 */
package com.alnodor.v4.common.contacts.model;

public class SharedPreferencesRepositoryImpl implements SharedPreferencesRepository{
}
