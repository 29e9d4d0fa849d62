/*
 * Gson fills the reply and its data card from JSON by field name, so each field name is a JSON key
 * as written, underscores included.
 */
package com.velbera.helpter;

/**
 * The server's goods card for a shop link (Gson model). Prices are texts, as shown on the card.
 */
public class GoodsCardData {
    /**
     * This is the reply's status code, with message as the server's text for it.
     */
    private int status;
    private String message;
    /**
     * This stays null when the reply carries no "data" object.
     */
    private GoodsCardBean data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public GoodsCardBean getData() {
        return data;
    }

    /**
     * Every field is a String, so discounts and commissions arrive already formatted and are not
     * computed on.
     */
    public static class GoodsCardBean {
        private String platform;
        private String url;
        private String img;
        private String title;
        private String discounted_price;
        private String price;
        private String coupon;
        private String commission;
        private String global_tbk_pwd;
        private String tbk_pwd;

        public String getPlatform() {
            return platform;
        }

        public String getUrl() {
            return url;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getDiscounted_price() {
            return discounted_price;
        }

        public String getPrice() {
            return price;
        }

        public String getCoupon() {
            return coupon;
        }

        public String getCommission() {
            return commission;
        }

        public String getGlobal_tbk_pwd() {
            return global_tbk_pwd;
        }

        public String getTbk_pwd() {
            return tbk_pwd;
        }
    }
}
