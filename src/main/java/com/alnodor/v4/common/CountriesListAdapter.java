/*
 * Feeds a country spinner from entries of comma-separated fields, where the second field is a
 * country code. The closed spinner shows only the flag, through getView, while the dropdown shows
 * the flag plus the country name, through getDropDownView. Names come from the platform Locale for
 * that code and flags from a drawable named after the lowercase code.
 */
package com.alnodor.v4.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountriesListAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final String[] countryEntries;
    /**
     * Code list used only by getPosition; it is loaded separately from the entries array, so a
     * returned index matches a row only if both share one order.
     */
    List<String> countries = new ArrayList<String>();

    public CountriesListAdapter(Context context, String[] countries) {
        super(context, R.layout.country_listrow, countries);
        this.context = context;
        this.countryEntries = countries;
        this.countries = GeneralMethods.getCountryCodes(context);

    }

    private String getCountryName(String countryCode) {
        // Empty language with the code as region, so getDisplayCountry gives the region name in
        // the device's default locale, for example DE gives Germany on an English device.
        Locale loc = new Locale("", countryCode);
        return loc.getDisplayCountry().trim();
    }

    public View getCountryNameRowView(int position, View convertView,
                                      ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.country_listrow, parent,
                false);
        TextView textView = (TextView) rowView
                .findViewById(R.id.txtViewCountryName);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.imgViewFlag);
        // Each entry needs at least two comma fields; an entry whose second field is " DE" yields
        // the name for DE and the drawable looked up as drawable/de.
        String[] countryDetails = this.countryEntries[position].split(",");
        textView.setText(getCountryName(countryDetails[1].trim()).trim());
        String countryCodeLowerCase = countryDetails[1].trim().toLowerCase();
        imageView.setImageResource(context.getResources().getIdentifier(
                "drawable/" + countryCodeLowerCase, null,
                context.getPackageName()));

        return rowView;
    }

    public View getFlagRowView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.country_listrow, parent,
                false);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.imgViewFlag);

        String[] countryDetails = this.countryEntries[position].split(",");
        String countryCodeLowerCase = countryDetails[1].trim().toLowerCase();
        imageView.setImageResource(context.getResources().getIdentifier(
                "drawable/" + countryCodeLowerCase, null,
                context.getPackageName()));
        return rowView;
    }

    @Override
    public int getPosition(String code) {
        // Returns -1 for a code that is not in the list.
        if (countries.contains(code)) {
            return countries.indexOf(code);
        } else {
            return -1;
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCountryNameRowView(position, convertView, parent);
    }

    // Return flag of selected view
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getFlagRowView(position, convertView, parent);
    }

}
