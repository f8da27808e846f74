/*
 * Holds one eagerly created instance, and the private constructor leaves getInstance as the only
 * way to reach it.
 */
package com.alnodor.v4.utilities;

public class Feedback {

    // Singleton instance
    private static final Feedback instance = new Feedback();

    private Feedback() {

    }

    public static Feedback getInstance() {
        return instance;
    }
}
