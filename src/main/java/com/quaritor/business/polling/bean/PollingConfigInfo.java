/*
 * A Serializable holder for one int, polling_interval, with a plain getter and setter; @Keep stops
 * shrinking from removing or renaming it.
 */
package com.quaritor.business.polling.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class PollingConfigInfo implements Serializable {
    private int polling_interval;

    public int getPolling_interval() {
        return polling_interval;
    }

    public void setPolling_interval(int polling_interval) {
        this.polling_interval = polling_interval;
    }

}
