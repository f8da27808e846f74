/*
 * Lets a ViewModelProvider build MyVanViewModel with the given Application and KotlinAPIService.
 * Any other requested class throws IllegalArgumentException.
 */
package com.alnodor.v4.common.retrofit

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.alnodor.v4.myvan.MyVanViewModel

class MyViewModelFactory(private val application: Application,private val apiService:KotlinAPIService) : ViewModelProvider.Factory{

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MyVanViewModel::class.java)) {
            // The unchecked cast holds because the check above proved MyVanViewModel is assignable
            // to T.
            return MyVanViewModel(application = application,apiService = apiService) as T
        }
        throw IllegalArgumentException("ViewModel Not Found")
    }
}
