/*
 * Holds app-wide constant values and lookup tables, all read through static fields. The plain
 * fields are set by their initialisers. The static block then fills five maps once, when the class
 * is first initialised, so any code that reads a map sees it already filled. Settings menus come
 * from three ordered maps of section heading to item names. typeIds, eventColours and
 * databaseTypeIds map names or keys to string ids, colour codes and integer ids. Most fields are
 * public, static and not final, so any code can reassign them, and the maps can be changed after
 * they are filled.
 */
package com.alnodor.v4.utilities;

import com.alnodor.v4.Database.Types;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Constants {

    public static String emptyString = "";
    public static int defaultLimit = 3;
    /** Log tag of the app. */
    public static final String LOG_TAG = "alnodor";
    public static String noOfUsersKey = "no_of_users";
    public static String uuidPrefix = "648ea7e8-01ed-4b25-9433-";
    public static String editAction = "edit";
    public static String OPTIONS_ONLY = "optionsOnly";
    /**
     * Never assigned here, so it stays null until other code sets it.
     */
    public static String nullableText;
    public static String syncUrlKey = "SYNC_URL";
    public static String jpegMimeType = "image/jpeg";
    public static String jpegExtension = ".jpeg";
    public static String appName = "FieldServe";
    /**
     * The quoted T and Z are literal characters, not zone markers. Parsing ignores any real
     * offset, and formatting does not convert to UTC; times use the formatter's own time zone,
     * which is the default one unless set. Output is always 24 characters: 10 for the date, the T,
     * 8 for the time, 4 for the dot and milliseconds, and the Z.
     */
    public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /**
     * Output is 19 characters: a 10-character date, the quoted space, and an 8-character time,
     * with no milliseconds and no zone marker.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
    public static String emptyValue = "";

    /**
     * Must stay above the static block. Initialisers run in source order, and an Integer is not a
     * compile-time constant. If this line came after the block, the databaseTypeIds entry that
     * reads it would store null instead of 1.
     */
    public static final Integer customerDatabaseId = 1;
    /**
     * Section heading to item names. LinkedHashMap keeps the order of the put calls, so iteration
     * yields "General" first and "Parts Management" last; the other two section maps keep their
     * order the same way.
     */
    public static Map<String, String[]> settingsSections;
    public static Map<String, String[]> otherSettingsSections;
    public static Map<String, String[]> generalSettingsSections;
    /**
     * Values are id strings and are not unique. APPLIANCE_MAKES and APPLIANCE_MODEL both map to
     * "80", CUSTOMERREMINDERS and REMINDERS both map to "329", and "Abilitytomarkstockasarrived"
     * and "Markasavailable" both map to "373". A reverse lookup from id to key therefore has no
     * single answer. HashMap gives no iteration order.
     */
    public static Map<String, String> typeIds;
    public static Map<String, String> eventColours;
    public static Map<String, Object> databaseTypeIds;

    static {
        // Settings initialization
        settingsSections = new LinkedHashMap<>();
        settingsSections.put("General", new String[]{"Diary Settings","Locations","Fuel Types",
                "Appliance Groups","Appliance Types","Appliance Makes","Appliance Models","Technical Reference","Pricing Items","Types of Telephone Numbers","Titles"});
        settingsSections.put("Customer Information", new String [] {"Customer Types", "Advertising Types", "Creditor Days", "Types of Buildings"});
        settingsSections.put("Estimates", new String[] { "Setup Templates","Setup Estimate Notes"});
        settingsSections.put("Jobs", new String[] { "Job Descriptions","Free of Charge Reasons", "Abort Reasons"});
        settingsSections.put("Invoices", new String[] { "Invoice Categories", "Invoice Item Categories","Note at Bottom of Invoice"});
        // The trailing comma after the last name is legal in a Java array initialiser and adds no
        // element, so this section has four items.
        settingsSections.put("Parts Management", new String[] { "Industries","Categories","Sub Categories","Parts and Prices",});
        otherSettingsSections = new LinkedHashMap<>();
        otherSettingsSections.put("Diary", new String [] {"View Diary"});
        otherSettingsSections.put("Customer", new String[]{"New Customer","New Company", "New Agent"});
        otherSettingsSections.put("Suppliers", new String[]{"New Supplier"});
        otherSettingsSections.put("Reports", new String[]{"No Record Found."});
        otherSettingsSections.put("Settings", new String[]{"Company Settings", "System Settings"});
        // General
        generalSettingsSections = new LinkedHashMap<>();
        generalSettingsSections.put("General Settings", new String[]{"Company Details", "CIS Percentage", "VAT & Company Numbers", "Bank Details", "Cheques Made Payable"});
        // typeIds

        typeIds = new HashMap<>();
        // Keys mix Types values turned into strings with literal strings, so a caller must use
        // exactly the spelling that was put. If two Types values ever gave the same toString, the
        // later put would replace the earlier one.
        typeIds.put(Types.ABORTREASONS.toString(), "238");
        typeIds.put(Types.ADVERTISING_TYPE.toString(), "73");
        typeIds.put(Types.AFTERSALESCARE.toString(), "259");
        typeIds.put(Types.APPLIANCE_GROUPS.toString(), "128");
        typeIds.put(Types.APPLIANCE_MAKES.toString(), "80");
        typeIds.put(Types.APPLIANCE_MODEL.toString(), "80");
        typeIds.put(Types.APPLIANCE_TYPES.toString(), "276");
        typeIds.put(Types.AUTOMATICDEBTCHASING.toString(), "349");
        typeIds.put(Types.AUTOMATICSSTATEMNETSSETUP.toString(), "348");
        typeIds.put(Types.BUILDING_TYPES.toString(), "227");
        typeIds.put(Types.CATEGORIES.toString(), "277");
        typeIds.put(Types.CERTIFICATES.toString(), "32");
        typeIds.put(Types.CUSTOMCERTIFICATE.toString(), "290");
        typeIds.put(Types.CISPERCENTAGE_TYPE.toString(), "295");
        typeIds.put(Types.CHEQUESPAYABLE_TYPE.toString(), "296");
        typeIds.put(Types.COMPANYDETAILS.toString(), "294");
        typeIds.put(Types.COMPANYNUMBER_TYPE.toString(), "293");
        typeIds.put(Types.COMPANYBANKDETAILS_TYPE.toString(), "298");
        typeIds.put(Types.CREDITORDAYS.toString(), "105");
        typeIds.put(Types.CARDPAYMENTREFERENCE.toString(), "180");
        typeIds.put(Types.CUSTOMERS.toString(), "34");
        typeIds.put(Types.CUSTOMERAPPLIANCE.toString(), "330");
        typeIds.put(Types.CUSTOMERBRANCHES.toString(), "324");
        typeIds.put(Types.CUSTOMERCONTACTS.toString(), "311");
        typeIds.put(Types.CUSTOMERFILES.toString(), "304");
        typeIds.put(Types.CUSTOMERINVOICE.toString(), "21");
        typeIds.put(Types.CUSTOMERNOTES.toString(), "10");
        typeIds.put(Types.CUSTOMERPAYMENTS.toString(), "38");
        typeIds.put(Types.CUSTOMERREMINDERS.toString(), "329");
        typeIds.put(Types.CUSTOMERTYPES.toString(), "226");
        typeIds.put(Types.CUSTOMERASSET.toString(), "494");
        typeIds.put(Types.DIARY.toString(), "28");
        // Literal keys such as this one have no Types counterpart, and HashMap lookups are
        // case-sensitive, so "diaryeventscancel" would return null.
        typeIds.put("DiaryEventsCancel", "107");
        typeIds.put(Types.DIARYSETTINGS.toString(), "153");
        typeIds.put(Types.DIARYTIMETRACKING.toString(), "441");
        typeIds.put(Types.ESTIMATE.toString(), "41");
        typeIds.put("Estimateacceptreject", "364");
        typeIds.put(Types.ESTIMATEBUDGETCOSTS.toString(), "344");
        typeIds.put("Estimatedetails", "362");
        typeIds.put(Types.ESTIMATEFILES.toString(), "340");
        typeIds.put(Types.ESTIMATENOTES.toString(), "335");
        typeIds.put(Types.ESTIMATEREMINDERS.toString(), "338");
        typeIds.put("Estimatesendtocustomer", "363");
        typeIds.put(Types.ESTIMATETODOS.toString(), "342");
        typeIds.put(Types.ESTIMATELEAVEQUESTIONS.toString(), "416");
        typeIds.put(Types.FREEOFCHARGEJOB.toString(), "217");
        typeIds.put(Types.FREEOFCHARGEREASON.toString(), "237");
        typeIds.put(Types.FUELTYPES.toString(), "267");
        typeIds.put(Types.INDUSTRIES.toString(), "264");
        typeIds.put(Types.INVOICE_CATEGORIES.toString(), "257");
        typeIds.put(Types.INVOICENOTES.toString(), "155");
        typeIds.put(Types.INVOICE_ITEM_CATEGORIES.toString(), "288");
        typeIds.put(Types.JOBS.toString(), "15");
        typeIds.put(Types.JOBFILES.toString(), "151");
        typeIds.put(Types.JOBDESCRIPTIONS.toString(), "74");
        typeIds.put(Types.JOBLEAVEQUESTIONS.toString(), "274");
        typeIds.put(Types.JOBNOTES.toString(), "17");
        typeIds.put(Types.JOBPARTS.toString(), "430");
        typeIds.put(Types.JOBREMINDERS.toString(), "367");
        typeIds.put(Types.JOBTODOS.toString(), "418");
        typeIds.put(Types.LOCATIONS.toString(), "122");
        typeIds.put("Natural_forms", "452");
        typeIds.put(Types.OFFICETASKS.toString(), "444");
        typeIds.put(Types.PRICINGITEMS.toString(), "223");
        typeIds.put(Types.PARTSANDPRICES.toString(), "261");
        typeIds.put(Types.PURCHASEORDERS.toString(), "104");
        typeIds.put(Types.REMINDERS.toString(), "329");
        typeIds.put("Search", "440");
        typeIds.put(Types.SENDSMSTEXTMESSAGES.toString(), "36");
        typeIds.put("Sendprintandpost", "214");
        typeIds.put(Types.SERVICEREMINDERS.toString(), "3");
        typeIds.put(Types.SETUPESTIMATENOTES.toString(), "230");
        typeIds.put(Types.SMSMODULES.toString(), "51");
        typeIds.put(Types.SUBCATEGORIES.toString(), "280");
        typeIds.put(Types.SUPPLIERS.toString(), "45");
        typeIds.put(Types.SUPPLIERBRANCHES.toString(), "308");
        typeIds.put(Types.SUPPLIERCONTACTS.toString(), "307");
        typeIds.put(Types.SUPPLIERFILES.toString(), "303");
        typeIds.put(Types.SUPPLIERNOTES.toString(), "309");
        typeIds.put("Abilitytomarkstockasarrived", "373");
        typeIds.put(Types.TECHNICAL_REFERENCE.toString(), "222");
        typeIds.put(Types.TELEPHONETYPES.toString(), "224");
        typeIds.put(Types.TITLES.toString(), "70");
        typeIds.put("ViewAllDiaries", "27");
        typeIds.put("Viewallcustomersandworkaddresses", "336");
        typeIds.put(Types.ENGINEERTELEPHONENUMBERHIDE.toString(), "482");
        typeIds.put(Types.ESTIMATEDECLARATIONMESSAGE.toString(), "489");
        typeIds.put("EngineerPartsPickup", "485");
        typeIds.put("Markasavailable", "373");
        typeIds.put("Pickinglist", "487");


        // The 44 numbered keys plus a default key map to hex colour strings. The extra "#FFFFFF"
        // key maps to itself, so a value already in that form looks up to the same colour. Lookups
        // are case-sensitive, so "#ffffff" returns null.
        eventColours = new HashMap<>();
        eventColours.put("cs-event-colour-1", "#ececff");
        eventColours.put("cs-event-colour-2", "#f9ecff");
        eventColours.put("cs-event-colour-3", "#ffecf9");
        eventColours.put("cs-event-colour-4", "#ffecec");
        eventColours.put("cs-event-colour-5", "#fff9ec");
        eventColours.put("cs-event-colour-6", "#f9ffec");
        eventColours.put("cs-event-colour-7", "#ecffec");
        eventColours.put("cs-event-colour-8", "#ecfff9");
        eventColours.put("cs-event-colour-9", "#eef4f7");
        eventColours.put("cs-event-colour-10", "#eeeef7");
        eventColours.put("cs-event-colour-11", "#f4eef7");
        eventColours.put("cs-event-colour-12", "#f7eef4");
        eventColours.put("cs-event-colour-13", "#f7eeee");
        eventColours.put("cs-event-colour-14", "#f5e9cf");
        eventColours.put("cs-event-colour-15", "#e8f5cf");
        eventColours.put("cs-event-colour-16", "#cff5d0");
        eventColours.put("cs-event-colour-17", "#daf6ed");
        eventColours.put("cs-event-colour-18", "#e2f0f7");
        eventColours.put("cs-event-colour-19", "#e9e2d7");
        eventColours.put("cs-event-colour-20", "#dee4cd");
        eventColours.put("cs-event-colour-21", "#CEE4CE");
        eventColours.put("cs-event-colour-22", "#d9eae3");
        eventColours.put("cs-event-colour-23", "#dae7eb");
        eventColours.put("cs-event-colour-24", "#ecfbff");
        eventColours.put("cs-event-colour-25", "#dfe3f4");
        eventColours.put("cs-event-colour-26", "#89aece");
        eventColours.put("cs-event-colour-27", "#cfaa8b");
        eventColours.put("cs-event-colour-28", "#c684a5");
        eventColours.put("cs-event-colour-29", "#bed3e6");
        eventColours.put("cs-event-colour-30", "#ab8cd2");
        eventColours.put("cs-event-colour-31", "#71b4ee");
        eventColours.put("cs-event-colour-32", "#de8336");
        eventColours.put("cs-event-colour-33", "#eb4b9e");
        eventColours.put("cs-event-colour-34", "#2b93e7");
        eventColours.put("cs-event-colour-35", "#8e44eb");
        eventColours.put("cs-event-colour-36", "#e0eb69");
        eventColours.put("cs-event-colour-37", "#6aeeaf");
        eventColours.put("cs-event-colour-38", "#6deeee");
        eventColours.put("cs-event-colour-39", "#2dcaec");
        eventColours.put("cs-event-colour-40", "#82ed2d");
        eventColours.put("cs-event-colour-41", "#e70404");
        eventColours.put("cs-event-colour-42", "#39bb56");
        eventColours.put("cs-event-colour-43", "#a808a1");
        eventColours.put("cs-event-colour-44", "#838600");
        eventColours.put("cs-event-colour-default", "#FFFFFF");
        eventColours.put("#FFFFFF", "#FFFFFF");

        // Values are declared as Object, so readers must cast them. Each put autoboxes its int
        // literal to an Integer, and the first entry reuses customerDatabaseId, so both give 1.
        // Keys are matched exactly as spelled here, for example "Applainces".
        databaseTypeIds = new HashMap<>();
        databaseTypeIds.put("Customerdatabase", Constants.customerDatabaseId);
        databaseTypeIds.put("Applainces", 2);
        databaseTypeIds.put("ServiceReminders", 8);
        databaseTypeIds.put("Estimates", 9);
        databaseTypeIds.put("Jobs", 12);
        databaseTypeIds.put("Todos", 13);
        databaseTypeIds.put("Diary", 14);
        databaseTypeIds.put("Certificate", 16);
        databaseTypeIds.put("Parts", 17);
        databaseTypeIds.put("Stock", 18);
        databaseTypeIds.put("Invoicing", 23);
        databaseTypeIds.put("Supplier", 29);
        databaseTypeIds.put("SupplierInvoicing", 30);
        databaseTypeIds.put("Purchasing", 31);
        databaseTypeIds.put("Sms", 51);
        databaseTypeIds.put("PrintandPost", 52);
        databaseTypeIds.put("Attachedfiles", 54);
        databaseTypeIds.put("Naturalforms", 41);
        databaseTypeIds.put("EngineerTelephoneNumberHide", 97);
        databaseTypeIds.put("CreditcardIntegration", 37);
        // This key is the same string that typeIds maps to "494". The two maps are independent, so
        // here it gives 99.
        databaseTypeIds.put(Types.CUSTOMERASSET.toString(), 99);
    }
}
