/*
 * Shared login keys and codes: intent extra names, login-type values and log event tags. Some
 * values alias others: DEFAULT_SOURCE equals TYPE_CODE_0 and SOURCE_1 equals TYPE_CODE_1.
 */
package com.evveza.adreader.ui.user.account;

public interface LoginConstants {
    /**
     * 登录方式key
     */
    String loginTypeKey = "login_type";
    String loginTraceKey = "login_trace";
    String showChangeBtnKey = "show_change_btn";
    String privacyFromKey = "key_privacy_from";

    /**
     * 登录方式取值
     */
    int TYPE_CODE_0 = 0;
    int TYPE_CODE_1 = 1;
    int DEFAULT_SOURCE = TYPE_CODE_0;
    int SOURCE_1 = 1;
    int TYPE_CODE_2 = 2;
    int TYPE_CODE_3 = 3;
    int TYPE_CODE_4 = 4;
    int TYPE_CODE_5 = 5;
    int TYPE_CODE_6 = 6;
    int TYPE_CODE_7 = 7;
    int TYPE_CODE_8 = 8;
    int TYPE_CODE_9 = 9;
    /**
     * Equal to TYPE_CODE_2, so it cannot sit beside it as a separate case label in one switch such
     * as LoginEvents.mapLoginType.
     */
    int TYPE_CODE_2_ALT = 2;

    /**
     * log事件
     */
    String wechatLoginTag = "account_manager_wechat_login";

    String wechatBindTag = "account_manager_wechat_bind";

    String phoneLoginTag = "account_manager_phone_login";

    String phoneBindTag = "account_manager_phone_bind";

    String qqLoginTag = "account_qq_login";
}
