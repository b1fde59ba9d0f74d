package com.xj.hb.model;

/**
 * Profile shown on the user tab.
 */
public class UserInfo {
    /**
     * Names must match the server's JSON keys; a renamed field stays empty.
     */
    public String nickName;
    public String realName;
    public String imgUrl;
}
