/*
 * An empty public class with no fields, methods or state.
 */
package com.alnodor.v4.WorkAddress.Model;

public class TabTypes {

}
