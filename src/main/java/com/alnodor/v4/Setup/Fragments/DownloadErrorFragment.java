/*
 * Declares a fragment that adds no behaviour of its own: both lifecycle overrides only defer to
 * BindViewFragment, so its view setup comes from that base class.
 */
package com.alnodor.v4.Setup.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnodor.v4.common.BindViewFragment;

public class DownloadErrorFragment extends BindViewFragment {

    // lifecycle methods

    @Override
    public void onCreate(Bundle icicle) {	
        super.onCreate(icicle);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}    
		
}
