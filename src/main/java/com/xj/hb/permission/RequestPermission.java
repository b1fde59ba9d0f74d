/*
 * Immutable pairing of a permission name with whether its denial counts as failure; the
 * one-argument constructor defaults to mandatory.
 */
package com.xj.hb.permission;

public class RequestPermission {

    public final String permission;
    public final boolean mandatory; // 是否必须被授予

    public RequestPermission(String permission, boolean mandatory) {
        this.permission = permission;
        this.mandatory = mandatory;
    }

    public RequestPermission(String permission) {
        this(permission, true);
    }
}
