// Stand-in for the list dialog the app imports as ui.dialog.list.custom (not served by any registry).
// The app only declares a field of this type; this is a titled list dialog over the given items.
package ui.dialog.list.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class CustomListDialog extends AlertDialog {

    public CustomListDialog(Context context, String title, String[] items) {
        super(context);
        setTitle(title);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener((parent, view, position, id) -> dismiss());
        setView(listView);
    }
}
