// Stand-in for code-scanner (com.budiyev.android.codescanner, not served by any registry): how the
// camera focuses (SAFE: timed focus requests, CONTINUOUS: continuous focus).
package com.budiyev.android.codescanner;

public enum AutoFocusMode {
    SAFE,
    CONTINUOUS
}
