/*
 * Passes contact queries to its own NContactsRepositoryImpl and answers edit permission checks
 * through PermissionsHelper.canUpdate, using the application context. Each instance owns a
 * separate repository, and so a separate dao whose fields carry over between queries.
 */
package com.alnodor.v4.common.ncontacts;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.common.contacts.model.ContactDetails;

import io.reactivex.Observable;

public class NContactsViewModel extends AndroidViewModel {

    NContactsRepositoryImpl repository = new NContactsRepositoryImpl();

    public NContactsViewModel(Application application) {
        super(application);
    }

    public Observable<ContactDetails> getContactDetails(String contactUuid) {
       return repository.getContactDetails(contactUuid);
    }


    public boolean hasPermission(String type) {
        // Returns the canUpdate result for the given type unchanged.
        if (PermissionsHelper.canUpdate(getApplication().getApplicationContext(), type)) {
            return true;
        } else {
            return false;
        }
        
    }
}
