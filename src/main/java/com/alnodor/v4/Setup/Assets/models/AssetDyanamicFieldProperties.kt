/*
 * Plain record of one asset dynamic field, with its creation time nested as a Createdondatetime.
 */
package com.alnodor.v4.Setup.Assets.models

/**
 * Properties typed Any take whatever value arrives, so readers must check the runtime type before
 * use.
 */
data class AssetDyanamicFieldProperties(

		val _id : String,
		val _rev : String,
		val appliancefieldid : Any,
		val assetdynamicfield_uuid : Any,
		val assetdynamicfieldid : Any,
		val audit_dataimportid : Any,
		val audit_deletedrecordid : Any,
		val clientId : String,
		val createdById : Int,
		val createdByType : Int,
		val createdondatetime : Createdondatetime,
		val deleted : Any,
		val dependencies : Any,
		val descriptionText : String,
		val fieldvalueorder : Int,
		val id : Int,
		val type : String,
		val uuid : String
)
