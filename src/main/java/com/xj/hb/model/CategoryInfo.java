/*
 * Plain data holder for a category's id, name and icon path.
 */
package com.xj.hb.model;

public class CategoryInfo {
    public int id;
    public String name;
    public String iconPath;

}
