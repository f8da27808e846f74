package com.alnodor.v4.WorkAddress.Model;

public class TT_Tabs {

    /**
     * Created eagerly at class load, so getInstance never returns null. Every screen that reads or
     * writes labels shares this one object.
     */
    private static final TT_Tabs instance = new TT_Tabs();

    /**
     * Labels come from Context.getString, so they reflect the locale at load time and stay as they
     * are until set again.
     */
    private String details;

    private String estimate;

    private String officeTask;

    private String invoices;

    private String todos;

    private String contacts;

    private String diaryHistory;

    private String propertyHistory;

    private String appliances;

    private String assets;

    /**
     * Exposed as getTechincalRef and setTechincalRef. The same label is added for both the
     * appliance and the asset tabs.
     */
    private String technicalRef;

    private String certificates;

    private String parts;

    private String purchaseOrder;

    /**
     * One label serves customer, job and estimate notes. Only the data type paired with it in a
     * Tab tells them apart.
     */
    private String notes;

    /**
     * Read and written through getRemiders and setRemiders, which are the spellings callers use.
     */
    private String reminders;

    private String attachedFiles;

    private String additionalWorks;

    private String ongoingWorks;

    private String branches;

    private String history;

    private String jobAssets;

    private String workAddresses;

    private String visits;

    /**
     * Private, so all access goes through the shared instance.
     */
    private TT_Tabs() {
    }

    public static TT_Tabs getInstance() {
        return instance;
    }

    /**
     * @return the Additionalworks
     */
    public String getAdditionalworks() {
        return additionalWorks;
    }

    /**
     * @return the Appliances
     */
    public String getAppliances() {
        return appliances;
    }

    /**
     * @return the Assets
     */
    public String getAssets() {
        return assets;
    }

    /**
     * @return the Attachedfiles
     */
    public String getAttachedfiles() {
        return attachedFiles;
    }

    /**
     * @return the Branches
     */
    public String getBranches() {
        return branches;
    }

    /**
     * @return the Certificates
     */
    public String getCertificates() {
        return certificates;
    }

    /**
     * @return the Contacts
     */
    public String getContacts() {
        return contacts;
    }

    /**
     * @return the Details
     */
    public String getDetails() {
        return details;
    }

    /**
     * @return the DiaryHistory
     */
    public String getDiaryHistory() {
        return diaryHistory;
    }

    /**
     * @return the Estimate
     */
    public String getEstimate() {
        return estimate;
    }

    /**
     * @return the History
     */
    public String getHistory() {
        return history;
    }

    /**
     * @return the Invoices
     */
    public String getInvoices() {
        return invoices;
    }

    /**
     * @return the JobAssets
     */
    public String getJobassets() {
        return jobAssets;
    }

    /**
     * @return the Notes
     */
    public String getNotes() {
        return notes;
    }

    /**
     * @return the OfficeTask
     */
    public String getOfficeTask() {
        return officeTask;
    }

    /**
     * @return the Ongoingworks
     */
    public String getOngoingworks() {
        return ongoingWorks;
    }

    /**
     * @return the Parts
     */
    public String getParts() {
        return parts;
    }

    /**
     * @return the PropertyHistory
     */
    public String getPropertyHistory() {
        return propertyHistory;
    }

    /**
     * @return the PurchaseOrder
     */
    public String getPurchaseOrder() {
        return purchaseOrder;
    }

    /**
     * @return the Remiders
     */
    public String getRemiders() {
        return reminders;
    }

    /**
     * @return the TechincalRef
     */
    public String getTechincalRef() {
        return technicalRef;
    }

    /**
     * @return the Todos
     */
    public String getTodos() {
        return todos;
    }

    /**
     * @return the Visits
     */
    public String getVisits() {
        return visits;
    }

    /**
     * @return the Workaddresses
     */
    public String getWorkaddresses() {
        return workAddresses;
    }

    /**
     * @param Additionalworks the Additionalworks to set
     */
    public void setAdditionalworks(String Additionalworks) {
        this.additionalWorks = Additionalworks;
    }

    /**
     * @param Appliances the Appliances to set
     */
    public void setAppliances(String Appliances) {
        this.appliances = Appliances;
    }

    /**
     * @param Assets the Assets to set
     */
    public void setAssets(String Assets) {
        this.assets = Assets;
    }

    /**
     * @param Attachedfiles the Attachedfiles to set
     */
    public void setAttachedfiles(String Attachedfiles) {
        this.attachedFiles = Attachedfiles;
    }

    /**
     * @param Branches the Branches to set
     */
    public void setBranches(String Branches) {
        this.branches = Branches;
    }

    /**
     * @param Certificates the Certificates to set
     */
    public void setCertificates(String Certificates) {
        this.certificates = Certificates;
    }

    /**
     * @param Contacts the Contacts to set
     */
    public void setContacts(String Contacts) {
        this.contacts = Contacts;
    }

    /**
     * @param Details the Details to set
     */
    public void setDetails(String Details) {
        this.details = Details;
    }

    /**
     * @param DiaryHistory the DiaryHistory to set
     */
    public void setDiaryHistory(String DiaryHistory) {
        this.diaryHistory = DiaryHistory;
    }

    /**
     * @param Estimate the Estimate to set
     */
    public void setEstimate(String Estimate) {
        this.estimate = Estimate;
    }

    /**
     * @param History the History to set
     */
    public void setHistory(String History) {
        this.history = History;
    }

    /**
     * @param Invoices the Invoices to set
     */
    public void setInvoices(String Invoices) {
        this.invoices = Invoices;
    }

    /**
     * @param JobA the JobA to set
     */
    public void setJobassets(String JobA) {
        this.jobAssets = JobA;
    }

    /**
     * @param Notes the Notes to set
     */
    public void setNotes(String Notes) {
        this.notes = Notes;
    }

    /**
     * @param officeTask the OfficeTask to set
     */
    public void setOfficeTask(String officeTask) {
        this.officeTask = officeTask;
    }

    /**
     * @param Ongoingworks the Ongoingworks to set
     */
    public void setOngoingworks(String Ongoingworks) {
        this.ongoingWorks = Ongoingworks;
    }

    /**
     * @param Parts the Parts to set
     */
    public void setParts(String Parts) {
        this.parts = Parts;
    }

    /**
     * @param PropertyHistory the PropertyHistory to set
     */
    public void setPropertyHistory(String PropertyHistory) {
        this.propertyHistory = PropertyHistory;
    }

    /**
     * @param PurchaseOrder the PurchaseOrder to set
     */
    public void setPurchaseOrder(String PurchaseOrder) {
        this.purchaseOrder = PurchaseOrder;
    }

    /**
     * @param Remiders the Remiders to set
     */
    public void setRemiders(String Remiders) {
        this.reminders = Remiders;
    }

    /**
     * @param TechincalRef the TechincalRef to set
     */
    public void setTechincalRef(String TechincalRef) {
        this.technicalRef = TechincalRef;
    }

    /**
     * @param Todos the Todos to set
     */
    public void setTodos(String Todos) {
        this.todos = Todos;
    }

    /**
     * @param Visits the Visits to set
     */
    public void setVisits(String Visits) {
        this.visits = Visits;
    }

    /**
     * @param Workaddresses the Workaddresses to set
     */
    public void setWorkaddresses(String Workaddresses) {
        this.workAddresses = Workaddresses;
    }

}
