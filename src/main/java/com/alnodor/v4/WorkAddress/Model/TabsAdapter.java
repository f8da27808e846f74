/*
 * Binds a list of TabsList entries to RecyclerView rows: each row shows the entry's name, a
 * counter when its item count is positive, and an icon looked up by drawable name. The hosting
 * activity is also the click target, so it must implement Listener. A tap on a row goes through a
 * TabClickListener, which carries that row's tab name, to onTabClick on the activity.
 */
package com.alnodor.v4.WorkAddress.Model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.R;

import java.util.List;

public class TabsAdapter extends RecyclerView.Adapter<TabsAdapter.ViewHoldeR> {

    private FragmentActivity activity;

    List<TabsList> tabs;

    private Listener listener;

    public TabsAdapter(FragmentActivity activity, List<TabsList> tabs) {
        this.tabs = tabs;
        this.activity = activity;
        // The cast runs at construction, so an activity that does not implement Listener fails
        // here with a ClassCastException, not later on a click.
        this.listener = (Listener) activity;
    }

    @Override
    public void onBindViewHolder(ViewHoldeR holder, int position) {
        holder.titleText.setText(tabs.get(position).getName());
        // A count of zero or below clears the counter text.
        if (tabs.get(position).getNumber_of_items() > 0) {
            holder.counterText.setText(String.valueOf(tabs.get(position).getNumber_of_items()));
        } else {
            holder.counterText.setText("");
        }
        // Turns the icon name string from TabsList into a drawable resource id in this app's
        // package, at every bind, so changing getIcon on an entry and rebinding changes the
        // picture.
        int IconId = activity.getResources().getIdentifier(tabs.get(position).getIcon(), "drawable", activity.getPackageName());
        if (IconId != -1) {
            holder.iconImage.setImageResource(IconId);
        }
        // A new listener is made on each bind, holding the name at the holder's current adapter
        // position, so a recycled row reports the tab it now shows.
        holder.tabLayout.setOnClickListener(new TabClickListener(tabs.get(holder.getAdapterPosition()).getName()));
    }

    @Override
    public ViewHoldeR onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new ViewHoldeR(layoutInflater, parent);
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    /**
     * Looks up the four row views once, when the row layout is inflated, so binding does not
     * search the view tree again.
     */
    public class ViewHoldeR extends RecyclerView.ViewHolder {
        final TextView titleText;
        final ImageView iconImage;
        final RelativeLayout tabLayout;
        final TextView counterText;

        ViewHoldeR(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.fragment_tabs_list_dialog_item, parent, false));
            titleText = itemView.findViewById(R.id.text);
            iconImage = itemView.findViewById(R.id.iconimage);
            tabLayout = itemView.findViewById(R.id.tab_linear);
            counterText = itemView.findViewById(R.id.counter);
        }
    }

    /**
     * Implemented by the activity given to the constructor; it gets the display name of the tapped
     * tab, the same string shown as the row title.
     */
    public interface Listener {
        void onTabClick(String tab);
    }

    private class TabClickListener implements View.OnClickListener {
        String tabName;

        public TabClickListener(String tabName) {
            this.tabName = tabName;
        }

        @Override
        public void onClick(View tabView) {
            listener.onTabClick(tabName);
        }
    }
}
