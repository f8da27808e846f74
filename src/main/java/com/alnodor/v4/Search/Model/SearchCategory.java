/*
 * Declares an empty class with no fields, constructors or methods beyond the default.
 */
package com.alnodor.v4.Search.Model;

public class SearchCategory {
}
