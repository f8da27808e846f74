/*
 * Callback interface that receives search results as lists keyed by strings.
 */
package com.alnodor.v4.Search.Interfaces;

import java.util.List;
import java.util.Map;

public interface IAsyncResponse {
    void onResults(Map<String, List<Object>> searchResults);
}
