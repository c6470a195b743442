/*
 * Callback that receives a width and height once a measurement finishes.
 */
package com.beltetra.nfcstarutil.listener;

public interface MeasuredListener {

    void onMeasureFinished(int width, int height);
}
