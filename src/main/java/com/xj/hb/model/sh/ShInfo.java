package com.xj.hb.model.sh;

/**
 * Answer to an application: code 2 means refused, with the reason in message.
 */
public class ShInfo {
    /**
     * Only 2 means refused; any other code is not a refusal.
     */
    public int code;
    public String message;
}
