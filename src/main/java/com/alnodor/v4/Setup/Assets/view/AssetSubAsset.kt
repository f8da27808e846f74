/*
 * Shows a sub-asset entry as a single button. The protected constructor passes null context and
 * params to `AssetMain`. `createView` inflates the layout and binds `subasset_btn`, while `answer`
 * is always "UUID" and `setAnswer` ignores its input.
 */
package com.alnodor.v4.Setup.Assets.view

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.alnodor.v4.R
import uk.me.lewisdeane.ldialogs.CustomListDialog

class AssetSubAsset protected constructor() : AssetMain(null, null) {
    lateinit var subasset_btn: Button

    internal var activity: FragmentActivity? = null
    lateinit var customListDialog: CustomListDialog
    /**
     * The two UUIDs can be set only inside this class.
     */
    var assetgroup_uuid: String? = null
        private set
    var standardasset_uuid: String? = null
        private set
    override fun createView(): View {
        view = LayoutInflater.from(context).inflate(R.layout.subasset, null)
        if (view != null) {
            subasset_btn = view!!.findViewById<View>(R.id.subasset_btn) as Button
        }
        return view!!
    }

    override val answer: String get() {
            return "UUID"
        }

    
    override fun setAnswer(answer: String) {
        
    }
}
