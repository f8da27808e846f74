package com.alnodor.v4.Settings.SystemSettings.Interfaces;

/**
 * Implemented by the host of a settings detail fragment: the shown record was deleted.
 */
public interface IProcessDelete {

    void processDelete();
}
