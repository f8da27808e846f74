/*
 * Holds one property, created through newInstance with the property uuid in its arguments.
 * onCreateView copies that uuid into propertyUuid and returns null, so the fragment puts no view
 * of its own on screen.
 */
package com.alnodor.v4.Property.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnodor.v4.common.BindViewFragment;

public class PropertyViewFragment extends BindViewFragment {

    String propertyUuid;

    /**
     * The uuid goes in the arguments bundle, which survives fragment recreation.
     */
    public static PropertyViewFragment newInstance(String uuid){
        PropertyViewFragment propertyViewFragment = new PropertyViewFragment();
        Bundle data = new Bundle();
        data.putString("uuid", uuid);
        propertyViewFragment.setArguments(data);
        return  propertyViewFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null){
            if (getArguments().getString("uuid") != null){
                propertyUuid = getArguments().getString("uuid");
            }
        }
        // With a null view, the framework does not call onViewCreated.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
