// Stand-in for RxAppState (com.jenzz.appstate, not served by any registry): whether the app has a
// started activity (FOREGROUND) or none (BACKGROUND).
package com.jenzz.appstate;

public enum AppState {
    FOREGROUND,
    BACKGROUND
}
