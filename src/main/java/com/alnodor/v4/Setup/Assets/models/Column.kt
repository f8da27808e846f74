/*
 * Gson model of one column holding an optional list of fields.
 */
package com.alnodor.v4.Setup.Assets.models

import com.google.gson.annotations.SerializedName

data class Column (

	@SerializedName("fields") var fields : List<Field>?

)
