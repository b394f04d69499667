/*
 * Process-wide mutable user state. Login_new writes token, uid and gold, ApiRequest reads uid and
 * token into every request, and onTokenInvalid clears the token.
 */
package com.zennoria.yzjapplication.bean;

/** The signed-in user, one per process. */
public class UserConfig {
    /**
     * Created when the class loads, so instance() never returns null. The fields are not stored
     * anywhere, so they start empty again with each new process.
     */
    private static final UserConfig INSTANCE = new UserConfig();

    public String gold;
    public String token;
    public String uid;
    public String call_fee;
    public String line_money;
    public String up_call_fee;
    public String user_fee;
    public String balance_time;
    public int card_status;

    public static UserConfig instance() {
        return INSTANCE;
    }
}
