/*
 * Plain holder of six int fields and one message string, with no behaviour of its own.
 */
package com.xj.hb.model.sh;

public class JinDuInfo {
    public int jindu;
    public int yunyingshang;
    public int base;
    public int idcard;
    public int bankcard;
    public int friend;
    public String message;
}
