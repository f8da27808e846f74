/*
 * Counts the database rows behind each tab and publishes the labelled tab list as a live stream.
 * The constructor picks the tab set for the given view type, then builds itemsCountObservable
 * without running it, so the database query starts only when something subscribes. On every
 * live-query change the listener rebuilds the per-type count map, buildTabsList turns the tabs
 * into labelled entries with icons and counts, and the shared TabsStructure is emitted. job_uuid
 * and property_uuid are read when the subscription starts, so they must be set before subscribing.
 */
package com.alnodor.v4.WorkAddress.Model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.View;

import com.google.common.util.concurrent.AtomicLongMap;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TabsViewModel extends AndroidViewModel {
    Application application;
    /**
     * Selects both the tab set in initTabs and the query keys in loadItemsCount; the handled
     * values are 1 to 6, and any other value leaves tabs empty.
     */
    int viewType;
    /**
     * Read inside subscribe rather than at construction, so setting them after the constructor but
     * before subscribing is enough; changing them after subscribing does not alter the running
     * query.
     */
    String property_uuid,job_uuid;
    TabsRepository repository;
    /**
     * Tabs chosen for the view type; their order becomes the order of the built list, and their
     * tab types seed the count map with zeros.
     */
    List<TabsRepository.Tab> tabs;
    String parentproperty_uuid;
    /**
     * One instance reused for every emission: each change replaces its map and its list, so
     * subscribers receive the same object each time.
     */
    TabsStructure tabsStructure;
Observable<TabsStructure> customerTabsObservable;
    /**
     * Cold observable built by loadItemsCount; each subscription creates and starts its own live
     * query.
     */
    Observable<TabsStructure> itemsCountObservable;

    public Observable<TabsStructure> getCustomerTabsObservable() {
        return customerTabsObservable;
    }

    public Observable<TabsStructure> getItemsCountObservable() {
        return itemsCountObservable;
    }

    public String getJob_uuid() {
        return job_uuid;
    }

    public String getParentproperty_uuid() {
        return parentproperty_uuid;
    }

    public String getProperty_uuid() {
        return property_uuid;
    }

    public void setCustomerTabsObservable(Observable<TabsStructure> customerTabsObservable) {
        this.customerTabsObservable = customerTabsObservable;
    }

    public void setItemsCountObservable(Observable<TabsStructure> itemsCountObservable) {
        this.itemsCountObservable = itemsCountObservable;
    }

    public void setJob_uuid(String job_uuid) {
        this.job_uuid = job_uuid;
    }

    public void setParentproperty_uuid(String parentproperty_uuid) {
        this.parentproperty_uuid = parentproperty_uuid;
    }

    public void setProperty_uuid(String property_uuid) {
        this.property_uuid = property_uuid;
    }

    /**
     * Runs initTabs at once, so the tab set and the observable exist before any uuid setter is
     * called; the uuids only matter once someone subscribes.
     */
    public TabsViewModel(Application application,int viewType) {
        super(application);
        this.application=application;
        this.viewType=viewType;
        initTabs();
    }

    void  initTabs(){
        // Labels are loaded before any tab list is requested from the repository below.
        repository = new TabsRepository(application,viewType);
        repository.loadTabLabels();
        // Empty default kept when viewType matches none of the branches below, in which case
        // buildTabsList yields an empty list.
        tabs=new ArrayList<>();
        tabsStructure=new TabsStructure();
        // An empty list is set up front so getCompoundstabs_list returns a list, not null, before
        // the first emission.
        tabsStructure.setCompoundstabs_list(new ArrayList<>());

        // View types 2 and 3 share the processed job-event tabs; 4 and 5 go through getTabs with
        // the type passed on; 6 uses the customer tabs and 1 the work-address tabs.
        if(viewType==3 || viewType==2){
            tabs=repository.getProcessedJobEventTabList();
        }

        if(viewType==5){
            tabs=repository.getTabs(viewType);
        }

        if(viewType==4){
            tabs=repository.getTabs(viewType);
        }

        if(viewType==6){
            tabs=repository.getProcessedCustomerTabList();
        }

        if(viewType==1){
            tabs=repository.getWorkAddressTabsList();
        }
        // Only builds the observable; no query runs until subscription.
        loadItemsCount();
    }

    public class  TabConflicts{

    }

    void loadItemsCount(){
            // Observable.create defers this body to each subscribe call, so every subscriber gets
            // its own query, live query and listener.
            itemsCountObservable= Observable.create(new ObservableOnSubscribe<TabsStructure>() {
                @Override
                public void subscribe(ObservableEmitter<TabsStructure> emitter) throws Exception {

                    String view = JobViews.getTabsItems();
                    // getExistingView returns null for a view that was never defined, so the
                    // tabs-items view must be registered with the database before subscribing.
                    View viewTabs= App.getDatabase().getExistingView(view);
                    Query query=viewTabs.createQuery();
                    // Each entry is a separate key to match, so for job view types rows keyed by
                    // either the job uuid or the property uuid are counted together.
                    List<Object> keys=new ArrayList<>();
                    if(viewType ==2 || viewType==3) {
                        keys.add(job_uuid);
                        keys.add(property_uuid);
                    }

                    if(viewType ==5 || viewType==4) {
                        keys.add(job_uuid);
                        keys.add(property_uuid);
                    }

                    // Customer and work-address views match on the property uuid alone; any other
                    // view type leaves the key list empty.
                    if(viewType ==6 || viewType == 1) {
                        keys.add(property_uuid);
                    }

                    query.setKeys(keys);
                   LiveQuery liveQuery = query.toLiveQuery();
                   // Disposing the subscription stops the live query, so no further change
                   // callbacks run for it.
                   emitter.setCancellable(new Cancellable() {
                       @Override
                       public void cancel() throws Exception {
                           liveQuery.stop();
                       }
                   });
                    try {
                        liveQuery.addChangeListener(new LiveQuery.ChangeListener() {
                            @Override
                            public void changed(LiveQuery.ChangeEvent event) {
                                // Skips the work when the subscription was disposed between the
                                // change and this callback.
                                if (!emitter.isDisposed()) {
                                    // A fresh map per change, seeded with 0 for every tab type, so
                                    // tabs without rows still show 0 and counts never accumulate
                                    // across changes.
                                    AtomicLongMap map = AtomicLongMap.create();
                                    for (TabsRepository.Tab today : tabs) {
                                        map.put(today.getTab_type(), (long)0);
                                    }
                                    tabsStructure.setMap(map);
                                    QueryEnumerator rows = event.getRows();
                                    if (rows != null && rows.hasNext()) {
                                        QueryRow row;

                                        while (rows.hasNext()) {
                                            row = rows.next();
                                            // The row value is the tab type the view emitted for
                                            // that document, cast straight to String.
                                            String tab_type = (String) row.getValue();

                                            //multiple

                                            if (tab_type.equalsIgnoreCase("multiple")) {
                                                // A multiple row counts only when its document's
                                                // multiplejob_uuids list contains the current job,
                                                // and then it counts under the customer-invoice type
                                                // rather than under its own.
                                                Document document = row.getDocument();
                                                Map<String, Object> properties = document.getProperties();
                                                List multiples = (ArrayList) properties.get("multiplejob_uuids");
                                                if (multiples.contains(job_uuid)) {
                                                    //if multiples contain current job
                                                    //below code is hard coded for invoices only
                                                    String type = Types.CUSTOMERINVOICE.toString();
                                                    tabsStructure.getMap().incrementAndGet(type);
                                                }
                                            } else {
                                                // incrementAndGet adds an unseeded type with count
                                                // 1. Example: seeded {A:0, B:0} and rows A, A, C
                                                // give {A:2, B:0, C:1}; C has no tab, so
                                                // buildTabsList never shows it.
                                                tabsStructure.getMap().incrementAndGet(tab_type);
                                            }


                                        }
                                    }
                                    else {
                                        // No rows: every tab count stays at 0.
                                    }

                                    // The list is rebuilt from the new map before emitting, so
                                    // list and map in the emitted structure agree.
                                    buildTabsList();
                                    emitter.onNext(tabsStructure);
                                }

                            }
                        });
                        // Query results are delivered through the listener registered above.
                        liveQuery.start();
                    } catch (Exception e) {
                        // A failure here is only printed; it is not passed to the emitter, so the
                        // subscriber gets no onError.
                        e.printStackTrace();
                    }

                }
            });
    }


/**
 * Maps each tab, in order, to a labelled entry by comparing its name with the TT_Tabs labels; the
 * first matching label picks the icon resource name, and the count is looked up by the tab's type.
 * Tabs whose name matches no label are left out. AtomicLongMap.get returns 0 for an absent type,
 * but the map itself must already be set, which happens in the change listener.
 */
public List<TabsList>buildTabsList(){
    List<TabsList> tabsLists=new ArrayList<>();
    for (TabsRepository.Tab tab:tabs) {
    if(tab.getTabname().equals(TT_Tabs.getInstance().getDetails()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getDetails(),"ic_info_black_24dp",tabsStructure.getMap().get(tab.getTab_type())));
    else if(tab.getTabname().equals(TT_Tabs.getInstance().getEstimate()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getEstimate(), "ic_payment_black_24dp",tabsStructure.getMap().get(tab.getTab_type())));
    else if (tab.getTabname().equals(TT_Tabs.getInstance().getInvoices()))
            tabsLists.add(new TabsList(TT_Tabs.getInstance().getInvoices(),"ic_receipt_black_24dp",tabsStructure.getMap().get(tab.getTab_type())));
    else if (tab.getTabname().equals(TT_Tabs.getInstance().getOfficeTask()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getOfficeTask(), "ic_assignment_black_24dp", tabsStructure.getMap().get(tab.getTab_type())));
    else if (tab.getTabname().equals(TT_Tabs.getInstance().getTodos()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getTodos(), "ic_format_size_black_24dp", tabsStructure.getMap().get(tab.getTab_type())));
    else if (tab.getTabname().equals(TT_Tabs.getInstance().getContacts()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getContacts(),"ic_perm_contact_calendar_black_24dp",tabsStructure.getMap().get(tab.getTab_type())));
    else if (tab.getTabname().equals(TT_Tabs.getInstance().getDiaryHistory()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getDiaryHistory(),"ic_history_black_24dp",tabsStructure.getMap().get(tab.getTab_type())));
    else if (tab.getTabname().equals(TT_Tabs.getInstance().getPropertyHistory()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getPropertyHistory(), "ic_history_black_24dp", tabsStructure.getMap().get(tab.getTab_type())));
    else if (tab.getTabname().equals(TT_Tabs.getInstance().getAppliances()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getAppliances(),"ic_video_label_black_24dp",tabsStructure.getMap().get(tab.getTab_type())));
    else if(tab.getTabname().equals(TT_Tabs.getInstance().getJobassets()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getJobassets(),"ic_video_label_black_24dp",tabsStructure.getMap().get(tab.getTab_type())));
    else if(tab.getTabname().equals(TT_Tabs.getInstance().getAssets()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getAssets(),"ic_video_label_black_24dp",tabsStructure.getMap().get(tab.getTab_type())));
    else if (tab.getTabname().equals(TT_Tabs.getInstance().getTechincalRef()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getTechincalRef(),"ic_nfc_black_24dp",tabsStructure.getMap().get(tab.getTab_type())));
    else if (tab.getTabname().equals(TT_Tabs.getInstance().getCertificates()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getCertificates(),"ic_assignment_black_24dp",tabsStructure.getMap().get(tab.getTab_type())));
    else if (tab.getTabname().equals(TT_Tabs.getInstance().getParts()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getParts(),"ic_build_black_24dp",tabsStructure.getMap().get(tab.getTab_type())));
    else if (tab.getTabname().equals(TT_Tabs.getInstance().getPurchaseOrder()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getPurchaseOrder(),"ic_all_inclusive_black_24dp",tabsStructure.getMap().get(tab.getTab_type())));
    else if (tab.getTabname().equals(TT_Tabs.getInstance().getNotes()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getNotes(), "ic_note_black_24dp", tabsStructure.getMap().get(tab.getTab_type())));
    else if (tab.getTabname().equals(TT_Tabs.getInstance().getRemiders()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getRemiders(),"ic_notifications_active_black_24dp",tabsStructure.getMap().get(tab.getTab_type())));
    else if (tab.getTabname().equals(TT_Tabs.getInstance().getAttachedfiles()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getAttachedfiles(),"ic_attach_file_black_24dp",tabsStructure.getMap().get(tab.getTab_type())));
    else if (tab.getTabname().equals(TT_Tabs.getInstance().getAdditionalworks()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getAdditionalworks(),"ic_ac_unit_black_24dp",tabsStructure.getMap().get(tab.getTab_type())));
    else if (tab.getTabname().equals(TT_Tabs.getInstance().getHistory()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getHistory(), "ic_history_black_24dp", tabsStructure.getMap().get(tab.getTab_type())));
    else if (tab.getTabname().equals(TT_Tabs.getInstance().getBranches()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getBranches(),"ic_home_black_24dp",tabsStructure.getMap().get(tab.getTab_type())));
    else if (tab.getTabname().equals(TT_Tabs.getInstance().getWorkaddresses()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getWorkaddresses(),"ic_home_black_24dp",tabsStructure.getMap().get(tab.getTab_type())));
    else if (tab.getTabname().equals(TT_Tabs.getInstance().getOngoingworks()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getOngoingworks(),"ic_more_black_24dp",tabsStructure.getMap().get(tab.getTab_type())));
    else if(tab.getTabname().equals(TT_Tabs.getInstance().getAssets()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getAssets(),"ic_video_label_black_24dp",tabsStructure.getMap().get(tab.getTab_type())));
    else if (tab.getTabname().equals(TT_Tabs.getInstance().getVisits()))
    tabsLists.add(new TabsList(TT_Tabs.getInstance().getVisits(),"ic_directions_car_black_24dp",tabsStructure.getMap().get(tab.getTab_type())));

    }

    // Stores the result on the shared structure, replacing the previous list, and returns that
    // same list.
    tabsStructure.setCompoundstabs_list(tabsLists);
    return tabsStructure.getCompoundstabs_list();
}
}
