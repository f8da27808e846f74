/*
 * Gson model for an asset payload: an optional list of sections and string-keyed sub-assets.
 */
package com.alnodor.v4.Setup.Assets.models

import com.google.gson.annotations.SerializedName

data class Asset(

        @SerializedName("sections") var sections : ArrayList<Section>?,
        @SerializedName("subAssets") var subAssets : Map<String, SubAssets>

)
