/*
 * Generic response envelope of code, message and data, in which a code of 0 means success.
 */
package com.xj.hb.model;

public class BaseInfo<T> {


    public int code;

    public String message;

    public T data;

    public BaseInfo(){}

    /**
     * Only data is kept and the other arguments are ignored; isCache and isLoginTimeOut always
     * return false.
     */
    public BaseInfo(T data, boolean cache, int errCode, boolean loginTimeOut, String message){
        this.data = data;
    }

    public boolean isSuccessful() {
        return this.code == 0;
    }

    public String getMessage() {
        return message;
    }

    public int getErrCode() {
        return this.code;
    }

    public T getValue() {
        return this.data;
    }

    public boolean isCache() {
        return false;
    }

    public boolean isLoginTimeOut() {
        return false;
    }
}
