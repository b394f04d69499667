package com.zennoria.yzjapplication.net;

import java.util.ArrayList;
import java.util.List;

/**
 * BASE_URL must end with "/", since ApiRequest appends the module straight after it; the tests
 * replace it for each run. Both fields are mutable statics, shared by the whole process.
 */
public class ApiConfig {
    /** The server; the system property api.base_url points it elsewhere. */
    public static String BASE_URL = System.getProperty("api.base_url", "http://127.0.0.1:8090/");

    /** Class names of the web page banners that BannerHider removes. */
    public static List<String> bannerClassNames = new ArrayList<>();
}
