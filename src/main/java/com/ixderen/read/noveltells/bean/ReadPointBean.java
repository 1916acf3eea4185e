/*
 * Groups several values the app reads from one server answer: feedback and task status numbers, an
 * optional launch message, the system settings object typed by SystemSettingUtis and the check-in
 * data as a SignInfoBean. The fields have no setters, so they only change through deserialization.
 */
package com.ixderen.read.noveltells.bean;

import com.ixderen.read.noveltells.utils.SystemSettingUtis;

/** Red dots of the Mine tab, plus the launch pop-up, settings and check-in state. */
public class ReadPointBean {
    private int feedback_status;
    private int task_status;
    /**
     * Left null when the answer has no pop-up, so callers check it first.
     */
    private Message message;
    private SystemSettingUtis.SystemSetting system_setting;
    private SignInfoBean sign_data;

    public int getFeedback_status() {
        return feedback_status;
    }

    public int getTask_status() {
        return task_status;
    }

    public Message getMessage() {
        return message;
    }

    public SystemSettingUtis.SystemSetting getSystem_setting() {
        return system_setting;
    }

    public SignInfoBean getSign_data() {
        return sign_data;
    }

    /** A pop-up to show at launch; type "system_image" shows content as a picture. */
    public static class Message {
        /**
         * id is a string while active_id is an int; each is kept as sent.
         */
        private String id;
        private String type;
        private String title;
        private String content;
        private String url;
        private int active_id;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public int getActive_id() {
            return active_id;
        }
    }
}
