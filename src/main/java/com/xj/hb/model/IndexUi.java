/*
 * Holds one ui type number, which starts at 0.
 */
package com.xj.hb.model;

public class IndexUi {
    public int uiType=0;
}
