/*
 * Dictionary response listing the selectable values for the first-aid profile. There is one list
 * each for sex, body type, blood type, allergy and medical history.
 */
package com.qf.rescue.model;

import java.util.List;

/**
 * 急救档案各项的可选值（字典）。
 */
public class TreatInfoModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Item> sex;
        private List<Item> body;
        private List<Item> blood;
        private List<Item> allergy;
        private List<Item> medicalHistory;

        public List<Item> getSex() {
            return sex;
        }

        public List<Item> getBody() {
            return body;
        }

        public List<Item> getBlood() {
            return blood;
        }

        public List<Item> getAllergy() {
            return allergy;
        }

        public List<Item> getMedicalHistory() {
            return medicalHistory;
        }
    }

    /**
     * An option holds only its display string. No separate code is carried, so the text itself is
     * the value chosen.
     */
    public static class Item {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
