/*
 * Declares an empty class holding no fields, methods or state.
 */
package com.alnodor.v4.common;

public class CustomerTypes {

}
