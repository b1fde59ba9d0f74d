/*
 * Result for a denied permission; showTip false is stored inverted as permanentRefused true.
 */
package com.xj.hb.permission;

public class ResponsePermission {
    public String permission; // 权限名称
    public boolean permanentRefused; // 是否是永久拒绝

    public ResponsePermission(String permission, boolean showTip) {
        this.permission = permission;
        this.permanentRefused = !showTip;
    }
}
