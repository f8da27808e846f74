/*
 * Field-less event; subscribers rely only on its type when it is posted.
 */
package com.alnodor.v4.OttoEvents;

public class DownloadSetupError {
    public DownloadSetupError() {
    }
}
