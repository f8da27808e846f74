/*
 * Translates between integer codes stored in certificate records and localized labels shown on
 * buttons, and advances button labels through fixed cycles when tapped. Labels are loaded once
 * from string resources in the constructor. Every reader compares a button's current text against
 * those same strings, so a button is read correctly only when it shows one of them exactly (some
 * readers trim and ignore case). Setters turn a stored code into a label, cycle methods move a
 * label to the next one, and getters turn the label back into a code for saving. It also converts
 * objects to maps with Jackson and fills spinners.
 */
package com.alnodor.v4.common.certificates.models;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.util.Log;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Map;

public class CertificateGenericModel {

    /**
     * Codes for yes, no, NA, LIM and the inspection values; getSpecialButtonValue maps all nine in
     * both directions.
     */
    int int_yes = 1;
    int int_no = 2;
    int int_notavaialble = 3;
    int int_lim = 4;
    int int_c1 = 5;
    int int_c2 = 6;
    int int_c3 = 7;
    int int_fi = 8;
    int int_nv = 9;


    public String yes;
    public String no;
    public String lim;
    public String notavailable;

    public String pass;
    public String fail;
    public String skip;
    public String c1;

    public String c2;
    public String c3;
    public String fi;
    public String nv;

    Context context;

    /**
     * Alternate codes used by the yes/NA getter: 0 for anything other than yes or NA, and 2 for
     * NA, the same number int_no holds.
     */
    int int_fail = 0;
    int int_dcg_na = 2;

    /**
     * Needs a context with resources for all twelve labels; the context is also kept for building
     * spinner adapters.
     */
    public CertificateGenericModel(Context ctx) {
        context = ctx;
        yes = context.getString(R.string.yes);
        notavailable = context.getString(R.string.notavailable);
        no = context.getString(R.string.no);
        c1 = context.getString(R.string.c1);
        c2 = context.getString(R.string.c2);
        c3 = context.getString(R.string.c3);
        fi = context.getString(R.string.fi);
        lim = context.getString(R.string.lim);
        nv = context.getString(R.string.nv);
        pass = context.getString(R.string.pass);
        fail = context.getString(R.string.fail);
        skip = context.getString(R.string.skip);
    }

    //yes no not available
    public void setYesNoNAValueToButton(Object value, Button button) {
        // Shows NA first, then overrides it for codes 1 and 2. Any other code, or one that fails
        // conversion and stays 0, leaves NA.
        int value_int = 0;
        try {
            value_int = GeneralMethods.toInteger(value);
        } catch (Exception e) {
            Log.d("Error", "Error to convert object to int", e);
        }
        button.setText(notavailable);
        if (value_int == int_yes) {
            button.setText(yes);
        } else if (value_int == int_no) {
            button.setText(no);
        }
    }

    /**
     * Cycles NA, yes, no, LIM and back to NA; unknown text also becomes NA.
     */
    public void setButtonYesNoLIMOption(Button button) {
        try {
            String current_value = button.getText().toString();
            if (current_value.equals(notavailable)) {
                button.setText(yes);
            } else if (current_value.equals(yes)) {
                button.setText(no);
            } else if (current_value.equals(no)) {
                button.setText(lim);
            } else {
                button.setText(notavailable);

            }
        } catch (Exception e) {
        }
    }

    //yes no not available
    public void setyesnoButtonValues(Button btn) {
        // Turns an empty button into yes, then cycles yes, NA, no, yes; text matching none of
        // these is left as it is.
        try {
            String currentValue = btn.getText().toString().trim();
            if (currentValue.equals("")) {
                btn.setText(yes);
            } else if (currentValue.equalsIgnoreCase(yes)) {
                btn.setText(notavailable);
            } else if (currentValue.equalsIgnoreCase(no)) {
                btn.setText(yes);
            } else if (currentValue.equalsIgnoreCase(notavailable)) {
                btn.setText(no);
            }
        } catch (Exception e) {
            Log.d("Error", "Error to set button values", e);
        }
    }

    /**
     * Only yes and NA are told apart: yes gives 1, NA gives 2, and anything else, including no,
     * gives 0. getYesNoValue reads these codes back.
     */
    public int getButtonYesNoNAValue(Button button) {
        String current_value = button.getText().toString();
        int return_value = int_fail;
        try {
            if (current_value.equals(yes)) {
                return_value = int_yes;
            } else if (current_value.equals(notavailable)) {
                return_value = int_dcg_na;
            }
        } catch (Exception e) {
            Log.d("Error", "Error to handle getButtonYesNoValue", e);
        }

        return return_value;
    }


    /**
     * Code 1 shows yes; every other code, or a failed conversion, shows no.
     */
    public void setYesNoValueToButton(Object value, Button button) {
        int value_int = 0;
        try {
            value_int = GeneralMethods.toInteger(value);
        } catch (Exception e) {
            Log.d("Error", "Error to convert object to int", e);
        }
        button.setText(no);
        if (value_int == int_yes) {
            button.setText(yes);
        }
    }

    /**
     * Yes gives 1 and any other text gives 0, matching setYesNoValueToButton, which shows no for
     * 0.
     */
    public int getButtonYesNoValue(Button button) {
        String current_value = button.getText().toString();
        int return_value = int_fail;
        try {
            if (current_value.equals(yes)) {
                return_value = int_yes;

            }
        } catch (Exception e) {
            Log.d("Error", "Error to handle getButtonYesNoValue", e);
        }

        return return_value;
    }

    /**
     * Reads the codes written by getButtonYesNoNAValue: 1 is yes, 2 is NA, and 0, any other number
     * or a failed conversion is no.
     */
    public String getYesNoValue(Object value) {
        String return_val = no;
        try {
            int value_int = GeneralMethods.toInteger(value);
            if (value_int == int_yes) {
                return_val = yes;
            } else if (value_int == int_dcg_na) {
                return_val = notavailable;
            }
        } catch (Exception e) {
        }
        return return_val;
    }

    /**
     * Two-state toggle: no becomes yes, and any other text, including NA or empty, becomes no.
     */
    public void setButtonYesNoOption(Button btn) {
        try {
            String currentvalue = btn.getText().toString();
            if (currentvalue.equals(no)) {
                btn.setText(yes);
            } else {
                btn.setText(no);
            }

        } catch (Exception e) {
            Log.d("Error", "Error to set button value", e);
        }
    }


    /**
     * An empty button becomes yes, then yes and no alternate; any other text stays unchanged.
     */
    public void setYesNoToButton(Button btn) {
        try {
            String currentvalue = btn.getText().toString().trim();
            if (currentvalue.equals("")) {
                btn.setText(yes);
            } else if (currentvalue.equalsIgnoreCase(yes)) {
                btn.setText(no);
            } else if (currentvalue.equalsIgnoreCase(no)) {
                btn.setText(yes);
            }

        } catch (Exception e) {
            Log.d("Error", "Error to set button vaues", e);
        }
    }

    //no yes c1 c2 c3 fi lim nv not available: the values for periodic inspection scheduling.

    public void setInspectionScheduleButtonvalues(Button btn) {
        // Steps one label forward through no, yes, c1, c2, c3, fi, lim, nv and NA; NA and any
        // unknown text wrap back to no.
        try {
            String currentvalue = btn.getText().toString();
            if (currentvalue.equals(no)) {
                btn.setText(yes);
            } else if (currentvalue.equals(yes)) {
                btn.setText(c1);
            } else if (currentvalue.equals(c1)) {
                btn.setText(c2);
            } else if (currentvalue.equals(c2)) {
                btn.setText(c3);
            } else if (currentvalue.equals(c3)) {
                btn.setText(fi);
            } else if (currentvalue.equals(fi)) {
                btn.setText(lim);
            } else if (currentvalue.equals(lim)) {
                btn.setText(nv);
            } else if (currentvalue.equals(nv)) {
                btn.setText(notavailable);
            } else {
                btn.setText(no);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Cycles an empty button to yes, then yes, no, NA, yes; unknown text is left unchanged.
     */
    public void setButtonValues(Button btn) {
        try {
            String currentValue = btn.getText().toString().trim();
            if (currentValue.equals("")) {
                btn.setText(yes);
            } else if (currentValue.equalsIgnoreCase(yes)) {
                btn.setText(no);
            } else if (currentValue.equalsIgnoreCase(no)) {
                btn.setText(notavailable);
            } else if (currentValue.equalsIgnoreCase(notavailable)) {
                btn.setText(yes);

            }
        } catch (Exception e) {
            Log.d("Error", "Error to set button values", e);
        }
    }

    /**
     * Maps codes 1 to 9 to their labels, e.g. 7 gives c3; an unknown code or a failed conversion
     * gives NA.
     */
    public String getSpecialButtonValue(Object value) {

        String return_val = notavailable;
        try {
            int value_int = GeneralMethods.toInteger(value);
            if (value_int == int_yes) {
                return_val = yes;
            } else if (value_int == int_no) {
                return_val = no;
            } else if (value_int == int_lim) {
                return_val = lim;
            } else if (value_int == int_notavaialble) {
                return_val = notavailable;
            } else if (value_int == int_c1) {
                return_val = c1;
            } else if (value_int == int_c2) {
                return_val = c2;
            } else if (value_int == int_c3) {
                return_val = c3;
            } else if (value_int == int_fi) {
                return_val = fi;
            } else if (value_int == int_nv) {
                return_val = nv;
            }
        } catch (Exception e) {
        }


        return return_val;
    }

    /**
     * Inverse of the Object overload, e.g. text c3 gives 7. Yes is matched with case, the rest
     * without. Unmatched text, NA included, gives 3, which the other overload turns back into NA.
     */
    public int getSpecialButtonValue(Button button) {

        int return_val = int_notavaialble;
        try {
            String value = button.getText().toString().trim();
            if (value.equals(yes)) {
                return_val = int_yes;
            } else if (value.equalsIgnoreCase(no)) {
                return_val = int_no;
            } else if (value.equalsIgnoreCase(lim)) {
                return_val = int_lim;
            } else if (value.equalsIgnoreCase(c1)) {
                return_val = int_c1;
            } else if (value.equalsIgnoreCase(c2)) {
                return_val = int_c2;
            } else if (value.equalsIgnoreCase(c3)) {
                return_val = int_c3;
            } else if (value.equalsIgnoreCase(fi)) {
                return_val = int_fi;
            } else if (value.equalsIgnoreCase(nv)) {
                return_val = int_nv;
            }
        } catch (Exception e) {
            Log.d("Error", "Error to get special button values", e);
        }


        return return_val;
    }

//     yes no not available

    public String getYesNoNaValue(Object value) {

        String return_val = notavailable;
        // Codes other than 1 and 2 give NA. The conversion sits outside the try, so any exception
        // it throws reaches the caller instead of yielding NA.
        int value_int = GeneralMethods.toInteger(value);
        try {
            if (value_int == int_yes) {
                return_val = yes;
            } else if (value_int == int_no) {
                return_val = no;
            }
        } catch (Exception e) {
        }
        return return_val;

    }


    /**
     * Like getSpecialButtonValue but limited to yes, no, NA and LIM; inspection codes 5 to 9 give
     * NA.
     */
    public String getExactButtonYesNoLIMValue(Object value) {
        String return_val = notavailable;
        try {
            int value_int = GeneralMethods.toInteger(value);
            if (value_int == int_yes) {
                return_val = yes;
            } else if (value_int == int_no) {
                return_val = no;
            } else if (value_int == int_lim) {
                return_val = lim;
            } else if (value_int == int_notavaialble) {
                return_val = notavailable;
            }
        } catch (Exception e) {
        }


        return return_val;
    }

    /**
     * Code 3 is shown with the no label, 2 as fail, 1 as pass and anything else as skip. As in
     * getYesNoNaValue, the conversion sits outside the try.
     */
    public String getPATPassFailNAValue(Object value) {

        String return_val = skip;
        int value_int = GeneralMethods.toInteger(value);
        try {
            if (value_int == int_notavaialble) {
                return_val = no;
            } else if (value_int == int_no) {
                return_val = fail;
            } else if (value_int == int_yes) {
                return_val = pass;
            }
        } catch (Exception e) {
        }


        return return_val;
    }

    /**
     * Reverse of the Object overload, with its own numbers: pass 1, fail 2, no 3, and anything
     * else, skip included, 4. So an item stored as 4 shows skip and reads back as 4.
     */
    public int getPATPassFailNAValue(Button button) {
        int return_value = 4;
        String current_value = "";
        try {
            current_value = button.getText().toString().trim();
            if (current_value.equals(pass)) {
                return_value = 1;
            } else if (current_value.equals(fail)) {
                return_value = 2;
            } else if (current_value.equals(no)) {
                return_value = 3;
            }
        } catch (Exception e) {
        }


        return return_value;
    }

    /**
     * Pass gives 1 and fail gives 2, matching setPassFailValue; anything else, including the NA
     * label, gives 3.
     */
    public int getPassFailNAValue(Button button) {
        int returnvalue = int_notavaialble;
        try {
            String valueStr = button.getText().toString().trim();
            if (valueStr.equals(pass)) {
                returnvalue = int_yes;
            } else if (valueStr.equals(fail)) {
                returnvalue = int_no;
            }
        } catch (Exception e) {
        }
        return returnvalue;
    }

    /**
     * Field visibility ANY makes Jackson include fields of any access level, private ones too, as
     * map entries.
     */
    public Map<String, Object> getMapProperties(Object value) {

        ObjectMapper oMapper = new ObjectMapper();
        oMapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        Map<String, Object> map = oMapper.convertValue(value, Map.class);

        return map;


    }

    /**
     * Fills the spinner with the given strings using the app's item and dropdown layouts; errors
     * are only logged.
     */
    public void setGenericAdapter(Spinner spiner, ArrayList<String> listofStrings) {
        try {
            ArrayAdapter dataAdapter = new ArrayAdapter(context, R.layout.simple_spinner_item, listofStrings);
            dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spiner.setAdapter(dataAdapter);
        } catch (Exception e) {
            Log.d("Error", "Error");
        }
    }

    /**
     * Cycles pass, fail, NA and back to pass; any other text, such as an empty button, becomes
     * pass.
     */
    public void setPassFailNAValue(Button button) {
        try {
            String valueStr = button.getText().toString();

            if (valueStr.equals(pass)) {
                button.setText(fail);

            } else if (valueStr.equals(fail)) {
                button.setText(notavailable);

            } else {
                button.setText(pass);

            }
        } catch (Exception e) {
            Log.d("Error", "Error to set pass fail value", e);
        }
    }

    /**
     * Code 1 shows pass, 2 shows fail, and any other code or a failed conversion shows NA;
     * getPassFailNAValue reads these back.
     */
    public void setPassFailValue(Object value, Button button) {
        try {
            int value_int = 0;
            try {
                value_int = GeneralMethods.toInteger(value);
            } catch (Exception e) {
                Log.d("Error", "Error to convert object to int", e);
            }
            if (value_int == int_yes) {
                button.setText(pass);
            } else if (value_int == int_no) {
                button.setText(fail);

            } else {
                button.setText(notavailable);
            }
        } catch (Exception e) {
            Log.d("Error", "Error to set PassFailValue", e);
        }
    }

    /**
     * PAT cycle compared without case: skip, pass, fail, the no label, then skip again. Unknown
     * text becomes skip, the label getPATPassFailNAValue reads as 4.
     */
    public void setPatPassFailValue(Button button) {
        try {
            String strStatus = button.getText().toString().trim();
            if (strStatus.equalsIgnoreCase(skip)) {
                button.setText(pass);
            } else if (strStatus.equalsIgnoreCase(pass)) {
                button.setText(fail);
            } else if (strStatus.equalsIgnoreCase(fail)) {
                button.setText(no);
            } else {
                button.setText(skip);
            }
        } catch (Exception e) {
            Log.d("Error", "Error to set PassFailValue", e);
        }
    }


}
