/*
 * Holds the fixed filter option lists for sort order, amount range and term range, plus a type
 * list, together with the selected index into each, all as static state shared across the process.
 * The static block fills the lists once, when the class is first used. The type list comes from a
 * JSON array cached in Hawk under "getClassifyStr" when that is present and non-empty, and from
 * built-in defaults otherwise. Callers store a selection with the index setters and later read the
 * chosen entry's key or value2 through the matching getters.
 */
package com.xj.hb.soucre;

import com.alibaba.fastjson.JSON;
import com.orhanobut.hawk.Hawk;
import com.xj.hb.model.SummaTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class SummaDataSoucre {
    public static List<SummaTypeInfo> sort = new ArrayList<>();
    public static List<SummaTypeInfo> price = new ArrayList<>();
    public static List<SummaTypeInfo> time = new ArrayList<>();

    /**
     * Unlike the other three lists, this one is reassigned by the static block and by setType, so
     * readers should fetch it again rather than keep an old reference.
     */
    public static List<SummaTypeInfo> type;
    static {
        // Each list starts with an entry whose key is empty, and every selection index starts at
        // 0, which points at that entry.
        sort.add(SummaTypeInfo.init("", "不限"));
        sort.add(SummaTypeInfo.init("maxLoanAmount", "金额最大"));
        sort.add(SummaTypeInfo.init("dayLoanRate", "利率最低"));

        price.add(SummaTypeInfo.init("", "不限"));
        price.add(SummaTypeInfo.init("0-1000", "0-1000元"));
        price.add(SummaTypeInfo.init("1000-5000", "1000-5000元","1千-5千"));
        price.add(SummaTypeInfo.init("5000-10000", "5000-10000元","5千-1万"));
        price.add(SummaTypeInfo.init("10000-50000", "10000-50000元","1万-5万"));
        price.add(SummaTypeInfo.init("50000+", "50000元以上","5万以上"));

        time.add(SummaTypeInfo.init("", "不限"));
        time.add(SummaTypeInfo.init("7-14", "7-14天"));
        time.add(SummaTypeInfo.init("14-30", "14-30天"));
        time.add(SummaTypeInfo.init("30-90", "1-3个月"));
        time.add(SummaTypeInfo.init("90-180", "3-6个月"));
        time.add(SummaTypeInfo.init("180-360", "6-12个月"));
        time.add(SummaTypeInfo.init("360+", "12个月以上", "12月以上"));

        // 放入类型
        if (Hawk.contains("getClassifyStr")) {
            type = JSON.parseArray(Hawk.get("getClassifyStr", null), SummaTypeInfo.class);
        }
        // A missing cache leaves type null, and an empty stored array gives size 0; both fall back
        // to the defaults, which already hold the leading entry, so it is prepended only in the
        // else branch.
        if (type == null || type.size() == 0) {
            type = new ArrayList<>();
            type.add(SummaTypeInfo.init("", "不限"));
            type.add(SummaTypeInfo.init("9", "最新口子"));
            type.add(SummaTypeInfo.init("10", "身份证贷"));
            type.add(SummaTypeInfo.init("11", "芝麻分贷"));
            type.add(SummaTypeInfo.init("12", "大额分期"));
            type.add(SummaTypeInfo.init("13", "黑户专享"));
        } else {
            type.add(0, SummaTypeInfo.init("", "不限"));
        }

    }
    /**
     * All four start at 0. The setters do no range check, so an index beyond its list makes the
     * matching getter throw IndexOutOfBoundsException.
     */
    public static int sortIndex;
    public static int priceIndex;
    public static int timeIndex;
    public static int typeIndex;

    public static int getSortIndex() {
        return sortIndex;
    }

    public static void setSortIndex(int sortIndex) {
        SummaDataSoucre.sortIndex = sortIndex;
    }

    public static int getPriceIndex() {
        return priceIndex;
    }

    public static void setPriceIndex(int priceIndex) {
        SummaDataSoucre.priceIndex = priceIndex;
    }

    public static int getTimeIndex() {
        return timeIndex;
    }

    public static void setTimeIndex(int timeIndex) {
        SummaDataSoucre.timeIndex = timeIndex;
    }

    public static int getTypeIndex() {
        return typeIndex;
    }

    public static void setTypeIndex(int typeIndex) {
        SummaDataSoucre.typeIndex = typeIndex;
    }

    public static String getSortValue() {
        return sort.get(sortIndex).value2;
    }
    public static String getPriceValue() {
        return price.get(priceIndex).value2;
    }
    public static String getTimeValue() {
        return time.get(timeIndex).value2;
    }
    public static String getTypeValue() {
        return type.get(typeIndex).value2;
    }

    /**
     * For example, after setPriceIndex(2), getPriceKey returns "1000-5000".
     */
    public static String getSortKey() {
        return sort.get(sortIndex).key;
    }
    public static String getPriceKey() {
        return price.get(priceIndex).key;
    }
    public static String getTimeKey() {
        return time.get(timeIndex).key;
    }
    public static String getTypeKey() {
        return type.get(typeIndex).key;
    }

    /**
     * Inserts the leading entry into the caller's own list, so that list grows by one and its old
     * item 0 moves to index 1; later type indexes count that leading entry.
     */
    public static void setType(List<SummaTypeInfo> data) {
        type = data;
        type.add(0, SummaTypeInfo.init("", "不限"));

    }
}
