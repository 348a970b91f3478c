/*
 * Paged contact-list response. The rows of a page sit in data.list, not directly in data.
 */
package com.qf.rescue.model;

import java.util.List;

/**
 * 联系人列表（分页）
 */
public class MyContactsModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Contacts> list;

        public List<Contacts> getList() {
            return list;
        }
    }
}
