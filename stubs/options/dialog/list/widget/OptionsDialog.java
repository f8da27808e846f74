// Stand-in for the options list dialog the app imports as options.dialog.list.widget (not served by
// any registry): a titled list of options; picking one reports (position, options, option) to the
// OnOptionSelectedListener and closes the dialog.
package options.dialog.list.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class OptionsDialog extends AlertDialog {

    public interface OnOptionSelectedListener {
        void onOptionSelected(int position, String[] elements, String selectedString);
    }

    private final String[] elements;
    private OnOptionSelectedListener listener;

    protected OptionsDialog(Builder builder) {
        super(builder.context);
        this.elements = builder.elements;
        setTitle(builder.title);
        final Integer color = builder.color;
        ListView listView = new ListView(builder.context);
        listView.setAdapter(new ArrayAdapter<String>(builder.context, android.R.layout.simple_list_item_1, elements) {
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
                    listener.onOptionSelected(position, elements, elements[position]);
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        setView(listView);
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        private final Context context;
        private final String title;
        private final String[] elements;
        private Integer color;

        public Builder(Context context, int titleRes, int elementsArrayRes) {
            this.context = context;
            this.title = context.getString(titleRes);
            this.elements = context.getResources().getStringArray(elementsArrayRes);
        }

        /** Colour of the option texts, given as a colour resource. */
        public Builder setColor(int colorRes) {
            this.color = context.getResources().getColor(colorRes, context.getTheme());
            return this;
        }

        public OptionsDialog build() {
            return new OptionsDialog(this);
        }
    }
}
