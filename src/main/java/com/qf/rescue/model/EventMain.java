/*
 * Event object carried over EventBus. Receivers switch on the type string and cast entity to
 * whatever the sender stored, so the sender and the receivers must agree on which entity class
 * goes with each type.
 */
package com.qf.rescue.model;

/**
 * EventBus 事件：type 区分事件，entity 为附带的数据。
 */
public class EventMain {

    private String type;
    private Object entity;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getEntity() {
        return entity;
    }

    public void setEntity(Object entity) {
        this.entity = entity;
    }
}
