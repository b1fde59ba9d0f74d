/*
 * Holds one shared string key, themeModel, under the name MODEL.
 */
package com.brarotix.base.app;

public class Constants {
    public static final String MODEL = "themeModel";

}
