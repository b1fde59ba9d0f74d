/*
 * One page of results, with its paging numbers kept as strings.
 */
package com.xj.hb.model;

import java.util.List;

public class PageInfo<T> {

    public List<T> dataList;

    public String pageNo;

    public String pageSize;

    public String pages;

    public String total;
}
