// Stand-in for code-scanner (com.budiyev.android.codescanner, not served by any registry): called
// when the scanner cannot start or run.
package com.budiyev.android.codescanner;

public interface ErrorCallback {
    void onError(Exception error);
}
