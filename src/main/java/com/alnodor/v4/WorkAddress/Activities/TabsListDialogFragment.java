/*
 * Shows a bottom sheet with a three-column grid of tabs. In onViewCreated it subscribes to the
 * view model's observable, doing the work on the io scheduler and delivering results on the main
 * thread. A non-empty compound tab list from the emitted structure is shown; a null structure, an
 * empty list or an error shows the view model's default list instead. Tapping a tab passes its
 * name to the Listener and dismisses the sheet. setTabsViewModel must be called before the view is
 * created, and the subscription is disposed in onDestroy.
 */
package com.alnodor.v4.WorkAddress.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.R;
import com.alnodor.v4.WorkAddress.Model.TabsList;
import com.alnodor.v4.WorkAddress.Model.TabsStructure;
import com.alnodor.v4.WorkAddress.Model.TabsViewModel;

import io.reactivex.observers.DisposableObserver;

import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TabsListDialogFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    private Listener listener;
    RecyclerView recyclerView;
    /**
     * Created in onViewCreated and disposed in onDestroy, so no results reach the grid after the
     * fragment is destroyed.
     */
    DisposableObserver<TabsStructure> subscriber;
    TabsViewModel tabsViewModel;
    private FragmentActivity activity;
    /**
     * Holds the last non-null structure emitted. A later null or failed emission does not clear
     * it.
     */
    TabsStructure tabsStructure;

    /**
     * Fallback used in three cases: a null emission, an empty compound list, or an error.
     */
    void showDefaultTabs(){
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(new TabsAdapter2(tabsViewModel.buildTabsList()));
    }
    public TabsViewModel getTabsViewModel() {
        return tabsViewModel;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity. The activity is kept so icon lookups can use its
        // package name.
        this.activity =  (FragmentActivity) context;
        // Inside a parent fragment the parent receives tab selections; otherwise the host context
        // does. Whichever is chosen must implement Listener, or the cast throws
        // ClassCastException.
        Fragment parent = getParentFragment();
        if (parent != null) {
            listener = (Listener) parent;
        } else {
            listener = (Listener) context;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_tabs_list_dialog, container, false);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriber != null) {
            subscriber.dispose();
        }
    }
    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The inflated layout's root is cast directly to RecyclerView, so the layout must be a
        // bare RecyclerView.
        recyclerView = (RecyclerView) view;
        subscriber = new DisposableObserver<TabsStructure>() {
            @Override public void onNext(TabsStructure tabsStructure) {
                if (tabsStructure != null){
                    TabsListDialogFragment.this.tabsStructure = tabsStructure;
                    // Only a list with at least one entry replaces the defaults. For example, a
                    // structure holding zero compound tabs still shows buildTabsList().
                    if (tabsStructure.getCompoundstabs_list().size()>0){
                        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                        recyclerView.setAdapter(new TabsAdapter2(tabsStructure.getCompoundstabs_list()));
                    }else{
                        showDefaultTabs();
                    }
                }else{
                    showDefaultTabs();
                }
            }
            @Override public void onComplete() {
            }
            @Override public void onError(Throwable e) {
                showDefaultTabs();
            }
        };
        // tabsViewModel must already be set through setTabsViewModel; otherwise getTabsViewModel()
        // returns null here and this line throws.
        getTabsViewModel().getItemsCountObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber);
    }
    public void setTabsViewModel(TabsViewModel tabsViewModel) {
        this.tabsViewModel = tabsViewModel;
    }
    public interface Listener {
        void onTabSelected(String item);
    }
    /**
     * Binds a fixed list of tabs. The click handler reads that list back from the adapter
     * currently attached to the grid.
     */
    private class TabsAdapter2 extends RecyclerView.Adapter<TabsViewHolder> {
        List<TabsList> tabs;
        TabsAdapter2(List<TabsList> tabs) {
            this.tabs = tabs;
        }
        @Override public TabsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TabsViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }
        @Override public void onBindViewHolder(TabsViewHolder holder, int position) {
            holder.titleView.setText(tabs.get(position).getName());
            // The counter shows counts above zero and is cleared otherwise.
            if (tabs.get(position).getNumber_of_items()>0){
                holder.counterView.setText(String.valueOf(tabs.get(position).getNumber_of_items()));
            }else{
                holder.counterView.setText("");
            }
            // The tab's icon string is looked up as a drawable name in the app's package.
            int resourceId = getResources().getIdentifier(tabs.get(position).getIcon(), "drawable",activity.getPackageName());
            if (resourceId !=-1){
                holder.iconView.setImageResource(resourceId);
            }
        }
        @Override public int getItemCount() {
            return tabs.size();
        }
    }
    private class TabsViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final ImageView iconView;
        final RelativeLayout tabLayout;
        final TextView counterView;
        TabsViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.fragment_tabs_list_dialog_item, parent, false));
            titleView = (TextView) itemView.findViewById(R.id.text);
            iconView =  (ImageView) itemView.findViewById(R.id.iconimage);
            tabLayout =  (RelativeLayout) itemView.findViewById(R.id.tab_linear);
            counterView = (TextView) itemView.findViewById(R.id.counter);
            tabLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // listener is null after onDetach, so taps in that state are ignored and the
                    // sheet stays open.
                    if (listener != null) {
                        // take the name from the list actually shown, which may be the default tabs
                        listener.onTabSelected(((TabsAdapter2) recyclerView.getAdapter()).tabs.get(getAdapterPosition()).getName());
                        // The sheet is dismissed only after the selection has been reported.
                        TabsListDialogFragment.this.dismiss();
                    }
                }
            });
        }
    }
}
