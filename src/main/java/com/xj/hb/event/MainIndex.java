/*
 * Event carrying one index value, set once at construction.
 */
package com.xj.hb.event;

public class MainIndex {
    private int index;

    public int getIndex() {
        return index;
    }

    public MainIndex(int index) {
        this.index = index;
    }
}
