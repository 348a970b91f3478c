/*
 * An alarm start or stop push as it is kept in the local message list. It carries the command, the
 * alarm type text, the alarm and cancel times as strings, the content, a registerCode, and the
 * raising user's avatar.
 */
package com.qf.rescue.model;

/**
 * 报警/解除报警推送，保存在本地消息列表中。
 */
public class PushMessage {

    /** report / stopReport */
    private String command;
    /** urgency 为紧急报警，其它为预警 */
    private String alarmType;
    /**
     * The times stay as server strings. LFormat.dateToStamp can turn the "yyyy-MM-dd HH:mm:ss"
     * form into seconds.
     */
    private String alarmTime;
    private String cancelTime;
    private String content;
    private String registerCode;
    /** 发起报警的用户 */
    private User user;

    public String getCommand() {
        return command;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public String getContent() {
        return content;
    }

    public String getRegisterCode() {
        return registerCode;
    }

    public User getUser() {
        return user;
    }

    /**
     * Only the avatar address of the raising user is read from this nested object.
     */
    public static class User {
        private String headUrl;

        public String getHeadUrl() {
            return headUrl;
        }
    }
}
