/*
 * Holds a login token; setUid stores its argument as the token.
 */
package com.xj.hb.model;

public class UserTokenInfo {

    public String token;

    public void setUid(String token) {
        this.token = token;
    }
}
