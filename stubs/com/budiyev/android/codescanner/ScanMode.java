// Stand-in for code-scanner (com.budiyev.android.codescanner, not served by any registry): SINGLE
// stops the preview after the first decoded code, CONTINUOUS keeps decoding, PREVIEW only previews.
package com.budiyev.android.codescanner;

public enum ScanMode {
    SINGLE,
    CONTINUOUS,
    PREVIEW
}
