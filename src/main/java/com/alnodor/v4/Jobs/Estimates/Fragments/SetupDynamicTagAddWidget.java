/*
 * A horizontal LinearLayout that shows a tag name in one child view and reads a replacement value
 * from another, finding both children by view id. The ids default to 0 for the name view and 100
 * for the value view and can be changed through the setters. The constructor adds no children, so
 * the lookups only succeed after views with matching ids have been placed inside.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SetupDynamicTagAddWidget extends LinearLayout {
   int tagNameId=0;
    int replacementValueId=100;
    public SetupDynamicTagAddWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetupDynamicTagAddWidget(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
         setOrientation(LinearLayout.HORIZONTAL);

    }
    /**
     * Returns "" when no child has the value id, when that child is not an EditText, or when
     * reading its text throws.
     */
    public String getTagReplacedValue()
    {
        final View namevalue = findViewById(getreplacementvalue_id());
        String replacementvalue="";
        if(namevalue instanceof EditText) {
            try{
                replacementvalue = ((EditText) namevalue).getText().toString();
            }
            catch (Exception ex)
            {
                return "";
            }
        }
        return replacementvalue;
    }

    public int getTagname_id() {
        return tagNameId;
    }

    public int getreplacementvalue_id() {
        return replacementValueId;
    }

    /**
     * Does nothing if no TextView child carries the name id.
     */
    public void setTagName(String tagname){
        final View nametext = findViewById(getTagname_id());

        if(nametext instanceof TextView) {
            ((TextView) nametext).setText(tagname);
        }
    }

    public void setTagname_id(int tagNameId) {
        this.tagNameId = tagNameId;
    }

    public void setreplacementvalue_id(int replacementValueId) {
        this.replacementValueId = replacementValueId;
    }
}
