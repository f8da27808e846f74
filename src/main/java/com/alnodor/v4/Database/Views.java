/*
 * Maps each constant to a fixed view-name string kept in one final field, and toString hands that
 * string back, so a constant can stand wherever the view's name text is needed. The text is set
 * for each constant by hand and is not built from the constant's name. Its casing varies, and
 * several entries have no ByOrder suffix.
 */
package com.alnodor.v4.Database;

public enum Views {
    ABORTREASONS_BYORDER("abortreasonsByOrder"),
    ADVERTISING_TYPES_BYORDER("advertisingtypeByOrder"),
    APPLIANCE_GROUPS_BYORDER("applianceGroupsByOrder"),
    APPLIANCE_MAKES_BYORDER("applianceMakesByOrder"),
    APPLIANCE_MODEL_BYORDER("appliancemodelByOrder"),
    APPLIANCE_TYPES_BYORDER("appliancetypesByOrder"),
    BUILDING_TYPES_BYORDER("buildingTypesByOrder"),
    CATEGORIES_BYORDER("categoriesByOrder"),
    CERTIFICATES_BYORDER("certificateTypesByOrder"),
    /**
     * Here and in a few later entries, the stored text has no ByOrder suffix even though the
     * constant's name has one. The text is returned exactly as written.
     */
    CHEQUESMADEPAYABLE_BYORDER("chequemadepayable"),
    CISPERCENTAGE_BYORDER("cispercentage"),
    COMPANYBANKDETAILS_BYORDER("companyBankDetails"),
    COMPANYDETAILS_BYORDER("companyDetails"),
    CONTACTS_BYORDER("contactDetailsByOrder"),
    COMPANYVATNUMBERS_BYORDER("companyvatnumber"),
    CREDITOR_DAYS_BYORDER("creditordaysByOrder"),
    CUSTOMERS_BYORDER("customersByOrder"),
    CUSTOMER_TITLES_BYORDER("titlesByOrder"),
    CUSTOMER_BRANCHES_BYORDER("customerbranchesByOrder"),
    DIARYSETTINGS("diarysettingsByOrder"),
    CUSTOMER_TYPES_BYORDER("customertypesByOrder"),
    CUSTOMER_TYPES_DETAILS("customerTypesDetails"),
    ESTIMATE_NOTES("estimatenotesByOrder"),
    ESTIMATE_BODY("estimatebodyByOrder"),
    ESTIMATE_INTRODUCTION("estimateintroductionByOrder"),
    ESTIMATE_TEMPLATES_BYORDER("EstimateTemplatesByOrder"),
    ESTIMATE_REJECTREASONS_BYORDER("EstimaterejectreasonsByOrder"),
    ESTIMATE_TERMSCONDITION_BYORDER("EstimatetermsandconditionsByOrder"),
    FREEOFCHARGE_REASON_BYORDER("freeofchargereasonByOrder"),
    FUEL_TYPES_BYORDER("fueltypesByOrder"),
    INDUSTRIES_BYORDER("industriesByOrder"),
    INVOICE_CATEGORIES_BYORDER("invoicecategoryByOrder"),
    INVOICE_ITEM_CATEGORIES_BYORDER("invoiceitemcategoryByOrder"),
    INVOICENUMBERPREFERENCE_BYORDER("invoicenumberprefernceByOrder"),
    JOBDESCRIPTION_BYORDER("jobdescription"),
    LANDLORD_BYORDER("landlordByOrder"),
    LOCATION_BYORDER("locationsByOrder"),
    NOMINAL_ACCOUNTS_BYORDER("nominalaccountsByOrder"),
    PARTSANDPRICES_BYORDER("partsandpricesByOrder"),
    NOTEAT_BOTTOMOF_INVOICE_BYORDER("noteatbottomofinvoiceByOrder"),
    PRICING_ITEMS_BYORDER("pricingitemsByOrder"),
    SUB_CATEGORIES_BYORDER("subcategoriesByOrder"),
    SETTINGSMESSAGES_BYORDER("settingsmessagesByOrder"),
    SUPPLIER_BRANCHES_BYORDER("supplierbranchesByOrder"),
    TECHNICAL_REFERENCE_BYORDER("techReferencesByOrder"),
    TELEPHONE_TYPES_BYORDER("telephonetypesByOrder"),
    VAT_RATE_BYORDER("vatrateByOrder"),
    USERGROUPS_BYORDER("usergroupsByOrder"),
    /**
     * The semicolon ends the constant list. A new constant must pass its name text here, because
     * the only constructor requires it.
     */
    INVOICEADDRESS_BYORDER("invoiceaddressOrder");

    /**
     * Set once for each constant in the constructor and never changed afterwards.
     */
    private final String viewName;

    Views(String value) {this.viewName = value;}

    /**
     * Overrides Enum.toString, so string concatenation and String.valueOf give the view text
     * rather than a constant name such as ABORTREASONS_BYORDER. name() still returns the constant
     * name.
     */
    public String toString() {return this.viewName; }
}
