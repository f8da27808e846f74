/*
 * Decides which tabs a screen shows, from a numeric tab type, the user's read permissions, the
 * modules enabled for the client and the "OnAssets" preference. Tab labels live in the shared
 * TT_Tabs singleton. loadTabLabels fills them from string resources, and it must run before any
 * list is built, because every list is built and matched by those label strings. getTabNames gives
 * the allowed labels for a type. getTabs, getProcessedCustomerTabList, getProcessedJobEventTabList
 * and getWorkAddressTabsList each build a fixed, ordered list of Tab label and type pairs. They
 * keep only the pairs whose label is in getTabNames, so the result's order and types come from
 * that fixed list.
 */
package com.alnodor.v4.WorkAddress.Model;

import android.content.Context;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.ArrayList;

public class TabsRepository {

    private Context context;

    /**
     * Set by the constructor; the methods below take their own tabsType argument and read that
     * instead.
     */
    private int tabsType;

    public TabsRepository(Context context, int tabsType) {
        this.context = context;
        this.tabsType = tabsType;
    }

    /**
     * Returns labels in the order the checks run. Types 1 and 6 share the first branch, and 6 adds
     * branches and work addresses. Every other value takes the else branch: 2 and 3 get job tabs,
     * 4 and 5 get estimate-style tabs. A label can appear twice, since technical reference follows
     * both appliances and assets. Callers only test membership, so repeats never repeat a tab.
     */
    public ArrayList<String> getTabNames(int tabsType) {

        ArrayList<String> namesList = new ArrayList<>();

        if (tabsType == 1 || tabsType == 6) {

            // Details is added with no check in both branches, so every type has at least this one
            // label.
            namesList.add(TT_Tabs.getInstance().getDetails());

            if (PermissionsHelper.canRead(context, Types.CUSTOMERCONTACTS.toString())) {
                namesList.add(TT_Tabs.getInstance().getContacts());
            }

            // Reading either jobs or estimates is enough; the same pair of checks also gates the
            // history tab further down.
            if (PermissionsHelper.canRead(context, Types.JOBS.toString())
                    || PermissionsHelper.canRead(context, Types.ESTIMATE.toString())) {
                namesList.add(TT_Tabs.getInstance().getOngoingworks());
            }

            // Only type 6 can get branches; with type 1 the read permission is never checked.
            if (tabsType == 6 && PermissionsHelper.canRead(context, Types.CUSTOMERBRANCHES.toString())) {

                namesList.add(TT_Tabs.getInstance().getBranches());
            }

            if (PermissionsHelper.canRead(context, Types.CUSTOMERNOTES.toString())) {

                namesList.add(TT_Tabs.getInstance().getNotes());
            }
            // Work addresses need customer read access and, like branches, show only for type 6.
            if (tabsType == 6 && PermissionsHelper.canRead(context, Types.CUSTOMERS.toString())) {

                namesList.add(TT_Tabs.getInstance().getWorkaddresses());
            }
            // A single reminders tab stands for five reminder-like types, and read access to any
            // one of them adds it.
            if (PermissionsHelper.canRead(context, Types.CUSTOMERREMINDERS.toString())
                    || PermissionsHelper.canRead(context, Types.PROPERTYSERVICEREMINDERS.toString())
                    || PermissionsHelper.canRead(context, Types.AUTOMATICDEBTCHASING.toString())
                    || PermissionsHelper.canRead(context, Types.AUTOMATICSSTATEMNETSSETUP.toString())
                    || PermissionsHelper.canRead(context, Types.AFTERSALESCARE.toString())) {

                namesList.add(TT_Tabs.getInstance().getRemiders());
            }

            if (PermissionsHelper.canRead(context, Types.CUSTOMERFILES.toString())) {

                namesList.add(TT_Tabs.getInstance().getAttachedfiles());
            }

            if (PermissionsHelper.canRead(context, Types.JOBS.toString())
                    || PermissionsHelper.canRead(context, Types.ESTIMATE.toString())) {
                namesList.add(TT_Tabs.getInstance().getHistory());
            }

            // Appliance read access brings the technical reference label with it.
            if (PermissionsHelper.canRead(context, Types.CUSTOMERAPPLIANCE.toString())) {

                namesList.add(TT_Tabs.getInstance().getAppliances());
                namesList.add(TT_Tabs.getInstance().getTechincalRef());

            }

            // Assets here need both the "OnAssets" preference and the client's asset module, but
            // no read permission; when added, technical reference comes along too.
            if (GeneralMethods.getPreferenceBoolean(context, "OnAssets")
                    && PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get(Types.CUSTOMERASSET.toString()))) {
                namesList.add(TT_Tabs.getInstance().getAssets());
                namesList.add(TT_Tabs.getInstance().getTechincalRef());
            }

        } else {
            // Any type other than 1 or 6, including unexpected values such as 0 or 7, starts with
            // details and diary history.
            namesList.add(TT_Tabs.getInstance().getDetails());
            namesList.add(TT_Tabs.getInstance().getDiaryHistory());

            if (tabsType == 2 || tabsType == 3) {
                namesList.add(TT_Tabs.getInstance().getPropertyHistory());
            }

            // Job tabs for types 2 and 3. Several need both a client module and a read permission.
            // For example, invoices need the "Invoicing" module to be enabled and CUSTOMERINVOICE
            // to be readable; either one missing drops the tab.
            if (tabsType == 2 || tabsType == 3) {

                if (PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get("Invoicing")) && PermissionsHelper.canRead(context, Types.CUSTOMERINVOICE.toString())) {
                    namesList.add(TT_Tabs.getInstance().getInvoices());
                }

                if (PermissionsHelper.canRead(context, Types.OFFICETASKS.toString())) {

                    namesList.add(TT_Tabs.getInstance().getOfficeTask());
                }

                if (PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get("Todos")) && PermissionsHelper.canRead(context, Types.JOBTODOS.toString())) {

                    namesList.add(TT_Tabs.getInstance().getTodos());
                }

                if (PermissionsHelper.canRead(context, Types.CERTIFICATES.toString())) {
                    namesList.add(TT_Tabs.getInstance().getCertificates());
                }

                if (PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get("Parts")) && PermissionsHelper.canRead(context, Types.JOBPARTS.toString())) {
                    namesList.add(TT_Tabs.getInstance().getParts());
                }

                if (PermissionsHelper.canRead(context, Types.PURCHASEORDERS.toString())) {

                    namesList.add(TT_Tabs.getInstance().getPurchaseOrder());
                }

                if (PermissionsHelper.canRead(context, Types.JOBNOTES.toString())) {

                    namesList.add(TT_Tabs.getInstance().getNotes());
                }

                if (PermissionsHelper.canRead(context, Types.JOBREMINDERS.toString())) {

                    namesList.add(TT_Tabs.getInstance().getRemiders());
                }

                if (PermissionsHelper.canRead(context, Types.JOBFILES.toString())) {

                    namesList.add(TT_Tabs.getInstance().getAttachedfiles());

                }

                // Additional works is gated on estimate read access, not a job permission.
                if (PermissionsHelper.canRead(context, Types.ESTIMATE.toString())) {

                    namesList.add(TT_Tabs.getInstance().getAdditionalworks());

                }

                // In this branch the asset labels depend only on the asset module being enabled;
                // the "OnAssets" preference is not consulted.
                if (PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get(Types.CUSTOMERASSET.toString()))) {
                    namesList.add(TT_Tabs.getInstance().getJobassets());
                    namesList.add(TT_Tabs.getInstance().getAssets());
                    namesList.add(TT_Tabs.getInstance().getTechincalRef());

                }

            }

            // Contacts are added with no check for types 2, 3 and 4, but for type 5 only with
            // contact read access; any other value in this branch gets no contacts.
            if ((tabsType == 2 || tabsType == 3) || (tabsType == 4) || (tabsType == 5 && PermissionsHelper.canRead(context, Types.CUSTOMERCONTACTS.toString())))
                namesList.add(TT_Tabs.getInstance().getContacts());

            // Types 2, 3 and 5 get appliances and technical reference with appliance read access;
            // type 4 never does.
            if ((tabsType == 2 || tabsType == 3 || tabsType == 5) && PermissionsHelper.canRead(context, Types.CUSTOMERAPPLIANCE.toString())) {

                namesList.add(TT_Tabs.getInstance().getAppliances());
                namesList.add(TT_Tabs.getInstance().getTechincalRef());
            }

            // Types 4 and 5 check estimate-specific permissions for notes, reminders and files,
            // while 2 and 3 check job permissions for the same labels.
            if (tabsType == 5 || tabsType == 4) {

                if (PermissionsHelper.canRead(context, Types.OFFICETASKS.toString())) {

                    namesList.add(TT_Tabs.getInstance().getOfficeTask());
                }

                if (PermissionsHelper.canRead(context, Types.ESTIMATENOTES.toString())) {

                    namesList.add(TT_Tabs.getInstance().getNotes());
                }

                if (PermissionsHelper.canRead(context, Types.ESTIMATEREMINDERS.toString())) {

                    namesList.add(TT_Tabs.getInstance().getRemiders());
                }

                if (PermissionsHelper.canRead(context, Types.ESTIMATEFILES.toString())) {

                    namesList.add(TT_Tabs.getInstance().getAttachedfiles());

                }


            }


        }

        return namesList;

    }

    /**
     * Filters a candidate list against getTabNames(tabsType), with four more labels added.
     * Example: type 4 with only ESTIMATENOTES readable gives names details, diary history, notes
     * and contacts, plus estimate, visits, property history and assets. The result is then
     * Details, Estimate, Notes, Contacts, DiaryHistory, Visits, PropertyHistory, followed by
     * Assets if "OnAssets" is set.
     */
    public ArrayList<Tab> getTabs(int tabsType) {
        ArrayList<Tab> fullTabList = new ArrayList<>();
        fullTabList.add(new Tab(TT_Tabs.getInstance().getDetails(), ""));

        fullTabList.add(new Tab(TT_Tabs.getInstance().getEstimate(), Types.ESTIMATE.toString()));

        fullTabList.add(new Tab(TT_Tabs.getInstance().getNotes(), Types.ESTIMATENOTES.toString()));

        fullTabList.add(new Tab(TT_Tabs.getInstance().getOfficeTask(), Types.OFFICETASKS.toString()));

        fullTabList.add(new Tab(TT_Tabs.getInstance().getContacts(), Types.CUSTOMERCONTACTS.toString()));

        fullTabList.add(new Tab(TT_Tabs.getInstance().getDiaryHistory(), Types.DIARYEVENTS.toString()));

        // Visits shares the DIARYEVENTS type with diary history, so the two tabs are told apart
        // only by their labels.
        fullTabList.add(new Tab(TT_Tabs.getInstance().getVisits(), Types.DIARYEVENTS.toString()));

        fullTabList.add(new Tab(TT_Tabs.getInstance().getRemiders(), Types.ESTIMATEREMINDERS.toString()));

        fullTabList.add(new Tab(TT_Tabs.getInstance().getAttachedfiles(), Types.ESTIMATEFILES.toString()));

        fullTabList.add(new Tab(TT_Tabs.getInstance().getPropertyHistory(), Types.PROPERTYHISTORY.toString()));

        // Assets is always added to requiredtabs below, so this preference alone decides whether
        // the assets tab shows here.
        if (GeneralMethods.getPreferenceBoolean(context, "OnAssets")) {
            fullTabList.add(new Tab(TT_Tabs.getInstance().getAssets(), Types.CUSTOMERASSET.toString()));
        }

        fullTabList.add(new Tab(TT_Tabs.getInstance().getAppliances(), Types.CUSTOMERAPPLIANCE.toString()));

        fullTabList.add(new Tab(TT_Tabs.getInstance().getTechincalRef(), Types.TECHNICAL_REFERENCE.toString()));
        ArrayList<String> requiredtabs = getTabNames(tabsType);
        // getTabNames gates no estimate, visits, property history or assets tab for these types.
        requiredtabs.add(TT_Tabs.getInstance().getEstimate());
        requiredtabs.add(TT_Tabs.getInstance().getVisits());
        requiredtabs.add(TT_Tabs.getInstance().getPropertyHistory());
        requiredtabs.add(TT_Tabs.getInstance().getAssets());
        ArrayList<Tab> requiredtabslist = new ArrayList<>();
        // Loops over the candidate list, not over requiredtabs, so result order and types come
        // from fullTabList. Names in requiredtabs that have no candidate, such as invoices, are
        // ignored.
        for (int i = 0; i < fullTabList.size(); i++) {
            if (requiredtabs.contains(fullTabList.get(i).getTabname())) {
                requiredtabslist.add(fullTabList.get(i));
            }

        }
        return requiredtabslist;
    }

    /**
     * Stores every label in the process-wide TT_Tabs singleton, using this context's string
     * resources. Matching is by these strings, so lists built later use the text resolved at load
     * time until this runs again.
     */
    void loadTabLabels() {

        TT_Tabs.getInstance().setDetails(context.getString(R.string.details));
        TT_Tabs.getInstance().setOfficeTask(context.getString(R.string.tab_office_task));
        TT_Tabs.getInstance().setInvoices(context.getString(R.string.system_settings_header_invoices));
        TT_Tabs.getInstance().setTodos(context.getString(R.string.todos));
        TT_Tabs.getInstance().setContacts(context.getString(R.string.tab_contacts));
        TT_Tabs.getInstance().setDiaryHistory(context.getString(R.string.tab_diaryhistory));
        TT_Tabs.getInstance().setPropertyHistory(context.getString(R.string.tabs_property_history));
        TT_Tabs.getInstance().setAppliances(context.getString(R.string.tab_appliances));
        TT_Tabs.getInstance().setTechincalRef(context.getString(R.string.tab_technical_ref));
        TT_Tabs.getInstance().setCertificates(context.getString(R.string.tab_certificates));
        TT_Tabs.getInstance().setParts(context.getString(R.string.parts));
        TT_Tabs.getInstance().setPurchaseOrder(context.getString(R.string.purchase_order));
        TT_Tabs.getInstance().setNotes(context.getString(R.string.tab_notes));
        TT_Tabs.getInstance().setRemiders(context.getString(R.string.tab_reminders));
        TT_Tabs.getInstance().setAttachedfiles(context.getString(R.string.tab_attachedfiles));
        TT_Tabs.getInstance().setAdditionalworks(context.getString(R.string.additional_works));
        TT_Tabs.getInstance().setAssets(context.getString(R.string.asset));
        TT_Tabs.getInstance().setJobassets(context.getString(R.string.jobasset));
        TT_Tabs.getInstance().setOngoingworks(context.getString(R.string.ongoingwork));
        TT_Tabs.getInstance().setBranches(context.getString(R.string.tab_branches));
        TT_Tabs.getInstance().setWorkaddresses(context.getString(R.string.tab_workaddresses));
        TT_Tabs.getInstance().setHistory(context.getString(R.string.prop_history));
        TT_Tabs.getInstance().setEstimate(context.getString(R.string.estimate));
        TT_Tabs.getInstance().setVisits(context.getString(R.string.tab_visits));
    }


    /**
     * Customer screen list, filtered by getTabNames(6), the only type whose names can include
     * branches and work addresses. The history label is tagged PROPERTYHISTORY here, while whether
     * it shows depends on job or estimate read access.
     */
    public ArrayList<Tab> getProcessedCustomerTabList() {
        ArrayList<Tab> tabslist = new ArrayList<>();
        tabslist.add(new Tab(TT_Tabs.getInstance().getDetails(), ""));
        tabslist.add(new Tab(TT_Tabs.getInstance().getContacts(), Types.CUSTOMERCONTACTS.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getOngoingworks(), Types.ONGOINGWORKS.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getWorkaddresses(), Types.WORKADDRESSES.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getNotes(), Types.CUSTOMERNOTES.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getAppliances(), Types.CUSTOMERAPPLIANCE.toString()));
        // Assets show only if getTabNames(6) also listed them, which needs this same preference
        // plus the asset module.
        if (GeneralMethods.getPreferenceBoolean(context, "OnAssets")) {
            tabslist.add(new Tab(TT_Tabs.getInstance().getAssets(), Types.CUSTOMERASSET.toString()));
        }
        tabslist.add(new Tab(TT_Tabs.getInstance().getTechincalRef(), Types.TECHNICAL_REFERENCE.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getRemiders(), Types.CUSTOMERREMINDERS.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getAttachedfiles(), Types.CUSTOMERFILES.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getBranches(), Types.CUSTOMERBRANCHES.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getHistory(), Types.PROPERTYHISTORY.toString()));
        // Uses type 6 no matter what tabsType was given to the constructor.
        ArrayList<String> requiredtabs = getTabNames(6);
        ArrayList<Tab> requiredtabslist = new ArrayList<>();
        for (int i = 0; i < tabslist.size(); i++) {
            if (requiredtabs.contains(tabslist.get(i).getTabname())) {
                requiredtabslist.add(tabslist.get(i));
            }

        }
        return requiredtabslist;
    }

    public ArrayList<Tab> getProcessedJobEventTabList() {
        ArrayList<Tab> tabslist = new ArrayList<>();
        tabslist.add(new Tab(TT_Tabs.getInstance().getDetails(), ""));//details
        tabslist.add(new Tab(TT_Tabs.getInstance().getOfficeTask(), Types.OFFICETASKS.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getInvoices(), Types.CUSTOMERINVOICE.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getTodos(), Types.DIARYEVENTTODOS.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getContacts(), Types.CUSTOMERCONTACTS.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getDiaryHistory(), Types.DIARYEVENTS.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getPropertyHistory(), Types.PROPERTYHISTORY.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getAppliances(), Types.CUSTOMERAPPLIANCE.toString()));
        // With "OnAssets" off, job assets and assets are not candidates, so they stay hidden even
        // when getTabNames(2) lists them because the asset module is enabled.
        if (GeneralMethods.getPreferenceBoolean(context, "OnAssets")) {
            tabslist.add(new Tab(TT_Tabs.getInstance().getJobassets(), Types.JOBASSETS.toString()));
            tabslist.add(new Tab(TT_Tabs.getInstance().getAssets(), Types.CUSTOMERASSET.toString()));
        }
        tabslist.add(new Tab(TT_Tabs.getInstance().getTechincalRef(), Types.TECHNICAL_REFERENCE.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getCertificates(), Types.CERTIFICATES.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getParts(), Types.JOBPARTS.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getPurchaseOrder(), Types.PURCHASEORDERS.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getNotes(), Types.JOBNOTES.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getRemiders(), Types.JOBREMINDERS.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getAttachedfiles(), Types.JOBFILES.toString()));
        // Tagged ESTIMATE, the same type whose read access makes getTabNames list additional
        // works.
        tabslist.add(new Tab(TT_Tabs.getInstance().getAdditionalworks(), Types.ESTIMATE.toString()));
        ArrayList<String> requiredtabs = getTabNames(2);
        ArrayList<Tab> requiredtabslist = new ArrayList<>();
        for (int i = 0; i < tabslist.size(); i++) {
            if (requiredtabs.contains(tabslist.get(i).getTabname())) {
                requiredtabslist.add(tabslist.get(i));
            }

        }
        return requiredtabslist;
    }

    /**
     * Work address screen list, filtered by getTabNames(1), which uses the same permission checks
     * as the customer list but without the type 6 extras.
     */
    public ArrayList<Tab> getWorkAddressTabsList() {
        ArrayList<Tab> tabslist = new ArrayList<>();
        tabslist.add(new Tab(TT_Tabs.getInstance().getDetails(), ""));
        tabslist.add(new Tab(TT_Tabs.getInstance().getContacts(), Types.CUSTOMERCONTACTS.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getOngoingworks(), Types.ONGOINGWORKS.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getNotes(), Types.CUSTOMERNOTES.toString()));
        if (GeneralMethods.getPreferenceBoolean(context, "OnAssets")) {
            tabslist.add(new Tab(TT_Tabs.getInstance().getAssets(), Types.CUSTOMERASSET.toString()));
        }
        tabslist.add(new Tab(TT_Tabs.getInstance().getAppliances(), Types.CUSTOMERAPPLIANCE.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getTechincalRef(), Types.TECHNICAL_REFERENCE.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getRemiders(), Types.CUSTOMERREMINDERS.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getAttachedfiles(), Types.CUSTOMERFILES.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getBranches(), Types.CUSTOMERBRANCHES.toString()));
        tabslist.add(new Tab(TT_Tabs.getInstance().getHistory(), Types.PROPERTYHISTORY.toString()));
        // Uses type 1 no matter what tabsType was given to the constructor.
        ArrayList<String> requiredtabs = getTabNames(1);
        ArrayList<Tab> requiredtabslist = new ArrayList<>();
        for (int i = 0; i < tabslist.size(); i++) {
            if (requiredtabs.contains(tabslist.get(i).getTabname())) {
                requiredtabslist.add(tabslist.get(i));
            }

        }
        return requiredtabslist;
    }

    /**
     * Pairs a display label with a type string. Filtering matches only on the label; details uses
     * an empty type.
     */
    public class Tab {
        String tabName;

        public Tab(String tabname, String tab_type) {
            this.tabName = tabname;
            this.tabType = tab_type;
        }

        public String getTab_type() {
            return tabType;
        }

        public String getTabname() {
            return tabName;
        }

        public void setTab_type(String tab_type) {
            this.tabType = tab_type;
        }

        public void setTabname(String tabname) {
            this.tabName = tabname;
        }

        String tabType;

    }


}
