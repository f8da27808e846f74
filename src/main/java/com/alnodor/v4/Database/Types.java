/*
 * Lists the labels stored in the "type" field of database documents, with each constant wrapping
 * one label that toString returns. Views compare Types.X.toString() with a document's type by
 * exact, case-sensitive equality, so the label, not the constant name, decides which documents
 * match. Enum.valueOf still looks up by constant name, so valueOf("Suppliers") throws while
 * valueOf("SUPPLIERS") returns the constant.
 */
package com.alnodor.v4.Database;

public enum Types {
    /**
     * Declaration order fixes ordinal() and the order of values(), so inserting a constant shifts
     * the ordinal of every constant after it.
     */
    ABORTREASONS("AbortReasons"),
    APPLIANCEFAULTSANDDEFECTS("ApplianceFaultsAndDefects"),
    CUSTOMERAPPLIANCEOILBURNER("CustomerApplianceOilBurner"),
    /**
     * Many labels differ from their constant names, as here with "CustomerApplianceBurnerNozzle";
     * code that stores or matches types must use the label.
     */
    APPLIANCES_BURNER_NOZZLE("CustomerApplianceBurnerNozzle"),
    ADVERTISING_TYPE("AdvertisingType"),
    /**
     * The label includes the single quote characters, so it only equals a type value that itself
     * starts and ends with a quote. AUTOMATICDEBTCHASING and AUTOMATICSSTATEMNETSSETUP below are
     * built the same way.
     */
    AFTERSALESCARE("'Setupdefaultoptionsforaftersalescare'"),
    CUSTOMERAPPLIANCEGAS("CustomerApplianceGas"),
    CUSTOMERAPPLIANCEOIL("CustomerApplianceOil"),
    ADDITIONALWORKS("AdditionalWorks"),
    APPLIANCE_GROUPS("Appliancegroups"),
    APPLIANCE_MAKES("Appliancemakes"),
    APPLIANCE_MODEL("Appliancemodels"),
    APPLIANCE_TYPES("Appliancetypes"),
    ARRIVESIGNATURE("ArriveSignature"),
    ARRIVALSITEQUESIONS("SiteArrivalQuestions"),
    ARRIVALQUESIONS("ArrivalQuestions"),
    ARRIVEQUESTIONSANSWER("ArriveQuestionAnswers"),
    AUTOMATICDEBTCHASING("'Automaticdebtchasingsetup'"),
    AUTOMATICSSTATEMNETSSETUP("'Automaticstatementssetup'"),
    BUILDING_TYPES("Buildingtypes"),
    /**
     * The label is "BranchOffices", even though the constant name reads BRANCHOFFICERS.
     */
    BRANCHOFFICERS("BranchOffices"),
    BASICESTIMATE_BREAKDOWN_BY_CATEGORY("BasicEstimateBreakdownByCategory"),
    BASICESTIMATE_FULL_BREAKDOWN("BasicEstimateFullBreakdown"),
    BASICESTIMATE_FULL_BREAKDOWN_BY_CATEGORY("BasicEstimateFullBreakdownByCategory"),
    BASICESTIMATE_NO_BREAKDOWN("BasicEstimateNoBreakdown"),
    CATEGORIES("Categories"),
    CARDPAYMENTREFERENCE("CardPaymentReference"),
    /**
     * The certificate constants carry short codes in their names but long descriptive labels, and
     * only the labels take part in matching.
     */
    CERTIFICATECD10OIL("CertificatesOilfiringinstallationcompletionreport"),
    CERTIFICATECD11OIL("CertificatesOilfiringservicingcommissioningreports"),
    CERTIFICATECP6("CertificatesServiceMaintenanceChecklist"),
    CERTIFICATECP12("CertificatesDomesticgassafety"),
    CERTIFICATECP14("CertificateGasWarningAndAdviceNotices"),
    CERTIFICATECP17("CertificatesNonDomesticGasSafety"),
    CERTIFICATELEGIONELLA("CertificatesLegionella"),
    CERTIFICATELPG("LpgGasSafetyCertificates"),
    CERTIFICATEPAT("PortableApplianceTesting"),
    CERTIFICATEPATREADINGS("PortableApplianceTestingReadings"),
    CERTIFICATETI133DOIL("CertificatesDomesticOilStorageFireRiskAssessment"),
    CERTIFICATEMINORELECTRICALWORKS("CertificatesMinorelectricalworks"),
    CERTIFICATEDOMESTICELECTRICALINSLLATION("CertificateDomesticElectricalInstallation"),
    CERTIFICATEDOMESTICELECTRICALINSLLATIONCONDITIONREPORT("CertificatesDomesticElectricalInstallationConditionReport"),
    CERTIFICATEOBSERVATION("CertificateObservation"),
    CERTIFICATES("Certificates"),
    /**
     * The label is "Certificateinstrument" with a lower-case i, and because matching is
     * case-sensitive, "CertificateInstrument" would not match.
     */
    CERTIFICATEINSTRUMENT("Certificateinstrument"),
    CHANGE_JOBPART_STATUS("ChangeJobPartStatus"),
    CHEQUESPAYABLE_TYPE("ChequesMadePayable"),
    CIRCUITS("Circuits"),
    CISPERCENTAGE_TYPE("CISPercentage"),
    CLIENTMODULES("ClientModules"),
    COMPANYBANKDETAILS_TYPE("BankDetails"),
    COMMUNICATIONTEXTMESSAGE("CommunicationsTextMessages"),
    COMPANYDETAILS("CompanyDetails"),
    /**
     * The label ends in DocID rather than repeating the name's _UUID suffix; CUSTOMERTYPE_UUID
     * follows the same pattern.
     */
    COMPANYDETAILS_UUID("CompanyDetailsDocID"),
    COMPANYNUMBER_TYPE("VatandCompanyNumbers"),
    /**
     * The contact views accept this label and "SupplierContacts" alike, so both kinds of contact
     * land in the same indexes.
     */
    CONTACTS("Contacts"),
    CUSTOMERAPPLIANCE("CustomerAppliance"),
    CUSTOMCERTIFICATEQUESTIONS("CustomCertificateQuestions"),
    CUSTOMERNOTIFICATIONS("CustomerNotifications"),
    CUSTOMERINVOICEPAYMENTS("CustomerInvoicePayments"),
    CUSTOMERPAYMENTS("CustomerPayments"),
    CREDITORDAYS("Creditordays"),
    CUSTOMERNOTES("CustomerNotes"),
    /**
     * The phone-call constants for customers, estimates and jobs use labels containing "Notes",
     * such as "CustomerNotesPhoneCalls". TabsCountView emits that label, not the constant name, as
     * the second key element.
     */
    CUSTOMERPHONECALLS("CustomerNotesPhoneCalls"),
    CUSTOMERNOTESSMSMESSAGE("CustomerNotesSMSMessages"),
    CUSTOMERSMSTEMPLATE("SMSTemplates"),
    CUSTOMERS("Customers"),
    CUSTOMERINVOICE("CustomerInvoice"),
    CUSTOMERINVOICEITEMS("CustomerInvoiceItems"),
    CUSTOMERFILES("CustomerFiles"),
    CUSTOMERREMINDERS("CustomerReminders"),
    /**
     * Shares the label "Titles" with TITLES, so toString cannot tell the two apart. Any lookup
     * over values() by label would return this constant, which comes first.
     */
    CUSTOMERTITLES("Titles"),
    CUSTOMERTABS("CustomerTabs"),
    CUSTOMERTYPES("Customertypes"),
    CUSTOMERTYPE_UUID("CustomerTypeDocID"),
    CUSTOMERCONTACTS("CustomerContacts"),
    COMPANY("Company"),
    CUSTOMERASSET("CustomerAssets"),
    CUSTOMERBRANCHES("CustomerBranches"),
    CUSTOMCERTIFICATE("CustomCertificate"),
    CUSTOMQUESTIONANDANSWERS("CustomQuestionsAndAnswers"),
    /**
     * Shares "DiaryEvents" with DIARYEVENTS, so a label lookup over values() reaches DIARY first.
     */
    DIARY("DiaryEvents"),
    DIARYARRIVELEAVEQUESTIONS("DiaryArriveLeaveQuestions"),
    DIARYTIMETRACKING("DiaryTimeTracking"),
    DIARYEVENTS("DiaryEvents"),
    DIARYEVENTTODOS("DiaryEventTodos"),
    DIARYESTIMATETABS("DiaryEstimateTabs"),
    DIARYFEEDBACKREASON("DiaryFeedbackReason"),
    DIARYJOBTABS("DiaryJobTabs"),
    DIARYSETTINGS("DiarySettings"),
    DIARYPREFERENCES("MobileDiaryPreferences"),
    DISTRIBUTIONBOARD("CertificateDistributionBoard"),
    DYNAMIC_CERTIFICATES("DynamicCertificate"),
    /**
     * The label contains a dot, "DynamicCertificate2.0", and stored types must carry it exactly.
     */
    DYNAMIC_CERTIFICATES2("DynamicCertificate2.0"),
    DEFAULTTAXPROVINCE("DefaultTaxProvince"),
    EMAIL("Email"),
    ENGINEERSIGNATURE("EngineerSignature"),
    ENGINEERTELEPHONENUMBERHIDE("EngineerTelephoneNumberHide"),
    ESTIMATE("Estimates"),
    ESTIMATEARRIVALQUESTIONS("EstimateArrivalQuestions"),
    ESTIMATEBODY("EstimateBody"),
    ESTIMATEBUDGETCOSTS("EstimateBudgetCosts"),
    ESTIMATECOMPLETEQUESTIONS("EstimateCompleteQuestions"),
    /**
     * The label is spelled "EsimateDiaryEvents", and only that exact spelling matches.
     */
    ESTIMATEDIARYEVENTS("EsimateDiaryEvents"),
    ESTIMATEEMAILMESSAGE("EstimateEmailMessage"),
    ESTIMATEFEEDBACK("EstimateFeedback"),
    ESTIMATEINTRODUCTION("EstimateIntroduction"),
    ESTIMATEFILES("EstimateFiles"),
    ESTIMATELEAVEQUESTIONS("EstimateLeaveQuestions"),
    ESTIMATELEAVEQUESTIONSSETUP("EstimateLeaveQuestionsSetup"),
    ESTIMATENOTES("EstimateNotes"),
    ESTIMATEPHONECALLS("EstimateNotesPhoneCalls"),
    ESTIMATENOTESSMSMESSAGE("EstimateNotesSMSMessages"),
    ESTIMATEPRICE("EstimatePrice"),
    ESTIMATETEMPLATES("EstimateTemplates"),
    ESTIMATETERMSANDCONDITIONS("EstimateTermsAndConditions"),
    ESTIMATEREJECTREASON("EstimateRejectReasons"),
    ESTIMATETC("EstimateTC"),
    /**
     * This is the only label written entirely in lower case, so a stored "Error" would not equal
     * it.
     */
    ERROR("error"),
    ESTIMATEINVOICESCHEDULE("EstimateInvoiceSchedule"),
    ESTIMATEOPTIONS("EstimateOptions"),
    ESTIMATETABS("EstimateTabs"),
    ESTIMATETODOS("EstimateTodos"),
    ESTIMATEREMINDERS("EstimateReminders"),
    ESTIMATEDECLARATIONMESSAGE("EstimateDeclarationMessage"),
    FREEOFCHARGEREASON("FreeOfChargeReasons"),
    FREEOFCHARGEJOB("FreeOfChargeJob"),
    FUELTYPES("Fueltypes"),
    FILES("Files"),
    HASHTAGS("HashTags"),
    HOTWATERCYLINDER("HotWaterCylinder"),
    INDUSTRIES("Industries"),
    INVOICEADDRESS("InvoiceAddress"),
    INVOICEADDRESSPROPERTIES("InvoiceAddressProperties"),
    INVOICENOTES("InvoiceNotes"),
    INVOICENUMBERPREFERENCE("InvoiceNumberPreference"),
    INVOICE_CATEGORIES("Invoicecategories"),
    INVOICE_ITEM_CATEGORIES("InvoiceItemCategories"),
    INVOICEBREAKDOWNBYCATEGORY("InvoiceBreakdownByCategory"),
    INVOICEFULLBREAKDOWNBYCATEGORY("InvoiceFullBreakDownByCategory"),
    INVOICEFULLBREAKDOWN("InvoiceFullBreakdown"),
    INVOICENOBREAKDOWN("InvoiceNoBreakdown"),
    LABOUR("Labour"),
    LEAVESIGNATURE("LeaveSignature"),
    JOBANDCUSTOMER_NOTES("JobAndCustomerNotes"),
    JOBARRIVALQUESTIONS("JobArrivalQuestions"),
    JOBARRIVESIGNATUREMESSAGE("JobArriveSignatureMessage"),
    JOBARRIVALQUESTIONSSETUP("JobArrivalQuestionSetup"),
    JOBARRIVESIGNATURESETUP("JobArriveSignatureSetup"),
    JOBASSETS("JobAssets"),
    JOBS("Jobs"),
    JOBCOMPLETEQUESTIONS("JobCompleteQuestions"),
    JOBDESCRIPTIONS("Jobdescriptions"),
    JOBEMAILMESSAGE("JobEmailMessage"),
    JOBFILES("JobFiles"),
    JOBLEAVEQUESTIONS("JobLeaveQuestions"),
    JOBLEAVEQUESTIONSSETUP("JobLeaveQuestionsSetup"),
    JOBLEAVESIGNATURE("JobLeaveSignature"),
    JOBNOTES("JobNotes"),
    JOBFULFILLEDPARTS("JobFulfilledParts"),
    JOBPARTS("JobParts"),
    JOBPARTSREDUCEDQUANTITY("JobPartsReducedQuantity"),
    JOBPHONECALLS("JobNotesPhoneCalls"),
    JOBNOTESSMSMESSAGE("JobNotesSMSMessages"),
    JOBREMINDERS("JobReminders"),
    JOBTABS("JobTabs"),
    JOBTODOS("JobTodos"),
    JOBTODOSFEEDBACK("JobToDosFeedback"),
    LANDLORD("Landlord"),
    LOCATIONS("Locations"),
    MOBILESIGNATURE("MobileSignature"),
    MOBILE_CERTIFICATE("MobileCertificate"),
    NOMINALACCOUNTS("NominalAccounts"),
    OFFICETASKS("OfficeTasks"),
    ONGOINGWORKS("Ongoingworks"),
    OFFICETASKSHASHTAGS("OfficeTasksHashTags"),
    PAYMENTMETHODS("PaymentMethods"),
    PARTSANDPRICES("PartsAndPrices"),
    PARTINSTALLTODOS("PartsInstallTodos"),
    PERMISSIONS("Permissions"),
    PRICINGITEMS("Pricingitems"),
    PRINTPOST("PrintPost"),
    PURCHASEORDERS("PurchaseOrders"),
    PURCHASEORDERDETAILS("PurchaseOrderDetails"),
    CERTIFICATEANALYSERREADINGS("CertificateAnalyserReadings"),
    QUESTIONSANDANSWERS("QuestionsAndAnswers"),
    REMEDIALACTIONPLAN("RemedialActionPlan"),
    REMINDERS("Reminders"),
    SENDSMSTEXTMESSAGES("Sendtextmessages"),
    SERVICEREMINDERS("ServiceReminders"),
    SETUPESTIMATENOTES("SetupEstimateNotes"),
    SETTINGSCERTIFICATEDEFAULTLISTS("SettingsCertificateDefaultLists"),
    SETTINGSMESSAGES("SettingsMessages"),
    SETTINGSARRIVELEAVEQUESTIONS("SettingsArriveLeaveQuestions"),
    SETTINGSJDARRIVELEAVEQUESTIONS("SettingsJDArriveLeaveQuestions"),
    SMTPEMAILADDRESS("SMTPEmailAddress"),
    SMSMODULES("SMSModules"),
    SUBCATEGORIES("Subcategories"),
    /**
     * SupplierViews and SystemSettingsViews match these supplier labels. Changing one makes
     * existing documents with the old type drop out of those views once they are rebuilt.
     */
    SUPPLIERS("Suppliers"),
    SUPPLIERBRANCHES("SupplierBranches"),
    SUPPLIERCONTACTS("SupplierContacts"),
    SUPPLIERFILES("SupplierFiles"),
    SUPPLIERNOTES("SupplierNotes"),
    SUPPLIERNOTESPHONECALLS("SupplierNotesPhoneCalls"),
    SUPPLIERNOTESSMSMESSAGE("SupplierNotesSMSMessages"),
    PROPERTYSERVICEREMINDERS("PropertyServiceReminders"),
    PROPERTYHISTORY("PropertyHistory"),
    PAYMENTAUTHORIZATIONMESSAGE("PaymentAuthorizationMessage"),
    PAYMENTTYPE("PaymentType"),
    SettingsAssetFormConfigurations("SettingsAssetFormConfigurations"),
    STANDARDASSETFIELD("StandardAssetFields"),
    SETTINGFILEEXTENSION("SettingsAllowableExtensions"),
    /**
     * The name and label differ by one letter: the label reads "SettingsAssetsDynamicFields".
     */
    SettingsAssetDynamicFields("SettingsAssetsDynamicFields"),
    SettingsAssetsDynamicFieldValues("SettingsAssetsDynamicFieldValues"),
    SETTINGSTATEPROVINCE("SettingsStateProvinces"),
    SETTINGTAXITEMS("SettingsTaxItems"),
    SETTINGTAXRATES("SettingsTaxRates"),
    SETUPTAX("SetupTax"),
    TAXBREAKDOWN("TaxBreakdown"),
    TAXLABEL("TaxLabel"),
    TAXPROVINCES("TaxProvinces"),
    TECHNICAL_REFERENCE("Technicalreference"),
    /**
     * The label is "CustomerApplianceTechnicalReference", so nothing in the name's LOCATION part
     * appears in stored types.
     */
    TECHNICAL_REFERENCE_LOCATION("CustomerApplianceTechnicalReference"),
    TELEPHONETYPES("Telephonetype"),
    TITLES("Titles"),
    TRAVELS("Travels"),
    USERS("Users"),
    WATERDISTRIBUTIONSYSTEM("WaterDistributionSystem"),
    WATERSTORAGETANK("WaterStorageTank"),
    WORKADDRESSTABS("WorkaddressTabs"),
    WORKADDRESSES("Workaddresses"),
    USERGROUPS("UserGroups"),
    VATRATE("Vatrate"),
    VISITS("Visits");


    /**
     * Set once in the constructor and never changed, this is the only value toString reports.
     */
    private final String label;

    /**
     * Enum constructors are implicitly private, so labels come only from the constant list above.
     */
    Types(String s) {
        this.label = s;
    }

    /**
     * Replaces Enum.toString with the label, while name() still gives the constant name. For
     * example, CUSTOMERPHONECALLS.name() is "CUSTOMERPHONECALLS", while toString() is
     * "CustomerNotesPhoneCalls".
     */
    @Override
    public String toString() {
        return this.label;
    }
}
