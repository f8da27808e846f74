/*
 * An AndroidViewModel with no state or methods of its own, built from the Application it is given.
 */
package com.alnodor.v4.WorkAddress.Fragments;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class TabsListViewModel extends AndroidViewModel {

    public TabsListViewModel(@NonNull Application application) {
        super(application);
    }

}
