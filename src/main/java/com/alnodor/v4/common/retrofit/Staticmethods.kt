package com.alnodor.v4.common.retrofit

import android.content.Context
import android.graphics.Color
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.alnodor.v4.R
import com.muddzdev.styleabletoastlibrary.StyleableToast

import net.steamcrafted.loadtoast.LoadToast

val TAG = "FieldService"
val USER_ID_KEY = "userid"
val CLIENT_ID_KEY = "clientid"
val TOKEN_KEY = "token"

/**
 * Shows white and red with the error icon, and is short where the success toast is long.
 */
fun showErrorToast(context: Context,msg: String) {
    StyleableToast.Builder(context).text(msg)
            .textColor(Color.WHITE)
            .backgroundColor(Color.RED)
            .iconStart(R.drawable.ic_error_outline_white_24dp)
            .length(Toast.LENGTH_SHORT)
            .show()
}

/**
 * Creates an instance of [a]
 */
fun createLoadingDialog(context: Context) = LoadToast(context).apply {
    // The text and colours come from resources, so they follow the device's locale and
    // configuration.
    setText(context.getString(R.string.loading))
    setTextColor(context.getColor(R.color.default_blue))
    setBackgroundColor(context.getColor(R.color.white))
    setProgressColor(context.getColor(R.color.default_blue))
    setTranslationY(200)
}

fun showInfoToast(context: Context,msg: String) {
    StyleableToast.Builder(context).text(msg)
            .textColor(Color.WHITE)
            .backgroundColor(ContextCompat.getColor(context,R.color.default_blue))
            .length(Toast.LENGTH_SHORT)
            .show()
}

/**
 * Same as the info toast but green, with the check icon, and long instead of short.
 */
fun showSuccessToast(context: Context,msg: String) {
    StyleableToast.Builder(context).text(msg)
            .textColor(Color.WHITE)
            .backgroundColor(ContextCompat.getColor(context,R.color.green))
            .iconStart(R.drawable.ic_check_white_24dp)
            .length(Toast.LENGTH_LONG)
            .show()
}
