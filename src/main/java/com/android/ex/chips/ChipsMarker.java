package com.android.ex.chips;

/**
 * Marker interface.
 */
public interface ChipsMarker {}
