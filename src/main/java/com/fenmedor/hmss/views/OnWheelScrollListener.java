/*
 * Callback contract for WheelView scrolling: one method is called when a wheel starts scrolling
 * and the other when it finishes, each passing that wheel.
 */
package com.fenmedor.hmss.views;

public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
