/*
 * Holds the constant that ApiRequest appends when it computes each request's sign.
 */
package com.zennoria.yzjapplication.bean;

public class Configure {
    /** Joined to "module,action," and MD5-signed on every request to the server. */
    public static final String sign_key = "yzj_api_sign_2018";
}
