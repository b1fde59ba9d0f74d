package com.xj.hb.model;

/**
 * One ad: its image, the product page it opens and that product's id.
 */
public class AdInfo {
    /**
     * Field names match the JSON keys, so renaming one stops it being filled.
     */
    public String adImgUrl;
    public String adProductH5Url;
    public String productId;
}
