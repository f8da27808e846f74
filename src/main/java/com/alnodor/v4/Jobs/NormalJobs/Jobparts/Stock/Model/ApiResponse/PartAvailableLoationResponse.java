/*
 * Parses a response that lists, for each part, the locations where it is held and the quantity at
 * each. Gson fills availableLocations, and each AvailableLocations pairs a part_id with its
 * Locations. Each Locations carries an id, a location name, a partId and a quantity. Locations
 * also holds selectedqty, a changeable amount that starts at 0.0 and is set through
 * setSelectedqty. The lists stay null when their keys are absent.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PartAvailableLoationResponse {

    @SerializedName("availableLocations")
    private List<AvailableLocations> availableLocations;


    public List<AvailableLocations> getAvailableLocations() {
        return availableLocations;
    }

    public void setAvailableLocations(List<AvailableLocations> availableLocations) {
        this.availableLocations = availableLocations;
    }

    public class AvailableLocations{
        @SerializedName("locations")
        private List<Locations> locations;

        @SerializedName("part_id")
        private String part_id;

        public List<Locations> getLocations() {
            return locations;
        }

        public String getPart_id() {
            return part_id;
        }

        public void setLocations(List<Locations> locations) {
            this.locations = locations;
        }

        public void setPart_id(String part_id) {
            this.part_id = part_id;
        }
        /**
         * Part ids appear both here, as partId, and on the parent, as part_id, and each is a
         * string.
         */
        public class Locations{
            @SerializedName("id")
            private int id;
            @SerializedName("location")
            private String location;
            @SerializedName("partId")
            private String partId;
            /**
             * A primitive double, so a missing quantity reads 0.0 rather than null.
             */
            @SerializedName("quantity")
            private double quantity;
            /**
             * Starts at 0.0. Nothing in this class keeps it at or below quantity, so any limit
             * must be checked by the caller.
             */
            @SerializedName("selectedqty")
            private double selectedqty = 0.0;

            public int getId() {
                return id;
            }

            public String getLocation() {
                return location;
            }

            public String getPartId() {
                return partId;
            }

            public double getQuantity() {
                return quantity;
            }

            public double getSelectedqty() {
                return selectedqty;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public void setPartId(String partId) {
                this.partId = partId;
            }

            public void setQuantity(double quantity) {
                this.quantity = quantity;
            }

            public void setSelectedqty(double selectedqty) {
                this.selectedqty = selectedqty;
            }

        }

    }

}
