package com.alnodor.v4.Setup.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * A vertical list of labelled check boxes or radio buttons, one CompoundButtonRow per entry.
 * With RADIO (the default) at most one entry is checked: checking one unchecks the others. With
 * CHECK_BOX any number can be checked. Positions are indexes into the entries.
 */
public class CompoundButtonGroup extends LinearLayout {

    public enum CompoundType {
        CHECK_BOX,
        RADIO
    }

    public enum LabelOrder {
        BEFORE,
        AFTER
    }

    /**
     * Told when the user taps an entry: its position, its label and whether it is now checked.
     */
    public interface OnButtonSelectedListener {
        void onButtonSelected(int position, String value, boolean isChecked);
    }

    private final List<String> entries = new ArrayList<>();
    private final TreeSet<Integer> checkedPositions = new TreeSet<>();
    private CompoundType compoundType = CompoundType.RADIO;
    private final LabelOrder labelOrder = LabelOrder.BEFORE;
    private OnButtonSelectedListener onButtonSelectedListener;

    public CompoundButtonGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CompoundButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public CompoundButtonGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the entries and shows one unchecked row for each.
     */
    public void setEntries(List<String> entries) {
        this.entries.clear();
        if (entries != null) {
            this.entries.addAll(entries);
        }
        checkedPositions.clear();
        populateButtons();
    }

    /**
     * Switches every row to check boxes or radio buttons, keeping the checked entries (only the
     * first one when switching to RADIO).
     */
    public void setCompoundType(CompoundType compoundType) {
        this.compoundType = compoundType;
        if (compoundType == CompoundType.RADIO && checkedPositions.size() > 1) {
            Integer first = checkedPositions.first();
            checkedPositions.clear();
            checkedPositions.add(first);
        }
        populateButtons();
    }

    /**
     * Rebuilds the rows from the entries and shows the checked ones.
     */
    public void populateButtons() {
        removeAllViews();
        for (int i = 0; i < entries.size(); i++) {
            final int position = i;
            CompoundButtonRow row = new CompoundButtonRow(getContext());
            row.setCompoundType(compoundType);
            row.setLabelOrder(labelOrder);
            row.setKey(entries.get(i));
            row.setLabelText(entries.get(i));
            row.setEnabled(isEnabled());
            row.setChecked(checkedPositions.contains(i));
            row.setClickListener(new CompoundButtonRow.OnRowClickListener() {
                @Override
                public void onRowClick(View view) {
                    onRowTapped(position, (CompoundButtonRow) view);
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Drops checked positions that no longer have an entry and rebuilds the rows.
     */
    public void refreshButtons() {
        while (!checkedPositions.isEmpty() && checkedPositions.last() >= entries.size()) {
            checkedPositions.remove(checkedPositions.last());
        }
        populateButtons();
    }

    /**
     * Called before the row flips its own button, so the new state is the opposite of the row's
     * current one. The group's state is updated first, so the listener already sees it.
     */
    private void onRowTapped(int position, CompoundButtonRow row) {
        boolean nowChecked = !row.isChecked();
        if (nowChecked) {
            if (compoundType == CompoundType.RADIO) {
                for (Integer other : new ArrayList<>(checkedPositions)) {
                    if (other != position) {
                        setRowChecked(other, false);
                    }
                }
                checkedPositions.clear();
            }
            checkedPositions.add(position);
        } else {
            checkedPositions.remove(position);
        }
        if (onButtonSelectedListener != null) {
            onButtonSelectedListener.onButtonSelected(position, entries.get(position), nowChecked);
        }
    }

    private void setRowChecked(int position, boolean checked) {
        if (position >= 0 && position < getChildCount()) {
            ((CompoundButtonRow) getChildAt(position)).setChecked(checked);
        }
    }

    /**
     * Unchecks every entry.
     */
    public void reset() {
        for (Integer position : checkedPositions) {
            setRowChecked(position, false);
        }
        checkedPositions.clear();
    }

    /**
     * The checked positions in ascending order.
     */
    public List<Integer> getCheckedPositions() {
        return new ArrayList<>(checkedPositions);
    }

    /**
     * Checks exactly the given positions; positions without an entry are ignored. The listener is
     * not told.
     */
    public void setCheckedPositions(List<Integer> positions) {
        reset();
        if (positions == null) {
            return;
        }
        for (Integer position : positions) {
            if (position == null || position < 0 || position >= entries.size()) {
                continue;
            }
            if (compoundType == CompoundType.RADIO) {
                reset();
            }
            checkedPositions.add(position);
            setRowChecked(position, true);
        }
    }

    /**
     * The first checked position, or -1 when nothing is checked.
     */
    public int getCheckedPosition() {
        return checkedPositions.isEmpty() ? -1 : checkedPositions.first();
    }

    /**
     * Checks only the given position; -1 (or any position without an entry) unchecks everything.
     */
    public void setCheckedPosition(int position) {
        List<Integer> positions = new ArrayList<>();
        positions.add(position);
        setCheckedPositions(positions);
    }

    public void setOnButtonSelectedListener(OnButtonSelectedListener listener) {
        this.onButtonSelectedListener = listener;
    }

    /**
     * Enables or disables the group and every row in it.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }
}
