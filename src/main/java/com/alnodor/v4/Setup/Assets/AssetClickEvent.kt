/*
 * Event object carrying one AssetFormRow as its payload.
 */
package com.alnodor.v4.Setup.Assets

import com.alnodor.v4.Setup.Assets.models.AssetFormRow

class AssetClickEvent(var row: AssetFormRow) {
}
