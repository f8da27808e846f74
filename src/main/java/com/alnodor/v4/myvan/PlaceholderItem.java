/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.alnodor.v4.myvan;

public class PlaceholderItem {
}
