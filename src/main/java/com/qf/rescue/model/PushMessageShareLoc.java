/*
 * Location-sharing push that splits members into two lists: those who have reported a position and
 * those who have not. Each ReportInfo carries the member's identity, contact details, role,
 * address text, report time, and latitude and longitude as strings.
 */
package com.qf.rescue.model;

import java.util.List;

/**
 * 位置共享推送：已上报和未上报位置的成员。
 */
public class PushMessageShareLoc {

    /** shareLocation */
    private String command;
    /**
     * Members who have sent a position. Their latitude and longitude strings are meant for
     * building map points.
     */
    private List<ReportInfo> report;
    /**
     * Members still waiting to report. Check their address against the not-reported text before
     * trusting the coordinates.
     */
    private List<ReportInfo> notReport;

    public String getCommand() {
        return command;
    }

    public List<ReportInfo> getReport() {
        return report;
    }

    public List<ReportInfo> getNotReport() {
        return notReport;
    }

    public static class ReportInfo {
        private int userId;
        /** 1为遇险的报警人 */
        private int roleType;
        private String registerCode;
        /** "未上报"表示尚未上报位置 */
        private String address;
        private String headUrl;
        private String createTime;
        private String nickname;
        private String phone;
        /**
         * Latitude and longitude are strings, not doubles. Convert them, for example with
         * Double.parseDouble, before building a LatLng, and expect that conversion to throw on
         * text that is not a number.
         */
        private String latitude;
        private String longitude;

        public int getUserId() {
            return userId;
        }

        public int getRoleType() {
            return roleType;
        }

        public String getRegisterCode() {
            return registerCode;
        }

        public String getAddress() {
            return address;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
