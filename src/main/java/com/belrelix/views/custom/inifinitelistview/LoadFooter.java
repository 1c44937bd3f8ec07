/*
 * Callbacks a list footer implements for hidden, loading and retry display.
 */
package com.belrelix.views.custom.inifinitelistview;

public interface LoadFooter {
    void onInvisibleState();
    void onLoadingState();
    void onReloadingState();
}
