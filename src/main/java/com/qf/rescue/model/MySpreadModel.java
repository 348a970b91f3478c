/*
 * Paged list of the users this account referred. The rows are Contacts and sit in data.list.
 */
package com.qf.rescue.model;

import java.util.List;

/**
 * 我推广的好友（分页）
 */
public class MySpreadModel extends BaseModel {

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
