/*
 * Response shape shared by login, register and phone binding. data carries the token, the flag
 * saying a phone number still has to be bound, the expiry timestamp and the User. The setters on
 * User let fields of the saved session be changed in place without logging in again.
 */
package com.qf.rescue.model;

/**
 * 登录/注册/绑定手机返回的用户信息，本地保存为当前会话（LUserUtil）。
 */
public class LoginInfoModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * This token is sent as the "authorization" request header when pages load with the
         * session, as the reward and share fragments do.
         */
        private String token;
        /** 微信登录后尚未绑定手机号 */
        private boolean needBindPhone;
        /** 登录或上次刷新的时间（毫秒），超过10天需重新登录 */
        private long expiresDate;
        private User user;

        public String getToken() {
            return token;
        }

        public boolean isNeedBindPhone() {
            return needBindPhone;
        }

        public long getExpiresDate() {
            return expiresDate;
        }

        public User getUser() {
            return user;
        }
    }

    /**
     * User profile. Only realname, the safe-code flag, payAccount and smsSwitch have setters, so
     * these are the only fields that can be changed locally after login.
     */
    public static class User {
        private int id;
        private String phone;
        private String headUrl;
        private String realname;
        /** 是否已设置安全密码 */
        private boolean setSafeCode;
        /** 绑定的收款账号 */
        private String payAccount;
        /** 短信开关 1开 0关 */
        private int smsSwitch;

        public int getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public boolean isSetSafeCode() {
            return setSafeCode;
        }

        public void setSetSafeCode(boolean setSafeCode) {
            this.setSafeCode = setSafeCode;
        }

        public String getPayAccount() {
            return payAccount;
        }

        public void setPayAccount(String payAccount) {
            this.payAccount = payAccount;
        }

        public int getSmsSwitch() {
            return smsSwitch;
        }

        public void setSmsSwitch(int smsSwitch) {
            this.smsSwitch = smsSwitch;
        }
    }
}
