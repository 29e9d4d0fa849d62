/*
 * Gson fills the page from JSON by field name, with one MsgData for each chat entry. The setters
 * let an entry also be built or changed outside parsing.
 */
package com.velbera.helpter;

import java.util.List;

/**
 * One page of the chat history from the server (Gson model). send is 0 for the user's entries and
 * 1 for the server's.
 */
public class MsgListFromServer {
    private int status;
    private String message;
    /**
     * This stays null when the reply has no "data" array.
     */
    private List<MsgData> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<MsgData> getData() {
        return data;
    }

    public static class MsgData {
        private String content;
        /**
         * RecyclerAdapter treats only 0 as the user's entry and every other value as the server's.
         */
        private int send;
        private String type;
        private String title;
        /**
         * The field is named after its JSON key, so Gson fills it from "create_time".
         */
        private long create_time;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getSend() {
            return send;
        }

        public void setSend(int send) {
            this.send = send;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }
    }
}
