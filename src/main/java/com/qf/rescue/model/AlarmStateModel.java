/*
 * Response that wraps one alarm's Data: its state code, the id of the user who raised it, and the
 * alarm type code.
 */
package com.qf.rescue.model;

/**
 * 某次报警的状态。
 */
public class AlarmStateModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /** 1进行中 */
        private int state;
        /**
         * The id of the user who raised this alarm.
         */
        private int userId;
        /** 1紧急报警 其它为预警 */
        private int type;

        public int getState() {
            return state;
        }

        public int getUserId() {
            return userId;
        }

        public int getType() {
            return type;
        }
    }
}
