/*
 * Wraps a Couchbase live query for one contact in an RxJava Observable. On subscribe it opens the
 * combined customer view and keys the query by the contact uuid paired with the contacts-by-uuid
 * view name. On every change event it hands the rows to the dao and emits the ContactDetails it
 * builds. The subscribing thread then blocks until the first rows arrive.
 */
package com.alnodor.v4.common.ncontacts;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.common.contacts.model.ContactDetails;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.View;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

public class NContactsRepositoryImpl implements MContactsRepository {

    ContactDetails contactDetails = new ContactDetails();
    /**
     * A single dao serves every subscription of this repository, so its carried-over fields are
     * shared across emissions.
     */
    NContactsDao dao = new NContactsDao();

    public NContactsRepositoryImpl() {

    }

    public Observable<ContactDetails> getContactDetails(final String contactUuid) {

        return Observable.create(new ObservableOnSubscribe<ContactDetails>() {

            @Override
            public void subscribe(final ObservableEmitter<ContactDetails> emitter) throws Exception {

                String viewName = CombinedCustomerView.getCombinedCustomerViews();
                // An unregistered view yields null here, and the createQuery call below would
                // throw, which Observable.create routes to onError.
                View combinedView = App.getDatabase().getExistingView(viewName);
                Query query = combinedView.createQuery();
                // Builds a compound key from the contact uuid and the view name, so the query
                // selects the rows stored under that pair.
                ArrayList<Object> key = GeneralMethods.makeStringPairKey(contactUuid, CustomerViews.contactRecordsByUuidView);
                query.setKeys(key);
                final LiveQuery liveQuery = query.toLiveQuery();
                final LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
                    @Override
                    public void changed(LiveQuery.ChangeEvent event) {

                        // No emission happens after disposal; disposal also stops the live query.
                        if (!emitter.isDisposed()) {

                            QueryEnumerator queryEnumerator = event.getRows();

                            // A null or empty row set reports "Contact details not found" through
                            // onError.
                            if (queryEnumerator == null || !queryEnumerator.hasNext()) {
                                emitter.onError(new Throwable("Contact details not found"));
                            }

                            ContactDetails contactDetails = dao.toContactDetails(queryEnumerator);
                            emitter.onNext(contactDetails);
                        }


                    }
                };
                // The listener is attached before start so the first result set is not missed.
                liveQuery.addChangeListener(changeListener);
                DBHelper.stopWhenDisposed(emitter, liveQuery, changeListener);
                liveQuery.start();

                // Blocks the subscribing thread (the io scheduler in the activity) until the first
                // rows are loaded.
                liveQuery.waitForRows();

            }
        });

    }


}
