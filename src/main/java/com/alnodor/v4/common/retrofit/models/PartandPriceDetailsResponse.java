/*
 * Gives the shape Gson uses to bind a response whose partsandprices key holds an array of part
 * records. Each record carries scalar fields plus nested objects for its industry, make, model,
 * subcategory and tax item. Gson fills the fields directly by their @SerializedName keys, so the
 * getters and setters only read and replace values and never check or derive one. References
 * inside the nested objects, such as a model's make, arrive as plain int ids rather than further
 * objects. Keys that match no field are dropped, and absent keys leave a field at its Java
 * default.
 */
package com.alnodor.v4.common.retrofit.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top-level wrapper whose single field is the whole payload.
 */
public class PartandPriceDetailsResponse {
    
    /**
     * Stays null when the key is missing and becomes an empty list for [], so code iterating it
     * must handle null separately from empty.
     */
    @SerializedName("partsandprices")
    private List<Partsandprices> partsandprices;
    
    /**
     * Returns the list Gson built, not a copy, so edits through it change this response.
     */
    public List<Partsandprices> getPartsandprices() {
        return partsandprices;
    }
    
    public void setPartsandprices(List<Partsandprices> partsandprices) {
        this.partsandprices = partsandprices;
    }
    
    /**
     * One entry of the partsandprices array. Its primitive int fields read 0 when their key is
     * missing or null, because Gson leaves a primitive at its default instead of assigning null.
     * As a result, an id of 0 cannot be told apart from no id.
     */
    public class Partsandprices {
        
        @SerializedName("id")
        private int id;
        @SerializedName("createdondatetime")
        private String createdondatetime;
        @SerializedName("createdbytype")
        private int createdbytype;
        @SerializedName("createdbyid")
        private int createdbyid;
        @SerializedName("lastmodifieddatetime")
        private String lastmodifieddatetime;
        @SerializedName("uuid")
        private String uuid;
        @SerializedName("manufacturepartnumber")
        private String manufacturepartnumber;
        /**
         * price, markup, vat and installtime are typed Object. With Gson's default handling a JSON
         * number arrives as a Double (12 becomes 12.0), a string as a String, and an object as a
         * map, so arithmetic needs a type check and conversion first.
         */
        @SerializedName("price")
        private Object price;
        @SerializedName("markup")
        private Object markup;
        @SerializedName("description")
        private String description;
        @SerializedName("vat")
        private Object vat;
        @SerializedName("installtime")
        private Object installtime;
        /**
         * This is a nested object, not an id. Gson expects a JSON object under this key and builds
         * a Settings_industryid from it; a bare number here makes parsing fail with a syntax
         * error. The same holds for the make, model and subcategory fields below.
         */
        @SerializedName("settings_industryid")
        private Settings_industryid settings_industryid;
        @SerializedName("settings_makesid")
        private Settings_makesid settings_makesid;
        @SerializedName("settings_modelsid")
        private Settings_modelsid settings_modelsid;
        @SerializedName("settings_subcategoryid")
        private Settings_subcategoryid settings_subcategoryid;
        /**
         * Unlike the typed nested fields above, these two are Object. They accept either an id
         * number, which arrives as a Double, or an object, which arrives as a map, and they stay
         * null when the key is absent.
         */
        @SerializedName("settings_appliancetypesid")
        private Object settings_appliancetypesid;
        @SerializedName("settings_fuel_typesid")
        private Object settings_fuel_typesid;
        /**
         * Tax details for the part; its rates are also Object-typed, as described in
         * Settingstaxitemid.
         */
        @SerializedName("settingstaxitemid")
        private Settingstaxitemid settingstaxitemid;
        /**
         * A plain int whose values have no meaning defined here; a missing key also yields 0.
         */
        @SerializedName("parttype")
        private int parttype;
        
        public int getId() {
            return id;
        }
        
        public void setId(int id) {
            this.id = id;
        }
        
        public String getCreatedondatetime() {
            return createdondatetime;
        }
        
        public void setCreatedondatetime(String createdondatetime) {
            this.createdondatetime = createdondatetime;
        }
        
        public int getCreatedbytype() {
            return createdbytype;
        }
        
        public void setCreatedbytype(int createdbytype) {
            this.createdbytype = createdbytype;
        }
        
        public int getCreatedbyid() {
            return createdbyid;
        }
        
        public void setCreatedbyid(int createdbyid) {
            this.createdbyid = createdbyid;
        }
        
        public String getLastmodifieddatetime() {
            return lastmodifieddatetime;
        }
        
        public void setLastmodifieddatetime(String lastmodifieddatetime) {
            this.lastmodifieddatetime = lastmodifieddatetime;
        }
        
        public String getUuid() {
            return uuid;
        }
        
        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
        
        public String getManufacturepartnumber() {
            return manufacturepartnumber;
        }
        
        public void setManufacturepartnumber(String manufacturepartnumber) {
            this.manufacturepartnumber = manufacturepartnumber;
        }
        
        /**
         * Returns the raw value as bound. A JSON 19.99 comes back as Double 19.99, but a JSON
         * "19.99" comes back as a String, so callers must handle both.
         */
        public Object getPrice() {
            return price;
        }
        
        public void setPrice(Object price) {
            this.price = price;
        }
        
        public Object getMarkup() {
            return markup;
        }
        
        public void setMarkup(Object markup) {
            this.markup = markup;
        }
        
        public String getDescription() {
            return description;
        }
        
        public void setDescription(String description) {
            this.description = description;
        }
        
        public Object getVat() {
            return vat;
        }
        
        public void setVat(Object vat) {
            this.vat = vat;
        }
        
        public Object getInstalltime() {
            return installtime;
        }
        
        public void setInstalltime(Object installtime) {
            this.installtime = installtime;
        }
        
        /**
         * May return null when the key is absent or null in the JSON, as may every nested-object
         * getter on this record.
         */
        public Settings_industryid getSettings_industryid() {
            return settings_industryid;
        }
        
        public void setSettings_industryid(Settings_industryid settings_industryid) {
            this.settings_industryid = settings_industryid;
        }
        
        public Settings_makesid getSettings_makesid() {
            return settings_makesid;
        }
        
        public void setSettings_makesid(Settings_makesid settings_makesid) {
            this.settings_makesid = settings_makesid;
        }
        
        public Settings_modelsid getSettings_modelsid() {
            return settings_modelsid;
        }
        
        public void setSettings_modelsid(Settings_modelsid settings_modelsid) {
            this.settings_modelsid = settings_modelsid;
        }
        
        public Settings_subcategoryid getSettings_subcategoryid() {
            return settings_subcategoryid;
        }
        
        public void setSettings_subcategoryid(Settings_subcategoryid settings_subcategoryid) {
            this.settings_subcategoryid = settings_subcategoryid;
        }
        
        /**
         * Returns whatever Gson produced for this key: a Double for a number, a map for an object,
         * or null.
         */
        public Object getSettings_appliancetypesid() {
            return settings_appliancetypesid;
        }
        
        public void setSettings_appliancetypesid(Object settings_appliancetypesid) {
            this.settings_appliancetypesid = settings_appliancetypesid;
        }
        
        public Object getSettings_fuel_typesid() {
            return settings_fuel_typesid;
        }
        
        public void setSettings_fuel_typesid(Object settings_fuel_typesid) {
            this.settings_fuel_typesid = settings_fuel_typesid;
        }
        
        public Settingstaxitemid getSettingstaxitemid() {
            return settingstaxitemid;
        }
        
        public void setSettingstaxitemid(Settingstaxitemid settingstaxitemid) {
            this.settingstaxitemid = settingstaxitemid;
        }
        
        public int getParttype() {
            return parttype;
        }
        
        public void setParttype(int parttype) {
            this.parttype = parttype;
        }
        
        /**
         * Lookup entry nested under a part, holding an id, audit fields, a description and an
         * order value. It has the same field set as Settings_makesid but is a separate type.
         */
        public class Settings_industryid {
            
            @SerializedName("id")
            private int id;
            @SerializedName("createdondatetime")
            private String createdondatetime;
            @SerializedName("createdbytype")
            private int createdbytype;
            @SerializedName("createdbyid")
            private int createdbyid;
            @SerializedName("lastmodifieddatetime")
            private String lastmodifieddatetime;
            @SerializedName("uuid")
            private String uuid;
            @SerializedName("description")
            private String description;
            /**
             * order is a plain int and nothing here sorts by it. A missing key leaves it at 0, so
             * several entries can share that value.
             */
            @SerializedName("order")
            private int order;
            
            /**
             * Returns 0 when the JSON object carried no id.
             */
            public int getId() {
                return id;
            }
            
            public void setId(int id) {
                this.id = id;
            }
            
            public String getCreatedondatetime() {
                return createdondatetime;
            }
            
            public void setCreatedondatetime(String createdondatetime) {
                this.createdondatetime = createdondatetime;
            }
            
            public int getCreatedbytype() {
                return createdbytype;
            }
            
            public void setCreatedbytype(int createdbytype) {
                this.createdbytype = createdbytype;
            }
            
            public int getCreatedbyid() {
                return createdbyid;
            }
            
            public void setCreatedbyid(int createdbyid) {
                this.createdbyid = createdbyid;
            }
            
            public String getLastmodifieddatetime() {
                return lastmodifieddatetime;
            }
            
            public void setLastmodifieddatetime(String lastmodifieddatetime) {
                this.lastmodifieddatetime = lastmodifieddatetime;
            }
            
            public String getUuid() {
                return uuid;
            }
            
            public void setUuid(String uuid) {
                this.uuid = uuid;
            }
            
            public String getDescription() {
                return description;
            }
            
            public void setDescription(String description) {
                this.description = description;
            }
            
            public int getOrder() {
                return order;
            }
            
            public void setOrder(int order) {
                this.order = order;
            }
            
        }
        
        /**
         * Has the same eight keys as Settings_industryid but is a distinct class, so a value of
         * one type cannot be assigned to the other without copying field by field.
         */
        public class Settings_makesid {
            
            @SerializedName("id")
            private int id;
            @SerializedName("createdondatetime")
            private String createdondatetime;
            @SerializedName("createdbytype")
            private int createdbytype;
            @SerializedName("createdbyid")
            private int createdbyid;
            @SerializedName("lastmodifieddatetime")
            private String lastmodifieddatetime;
            @SerializedName("uuid")
            private String uuid;
            @SerializedName("description")
            private String description;
            @SerializedName("order")
            private int order;
            
            public int getId() {
                return id;
            }
            
            public void setId(int id) {
                this.id = id;
            }
            
            public String getCreatedondatetime() {
                return createdondatetime;
            }
            
            public void setCreatedondatetime(String createdondatetime) {
                this.createdondatetime = createdondatetime;
            }
            
            public int getCreatedbytype() {
                return createdbytype;
            }
            
            public void setCreatedbytype(int createdbytype) {
                this.createdbytype = createdbytype;
            }
            
            public int getCreatedbyid() {
                return createdbyid;
            }
            
            public void setCreatedbyid(int createdbyid) {
                this.createdbyid = createdbyid;
            }
            
            public String getLastmodifieddatetime() {
                return lastmodifieddatetime;
            }
            
            public void setLastmodifieddatetime(String lastmodifieddatetime) {
                this.lastmodifieddatetime = lastmodifieddatetime;
            }
            
            public String getUuid() {
                return uuid;
            }
            
            public void setUuid(String uuid) {
                this.uuid = uuid;
            }
            
            public String getDescription() {
                return description;
            }
            
            public void setDescription(String description) {
                this.description = description;
            }
            
            public int getOrder() {
                return order;
            }
            
            public void setOrder(int order) {
                this.order = order;
            }
            
        }
        
        /**
         * Model entry nested under a part. Unlike the part record itself, it refers to its make,
         * fuel type and appliance type by int id rather than by nested object.
         */
        public class Settings_modelsid {
            
            @SerializedName("id")
            private int id;
            @SerializedName("createdondatetime")
            private String createdondatetime;
            @SerializedName("createdbytype")
            private int createdbytype;
            @SerializedName("createdbyid")
            private int createdbyid;
            @SerializedName("lastmodifieddatetime")
            private String lastmodifieddatetime;
            @SerializedName("uuid")
            private String uuid;
            /**
             * An int id here, whereas the part's own settings_makesid key holds a whole object. To
             * compare the two, read getId() from the part's nested make object and compare it with
             * this value.
             */
            @SerializedName("settings_makesid")
            private int settings_makesid;
            @SerializedName("description")
            private String description;
            @SerializedName("order")
            private int order;
            /**
             * Both of these are int here, so a null or missing value reads as 0. The part's keys
             * with the same names are Object and keep null instead.
             */
            @SerializedName("settings_fuel_typesid")
            private int settings_fuel_typesid;
            @SerializedName("settings_appliancetypesid")
            private int settings_appliancetypesid;
            
            public int getId() {
                return id;
            }
            
            public void setId(int id) {
                this.id = id;
            }
            
            public String getCreatedondatetime() {
                return createdondatetime;
            }
            
            public void setCreatedondatetime(String createdondatetime) {
                this.createdondatetime = createdondatetime;
            }
            
            public int getCreatedbytype() {
                return createdbytype;
            }
            
            public void setCreatedbytype(int createdbytype) {
                this.createdbytype = createdbytype;
            }
            
            public int getCreatedbyid() {
                return createdbyid;
            }
            
            public void setCreatedbyid(int createdbyid) {
                this.createdbyid = createdbyid;
            }
            
            public String getLastmodifieddatetime() {
                return lastmodifieddatetime;
            }
            
            public void setLastmodifieddatetime(String lastmodifieddatetime) {
                this.lastmodifieddatetime = lastmodifieddatetime;
            }
            
            public String getUuid() {
                return uuid;
            }
            
            public void setUuid(String uuid) {
                this.uuid = uuid;
            }
            
            /**
             * Returns the bare make id; a 0 may mean the key was missing.
             */
            public int getSettings_makesid() {
                return settings_makesid;
            }
            
            public void setSettings_makesid(int settings_makesid) {
                this.settings_makesid = settings_makesid;
            }
            
            public String getDescription() {
                return description;
            }
            
            public void setDescription(String description) {
                this.description = description;
            }
            
            public int getOrder() {
                return order;
            }
            
            public void setOrder(int order) {
                this.order = order;
            }
            
            /**
             * Returns 0 both for a real 0 and for an absent key, because the field is primitive.
             */
            public int getSettings_fuel_typesid() {
                return settings_fuel_typesid;
            }
            
            public void setSettings_fuel_typesid(int settings_fuel_typesid) {
                this.settings_fuel_typesid = settings_fuel_typesid;
            }
            
            public int getSettings_appliancetypesid() {
                return settings_appliancetypesid;
            }
            
            public void setSettings_appliancetypesid(int settings_appliancetypesid) {
                this.settings_appliancetypesid = settings_appliancetypesid;
            }
            
        }
        
        /**
         * Subcategory entry nested under a part. It points to its category only through the int
         * settings_categoriesid.
         */
        public class Settings_subcategoryid {
            
            @SerializedName("id")
            private int id;
            @SerializedName("createdondatetime")
            private String createdondatetime;
            @SerializedName("createdbytype")
            private int createdbytype;
            @SerializedName("createdbyid")
            private int createdbyid;
            @SerializedName("lastmodifieddatetime")
            private String lastmodifieddatetime;
            @SerializedName("uuid")
            private String uuid;
            /**
             * A missing or null key leaves this at 0.
             */
            @SerializedName("settings_categoriesid")
            private int settings_categoriesid;
            @SerializedName("description")
            private String description;
            @SerializedName("order")
            private int order;
            
            public int getId() {
                return id;
            }
            
            public void setId(int id) {
                this.id = id;
            }
            
            public String getCreatedondatetime() {
                return createdondatetime;
            }
            
            public void setCreatedondatetime(String createdondatetime) {
                this.createdondatetime = createdondatetime;
            }
            
            public int getCreatedbytype() {
                return createdbytype;
            }
            
            public void setCreatedbytype(int createdbytype) {
                this.createdbytype = createdbytype;
            }
            
            public int getCreatedbyid() {
                return createdbyid;
            }
            
            public void setCreatedbyid(int createdbyid) {
                this.createdbyid = createdbyid;
            }
            
            public String getLastmodifieddatetime() {
                return lastmodifieddatetime;
            }
            
            public void setLastmodifieddatetime(String lastmodifieddatetime) {
                this.lastmodifieddatetime = lastmodifieddatetime;
            }
            
            public String getUuid() {
                return uuid;
            }
            
            public void setUuid(String uuid) {
                this.uuid = uuid;
            }
            
            /**
             * Returns the category id as bound, with no lookup of the category itself.
             */
            public int getSettings_categoriesid() {
                return settings_categoriesid;
            }
            
            public void setSettings_categoriesid(int settings_categoriesid) {
                this.settings_categoriesid = settings_categoriesid;
            }
            
            public String getDescription() {
                return description;
            }
            
            public void setDescription(String description) {
                this.description = description;
            }
            
            public int getOrder() {
                return order;
            }
            
            public void setOrder(int order) {
                this.order = order;
            }
            
        }
        
        /**
         * Tax item nested under a part, holding audit fields, a description, two rate values, a
         * region reference and an order value.
         */
        public class Settingstaxitemid {
            
            @SerializedName("id")
            private int id;
            @SerializedName("createdondatetime")
            private String createdondatetime;
            @SerializedName("createdbytype")
            private int createdbytype;
            @SerializedName("createdbyid")
            private int createdbyid;
            @SerializedName("lastmodifieddatetime")
            private String lastmodifieddatetime;
            @SerializedName("uuid")
            private String uuid;
            @SerializedName("description")
            private String description;
            /**
             * Both rates are Object, so a JSON 20 arrives as Double 20.0 while a JSON "20" stays a
             * String. Nothing here computes one rate from the other.
             */
            @SerializedName("totaltaxrate")
            private Object totaltaxrate;
            @SerializedName("effectivetaxrate")
            private Object effectivetaxrate;
            /**
             * A String, unlike the int ids elsewhere. Gson's string handling turns a JSON number
             * into its text, so 7 arrives as "7", and an absent key leaves null.
             */
            @SerializedName("settingsstateprovinceid")
            private String settingsstateprovinceid;
            @SerializedName("order")
            private int order;
            
            public int getId() {
                return id;
            }
            
            public void setId(int id) {
                this.id = id;
            }
            
            public String getCreatedondatetime() {
                return createdondatetime;
            }
            
            public void setCreatedondatetime(String createdondatetime) {
                this.createdondatetime = createdondatetime;
            }
            
            public int getCreatedbytype() {
                return createdbytype;
            }
            
            public void setCreatedbytype(int createdbytype) {
                this.createdbytype = createdbytype;
            }
            
            public int getCreatedbyid() {
                return createdbyid;
            }
            
            public void setCreatedbyid(int createdbyid) {
                this.createdbyid = createdbyid;
            }
            
            public String getLastmodifieddatetime() {
                return lastmodifieddatetime;
            }
            
            public void setLastmodifieddatetime(String lastmodifieddatetime) {
                this.lastmodifieddatetime = lastmodifieddatetime;
            }
            
            public String getUuid() {
                return uuid;
            }
            
            public void setUuid(String uuid) {
                this.uuid = uuid;
            }
            
            public String getDescription() {
                return description;
            }
            
            public void setDescription(String description) {
                this.description = description;
            }
            
            /**
             * Returns the raw bound value. Check its type first, for example reading doubleValue()
             * from a Double, before using it in a sum.
             */
            public Object getTotaltaxrate() {
                return totaltaxrate;
            }
            
            public void setTotaltaxrate(Object totaltaxrate) {
                this.totaltaxrate = totaltaxrate;
            }
            
            /**
             * Follows the same typing rules as getTotaltaxrate; it may be a Double, a String, a
             * map or null.
             */
            public Object getEffectivetaxrate() {
                return effectivetaxrate;
            }
            
            public void setEffectivetaxrate(Object effectivetaxrate) {
                this.effectivetaxrate = effectivetaxrate;
            }
            
            /**
             * Returns text even when the JSON held a number, so parse it before comparing it with
             * int ids.
             */
            public String getSettingsstateprovinceid() {
                return settingsstateprovinceid;
            }
            
            public void setSettingsstateprovinceid(String settingsstateprovinceid) {
                this.settingsstateprovinceid = settingsstateprovinceid;
            }
            
            /**
             * Returns 0 when the key was absent, the same as the other order getters.
             */
            public int getOrder() {
                return order;
            }
            
            public void setOrder(int order) {
                this.order = order;
            }
            
        }
        
    }
    
}
