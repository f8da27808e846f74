/*
 * Models a count reply that breaks pickup quantities down by source: in each Pickup entry, stock
 * locations, supplier branches and work addresses each carry a quantity. Gson walks the tree from
 * the "Pickup" list down through the nested classes. Every quantity and id stays a String, so
 * callers parse numbers themselves. The nested Stock, Supplier and Workaddress share names with
 * top-level or imported classes but are separate types with different fields.
 */
package com.alnodor.v4.common.Picklist.Activities.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PartOperationCountResponse {
    /**
     * The key is capitalised "Pickup"; Gson matches keys case-sensitively, so a lowercase key
     * would leave this null.
     */
    @SerializedName("Pickup")
    private List<Pickup> pickup;

    /**
     * Non-static inner class, so constructing one by hand needs an enclosing instance (outer.new
     * Pickup()), and outside code must qualify its types, for example
     * PartOperationCountResponse.Pickup.Stock.
     */
    public class Pickup {
        /**
         * Inside Pickup, Stock and Supplier resolve to the nested classes below, not to the
         * package's top-level Stock and Supplier.
         */
        @SerializedName("stock")
        private List<Stock> stock;
        @SerializedName("supplier")
        private List<Supplier> supplier;
        @SerializedName("workaddress")
        private List<Workaddress> workaddress;

        public class Stock {
            /**
             * Quantity is held as text. A numeric JSON value is also accepted, because Gson's
             * string adapter reads a number as its text.
             */
            @SerializedName("quantity")
            private String quantity;
            @SerializedName("stocklocationid")
            private String stocklocationid;
            @SerializedName("stocklocationname")
            private String stocklocationname;

            public String getQuantity() {
                return quantity;
            }

            public String getStocklocationid() {
                return stocklocationid;
            }

            public String getStocklocationname() {
                return stocklocationname;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }

            public void setStocklocationid(String stocklocationid) {
                this.stocklocationid = stocklocationid;
            }

            public void setStocklocationname(String stocklocationname) {
                this.stocklocationname = stocklocationname;
            }
        }

        /**
         * Groups one supplier's branches; the per-branch quantities sit in Branches, not on the
         * supplier itself.
         */
        public class Supplier {
            @SerializedName("branches")
            private List<Branches> branches;
            @SerializedName("supplierid")
            private String supplierid;
            @SerializedName("suppliername")
            private String suppliername;

            /**
             * Nested two levels deep, so a hand-built instance needs a Supplier instance, which in
             * turn needs a Pickup.
             */
            public class Branches {
                @SerializedName("branchid")
                private String branchid;
                @SerializedName("branchname")
                private String branchname;
                @SerializedName("quantity")
                private String quantity;

                public String getBranchid() {
                    return branchid;
                }

                public String getBranchname() {
                    return branchname;
                }

                public String getQuantity() {
                    return quantity;
                }

                public void setBranchid(String branchid) {
                    this.branchid = branchid;
                }

                public void setBranchname(String branchname) {
                    this.branchname = branchname;
                }

                public void setQuantity(String quantity) {
                    this.quantity = quantity;
                }
            }

            public List<Branches> getBranches() {
                return branches;
            }

            public String getSupplierid() {
                return supplierid;
            }

            public String getSuppliername() {
                return suppliername;
            }

            public void setBranches(List<Branches> branches) {
                this.branches = branches;
            }

            public void setSupplierid(String supplierid) {
                this.supplierid = supplierid;
            }

            public void setSuppliername(String suppliername) {
                this.suppliername = suppliername;
            }
        }

        /**
         * Work address counts use the short keys wid and wname for the id and the name.
         */
        public class Workaddress {
            @SerializedName("quantity")
            private String quantity;
            @SerializedName("wid")
            private String wid;
            @SerializedName("wname")
            private String wname;

            public String getQuantity() {
                return quantity;
            }

            public String getWid() {
                return wid;
            }

            public String getWname() {
                return wname;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }

            public void setWid(String wid) {
                this.wid = wid;
            }

            public void setWname(String wname) {
                this.wname = wname;
            }
        }

        public List<Stock> getStock() {
            return stock;
        }

        public List<Supplier> getSupplier() {
            return supplier;
        }

        public List<Workaddress> getWorkaddress() {
            return workaddress;
        }

        public void setStock(List<Stock> stock) {
            this.stock = stock;
        }

        public void setSupplier(List<Supplier> supplier) {
            this.supplier = supplier;
        }

        public void setWorkaddress(List<Workaddress> workaddress) {
            this.workaddress = workaddress;
        }
    }

    public List<Pickup> getPickup() {
        return pickup;
    }

    public void setPickup(List<Pickup> pickup) {
        this.pickup = pickup;
    }
}
