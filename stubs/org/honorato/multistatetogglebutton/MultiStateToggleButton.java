// Stand-in for multistatetogglebutton (org.honorato.multistatetogglebutton, not served by any
// registry): a row of buttons, one per element, of which one is selected; pressing a button selects
// it and reports its position to the OnValueChangedListener.
package org.honorato.multistatetogglebutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MultiStateToggleButton extends ToggleButton {

    private static final int SELECTED_BACKGROUND = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int UNSELECTED_BACKGROUND = Color.rgb(0xEE, 0xEE, 0xEE);

    private final List<Button> buttons = new ArrayList<>();
    private CharSequence[] texts = new CharSequence[0];

    public MultiStateToggleButton(Context context) {
        this(context, null);
    }

    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One button per element (its toString() is the label); selectedPosition starts selected. */
    public void setElements(List<?> elements, int selectedPosition) {
        int size = elements == null ? 0 : elements.size();
        CharSequence[] labels = new CharSequence[size];
        for (int i = 0; i < size; i++) {
            labels[i] = String.valueOf(elements.get(i));
        }
        setElements(labels, selectedPosition);
    }

    public void setElements(CharSequence[] elements, int selectedPosition) {
        texts = elements == null ? new CharSequence[0] : elements;
        removeAllViews();
        buttons.clear();
        for (int i = 0; i < texts.length; i++) {
            final int position = i;
            Button button = new Button(getContext());
            button.setText(texts[i]);
            button.setAllCaps(false);
            button.setEnabled(isEnabled());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setValue(position);
                }
            });
            addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            buttons.add(button);
        }
        value = selectedPosition >= 0 && selectedPosition < texts.length ? selectedPosition : -1;
        refreshStates();
    }

    public CharSequence[] getTexts() {
        return texts;
    }

    /** Selects the button at position (none for a position outside the row) and tells the listener. */
    @Override
    public void setValue(int position) {
        this.value = position;
        refreshStates();
        super.setValue(position);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (buttons == null) {
            return;
        }
        for (Button button : buttons) {
            button.setEnabled(enabled);
        }
    }

    private void refreshStates() {
        for (int i = 0; i < buttons.size(); i++) {
            Button button = buttons.get(i);
            // Only one button can be selected here; the library can also be switched to multiple
            // choice, where several stay selected at once.
            boolean selected = i == value;
            button.setSelected(selected);
            button.setBackgroundColor(selected ? SELECTED_BACKGROUND : UNSELECTED_BACKGROUND);
            button.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        }
    }
}
