/*
 * Keeps the signed-in user's token, profile and phone in Hawk storage under fixed keys, through
 * one lazily created shared instance. Being logged in just means a non-empty token is stored, and
 * logout deletes all three keys.
 */
package com.xj.hb.db;

import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;
import com.xj.hb.model.UserInfo;

public class UserModel<T> {

    private static UserModel<UserInfo> INSTANCE;

    public static String TOKEN = "USER-TOKEN";
    public static String USER_INFO = "USER-INFO";

    public static UserModel<UserInfo> getInstance(){
        if(INSTANCE==null) INSTANCE=new UserModel<>();
        return INSTANCE;
    }

    public String getUserToken() {
        return Hawk.get(TOKEN);
    }

    public T getUserInfo() {
        return Hawk.get(USER_INFO);
    }

    public void saveUserInfo(T userInfo){
        Hawk.put(USER_INFO, userInfo);
    }

    public void saveUserToken(String token){
        Hawk.put(TOKEN, token);
    }

    public boolean isLogin(){
        return !TextUtils.isEmpty(getUserToken());
    }

    public void logout(){
        Hawk.delete(TOKEN);
        Hawk.delete(USER_INFO);
        Hawk.delete("USER_PHONT");
    }

    public void saveUserPhone(String phone) {
        Hawk.put("USER_PHONT",phone);
    }
    public String getUserPhone(){
        // Returns an empty string rather than null when no phone was saved.
        return Hawk.get("USER_PHONT","");
    }
}
