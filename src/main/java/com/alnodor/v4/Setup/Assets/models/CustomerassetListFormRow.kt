/*
 * Row for a customer asset list that also carries a map of visible list values.
 */
package com.alnodor.v4.Setup.Assets.models

class CustomerassetListFormRow @JvmOverloads constructor(
        assettype_uuid: String, customerassset_uuid: String, assettype_text: String,
        assetgroup_text: String, visible_lists: HashMap<String, out Any?>,
        var isselected: Boolean = false) {


    var assettype_uuid = ""
    var assettype_text = ""
    var customerassset_uuid = ""
    var visible_lists = HashMap<String, String>()
    var assetgroup_text = ""

    /**
     * Overwrites the properties, which start as empty strings and an empty map, with the
     * constructor values.
     */
    init {
        this.assettype_uuid = assettype_uuid
        this.customerassset_uuid = customerassset_uuid
        this.assetgroup_text = assetgroup_text
        this.assettype_text = assettype_text
        this.visible_lists = visible_lists as HashMap<String, String>
        this.isselected = isselected
    }
}
