/*
 * Plain data holder whose three constructors each fill a different subset of fields: ids with a
 * description and tag, a tag with a list and success flag, or a uuid with a tag. Fields that a
 * constructor skips keep their defaults.
 */
package com.alnodor.v4.Setup.Assets

class AssetDynamicField {
    var uuid: String? = ""
    var id: Int = 0
    var tag:String = ""
    var list= ArrayList<Any>()
    var description: String? = ""

    var newfieldId:Int =0
    var success = false
    constructor(newfieldId: Int, description: String, uuid: String, id: Int, tag: String) {
        this.uuid = uuid
        this.id = id
        this.newfieldId = newfieldId
        this.description = description
        this.tag = tag
    }

    fun isSuccess(): Boolean {
        return success
    }

    constructor(tag: String, list: ArrayList<Any>, success: Boolean) {
        this.tag = tag
        this.list = list
        this.success = success
    }

    constructor(uuid: String,tag: String) {
        this.uuid = uuid
        this.tag = tag
    }


}
