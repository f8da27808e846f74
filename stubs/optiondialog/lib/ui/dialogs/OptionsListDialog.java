// Stand-in for the option list dialog the app imports as optiondialog.lib.ui.dialogs (not served by
// any registry): a titled list of choices; choosing one reports (index, choices, value) to the
// OnItemChosenListener and closes the dialog.
package optiondialog.lib.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class OptionsListDialog extends AlertDialog {

    public interface OnItemChosenListener {
        void onItemChosen(int index, String[] choices, String value);
    }

    private final String[] choices;
    private OnItemChosenListener listener;

    protected OptionsListDialog(Builder builder) {
        super(builder.context);
        this.choices = builder.choices;
        setTitle(builder.title);
        final Integer color = builder.color;
        ListView listView = new ListView(builder.context);
        listView.setAdapter(new ArrayAdapter<String>(builder.context, android.R.layout.simple_list_item_1, choices) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                if (color != null && row instanceof TextView) {
                    ((TextView) row).setTextColor(color);
                }
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemChosen(position, choices, choices[position]);
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        setView(listView);
    }

    public void setOnItemChosenListener(OnItemChosenListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        private final Context context;
        private final String title;
        private final String[] choices;
        private Integer color;

        public Builder(Context context, int titleRes, int choicesArrayRes) {
            this.context = context;
            this.title = context.getString(titleRes);
            this.choices = context.getResources().getStringArray(choicesArrayRes);
        }

        /** Colour of the choice texts, given as a colour resource. */
        public Builder setColor(int colorRes) {
            this.color = context.getResources().getColor(colorRes, context.getTheme());
            return this;
        }

        public OptionsListDialog build() {
            return new OptionsListDialog(this);
        }
    }
}
