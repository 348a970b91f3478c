/*
 * First-aid profile response. data holds a photo URL, name, birthday, a sex code and body details.
 * Every field except sex arrives as a string in the form the server sends.
 */
package com.qf.rescue.model;

/**
 * 我的急救档案。
 */
public class MyTreatModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String photoUrl;
        private String realname;
        private String birthday;
        /** 1男 */
        private int sex;
        /** 身高，"0"为未填 */
        private String height;
        private String bodyType;
        private String bloodType;
        private String allergy;
        private String medicalHistory;

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getRealname() {
            return realname;
        }

        public String getBirthday() {
            return birthday;
        }

        /**
         * Only the value 1 means male. Treat any other value as not male.
         */
        public int getSex() {
            return sex;
        }

        /**
         * Returns the raw string. Callers must test for "0" themselves to tell an unfilled height
         * apart from a real one.
         */
        public String getHeight() {
            return height;
        }

        public String getBodyType() {
            return bodyType;
        }

        public String getBloodType() {
            return bloodType;
        }

        public String getAllergy() {
            return allergy;
        }

        public String getMedicalHistory() {
            return medicalHistory;
        }
    }
}
