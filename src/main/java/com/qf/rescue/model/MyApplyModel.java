/*
 * Response listing received contact requests as Contacts. In this list each item's id is the
 * request id.
 */
package com.qf.rescue.model;

import java.util.List;

/**
 * 收到的联系人申请
 */
public class MyApplyModel extends BaseModel {

    private List<Contacts> data;

    public List<Contacts> getData() {
        return data;
    }
}
