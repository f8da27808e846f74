/*
 * Event pairing a row identifier with its checkbox state after a tap.
 */
package com.alnodor.v4.Setup.Assets

class AssetCheckboxClickEvent(var questionId : String?, var value : Boolean) {
}
