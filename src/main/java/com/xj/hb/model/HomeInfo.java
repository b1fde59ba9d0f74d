/*
 * Home screen payload of ad banners, categories, hot products and one image product.
 */
package com.xj.hb.model;

import java.util.List;

public class HomeInfo {

        public List<AdInfo> adList;
        public List<CategoryInfo> cateList;
        public List<GoodsInfo> hotProductList;
        public GoodsInfo imgGoods;


}
