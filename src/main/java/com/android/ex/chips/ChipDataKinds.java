package com.android.ex.chips;

import android.content.res.Resources;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * Utility class to hold onto information about various kinds of data -- phone numbers, email
 * addresses, etc.
 */
class ChipDataKinds {
    /**
     * Kind for phone numbers
     */
    public static final DataKind phoneKind =
            new DataKind(new String[] {
                    Phone.DISPLAY_NAME,
                    Phone.NUMBER, // Data 1
                    Phone.TYPE, // Data 2
                    Phone.LABEL, // Data 3
                    Phone.CONTACT_ID,
                    Phone._ID,
                    Phone.PHOTO_THUMBNAIL_URI,
                    Phone.DISPLAY_NAME_SOURCE
            }, Phone.CONTENT_FILTER_URI, Phone.CONTENT_URI, Phone.DATA4) {

        // Phone labels come from the platform's own table for the given type and custom label.
        @Override
        public CharSequence getTypeLabel(Resources res, int type, CharSequence label) {
            return Phone.getTypeLabel(res, type, label);
        }
    };

    /**
     * Kind for email addresses
     */
    public static final DataKind emailKind =
            new DataKind(new String[] {
                    ContactsContract.Contacts.DISPLAY_NAME,
                    Email.ADDRESS, // Data 1
                    Email.TYPE, // Data 2
                    Email.LABEL, // Data 3
                    Email.CONTACT_ID,
                    Email._ID,
                    Email.PHOTO_THUMBNAIL_URI,
                    Email.DISPLAY_NAME_SOURCE
            }, Email.CONTENT_FILTER_URI, Email.CONTENT_URI, Email.DATA1) {

        // Email labels come from the platform's own table for the given type and custom label.
        @Override
        public CharSequence getTypeLabel(Resources res, int type, CharSequence label) {
            return Email.getTypeLabel(res, type, label);
        }
    };

    /**
     * Information about a data type.
     */
    abstract static class DataKind {
        private final Uri contentUri;
        private final Uri filterUri;
        /**
         * Both kinds list their columns in the same order, so one column index means the same
         * field for phone and email. The array is stored and returned as is, so changing it
         * changes every later query.
         */
        private final String[] projection;
        /**
         * Phone uses DATA4 and email uses DATA1; for email, DATA1 is the same column as the
         * address.
         */
        private final String extraColumn;

        /**
         * The filter URI comes before the content URI here, unlike the field order above.
         */
        public DataKind(
                String[] projection, Uri filterUri, Uri contentUri, String extraColumn) {
            this.projection = projection;
            this.filterUri = filterUri;
            this.contentUri = contentUri;
            this.extraColumn = extraColumn;
        }

        /**
         * @return URI to filter by.
         */
        public Uri getFilterUri() {
            return filterUri;
        }

        /**
         * @return URI to query.
         */
        public Uri getContentUri() {
            return contentUri;
        }

        /**
         * @return Extra data column.
         */
        public String getExtraColumn() {
            return extraColumn;
        }

        /**
         * @return Columns to request from {@link #getContentUri}.
         */
        public String[] getProjection() {
            return projection;
        }

        /**
         * @return Data type label for this type.
         */
        public abstract CharSequence getTypeLabel(Resources res, int type, CharSequence label);
    }
}
