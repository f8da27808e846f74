/*
 * Holds constant data that the rest of the program reads from one place, with no methods and no
 * instance state. It offers a shared date-time formatter, seven arrays of bracketed placeholder
 * tokens grouped by document kind, runs of boxed Integer codes numbered from 1, a storage path,
 * three string keys and many static nested classes that declare nothing. Every field is static, so
 * all callers share the same objects. DBModel's own fields are built when the class is first used,
 * while each nested class initializes separately on its own first use; for Files that means a call
 * into the Android Environment.
 */
package com.alnodor.v4.Database;

import android.os.Environment;

import java.text.SimpleDateFormat;

/**
 * Declares only static members and the implicit public no-argument constructor. It is used through
 * the class name, as DBModel.dateTimeFormat or DBModel.Files.rootDirectory, and creating an
 * instance gives nothing extra.
 */
public class DBModel {
    /**
     * Formats and parses text as year, month and day joined by hyphens, then a literal space (the
     * quoted ' ' in the pattern), then 24-hour time. HH runs 00 to 23, so two in the afternoon
     * with 5 minutes and 9 seconds becomes 14:05:09. The constructor without a locale takes the
     * device's default locale and time zone. Being one static instance, every caller shares the
     * same formatter object, so a call such as setTimeZone or setLenient on it changes behavior
     * for all of them.
     */
    public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
    /**
     * Lists the placeholder tokens for estimate documents: customer, contract, work address and
     * estimate fields, each wrapped in square brackets. The closing block holds name-format
     * variants. The text after the colon names the parts of a name, in four fixed forms per person
     * field: title firstName, firstName lastName, title firstName lastName, and title lastName.
     * The array is final only as a reference, so its elements can still be reassigned by any code
     * that reads it. The comma after the last entry is legal Java and adds no element.
     */
    public static final String estimateTemplateFields[] = {
            "[customer_account_no]",
            "[customer_name]",
            "[customer_surname]",
            "[customer_telephone]",
            "[customer_landline]",
            "[customer_mobile]",
            "[customer_email]",
            "[customer_address_line_1]",
            "[customer_address_line_2]",
            "[customer_address_line_3]",
            "[customer_town]",
            "[customer_county]",
            "[customer_postcode]",
            "[customer_advertising]",
            "[customer_contract_plan]",
            "[contract_expiry_date]",
            "[work_address_account_no]",
            "[work_address_name]",
            "[work_address_surname]",
            "[work_address_telephone]",
            "[work_address_landline]",
            "[work_address_mobile]",
            "[work_address_email]",
            "[work_address_address_line_1]",
            "[work_address_address_line_2]",
            "[work_address_address_line_3]",
            "[work_address_town]",
            "[work_address_county]",
            "[work_address_postcode]",
            "[estimate_no]",
            "[estimate_date]",
            "[estimate_description]",
            "[estimate_engineer_notes]",
            "[estimate_url]",
            "[estimate_exc_vat]",
            "[estimate_vat]",
            "[estimate_total]",
            "[estimate_contact_name]",
            "[estimate_contact_mobile]",
            "[estimate_contact_telephone]",
            "[estimate_contact_landline]",
            "[estimate_contact_email]",
            "[estimate_address_line_1]",
            "[estimate_address_line_2]",
            "[estimate_address_line_3]",
            "[estimate_address_town]",
            "[estimate_address_county]",
            "[estimate_address_postcode]",
            "[estimate_address_account_no]",
            "[estimate_address_name]",
            "[estimate_address_landline]",
            "[estimate_address_mobile]",
            "[estimate_address_email]",
            "[estimate_price]",
            "[estimate_portal_url]",
            "[customer_name:title firstName]",
            "[customer_name:firstName lastName]",
            "[customer_name:title firstName lastName]",
            "[customer_name:title lastName]",
            "[work_address_name:title firstName]",
            "[work_address_name:firstName lastName]",
            "[work_address_name:title firstName lastName]",
            "[work_address_name:title lastName]",
            "[estimate_contact_name:title firstName]",
            "[estimate_contact_name:firstName lastName]",
            "[estimate_contact_name:title firstName lastName]",
            "[estimate_contact_name:title lastName]",
    };

    /**
     * Lists the placeholder tokens for invoice documents, covering customer, job, job address,
     * invoice address, landlord and invoice amount fields. Unlike the estimate list, it has no
     * customer_telephone token and no work_address tokens. Its pre-VAT amount is spelled
     * invoice_exl_vat, whereas the estimate list uses estimate_exc_vat; being plain strings, the
     * two are different tokens. Its name-variant block covers four people: customer, job contact,
     * invoice address and landlord.
     */
    public static final String invoiceTemplateFields[] = {
            "[customer_account_no]",
            "[customer_name]",
            "[customer_surname]",
            "[customer_landline]",
            "[customer_mobile]",
            "[customer_email]",
            "[customer_address_line_1]",
            "[customer_address_line_2]",
            "[customer_address_line_3]",
            "[customer_town]",
            "[customer_county]",
            "[customer_postcode]",
            "[customer_advertising]",
            "[job_no]",
            "[job_contact_name]",
            "[job_contact_landline]",
            "[job_contact_mobile]",
            "[job_contact_email]",
            "[job_date]",
            "[job_description]",
            "[job_po_no]",
            "[job_priority]",
            "[job_quoted_amount]",
            "[job_address_name]",
            "[job_address_landline]",
            "[job_address_mobile]",
            "[job_address_email]",
            "[job_address_line_1]",
            "[job_address_line_2]",
            "[job_address_line_3]",
            "[job_address_town]",
            "[job_address_county]",
            "[job_address_postcode]",
            "[job_address_account_no]",
            "[after_sales_care_portal_url]",
            "[landlord_name]",
            "[invoice_date]",
            "[invoice_no]",
            "[invoice_address_name]",
            "[invoice_address_line_1]",
            "[invoice_address_line_2]",
            "[invoice_address_line_3]",
            "[invoice_address_town]",
            "[invoice_address_county]",
            "[invoice_address_postcode]",
            "[invoice_description]",
            "[invoice_more_details]",
            "[invoice_exl_vat]",
            "[invoice_vat]",
            "[invoice_total]",
            "[invoice_total_paid]",
            "[invoice_remainder_to_pay]",
            "[invoice_portal_url]",
            "[customer_name:title firstName]",
            "[customer_name:firstName lastName]",
            "[customer_name:title firstName lastName]",
            "[customer_name:title lastName]",
            "[job_contact_name:title firstName]",
            "[job_contact_name:firstName lastName]",
            "[job_contact_name:title firstName lastName]",
            "[job_contact_name:title lastName]",
            "[invoice_address_name:title firstName]",
            "[invoice_address_name:firstName lastName]",
            "[invoice_address_name:title firstName lastName]",
            "[invoice_address_name:title lastName]",
            "[landlord_name:title firstName]",
            "[landlord_name:firstName lastName]",
            "[landlord_name:title firstName lastName]",
            "[landlord_name:title lastName]"
    };

    /**
     * Combines invoice tokens with the customer and job contact telephone fields and a full set of
     * work_address fields, adding a fifth name-variant group for the work address. Compared with
     * the invoice list, it lacks invoice_portal_url and the job_address landline, mobile and email
     * tokens, so neither list contains the other.
     */
    public static final String jobInvoiceTemplateFields[] = {
            "[customer_account_no]",
            "[customer_name]",
            "[customer_surname]",
            "[customer_telephone]",
            "[customer_landline]",
            "[customer_mobile]",
            "[customer_email]",
            "[customer_address_line_1]",
            "[customer_address_line_2]",
            "[customer_address_line_3]",
            "[customer_town]",
            "[customer_county]",
            "[customer_postcode]",
            "[customer_advertising]",
            "[work_address_account_no]",
            "[work_address_name]",
            "[work_address_telephone]",
            "[work_address_landline]",
            "[work_address_mobile]",
            "[work_address_email]",
            "[work_address_address_line_1]",
            "[work_address_address_line_2]",
            "[work_address_address_line_3]",
            "[work_address_town]",
            "[work_address_county]",
            "[work_address_postcode]",
            "[job_no]",
            "[job_contact_name]",
            "[job_contact_telephone]",
            "[job_contact_landline]",
            "[job_contact_mobile]",
            "[job_contact_email]",
            "[job_date]",
            "[job_description]",
            "[job_po_no]",
            "[job_priority]",
            "[job_quoted_amount]",
            "[job_address_line_1]",
            "[job_address_line_2]",
            "[job_address_line_3]",
            "[job_address_town]",
            "[job_address_county]",
            "[job_address_postcode]",
            "[job_address_account_no]",
            "[job_address_name]",
            "[after_sales_care_portal_url]",
            "[landlord_name]",
            "[invoice_date]",
            "[invoice_no]",
            "[invoice_address_name]",
            "[invoice_address_line_1]",
            "[invoice_address_line_2]",
            "[invoice_address_line_3]",
            "[invoice_address_town]",
            "[invoice_address_county]",
            "[invoice_address_postcode]",
            "[invoice_description]",
            "[invoice_more_details]",
            "[invoice_exl_vat]",
            "[invoice_vat]",
            "[invoice_total]",
            "[invoice_total_paid]",
            "[invoice_remainder_to_pay]",
            "[customer_name:title firstName]",
            "[customer_name:firstName lastName]",
            "[customer_name:title firstName lastName]",
            "[customer_name:title lastName]",
            "[work_address_name:title firstName]",
            "[work_address_name:firstName lastName]",
            "[work_address_name:title firstName lastName]",
            "[work_address_name:title lastName]",
            "[job_contact_name:title firstName]",
            "[job_contact_name:firstName lastName]",
            "[job_contact_name:title firstName lastName]",
            "[job_contact_name:title lastName]",
            "[invoice_address_name:title firstName]",
            "[invoice_address_name:firstName lastName]",
            "[invoice_address_name:title firstName lastName]",
            "[invoice_address_name:title lastName]",
            "[landlord_name:title firstName]",
            "[landlord_name:firstName lastName]",
            "[landlord_name:title firstName lastName]",
            "[landlord_name:title lastName]"
    };

    /**
     * Lists tokens for job diary entries: customer, work address, job and job address fields.
     * These are followed by diary_ tokens for the date, time, start and end time, engineer,
     * engineer notes and description. diary_engineer gets the same four name-format variants as
     * the customer, work address and job contact, and the list holds no invoice or estimate
     * tokens.
     */
    public static final String jobDiaryTemplateFields[] = {
            "[customer_account_no]",
            "[customer_name]",
            "[customer_surname]",
            "[customer_telephone]",
            "[customer_landline]",
            "[customer_mobile]",
            "[customer_email]",
            "[customer_address_line_1]",
            "[customer_address_line_2]",
            "[customer_address_line_3]",
            "[customer_town]",
            "[customer_county]",
            "[customer_postcode]",
            "[customer_advertising]",
            "[work_address_account_no]",
            "[work_address_name]",
            "[work_address_telephone]",
            "[work_address_landline]",
            "[work_address_mobile]",
            "[work_address_email]",
            "[work_address_address_line_1]",
            "[work_address_address_line_2]",
            "[work_address_address_line_3]",
            "[work_address_town]",
            "[work_address_county]",
            "[work_address_postcode]",
            "[job_no]",
            "[job_contact_name]",
            "[job_contact_telephone]",
            "[job_contact_landline]",
            "[job_contact_mobile]",
            "[job_contact_email]",
            "[job_date]",
            "[job_description]",
            "[job_po_no]",
            "[job_address_name]",
            "[job_address_line_1]",
            "[job_address_line_2]",
            "[job_address_line_3]",
            "[job_address_town]",
            "[job_address_county]",
            "[job_address_postcode]",
            "[job_address_account_no]",
            "[job_priority]",
            "[job_quoted_amount]",
            "[diary_date]",
            "[diary_time]",
            "[diary_start_time]",
            "[diary_end_time]",
            "[diary_engineer]",
            "[diary_engineer_notes]",
            "[diary_description]",
            "[customer_name:title firstName]",
            "[customer_name:firstName lastName]",
            "[customer_name:title firstName lastName]",
            "[customer_name:title lastName]",
            "[work_address_name:title firstName]",
            "[work_address_name:firstName lastName]",
            "[work_address_name:title firstName lastName]",
            "[work_address_name:title lastName]",
            "[job_contact_name:title firstName]",
            "[job_contact_name:firstName lastName]",
            "[job_contact_name:title firstName lastName]",
            "[job_contact_name:title lastName]",
            "[diary_engineer:title firstName]",
            "[diary_engineer:firstName lastName]",
            "[diary_engineer:title firstName lastName]",
            "[diary_engineer:title lastName]",
    };

    /**
     * Lists tokens for estimate diary entries, pairing estimate fields with the same diary_ tokens
     * as the job diary list. It carries none of the estimate money tokens such as
     * estimate_exc_vat, estimate_vat, estimate_total or estimate_price. Its name-variant groups
     * appear in the order customer, diary engineer, work address, estimate contact.
     */
    public static final String estimateDiaryTemplateFields[] = {
            "[customer_account_no]",
            "[customer_name]",
            "[customer_surname]",
            "[customer_telephone]",
            "[customer_landline]",
            "[customer_mobile]",
            "[customer_email]",
            "[customer_address_line_1]",
            "[customer_address_line_2]",
            "[customer_address_line_3]",
            "[customer_town]",
            "[customer_county]",
            "[customer_postcode]",
            "[customer_advertising]",
            "[estimate_no]",
            "[estimate_date]",
            "[estimate_description]",
            "[estimate_engineer_notes]",
            "[estimate_url]",
            "[estimate_contact_name]",
            "[estimate_contact_mobile]",
            "[estimate_contact_telephone]",
            "[estimate_contact_landline]",
            "[estimate_contact_email]",
            "[estimate_address_line_1]",
            "[estimate_address_line_2]",
            "[estimate_address_line_3]",
            "[estimate_address_town]",
            "[estimate_address_county]",
            "[estimate_address_postcode]",
            "[estimate_address_account_no]",
            "[estimate_address_name]",
            "[diary_date]",
            "[diary_time]",
            "[diary_start_time]",
            "[diary_end_time]",
            "[diary_engineer]",
            "[diary_engineer_notes]",
            "[diary_description]",
            "[customer_name:title firstName]",
            "[customer_name:firstName lastName]",
            "[customer_name:title firstName lastName]",
            "[customer_name:title lastName]",
            "[diary_engineer:title firstName]",
            "[diary_engineer:firstName lastName]",
            "[diary_engineer:title firstName lastName]",
            "[diary_engineer:title lastName]",
            "[work_address_name:title firstName]",
            "[work_address_name:firstName lastName]",
            "[work_address_name:title firstName lastName]",
            "[work_address_name:title lastName]",
            "[estimate_contact_name:title firstName]",
            "[estimate_contact_name:firstName lastName]",
            "[estimate_contact_name:title firstName lastName]",
            "[estimate_contact_name:title lastName]"
    };

    /**
     * Lists tokens for work address documents and is the shortest of the seven lists. It holds
     * customer fields, work address fields and the name-format variants for those two people, with
     * no job, estimate, invoice or diary tokens.
     */
    public static final String workAddressTemplateFields[] = {
            "[customer_account_no]",
            "[customer_name]",
            "[customer_surname]",
            "[customer_telephone]",
            "[customer_landline]",
            "[customer_mobile]",
            "[customer_email]",
            "[customer_address_line_1]",
            "[customer_address_line_2]",
            "[customer_address_line_3]",
            "[customer_town]",
            "[customer_county]",
            "[customer_postcode]",
            "[customer_advertising]",
            "[work_address_account_no]",
            "[work_address_name]",
            "[work_address_telephone]",
            "[work_address_landline]",
            "[work_address_mobile]",
            "[work_address_email]",
            "[work_address_address_line_1]",
            "[work_address_address_line_2]",
            "[work_address_address_line_3]",
            "[work_address_town]",
            "[work_address_county]",
            "[work_address_postcode]",
            "[customer_name:title firstName]",
            "[customer_name:firstName lastName]",
            "[customer_name:title firstName lastName]",
            "[customer_name:title lastName]",
            "[work_address_name:title firstName]",
            "[work_address_name:firstName lastName]",
            "[work_address_name:title firstName lastName]",
            "[work_address_name:title lastName]",
    };

    /**
     * Lists the estimate tokens with one addition, estimate_body, which no other list here
     * contains. It omits the telephone tokens for customer, work address and estimate contact. It
     * also omits estimate_url, the contract plan and expiry tokens, and the estimate exc_vat, vat
     * and total amounts, so it is not a superset of the estimate list.
     */
    public static final String estimateBodyTemplateFields[] = {
            "[customer_account_no]",
            "[customer_name]",
            "[customer_surname]",
            "[customer_landline]",
            "[customer_mobile]",
            "[customer_email]",
            "[customer_address_line_1]",
            "[customer_address_line_2]",
            "[customer_address_line_3]",
            "[customer_town]",
            "[customer_county]",
            "[customer_postcode]",
            "[customer_advertising]",
            "[work_address_account_no]",
            "[work_address_name]",
            "[work_address_surname]",
            "[work_address_landline]",
            "[work_address_mobile]",
            "[work_address_email]",
            "[work_address_address_line_1]",
            "[work_address_address_line_2]",
            "[work_address_address_line_3]",
            "[work_address_town]",
            "[work_address_county]",
            "[work_address_postcode]",
            "[estimate_no]",
            "[estimate_date]",
            "[estimate_description]",
            "[estimate_engineer_notes]",
            "[estimate_contact_name]",
            "[estimate_contact_mobile]",
            "[estimate_contact_landline]",
            "[estimate_contact_email]",
            "[estimate_address_line_1]",
            "[estimate_address_line_2]",
            "[estimate_address_line_3]",
            "[estimate_address_town]",
            "[estimate_address_county]",
            "[estimate_address_postcode]",
            "[estimate_address_account_no]",
            "[estimate_address_name]",
            "[estimate_address_landline]",
            "[estimate_address_mobile]",
            "[estimate_address_email]",
            "[estimate_price]",
            "[estimate_portal_url]",
            "[estimate_body]",
            "[customer_name:title firstName]",
            "[customer_name:firstName lastName]",
            "[customer_name:title firstName lastName]",
            "[customer_name:title lastName]",
            "[work_address_name:title firstName]",
            "[work_address_name:firstName lastName]",
            "[work_address_name:title firstName lastName]",
            "[work_address_name:title lastName]",
            "[estimate_contact_name:title firstName]",
            "[estimate_contact_name:firstName lastName]",
            "[estimate_contact_name:title firstName lastName]",
            "[estimate_contact_name:title lastName]",
    };

    /**
     * Boxed Integer codes whose names spell out their values, from codeOne as 1 to codeThirteen as
     * 13. Autoboxing takes these from the Integer cache that covers -128 to 127, so == between two
     * boxed values in this range happens to match. Comparing with equals, or after unboxing to
     * int, is what holds for any value.
     */
    public static final Integer codeOne = 1;
    public static final Integer codeTwo = 2;
    public static final Integer codeThree = 3;
    public static final Integer codeFour = 4;
    public static final Integer codeFive = 5;
    public static final Integer codeSix = 6;
    public static final Integer codeSeven = 7;
    public static final Integer codeEight = 8;
    public static final Integer codeNine = 9;
    public static final Integer codeTen = 10;
    public static final Integer codeEleven = 11;
    public static final Integer codeTwelve = 12;
    public static final Integer codeThirteen = 13;

    /**
     * These static nested classes declare no members, so each is only a name under DBModel. Being
     * static, none needs a DBModel instance, and none adds fields or behavior that code could
     * depend on.
     */
    public static class Assets {}
    public static class Tax {}
    public static class APInameLists {}
    public static class DEICRCircuits {}
    public static class DistriutionBoard {}
    public static class CertificateInstrument {}
    public static class DEICRCertificateKeys {}
    public static class DEICircuits {}
    public static class DEICertificate {}

    /**
     * Numbers 1 to 14 under item names, in the same boxed Integer style as the top-level codes,
     * one step past codeThirteen.
     */
    public static class MinorElectricalDefaultList{
        public static final Integer itemOne = 1;
        public static final Integer itemTwo = 2;
        public static final Integer itemThree = 3;
        public static final Integer itemFour = 4;
        public static final Integer itemFive = 5;
        public static final Integer itemSix = 6;
        public static final Integer itemSeven = 7;
        public static final Integer itemEight = 8;
        public static final Integer itemNine = 9;
        public static final Integer itemTen = 10;
        public static final Integer itemEleven = 11;
        public static final Integer itemTwelve = 12;
        public static final Integer itemThirteen = 13;
        public static final Integer itemFourteen = 14;
    }

    public static class CustomCertificate {}
    public static class OfficeTask {}
    public static class FreeOfChargeOrAbortJob {}
    public static class CONTROLSCHEMEWATERSYSTEM {}
    public static class RemedialActionPlan {}
    public static class LegionellaTemperatures {}
    public static class HotWaterCylinder {}
    public static class WaterDistributionSystem {}
    public static class WaterStorageTank {}
    public static class InvoicePayments {}
    public static class Invoice {}
    public static class ModuleLists {}
    public static class CertificateLegionella {}
    public static class PurchaseOrder {}
    public static class CetificateMinorElectricalWorks {}
    public static class CertificateCD10 {}

    public static class CertificateLpg {}
    public static class CertificatePATReadings {}
    public static class CertificatePAT {}
    public static class CertificateCD11 {}
    public static class JobParts {}
    public static class CertificateTI13d {}
    public static class CertificateCP12ApplianceDefects {}
    public static class CertificateCP12 {}
    public static class CertificateCP14 {}
    public static class CertificateCP6 {}


    /**
     * Question type numbers 1 to 6. Both this class and QuestionType below restart at 1, so a bare
     * value such as 3 does not tell which of the two it came from without knowing the class it was
     * read from.
     */
    public static class CustomCertificatteQuestionType{
        public static final Integer typeOne = 1;
        public static final Integer typeTwo = 2;
        public static final Integer typeThree = 3;
        public static final Integer typeFour = 4;
        public static final Integer typeFive = 5;
        public static final Integer typeSix = 6;
    }

    /**
     * Question type numbers 1 to 5, one fewer than the class above. typeThree here and typeThree
     * there hold equal values but are distinct fields, and either can be changed without affecting
     * the other.
     */
    public static class QuestionType{
        public static final Integer typeOne = 1;
        public static final Integer typeTwo = 2;
        public static final Integer typeThree = 3;
        public static final Integer typeFour = 4;
        public static final Integer typeFive = 5;
    }


    /**
     * Another run of memberless nested classes running to the end of DBModel; among them, only
     * Files and SupplierDetails carry fields.
     */
    public static class DocumentResolution {}
    public static class AnalyserReadings {}
    public static class CertificateCP17 {}
    public static class Job {}
    public static class TechnicalReferenceLocation {}
    public static class CustomerApplianceOilBurnerNozzle {}
    public static class CustomerApplianceOilBurner {}
    public static class CustomerApplianceOil {}
    public static class CustomerApplianceGas {}
    public static class CustomerAppliances {}
    public static class EstimateInvoiceSchedule {}
    public static class DynamicCertificate {}
    public static class Visits {}
    public static class DiarySettings {}
    public static class BudgetCost {}
    public static class Signature {}
    public static class Questions {}
    public static class DiaryEventStatus {}
    public static class DiaryPreferences {}
    public static class DiaryTimeTracking {}
    public static class Todos {}
    public static class EstimateJob {}
    public static class DiaryEvent {}
    public static class Users {}
    public static class NewEmail {}
    public static class Files {
        /**
         * Built from the external storage root returned by Environment. String concatenation turns
         * that File into its path, then appends a slash and a fixed folder name; for a root path
         * of /storage/emulated/0 the result is /storage/emulated/0/ followed by that name. The
         * value is computed once, when Files is first initialized, not when DBModel is, and it is
         * not rebuilt afterwards.
         */
        public static final String rootDirectory = Environment.getExternalStorageDirectory()+"/FieldDesk";
    }
    public static class ServiceReminders {}
    public static class PropertyServiceReminders {}
    public static class Reminders {}
    public static class CustomerNotification {}
    public static class WorkAddress {}
    public static class SmsTemplate {}
    public static class Branches {}
    public static class Sms {}
    public static class PhoneCalls {}
    public static class Contacts {}
    public static class Notes {}
    public static class InvoiceCategories {}
    public static class CustomerType {}
    public static class PartsAndPrices {}
    public static class CreditorDays {}
    public static class JobDescription {}
    public static class CompanyChequePayable {}
    public static class CompanyVatNumber {}
    public static class CompanyCISPercentage {}
    public static class CompanyBankDetails {}
    public static class ApplianceModel {}
    public static class CompanyDetails {}
    public static class SettingItemGeneric {}
    /**
     * Holds three string keys whose field names end in Key. Unlike the other fields in DBModel,
     * they are static but not final. An assignment from anywhere therefore changes the value every
     * later reader sees, and the compiler does not inline them as constants.
     */
    public static class SupplierDetails {
        public static String vatRegKey = "vat_reg";
        public static String creditTermsUuidKey = "creditterms_uuid";
        public static String nominalAccountsUuidKey = "settingsnominalaccounts_uuid";
    }
    public static class CustomerDetails {}
    public static class Contact {}
    public static class PricingItem {}
}
