/*
 * Builds one row of a dynamic-tag form: a label showing a tag name beside an editable field for
 * its replacement value. The (Context, String[]) constructor inflates the row layout into this
 * LinearLayout and runs initViews. initViews swaps the layout's resource ids for freshly generated
 * ones. setTagName and getTagReplacedValue then look the views up by those stored ids.
 */
package com.alnodor.v4.Jobs.Estimates.Model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnodor.v4.R;

public class SetupDynamicTagAddWidget  extends LinearLayout {
    /**
     * These are starting values only; initViews replaces both with generated ids.
     */
    int tagname_id = 0,
            replacementvalue_id = 100;
    String[] tagValues;
    private Context context;
    TextView tagNameView;
    EditText replacementValueView;

    public SetupDynamicTagAddWidget(Context context, String[] tagValues) {
        super(context);
        this.context = context;
        this.tagValues = tagValues;
        LayoutInflater.from(context).inflate(R.layout.dynamic_tags_row, this);
        initViews();
    }



    /**
     * Does not inflate the row layout or call initViews, so the view fields stay null and both ids
     * keep their starting values.
     */
    public SetupDynamicTagAddWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public SetupDynamicTagAddWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public void initViews() {
        replacementValueView = findViewById(R.id.tagreplacementValue);
        tagNameView = findViewById(R.id.tagnameView);

        // Give each row's views unique ids so several rows can live in one layout
        setreplacementvalue_id( generateViewId());
        setTagname_id( generateViewId());
        replacementValueView.setId( getreplacementvalue_id());
        tagNameView.setId( getTagname_id());
    }

    /**
     * Returns the field's current text. It returns an empty string when no EditText is found under
     * the stored id or when reading the text throws.
     */
    public String getTagReplacedValue() {
        View view = findViewById( getreplacementvalue_id());
        if (view instanceof EditText)
            try {
                return ((EditText) view).getText().toString();
            } catch ( Exception e) {}
        return "";
    }

    public int getTagname_id() {
        return tagname_id;
    }

    public int getreplacementvalue_id() {
        return replacementvalue_id;
    }

    /**
     * Does nothing when no TextView is found under the stored id, for example on an instance built
     * through the attribute-set constructors.
     */
    public void setTagName(String tagname) {
        View view = findViewById( getTagname_id());
        if (view instanceof TextView) {
            ((TextView) view).setText(tagname);
        }
    }

    public void setTagname_id(int tagname_id) {
        this.tagname_id = tagname_id;
    }

    public void setreplacementvalue_id(int replacementvalue_id) {
        this.replacementvalue_id = replacementvalue_id;
    }
}
