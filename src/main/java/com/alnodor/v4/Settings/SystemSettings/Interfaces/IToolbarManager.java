package com.alnodor.v4.Settings.SystemSettings.Interfaces;

/**
 * Implemented by the activities hosting settings list / detail fragments. showToolbar is called
 * when a detail fragment enters edit mode (the host hides its own add actions), hideToolbar when
 * it goes back to view mode or the edit ends (the host shows them again).
 */
public interface IToolbarManager {

    void showToolbar();

    void hideToolbar();

    /** A detail fragment switched to edit mode. */
    default void showEditToolbar() {
        showToolbar();
    }

    /** A detail fragment switched to edit mode. */
    default void onEditMode() {
        showToolbar();
    }

    /** An edit fragment was opened. */
    default void onEditOpened() {
        showToolbar();
    }

    /** A detail fragment shows a record in view mode. */
    default void showViewToolbar() {
        hideToolbar();
    }

    /** A detail fragment shows a record in view mode. */
    default void onViewMode() {
        hideToolbar();
    }

    /** A detail fragment shows a record that cannot be edited. */
    default void onReadOnlyView() {
        hideToolbar();
    }
}
