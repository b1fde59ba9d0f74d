/*
 * Holds two mutable base URL strings, API and SH_API.
 */
package com.xj.hb.f;

public class BaseApi {

    public static String API="https://api.lender.example/";

    public static String SH_API="https://dc.partner.example/";

}
