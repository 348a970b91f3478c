/*
 * Account response holding two Account entries, one for rewards and one for SMS. Each Account
 * exposes only its balance as a string.
 */
package com.qf.rescue.model;

/**
 * 我的账户：奖励余额与短信余额。
 */
public class MyAccountModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Account userAccount;
        private Account smsAccount;

        public Account getUserAccount() {
            return userAccount;
        }

        public Account getSmsAccount() {
            return smsAccount;
        }
    }

    public static class Account {
        /** 余额，按服务器给的文字显示 */
        private String balance;

        /**
         * The balance is returned exactly as the server sent it. No number parsing happens, so no
         * formatting is lost.
         */
        public String getBalance() {
            return balance;
        }
    }
}
