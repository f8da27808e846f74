/*
 * Models a Gson-parsed reply whose "partsandprices" key holds a list of part records, each with
 * audit fields, pricing values and a nested tax item object. Gson fills the fields directly from
 * their @SerializedName keys by reflection, so the getters and setters take no part in parsing and
 * serve callers afterwards. The six settings_* fields are typed Object, so their runtime type
 * follows the JSON value: a number arrives as Double, a string as String, an object as a map, and
 * JSON null stays null. Primitive fields keep 0 or 0.0 when their key is absent.
 */
package com.alnodor.v4.common.retrofit.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class
PartsandpriceResponse {

    /**
     * Stays null when the key is absent or JSON null, and is an empty list for []; callers that
     * iterate it need a null check for the first case.
     */
    @SerializedName("partsandprices")
    private List<Partsandprices> partsandprices;

    public List<Partsandprices> getPartsandprices() {
        return partsandprices;
    }

    public void setPartsandprices(List<Partsandprices> partsandprices) {
        this.partsandprices = partsandprices;
    }

    /**
     * One part entry. Fields declared with no access modifier (createdbyid, createdbytype,
     * createdondatetime, id, uuid) are package-private, so code in this package can read them
     * without the getters.
     */
    public class Partsandprices {

        @SerializedName("createdbyid")
        int createdbyid;

        @SerializedName("createdbytype")
        int createdbytype;

        @SerializedName("createdondatetime")
        String createdondatetime;

        @SerializedName("description")
        private String description;

        /**
         * A primitive int, so a response without "id" leaves it 0, which callers cannot tell apart
         * from a real id of 0.
         */
        @SerializedName("id")
        int id;

        @SerializedName("installtime")
        private String installtime;

        @SerializedName("lastmodifieddatetime")
        private String lastmodifieddatetime;

        @SerializedName("manufacturepartnumber")
        private String manufacturepartnumber;

        /**
         * Kept as text, unlike price and vat, so any arithmetic with it needs the string parsed
         * first.
         */
        @SerializedName("markup")
        private String markup;

        @SerializedName("parttype")
        private int parttype;

        /**
         * price and vat are doubles, so a missing key reads as 0.0, the same as a genuine zero
         * price or zero VAT.
         */
        @SerializedName("price")
        private double price;

        /**
         * Declared as Object, so whatever JSON type the server sends for these ids is kept as
         * Gson's default mapping of it, e.g. 12 becomes the Double 12.0 and "12" stays a String;
         * callers must check the type before casting.
         */
        @SerializedName("settings_appliancetypesid")
        private Object settings_appliancetypesid;

        @SerializedName("settings_fuel_typesid")
        private Object settings_fuel_typesid;

        @SerializedName("settings_industryid")
        private Object settings_industryid;

        @SerializedName("settings_makesid")
        private Object settings_makesid;

        @SerializedName("settings_modelsid")
        private Object settings_modelsid;

        @SerializedName("settings_subcategoryid")
        private Object settings_subcategoryid;

        /**
         * Parsed into the nested Settingstaxitemid type; null when the key is absent or JSON null.
         */
        @SerializedName("settingstaxitemid")
        private Settingstaxitemid settingstaxitemid;

        @SerializedName("uuid")
        String uuid;

        @SerializedName("vat")
        private double vat;

        public int getCreatedbyid() {
            return createdbyid;
        }

        public int getCreatedbytype() {
            return createdbytype;
        }

        public String getCreatedondatetime() {
            return createdondatetime;
        }

        public String getDescription() {
            return description;
        }

        public int getId() {
            return id;
        }

        public String getInstalltime() {
            return installtime;
        }

        public String getLastmodifieddatetime() {
            return lastmodifieddatetime;
        }

        /**
         * Turns a missing value into an empty string, so callers can display or concatenate it
         * without a null check. Example: {"manufacturepartnumber": null} leaves the field null,
         * and this getter returns "". The field itself is not changed.
         */
        public String getManufacturepartnumber() {
            if(manufacturepartnumber==null){
                return "";
            }
            return manufacturepartnumber;
        }

        public String getMarkup() {
            return markup;
        }

        public int getParttype() {
            return parttype;
        }

        public double getPrice() {
            return price;
        }

        public Object getSettings_appliancetypesid() {
            return settings_appliancetypesid;
        }

        public Object getSettings_fuel_typesid() {
            return settings_fuel_typesid;
        }

        public Object getSettings_industryid() {
            return settings_industryid;
        }

        public Object getSettings_makesid() {
            return settings_makesid;
        }

        public Object getSettings_modelsid() {
            return settings_modelsid;
        }

        public Object getSettings_subcategoryid() {
            return settings_subcategoryid;
        }

        public Settingstaxitemid getSettingstaxitemid() {
            return settingstaxitemid;
        }

        public String getUuid() {
            return uuid;
        }

        public double getVat() {
            return vat;
        }

        public void setCreatedbyid(int createdbyid) {
            this.createdbyid = createdbyid;
        }

        public void setCreatedbytype(int createdbytype) {
            this.createdbytype = createdbytype;
        }

        public void setCreatedondatetime(String createdondatetime) {
            this.createdondatetime = createdondatetime;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInstalltime(String installtime) {
            this.installtime = installtime;
        }

        public void setLastmodifieddatetime(String lastmodifieddatetime) {
            this.lastmodifieddatetime = lastmodifieddatetime;
        }

        /**
         * A null passed here is stored as is; getManufacturepartnumber still hands back "" for it.
         */
        public void setManufacturepartnumber(String manufacturepartnumber) {
            this.manufacturepartnumber = manufacturepartnumber;
        }

        public void setMarkup(String markup) {
            this.markup = markup;
        }

        public void setParttype(int parttype) {
            this.parttype = parttype;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        /**
         * Takes a String while the field is Object, so a value set here reads back through the
         * getter typed as Object and needs a cast. setSettings_fuel_typesid, setSettings_makesid
         * and setSettings_modelsid work the same way. A value that Gson filled may hold a
         * non-String type.
         */
        public void setSettings_appliancetypesid(String settings_appliancetypesid) {
            this.settings_appliancetypesid = settings_appliancetypesid;
        }

        public void setSettings_fuel_typesid(String settings_fuel_typesid) {
            this.settings_fuel_typesid = settings_fuel_typesid;
        }

        /**
         * Unlike the four String-typed settings setters, this one and setSettings_subcategoryid
         * accept any Object, so the stored type is whatever the caller passes.
         */
        public void setSettings_industryid(Object settings_industryid) {
            this.settings_industryid = settings_industryid;
        }

        public void setSettings_makesid(String settings_makesid) {
            this.settings_makesid = settings_makesid;
        }

        public void setSettings_modelsid(String settings_modelsid) {
            this.settings_modelsid = settings_modelsid;
        }

        public void setSettings_subcategoryid(Object settings_subcategoryid) {
            this.settings_subcategoryid = settings_subcategoryid;
        }

        public void setSettingstaxitemid(Settingstaxitemid settingstaxitemid) {
            this.settingstaxitemid = settingstaxitemid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setVat(double vat) {
            this.vat = vat;
        }

        /**
         * Tax item attached to a part and filled by Gson from the "settingstaxitemid" object. It
         * is an inner class of Partsandprices, so each instance is tied to an enclosing part.
         */
        public class Settingstaxitemid {

            @SerializedName("createdbyid")
            private int createdbyid;

            @SerializedName("createdbytype")
            private int createdbytype;

            @SerializedName("createdondatetime")
            private String createdondatetime;

            @SerializedName("description")
            private String description;

            /**
             * effectivetaxrate and totaltaxrate are Object, so a JSON number arrives as Double and
             * a quoted value as String. Check the type before using either as a rate.
             */
            @SerializedName("effectivetaxrate")
            private Object effectivetaxrate;

            @SerializedName("id")
            private int id;

            @SerializedName("lastmodifieddatetime")
            private String lastmodifieddatetime;

            /**
             * A primitive int, so it reads 0 when the key is absent.
             */
            @SerializedName("order")
            private int order;

            /**
             * Held as a String, whereas id, createdbyid and createdbytype in this class are ints.
             */
            @SerializedName("settingsstateprovinceid")
            private String settingsstateprovinceid;

            @SerializedName("totaltaxrate")
            private Object totaltaxrate;

            @SerializedName("uuid")
            private String uuid;

            public int getCreatedbyid() {
                return createdbyid;
            }

            public int getCreatedbytype() {
                return createdbytype;
            }

            public String getCreatedondatetime() {
                return createdondatetime;
            }

            public String getDescription() {
                return description;
            }

            public Object getEffectivetaxrate() {
                return effectivetaxrate;
            }

            public int getId() {
                return id;
            }

            public String getLastmodifieddatetime() {
                return lastmodifieddatetime;
            }

            public int getOrder() {
                return order;
            }

            public String getSettingsstateprovinceid() {
                return settingsstateprovinceid;
            }

            public Object getTotaltaxrate() {
                return totaltaxrate;
            }

            public String getUuid() {
                return uuid;
            }

            public void setCreatedbyid(int createdbyid) {
                this.createdbyid = createdbyid;
            }

            public void setCreatedbytype(int createdbytype) {
                this.createdbytype = createdbytype;
            }

            public void setCreatedondatetime(String createdondatetime) {
                this.createdondatetime = createdondatetime;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setEffectivetaxrate(Object effectivetaxrate) {
                this.effectivetaxrate = effectivetaxrate;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setLastmodifieddatetime(String lastmodifieddatetime) {
                this.lastmodifieddatetime = lastmodifieddatetime;
            }

            public void setOrder(int order) {
                this.order = order;
            }

            public void setSettingsstateprovinceid(String settingsstateprovinceid) {
                this.settingsstateprovinceid = settingsstateprovinceid;
            }

            public void setTotaltaxrate(Object totaltaxrate) {
                this.totaltaxrate = totaltaxrate;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }
        }
    }
}
