package com.alnodor.v4;

/**
 * Declares no members; this is an empty class in this package.
 */
public class BR {
}
