package com.alnodor.v4.Setup.Assets

import com.alnodor.v4.Setup.Assets.models.CustomerassetListFormRow

/** Event carrying the selected job assets */
 class JobAssetListEvent (var selectedjobAssetList : HashMap<String,CustomerassetListFormRow>) {
}
