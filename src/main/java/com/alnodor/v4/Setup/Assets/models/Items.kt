/*
 * Declares an empty class with no properties or behavior.
 */
package com.alnodor.v4.Setup.Assets.models

class Items
