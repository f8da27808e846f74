package com.alnodor.v4.Jobs.Estimates.Model;

public class TodosType {
    public static String typeName = "";
    /**
     * Codes 1 to 8 each have a name. Any other value, such as 0 or 9, returns "General", the same
     * as code 1. Each call also overwrites the shared static typeName, so that field holds the
     * last result returned.
     */
    public static String getTypeName(int type) {
        if (type == 1) {
            typeName = "General";
        } else if ( type == 2) {
            typeName = "Photo";
        } else if ( type == 3) {
            typeName = "Certificate";
        } else if ( type == 4) {
            typeName = "Service";
        } else if ( type == 5) {
            typeName = "Maintenance";
        } else if ( type == 6) {
            typeName = "Install";
        } else if ( type == 7) {
            typeName= "Decommission";
        } else if ( type == 8) {
            typeName= "Breakdown";
        } else {
            typeName= "General";
        }

        return typeName;
    }
}
