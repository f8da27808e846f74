/*
 * Stores a first-launch flag in a private shared-preferences file through one editor opened in the
 * constructor.
 */
package com.alnodor.v4.common;

import android.content.Context;
import android.content.SharedPreferences;

public class Session {
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Context context;
    int counter = 0;

    public Session(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("snow-intro-slider",
                Context.MODE_PRIVATE);
        this.editor = this.preferences.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        this.editor.putBoolean("IsFirstTimeLaunch", isFirstTime);
        // commit writes synchronously, so the flag is stored when this returns.
        this.editor.commit();
    }
}
