/*
 * Declares an empty public class with no fields or methods.
 */
package com.alnodor.v4.Permissions;

public class Features {

}
