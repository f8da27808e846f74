package com.alnodor.v4.Settings.SystemSettings.Interfaces;

/**
 * Implemented by the host of a settings detail fragment: the shown record was saved.
 */
public interface IProcessUpdate {

    void processUpdate();
}
