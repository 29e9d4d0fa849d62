/*
 * Gson fills the reply from JSON by field name, with the answer's text, type, title and timestamp
 * held in the nested data object.
 */
package com.velbera.helpter;

/**
 * The server's answer to a chat message or a withdrawal (Gson model).
 */
public class MessageElement {
    private int status;
    private String message;
    /**
     * This stays null when the reply has no "data" object.
     */
    private DataMessage data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataMessage getData() {
        return data;
    }

    public static class DataMessage {
        private String content;
        private String type;
        private String title;
        private long timestamp;

        public String getContent() {
            return content;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
