/*
 * Holds a tab's tag; the constructor stores only the tag string.
 */
package com.beltetra.nfcstarutil.view;

import android.os.Bundle;

public class TabInfo {
    public String tag;

    public TabInfo(String tag, Class<?> clazz, Bundle args) {
        this.tag = tag;
    }
}
