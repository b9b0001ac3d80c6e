package com.lorreno.controller.observer;

/**
 * Told when the data a presenter holds has changed, so the view can redraw.
 */
public interface DataObserver {

    void onDataChanged(DataChangeEvent data);
}
