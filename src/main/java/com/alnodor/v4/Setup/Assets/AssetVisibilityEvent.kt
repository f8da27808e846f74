/*
 * Holds a question id and its child question id; both can be changed.
 */
package com.alnodor.v4.Setup.Assets

class AssetVisibilityEvent(child_questionID: String,var questionID: String) {

    var child_questionID:String = child_questionID
}
