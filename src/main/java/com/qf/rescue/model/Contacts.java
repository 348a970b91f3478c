/*
 * One row shared by the contact, user-search and request lists. The meaning of id changes with the
 * list the row came from, so read id together with its source list before using it as a user id.
 */
package com.qf.rescue.model;

/**
 * 联系人/用户/好友申请列表中的一项。
 */
public class Contacts {

    /** 用户id（申请列表中为申请id，问候联系人列表中为关系id） */
    private int id;
    /** 问候联系人的用户id */
    private int linkmanId;
    private String headUrl;
    private String nickname;
    private String remark;
    /** 问候联系人状态 1显示 0屏蔽 */
    private int state;
    /** 是否已是紧急联系人 */
    private boolean linkman;

    public int getId() {
        return id;
    }

    public int getLinkmanId() {
        return linkmanId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRemark() {
        return remark;
    }

    public int getState() {
        return state;
    }

    public boolean isLinkman() {
        return linkman;
    }
}
