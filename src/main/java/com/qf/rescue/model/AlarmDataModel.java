/*
 * Response that lists ongoing alarms as AlarmData items, each with the raising user's id and the
 * alarm type code.
 */
package com.qf.rescue.model;

import java.util.List;

/**
 * 自己及联系人当前进行中的报警。
 */
public class AlarmDataModel extends BaseModel {

    private List<AlarmData> data;

    public List<AlarmData> getData() {
        return data;
    }

    public static class AlarmData {
        /**
         * The user who raised this alarm, either the current user or one of their contacts.
         */
        private int userId;
        /** 1紧急报警 2预警 */
        private int type;

        public int getUserId() {
            return userId;
        }

        public int getType() {
            return type;
        }
    }
}
