/*
 * Response shape for login: data holds the member's name, credentials, guid, token, ids and a
 * nested status. identityStatus is an int here while SharePrefManager keeps identify status as a
 * string, so code storing it must convert, for example 1 to "1".
 */
package com.dradador.yunnanpolice.module.profile.bean;

import com.dradador.yunnanpolice.base.BaseBean;

/**
 * A logged-in member.
 */
public class LoginResponse extends BaseBean<LoginResponse.DataBean> {

    public static class DataBean {
        private String realName;
        private String password;
        private String guid;
        private String userToken;
        private String acountId;
        private String wxOpenId;
        private MemberStatusBean memberStatus;

        public String getRealName() {
            return realName;
        }

        public String getPassword() {
            return password;
        }

        public String getGuid() {
            return guid;
        }

        public String getUserToken() {
            return userToken;
        }

        public String getAcountId() {
            return acountId;
        }

        public String getWxOpenId() {
            return wxOpenId;
        }

        public MemberStatusBean getMemberStatus() {
            return memberStatus;
        }
    }

    /**
     * A separate static class, so memberStatus binds as a nested object.
     */
    public static class MemberStatusBean {
        private int identityStatus;

        public int getIdentityStatus() {
            return identityStatus;
        }
    }
}
