/*
 * Response whose data is the number of valid emergency contacts, stored as a plain int.
 */
package com.qf.rescue.model;

/**
 * 有效紧急联系人人数。
 */
public class ContactCountModel extends BaseModel {

    private int data;

    public int getData() {
        return data;
    }
}
