/*
 * Event carrying a message string, supplied at construction.
 */
package com.alnodor.v4.OttoEvents;

public class TokenError {
    public String message = "";
    public TokenError(String message) {
        this.message = message;
    }
}
