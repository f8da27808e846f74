/*
 * Carries a list position together with an asset type uuid and a uuid.
 */
package com.alnodor.v4.Setup.Assets

class CustomerAssetClickEvent(var position: Int, var assettype_uuid : String, var uuid: String) {
}
