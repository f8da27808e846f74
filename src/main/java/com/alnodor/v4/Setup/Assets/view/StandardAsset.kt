package com.alnodor.v4.Setup.Assets.view

/**
 * Id of the standard asset form document (see getStandardAssetUUID), read again on every access.
 */
val standardAssetUUID: String
    get() = getStandardAssetUUID()
