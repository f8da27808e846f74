/*
 * Builds a horizontal, clickable row that pairs a text label with a CheckBox or RadioButton, with
 * the button either before or after the label. The row itself takes the taps. The button is made
 * unclickable, and a tap on the enabled row calls the optional row listener and then flips the
 * button. Changing the type or the order removes the children and builds a fresh button, so set
 * these before relying on the checked state. The label text and the key survive a rebuild because
 * the same label view and key field are kept.
 */
package com.alnodor.v4.Setup.helpers;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

class CompoundButtonRow extends LinearLayout {

    private TextView label;
    private CompoundButton button;
    private Context context;
    private OnRowClickListener clickListener;
    /**
     * These defaults drive the first build in init; changing either later triggers a rebuild.
     */
    private CompoundButtonGroup.LabelOrder labelOrder = CompoundButtonGroup.LabelOrder.BEFORE;
    private CompoundButtonGroup.CompoundType compoundType = CompoundButtonGroup.CompoundType.CHECK_BOX;
    private String key;

    public CompoundButtonRow(Context context) {
        super(context);
        init(context, null);
    }

    private void applySelectableBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            setBackgroundResource(outValue.resourceId);
        }
    }

    /**
     * The attribute set is accepted but not read. createCompoundButton must run before layoutViews
     * so that button is non-null when it is added.
     */
    private void init(Context context, AttributeSet attributeSet) {
        this.context = context;

        applySelectableBackground();

        setClickable(true);
        setOrientation(HORIZONTAL);
        // Padding values are raw pixels, not dp.
        setPadding(20, 32, 20, 32);

        label = new TextView(context);
        createCompoundButton();
        layoutViews(labelOrder);
    }

    private void createCompoundButton() {
        switch (compoundType) {
            case CHECK_BOX:
                button = new CheckBox(context);
                break;
            case RADIO:
                button = new RadioButton(context);
                break;
            default:
                throw new RuntimeException("Unknown View Type");
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        button.setLayoutParams(params);
        button.setGravity(Gravity.TOP);
        button.setClickable(false);
        // The listener goes on the row, not the button, and is set again on each rebuild, so it
        // always toggles the current button.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isEnabled()) {
                    return;
                }

                // The row listener runs before the toggle, so isChecked() called inside it still
                // reports the old state.
                if (clickListener != null) {
                    clickListener.onRowClick(view);
                }
                button.setChecked(!button.isChecked());
            }
        });

    }

    private void layoutViews(CompoundButtonGroup.LabelOrder labelOrder) {
        switch (labelOrder) {
            // In BEFORE order the label takes all spare width (weight 1), which pushes the button
            // to the far end of the row.
            case BEFORE:
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                lp.gravity = Gravity.FILL;
                label.setLayoutParams(lp);
                label.setPadding(0, 12, 0, 0);
                label.setGravity(Gravity.CENTER_VERTICAL);
                addView(label);
                addView(button);
                break;
            // In AFTER order the button comes first, followed by a wrap-content label with a 16px
            // top margin.
            case AFTER:
                addView(button);
                LinearLayout.LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                lp2.gravity = Gravity.FILL;
                lp2.topMargin = 16;
                label.setPadding(0, 12, 0, 0);
                label.setLayoutParams(lp2);
                label.setGravity(Gravity.CENTER_VERTICAL);
                addView(label);
                break;
        }
    }

    /**
     * The new button starts unchecked, so any checked state is lost. The same label view is added
     * back, so it keeps its text.
     */
    private void rebuild() {
        removeAllViews();
        createCompoundButton();
        layoutViews(labelOrder);
    }

    String getKey() {
        return key;
    }

    boolean isChecked() {
        return button.isChecked();
    }

    void setChecked(boolean checked) {
        button.setChecked(checked);
    }

    void setCompoundType(CompoundButtonGroup.CompoundType type) {
        this.compoundType = type;
        rebuild();
    }

    void setLabelOrder(CompoundButtonGroup.LabelOrder order) {
        this.labelOrder = order;
        rebuild();
    }

    void setClickListener(OnRowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    void setLabelText(String labelText) {
        label.setText(labelText);
    }

    void setKey(String key) {
        this.key = key;
    }

    /**
     * Called on each tap of an enabled row, with the row passed as the view.
     */
    interface OnRowClickListener {
        void onRowClick(View view);
    }

}
