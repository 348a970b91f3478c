/*
 * Response that holds the user search result as a list of Contacts in data.
 */
package com.qf.rescue.model;

import java.util.List;

/**
 * 搜索用户结果
 */
public class AddContactsModel extends BaseModel {

    private List<Contacts> data;

    public List<Contacts> getData() {
        return data;
    }
}
