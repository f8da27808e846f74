/*
 * Holds a title, group and type UUIDs, an id and a flag, without Gson annotations.
 */
package com.alnodor.v4.Setup.Assets.models

data class SubAssets(
    var showStandardFields:Boolean = false,
    var title: String = "",
    var asset_group_uuid: String = "",
    var asset_type_uuid: String = "",
    var id: Int = 0
)
