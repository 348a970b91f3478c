/*
 * Read from a push payload to learn its notifyType and command. These two fields decide how the
 * rest of the payload is handled. The command values match the ones carried by PushMessage and
 * PushMessageShareLoc.
 */
package com.qf.rescue.model;

/**
 * 推送消息的公共部分，用来判断消息种类。
 */
public class PushJudge {

    /** normal / message / alarm */
    private String notifyType;
    private String content;
    /** report / stopReport / shareLocation */
    private String command;

    public String getNotifyType() {
        return notifyType;
    }

    public String getContent() {
        return content;
    }

    public String getCommand() {
        return command;
    }
}
