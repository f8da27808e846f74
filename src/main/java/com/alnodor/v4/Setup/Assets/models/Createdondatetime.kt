/*
 * Creation timestamp as a date string, a timezone string and a timezone type number.
 */
package com.alnodor.v4.Setup.Assets.models

data class Createdondatetime(
		val date : String,
		val timezone : String,
		val timezone_type : Int
)
