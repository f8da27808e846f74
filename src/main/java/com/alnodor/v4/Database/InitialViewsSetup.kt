/*
 * Declares a class that has no members, fields or behavior.
 */
package com.alnodor.v4.Database

class InitialViewsSetup {
}
