// Stand-in for L-Dialogs (uk.me.lewisdeane.ldialogs, not served by any registry): a titled list
// dialog. Picking a row reports (position, items, item) to the ListClickListener and closes the dialog.
package uk.me.lewisdeane.ldialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class CustomListDialog extends AlertDialog {

    public interface ListClickListener {
        void onListItemSelected(int position, String[] items, String item);
    }

    private final String[] items;
    private final ListView listView;
    private ListClickListener listClickListener;

    protected CustomListDialog(Builder builder) {
        super(builder.context);
        this.items = builder.items != null ? builder.items : new String[0];
        if (builder.title != null) {
            setTitle(builder.title);
        }
        final Integer itemColor = builder.itemColor;
        listView = new ListView(builder.context);
        listView.setAdapter(new ArrayAdapter<String>(builder.context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                if (itemColor != null && row instanceof TextView) {
                    ((TextView) row).setTextColor(itemColor);
                }
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listClickListener != null) {
                    listClickListener.onListItemSelected(position, items, items[position]);
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        setView(listView);
    }

    public CustomListDialog setListClickListener(ListClickListener listener) {
        this.listClickListener = listener;
        return this;
    }

    public ListView getListView() {
        return listView;
    }

    public String[] getItems() {
        return items;
    }

    public static class Builder {
        private final Context context;
        private final String title;
        private final String[] items;
        private Integer itemColor;

        public Builder(Context context, String title, String[] items) {
            this.context = context;
            this.title = title;
            this.items = items;
        }

        public Builder(Context context, int titleRes, int itemsRes) {
            this(context, context.getString(titleRes), context.getResources().getStringArray(itemsRes));
        }

        /** Colour of the row texts, given as a colour resource. */
        public Builder itemColorRes(int colorRes) {
            this.itemColor = context.getResources().getColor(colorRes, context.getTheme());
            return this;
        }

        public CustomListDialog build() {
            return new CustomListDialog(this);
        }
    }
}
