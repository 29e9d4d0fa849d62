package com.velbera.interfaces;

/**
 * The app server's addresses. BASE_URL is the one setting: it points at the server stand-in on
 * this machine (stubs/server, port 8866 by default).
 */
public class IntelUtils {

    public static final String BASE_URL = "http://127.0.0.1:8866/api/";

    public static final String appStatus = BASE_URL + "appStatus";
    public static final String wechatLogin = BASE_URL + "wechatLogin";
    public static final String userExist = BASE_URL + "userExist";
    public static final String userLogin = BASE_URL + "userLogin";
    public static final String loginByCaptcha = BASE_URL + "loginByCaptcha";
    public static final String sendCaptcha = BASE_URL + "sendCaptcha";
    public static final String register = BASE_URL + "register";
    public static final String bindPhone = BASE_URL + "bindPhone";
    public static final String withdraw = BASE_URL + "withdraw";
    public static final String checkToken = BASE_URL + "checkToken";
    public static final String getMessageList = BASE_URL + "getMessageList";
    public static final String message = BASE_URL + "message";
    public static final String getGoodsCard = BASE_URL + "getGoodsCard";
    /**
     * The account's personal-information page, opened with "?token=".
     */
    public static final String personalInformation = BASE_URL + "personalInformation";

    /**
     * The WeChat app id (a placeholder: no WeChat app is registered for this build).
     */
    public static final String AppID = "wx0000000000000000";

    /**
     * The WeChat app secret (a placeholder, like AppID).
     */
    public static final String AppSecret = "00000000000000000000000000000000";

    /**
     * WeChat's sign-in API. Like BASE_URL a setting: it points at the stand-in that the server
     * stand-in serves under /sns/.
     */
    public static final String WX_BASE_URL = "http://127.0.0.1:8866/sns/";

    public static final String RuleIntroduction = "欢迎使用小助手！\n"
            + "1. 在淘宝或京东复制商品链接，打开小助手，即可看到这件商品的优惠券和返利卡片；\n"
            + "2. 有问题可以直接在这里发消息问我；\n"
            + "3. 返利到账后，可以在这里申请提现。";
}
