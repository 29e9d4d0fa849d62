package com.velbera.helpter;

/**
 * The WeChat user's data (Gson model), posted on EventBus once WeChat has answered.
 */
public class UserInfoElement {
    private String openid;
    private String nickname;
    private String unionid;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
