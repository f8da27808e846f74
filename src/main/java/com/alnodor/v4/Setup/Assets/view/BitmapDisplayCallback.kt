/*
 * Carries a decoded bitmap into anko's uiThread, which invokes it on the main thread; a non-null
 * bitmap is set on the AssetImage's ImageView, a null one is only logged.
 */
package com.alnodor.v4.Setup.Assets.view

import android.graphics.Bitmap
import android.util.Log
import android.widget.Toast

import java.io.IOException

internal class BitmapDisplayCallback(private val bitmap: Bitmap?,private val image: AssetImage) : (AssetImage) -> Unit {

    fun showBitmap(it: AssetImage) {
        try {
            if (bitmap != null) {
                image.imagedisplay.setImageBitmap(bitmap)
                Log.d("brg", "0")
            } else {
                Log.d("brg", "1")
            }


        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(image.context, "Failed! to upload${image.assetParams?.questionText}", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * The passed AssetImage is ignored; the one given to the constructor is used.
     */
    override fun invoke(p1: AssetImage) {
        showBitmap(p1)
    }
}
