/*
 * Requests a batch of Android runtime permissions through a fragment and reports the outcome to a
 * single PermissionListener. requestPermissions indexes each RequestPermission by name, then hands
 * the names to the framework. The framework's result callback, filtered by request code, gathers a
 * rationale flag per permission. The private handler then reports only the denied permissions
 * marked mandatory. A listener must be set before the result arrives, because it is read only at
 * that point.
 */
package com.xj.hb.permission;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionFragment extends RequestFragment {

    private static final int PERMISSIONS_REQUEST_CODE = 42;
    private PermissionListener listener;
    private Map<String, RequestPermission> mPermissionMap;

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    public void requestPermissions(RequestPermission[] permissions) {
        // The map is keyed by permission name, so if a name appears twice, the later entry's
        // mandatory flag wins.
        mPermissionMap = new HashMap<>();
        String[] p = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            p[i] = permissions[i].permission;
            mPermissionMap.put(p[i], permissions[i]);
        }
        requestPermissions(p, PERMISSIONS_REQUEST_CODE); // 申请权限
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results carrying any other request code are ignored here.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            boolean[] rationales = new boolean[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                // After a denial, false here becomes permanentRefused true in ResponsePermission.
                rationales[i] = shouldShowRequestPermissionRationale(permissions[i]);
            }
            onRequestPermissionsResult(permissions, grantResults, rationales);
        }
    }

    /**
     * 处理权限申请结果
     *
     * @param permissions 本次申请的权限
     * @param grantResult 本次申请权限对用的授权情况
     * @param rationales  是否需要权限说明
     */
    private void onRequestPermissionsResult(String[] permissions, int[] grantResult, boolean[] rationales) {
        List<ResponsePermission> failedPermissions = new ArrayList<>();
        for (int i = 0, j = permissions.length; i < j; i++) {
            boolean granted = grantResult[i] == PackageManager.PERMISSION_GRANTED;
            // Optional denials are dropped. For example, with one mandatory and one optional
            // permission both denied, failed receives a one-element list, and if only the optional
            // one is denied, onSuccess is called.
            if (!granted && mPermissionMap.get(permissions[i]).mandatory) { // 如果反馈该权限未被允许
                failedPermissions.add(new ResponsePermission(permissions[i], rationales[i]));
            }
        }

        if (listener == null) return;
        if (failedPermissions.size() > 0) {
            listener.failed(failedPermissions);
        } else {
            listener.onSuccess();
        }
    }

}
