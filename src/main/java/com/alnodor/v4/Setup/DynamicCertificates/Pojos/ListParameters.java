package com.alnodor.v4.Setup.DynamicCertificates.Pojos;

import com.alnodor.v4.Database.DBHelper;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Everything a list page (ListPage) of a certificate needs: its header, the fields answered for
 * each item (dynamic_fields_list, and nested_fields_list for lists inside a list item), the fields
 * shown in the rows (visible_fields_list), the maximum number of items (0 = no limit), whether
 * items are assets/appliances picked first (isAppliance), and the draft answers already saved.
 * <p>
 * draft_values_list maps each 1-based item number to that item's answers. Answers are kept under
 * their draft key ("q7_page2_3": question q7 on page 2, item 3) and under the bare question id
 * ("q7"), so rows can look them up either way. number_of_draft_items is the number of items as
 * text ("0" when there are none).
 */
public class ListParameters {

    private String header;
    private String property_uuid;
    private int page_number;
    private int max_number;
    private boolean isAppliance;
    private String number_of_draft_items = "0";
    private ArrayList<Field> dynamic_fields_list = new ArrayList<>();
    private ArrayList<Field> nested_fields_list = new ArrayList<>();
    private ArrayList<String> visible_fields_list = new ArrayList<>();
    private ArrayList<String> assets_field_list = new ArrayList<>();
    private ArrayList<Object> certificate_asset_keys = new ArrayList<>();
    private HashMap<Integer, HashMap<String, String>> draft_values_list = new LinkedHashMap<>();

    // "q7_page2_3", "q7_page2_3_measurementunit", "q7_image1_page2_3", "q7_page1_0_subpage1_2"
    private static final Pattern ITEM_KEY = Pattern.compile("^(.+?)(_image\\d+)?_page(\\d+)_(\\d+)(?:_subpage(\\d+)_(\\d+))?(_measurementunit)?$");

    public ListParameters() {
    }

    /**
     * Text of an asset field value (the id of a value of a drop-down, check-box list or toggle
     * of an asset form), read from the settings; "" when there is none.
     */
    public static String getAssetTextValue(int assetValueId) {
        Query query = DBHelper.getSystemSettingsView().createQuery();
        List<Object> key = new ArrayList<>();
        key.add("AssetValuesForCerts");
        key.add(assetValueId);
        List<Object> keys = new ArrayList<>();
        keys.add(key);
        query.setKeys(keys);
        String descriptionText = "";
        try {
            QueryEnumerator result = query.run();
            while (result != null && result.hasNext()) {
                Document document = result.next().getDocument();
                if (document != null && document.getProperties() != null) {
                    Object text = document.getProperties().get("descriptionText");
                    if (text != null) {
                        descriptionText = text.toString();
                    }
                }
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return descriptionText;
    }

    /**
     * Fills draft_values_list from the saved draft answers of the page.
     *
     * @param isNested   the page is a list inside item listIndex of another list: only answers of
     *                   that item ("..._page{P}_{listIndex}_subpage{S}_{n}") are taken, item n
     *                   being the sub-item
     * @param values     the saved draft of the page (draft key to answer)
     * @param exceptions keys left out of the items (e.g. the asset keys shown through the asset
     *                   itself)
     * @param onAssets   items are assets: keys may carry a "!" marker, which is also stripped for
     *                   the bare key
     * @param listIndex  the item of the outer list, for a nested page
     */
    public void buildDraftValues(boolean isNested, LinkedHashMap<String, String> values, ArrayList<String> exceptions,
                                 boolean onAssets, int listIndex) {
        HashMap<Integer, HashMap<String, String>> items = new LinkedHashMap<>();
        if (values == null) {
            draft_values_list = items;
            return;
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = entry.getKey();
            if (key == null) {
                continue;
            }
            Matcher matcher = ITEM_KEY.matcher(key);
            if (!matcher.matches()) {
                // "number", "display_number", "sub_display_number_N" and page-wide keys
                continue;
            }
            String questionId = matcher.group(1);
            String bareId = questionId.startsWith("!") ? questionId.substring(1) : questionId;
            if (exceptions != null && (exceptions.contains(questionId) || exceptions.contains(bareId))) {
                continue;
            }
            int itemNumber;
            try {
                if (isNested) {
                    if (matcher.group(5) == null || Integer.parseInt(matcher.group(4)) != listIndex) {
                        continue;
                    }
                    itemNumber = Integer.parseInt(matcher.group(6));
                } else {
                    if (matcher.group(5) != null) {
                        continue;
                    }
                    itemNumber = Integer.parseInt(matcher.group(4));
                }
            } catch (NumberFormatException e) {
                continue;
            }
            HashMap<String, String> item = items.get(itemNumber);
            if (item == null) {
                item = new HashMap<>();
                items.put(itemNumber, item);
            }
            String value = entry.getValue();
            item.put(key, value);
            if (matcher.group(2) != null) {
                // photos stay under their draft key only
                continue;
            }
            String suffix = matcher.group(7) != null ? "_measurementunit" : "";
            item.put(questionId + suffix, value);
            if (onAssets || !bareId.equals(questionId)) {
                item.put(bareId + suffix, value);
            }
        }
        draft_values_list = items;
        if (items.size() > 0) {
            number_of_draft_items = String.valueOf(items.size());
        }
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getProperty_uuid() {
        return property_uuid;
    }

    public void setProperty_uuid(String property_uuid) {
        this.property_uuid = property_uuid;
    }

    public int getPage_number() {
        return page_number;
    }

    public void setPage_number(int page_number) {
        this.page_number = page_number;
    }

    public int getMax_number() {
        return max_number;
    }

    public void setMax_number(int max_number) {
        this.max_number = max_number;
    }

    public boolean isAppliance() {
        return isAppliance;
    }

    /** Same as isAppliance: the items of the page are appliances / assets. */
    public boolean isAppliancePage() {
        return isAppliance;
    }

    public void setIsAppliance(boolean isAppliance) {
        this.isAppliance = isAppliance;
    }

    public String getNumber_of_draft_items() {
        return number_of_draft_items;
    }

    public void setNumber_of_draft_items(String number_of_draft_items) {
        this.number_of_draft_items = number_of_draft_items;
    }

    public ArrayList<Field> getDynamic_fields_list() {
        return dynamic_fields_list;
    }

    public void setDynamic_fields_list(ArrayList<Field> dynamic_fields_list) {
        this.dynamic_fields_list = dynamic_fields_list != null ? dynamic_fields_list : new ArrayList<Field>();
    }

    public ArrayList<Field> getNested_fields_list() {
        return nested_fields_list;
    }

    public void setNested_fields_list(ArrayList<Field> nested_fields_list) {
        this.nested_fields_list = nested_fields_list != null ? nested_fields_list : new ArrayList<Field>();
    }

    public ArrayList<String> getVisible_fields_list() {
        return visible_fields_list;
    }

    public void setVisible_fields_list(ArrayList<String> visible_fields_list) {
        this.visible_fields_list = visible_fields_list != null ? visible_fields_list : new ArrayList<String>();
    }

    public ArrayList<String> getAssets_field_list() {
        return assets_field_list;
    }

    public void setAssets_field_list(ArrayList<String> assets_field_list) {
        this.assets_field_list = assets_field_list;
    }

    public ArrayList<Object> getCertificate_asset_keys() {
        return certificate_asset_keys;
    }

    public void setCertificate_asset_keys(ArrayList<Object> certificate_asset_keys) {
        this.certificate_asset_keys = certificate_asset_keys != null ? certificate_asset_keys : new ArrayList<Object>();
    }

    public HashMap<Integer, HashMap<String, String>> getDraft_values_list() {
        return draft_values_list;
    }

    /**
     * Items given directly (e.g. the assets of a certificate), by 1-based item number.
     */
    public void setDraftvalueslist(HashMap<Integer, HashMap<String, String>> draft_values_list) {
        this.draft_values_list = draft_values_list;
    }
}
