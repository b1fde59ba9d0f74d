/*
 * Plain public-field holder pairing an id, a name and an icon path with a list of GoodsInfo items.
 */
package com.xj.hb.model.sh;

import com.xj.hb.model.GoodsInfo;

import java.util.List;

public class CateGooodsBean {
    public int id;
    public String name;
    public String iconPath;
    public List<GoodsInfo> product;
}
