package com.alnodor.v4.common.retrofit

import android.content.Context
import android.graphics.Color

import androidx.core.content.ContextCompat

import com.alnodor.v4.R
import com.muddzdev.styleabletoastlibrary.StyleableToast

import net.steamcrafted.loadtoast.a

val TAG = "FieldService"
val USER_ID_KEY = "userid"
val CLIENT_ID_KEY = "clientid"
val TOKEN_KEY = "token"

/**
 * Shows white and red with the error icon, and passes 0 where the success toast passes 1.
 */
fun showErrorToast(context: Context,msg: String) {
    StyleableToast.Builder(context).t(msg)
            .u(Color.WHITE)
            .p(Color.RED)
            .q(R.drawable.ic_error_outline_white_24dp)
            .r(0)
            .s()
}

/**
 * Creates an instance of [a]
 */
fun createLoadingDialog(context: Context) = a(context).apply {
    // The text and colours come from resources, so they follow the device's locale and
    // configuration.
    o(context.getString(R.string.loading))
    p(context.getColor(R.color.default_blue))
    m(context.getColor(R.color.white))
    n(context.getColor(R.color.default_blue))
    r(200)
}

fun showInfoToast(context: Context,msg: String) {
    StyleableToast.Builder(context).t(msg)
            .u(Color.WHITE)
            .p(ContextCompat.getColor(context,R.color.default_blue))
            .r(0)
            .s()
}

/**
 * Same as the info toast but green, with the check icon, and passes 1 instead of 0.
 */
fun showSuccessToast(context: Context,msg: String) {
    StyleableToast.Builder(context).t(msg)
            .u(Color.WHITE)
            .p(ContextCompat.getColor(context,R.color.green))
            .q(R.drawable.ic_check_white_24dp)
            .r(1)
            .s()
}
