/*
 * A dialog that lets the user type a replacement value for each tag key it was created with and
 * posts them on the Otto bus. newInstance stores the keys in the arguments, onCreate reads them
 * back, and onViewCreated adds one input widget per key, in key order, to a container. On Save the
 * toolbar handler pairs each widget with the key at the same index into a map, closes the dialog
 * and posts a TransferDynamicTagsEvent carrying that map. Cancel closes the dialog without posting
 * anything.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.Jobs.OttoEvents.TransferDynamicTagsEvent;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetupDynamicTagsFragment extends BaseDialogFragment {
    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;
    @BindView(R.id.parentdynamictagLayout)
    LinearLayout dynamictagLayout;

    /**
     * The widget type comes from the Model package, not the same-named class beside this fragment;
     * this field only holds the most recently created one.
     */
    com.alnodor.v4.Jobs.Estimates.Model.SetupDynamicTagAddWidget currentWidget;
    /**
     * Tag keys as passed in, braces included; they become the map keys on save.
     */
    String[] replacementKeys;

    /**
     * Widgets in the same order as replacementKeys, so index x in both refers to the same tag.
     */
    List<com.alnodor.v4.Jobs.Estimates.Model.SetupDynamicTagAddWidget> tagWidgets=new ArrayList<>();
    public SetupDynamicTagsFragment() {
        // Required empty public constructor
    }

    /**
     * The keys travel in the arguments bundle under "descriptionText", which onCreate reads back
     * with the same key.
     */
    public static SetupDynamicTagsFragment newInstance(String[]tagKeyValues) {
        SetupDynamicTagsFragment fragment = new SetupDynamicTagsFragment();
        Bundle args = new Bundle();
        args.putStringArray("descriptionText", tagKeyValues);
        fragment.setArguments(args);
        return fragment;
    }

    void setupToolbar() {
        dialogtoolbarView.inflateMenu(R.menu.dialog_save);
        dialogtoolbarView.setTitle(getString(R.string.setup_tags));
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.save:
                        // Example: keys {"{name}","{date}"} with typed values "Ann" and "" give
                        // {"{name}"→"Ann", "{date}"→""}; the map keeps the braces even though the
                        // screen shows the names without them.
                        Map<String, Object> replaceValues=new HashMap<>();
                        for (int x = 0; x < tagWidgets.size(); x++) {
                            String replacementkey= replacementKeys[x];
                            String replacementvalue= tagWidgets.get(x).getTagReplacedValue();
                            replaceValues.put(replacementkey,replacementvalue);
                        }
                        // The dialog is dismissed before the event is posted; subscribers receive
                        // the values but not this dialog.
                        SetupDynamicTagsFragment.this.dismiss();
                        BusProvider.getInstance().post(new TransferDynamicTagsEvent(replaceValues));
                        return true;
                    case R.id.cancel:
                        //without updating cancel
                        SetupDynamicTagsFragment.this.dismiss();
                        return true;
                }
                // Any other menu item is left unhandled.
                return false;
            }
        });

    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the resize mode again after the activity exists; onCreateView sets the same mode.
        Window window = getDialog().getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Without arguments the keys are never set here.
        if (getArguments() != null) {
            replacementKeys = getArguments().getStringArray("descriptionText");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View rootView = inflater.inflate(R.layout.setup_dynamic_tags_layout, container, false);

        return rootView;
    }


    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        setupToolbar(); //setup the dialog toolbar
        // With an empty key array no widgets are created, and saving posts an empty map.
        if(replacementKeys.length>=1) {
            for (int x = 0; x < replacementKeys.length; x++) {
                // Each widget gets its own full-width vertical wrapper so the rows stack inside
                // the container.
                LinearLayout fieldLayoutParent = new LinearLayout(getActivity());
                fieldLayoutParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                fieldLayoutParent.setOrientation(LinearLayout.VERTICAL);


                currentWidget = new com.alnodor.v4.Jobs.Estimates.Model.SetupDynamicTagAddWidget(getActivity(),replacementKeys);
                // Strips every brace, so "{customer}" is shown as "customer".
                String customername=replacementKeys[x].replace("{","").replace("}","");
                currentWidget.setTagName(customername);
                // Added in key order so the save handler's index lookup matches.
                tagWidgets.add(currentWidget);
                fieldLayoutParent.addView(currentWidget);
                dynamictagLayout.addView(fieldLayoutParent);
            }
        }
    }
}
