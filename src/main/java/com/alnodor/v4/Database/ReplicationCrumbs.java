/*
 * Declares an empty class in the database package, with no fields or methods.
 */
package com.alnodor.v4.Database;

public class ReplicationCrumbs {
}
