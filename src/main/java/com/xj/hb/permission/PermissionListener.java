/*
 * Callback pair for one permission batch: a success call, or a call listing the refused
 * permissions.
 */
package com.xj.hb.permission;

import java.util.List;

public interface PermissionListener {

    /**
     * 权限请求被授权
     */
    void onSuccess();

    /**
     * 权限请求被拒绝
     *
     * @param permissions 被拒绝的权限列表
     */
    void failed(List<ResponsePermission> permissions);
}
