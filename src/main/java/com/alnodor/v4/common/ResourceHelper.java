/*
 * Gathers static helpers for screens: slide transitions, a broadcast that refreshes the diary
 * widget, a text colour, and the menu and settings section lists built from string resources. Each
 * section map is a LinkedHashMap, so sections come back in insertion order and each key maps to
 * that section's item names. The menu map depends on permissions and enabled modules, so its
 * sections can differ from getMenuSectionNames. It also holds the shared countries adapter:
 * createCountriesAdapter or setCountriesAdapter must run before a phone row sets up its country
 * spinner.
 */
package com.alnodor.v4.common;

import android.app.Activity;
import android.content.Context;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.Constants;

import java.util.LinkedHashMap;
import java.util.Map;

public class ResourceHelper {
    /**
     * Shared by every phone row's country spinner; each create call replaces it, while spinners
     * set up earlier keep the old instance.
     */
    public static CountriesListAdapter countriesAdapter;

    /**
     * The new screen slides in from the right while the old one leaves to the left; it applies to
     * the transition just started or finished by the activity.
     */
    public static void transitionSlideRight(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Asks the diary widget to reload its event list, e.g. after a diary event was deleted.
     */
    public static void refresh(Context context) {
        // A null context makes this a no-op.
        if (context == null) {
            return;
        }
        android.content.Intent intent = new android.content.Intent("EVENT_REFRESH_ACTION");
        // The explicit component sends the broadcast, with action "EVENT_REFRESH_ACTION", to the
        // named provider class in this app's own package.
        intent.setComponent(new android.content.ComponentName(context.getPackageName(),
                "com.alnodor.v4.Settings.EventWidgetProvider"));
        context.sendBroadcast(intent);
    }

    /**
     * Mirror of transitionSlideRight, used when moving back.
     */
    public static void transitionSlideLeft(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    public static int getPrimaryTextColor(Context context){
        // Returns the platform's light-theme primary text colour, whatever the app's theme.
        return context.getResources().getColor(android.R.color.primary_text_light);
    }
    /**
     * One "general" section with five items, in the order listed.
     */
    public static Map<String, String[]> getCompanySettingsSections(Context context) {
        Map<String, String[]> sections = new LinkedHashMap<>();
            sections.put(context.getString(R.string.company_settings_header_general),
                    new String[]{
                            context.getString(R.string.company_settings_company_details),
                            context.getString(R.string.company_settings_cis_percentage),
                            context.getString(R.string.company_settings_vat_company_numbers),
                            context.getString(R.string.company_settings_bank_details),
                            context.getString(R.string.company_settings_cheques_payable)
                    });
        return sections;
    }
    /**
     * The same "general" section with three items, leaving out the CIS percentage and the VAT and
     * company numbers.
     */
    public static Map<String, String[]> getCompanyBasicSettingsSections(Context context) {
        Map<String, String[]> sections = new LinkedHashMap<>();
        sections.put(context.getString(R.string.company_settings_header_general),
                new String[]{
                        context.getString(R.string.company_settings_company_details),
                        context.getString(R.string.company_settings_bank_details),
                        context.getString(R.string.company_settings_cheques_payable)
                });
        return sections;
    }
    /**
     * Reads the CountryCodes array on each call and stores the new adapter in countriesAdapter as
     * well as returning it.
     */
    public static CountriesListAdapter createCountriesAdapter(Context context) {
        final String[] countries = context.getResources().getStringArray(R.array.CountryCodes);

        countriesAdapter = new CountriesListAdapter(context, countries);
        return countriesAdapter;
    }

    /**
     * Lists all eight section names, while getMenuItems can leave out suppliers and part
     * operation, so a lookup of those names in that map can return null.
     */
    public static String[] getMenuSectionNames(Context context) {
        return new String[]{
                context.getString(R.string.menu_section_diary),
                context.getString(R.string.menu_section_recently_diary_viewed),
                context.getString(R.string.menu_section_customers),
                context.getString(R.string.menu_section_suppliers),
                context.getString(R.string.menu_section_settings),
                context.getString(R.string.menu_section_recently_viewed),
                context.getString(R.string.menu_section_errors),
                context.getString(R.string.part_operation)
        };
    }

    /**
     * Sections are added in display order; a section whose array holds only "" has no fixed item
     * names.
     */
    public static Map<String, String[]> getMenuItems(Context context) {
        Map<String, String[]> menuItems = new LinkedHashMap<>();

        menuItems.put(context.getString(R.string.menu_section_diary),
                new String[]{
                        context.getString(R.string.menu_item_view_diary)
                });

        menuItems.put(context.getString(R.string.menu_section_recently_diary_viewed),
                new String[]{
                        ""
                });

        menuItems.put(context.getString(R.string.menu_section_customers),
                new String[]{
                        ""
                });
        // Suppliers appear only when the Supplier module is enabled and the user can read
        // suppliers.
        if(PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get(("Supplier")))
            && PermissionsHelper.canRead(context, Types.SUPPLIERS.toString())) {
            menuItems.put(context.getString(R.string.menu_section_suppliers),
                    new String[]{
                            context.getString(R.string.menu_item_new_supplier)
                        });
        }
        menuItems.put(context.getString(R.string.menu_section_settings),
                new String[]{
                        context.getString(R.string.menu_item_company_settings),
                        context.getString(R.string.menu_item_system_settings)
                });

        menuItems.put(context.getString(R.string.menu_section_recently_viewed),
                new String[]{
                        ""
                });

        menuItems.put(context.getString(R.string.menu_section_errors),
                new String[]{
                        context.getString(R.string.menu_item_documents)
                });
        // Part operation needs only the Stock module; no read permission is checked.
        if(PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get(("Stock")))) {
            menuItems.put(context.getString(R.string.part_operation),
                    new String[]{
                            context.getString(R.string.part_pickup),
                            context.getString(R.string.myvan)
                    });
        }
        return menuItems;
    }
    /**
     * Seven sections, each key being a header string and each value its items in display order.
     */
    public static Map<String, String[]> getSystemSettingsSections(Context context) {
        Map<String, String[]> sections = new LinkedHashMap<>();

        sections.put(context.getString(R.string.system_settings_header_general),
                new String[]{
                        context.getString(R.string.system_settings_diary_settings),
                        context.getString(R.string.system_settings_locations),
                        context.getString(R.string.system_settings_fuel_types),
                        context.getString(R.string.system_settings_appliance_groups),
                        context.getString(R.string.system_settings_appliance_types),
                        context.getString(R.string.system_settings_appliance_makes),
                        context.getString(R.string.system_settings_appliance_models),
                        context.getString(R.string.system_settings_technical_reference),
                        context.getString(R.string.system_settings_pricing_items),
                        context.getString(R.string.system_settings_telephone),
                        context.getString(R.string.system_settings_titles)
                });

        sections.put(context.getString(R.string.system_settings_header_customer_info),
                new String[]{
                        context.getString(R.string.system_settings_customer_types),
                        context.getString(R.string.system_settings_advertising_types),
                        context.getString(R.string.system_settings_creditor_days),
                        context.getString(R.string.system_settings_building_types),
                });

        sections.put(context.getString(R.string.system_settings_header_estimates),
                new String[]{
                context.getString(R.string.system_settings_setup_estimate_notes)
                });

        sections.put(context.getString(R.string.system_settings_header_jobs),
                new String[]{
                        context.getString(R.string.system_settings_job_description),
                        context.getString(R.string.system_settings_free_of_charge),
                        context.getString(R.string.system_settings_abort_reasons)
                });

        sections.put(context.getString(R.string.system_settings_header_invoices),
                new String[]{
                        context.getString(R.string.system_settings_invoice_categories),
                        context.getString(R.string.system_settings_invoice_item_categories),
                        context.getString(R.string.system_settings_note_bottom_invoice),
                });
        sections.put(context.getString(R.string.system_settings_header_parts_management),
                new String[]{
                        context.getString(R.string.system_settings_industries),
                        context.getString(R.string.system_settings_categories),
                        context.getString(R.string.system_settings_sub_categories),
                        context.getString(R.string.system_settings_parts_prices),
                });

        // The tabs section lists screens whose tab settings can be changed.
        sections.put(context.getString(R.string.system_settings_header_tabs),
                new String[]{
                        context.getString(R.string.system_settings_customer),
                        context.getString(R.string.system_settings_workaddress),
                        context.getString(R.string.system_settings_estimates),
                        context.getString(R.string.system_settings_superjobs),
                        context.getString(R.string.system_settings_jobstimetracking),
                        context.getString(R.string.system_settings_estimatetimetracking)
                });

        return sections;
    }
    public static void setCountriesAdapter(Context context) {
        // Same effect as createCountriesAdapter, which already assigns the field; the result is
        // assigned again.
        countriesAdapter = createCountriesAdapter(context);
    }
}
