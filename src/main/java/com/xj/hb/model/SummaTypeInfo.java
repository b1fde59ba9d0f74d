/*
 * A key with two display values; the two-argument init and setName copy the one value into both.
 */
package com.xj.hb.model;

public class SummaTypeInfo {

    public String key;
    public String value;
    public String value2;


    public static SummaTypeInfo init(String key,String value,String val2){
        SummaTypeInfo info=new SummaTypeInfo();
        info.key=key;
        info.value=value;
        info.value2=val2;
        return info;
    }

    public static SummaTypeInfo init(String key,String value){
        SummaTypeInfo info=new SummaTypeInfo();
        info.key=key;
        info.value=value;
        info.value2=value;
        return info;
    }

    /**
     * setId and setName mirror GoodsInfo's setters, storing the id as the key and the name as both
     * values.
     */
    public void setId(String productId) {
        this.key=productId;
    }
    public void setName(String productName) {
        this.value=productName;this.value2=productName;
    }

}
