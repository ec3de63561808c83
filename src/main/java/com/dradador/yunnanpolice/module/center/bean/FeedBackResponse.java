/*
 * A plain data holder for a response: a success flag, a numeric code, a message and a nested
 * DataBean record. Every field has one getter and one setter that read or write it directly, with
 * no checks, defaults or conversion. Until a setter runs, succ is false, code is 0, and every
 * object field is null.
 */
package com.dradador.yunnanpolice.module.center.bean;

public class FeedBackResponse {

    private boolean succ;
    private int code;
    private String msg;
    /**
     * Stays null until setData is called, so callers must check it before reading any nested
     * field.
     */
    private DataBean data;

    public boolean isSucc() {
        return succ;
    }

    public void setSucc(boolean succ) {
        this.succ = succ;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an outer FeedBackResponse instance.
     */
    public static class DataBean {

        private String guid;
        private String jyno;
        private String jytitle;
        private String jycontent;
        private String jyusername;
        private String jyuserphone;
        private String jydate;
        private String jyorgid;
        private String jyorgname;
        /**
         * These three flags are Strings, not booleans, so readers must compare text values; the
         * setters store any value as given, including null.
         */
        private String isreply;
        private String ispublic;
        private String isdelect;
        /**
         * These five fields are typed Object, so they keep whatever runtime type is assigned;
         * readers must cast, and the getters return null until the matching setter runs.
         */
        private Object temp1;
        private Object temp2;
        private Object temp3;
        private Object validateId;
        private Object validateCode;

        /**
         * All the accessors below return or replace the field reference as it is, without copying
         * it or checking it.
         */
        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public String getJyno() {
            return jyno;
        }

        public void setJyno(String jyno) {
            this.jyno = jyno;
        }

        public String getJytitle() {
            return jytitle;
        }

        public void setJytitle(String jytitle) {
            this.jytitle = jytitle;
        }

        public String getJycontent() {
            return jycontent;
        }

        public void setJycontent(String jycontent) {
            this.jycontent = jycontent;
        }

        public String getJyusername() {
            return jyusername;
        }

        public void setJyusername(String jyusername) {
            this.jyusername = jyusername;
        }

        public String getJyuserphone() {
            return jyuserphone;
        }

        public void setJyuserphone(String jyuserphone) {
            this.jyuserphone = jyuserphone;
        }

        public String getJydate() {
            return jydate;
        }

        public void setJydate(String jydate) {
            this.jydate = jydate;
        }

        public String getJyorgid() {
            return jyorgid;
        }

        public void setJyorgid(String jyorgid) {
            this.jyorgid = jyorgid;
        }

        public String getJyorgname() {
            return jyorgname;
        }

        public void setJyorgname(String jyorgname) {
            this.jyorgname = jyorgname;
        }

        public String getIsreply() {
            return isreply;
        }

        public void setIsreply(String isreply) {
            this.isreply = isreply;
        }

        public String getIspublic() {
            return ispublic;
        }

        public void setIspublic(String ispublic) {
            this.ispublic = ispublic;
        }

        public String getIsdelect() {
            return isdelect;
        }

        public void setIsdelect(String isdelect) {
            this.isdelect = isdelect;
        }

        public Object getTemp1() {
            return temp1;
        }

        public void setTemp1(Object temp1) {
            this.temp1 = temp1;
        }

        public Object getTemp2() {
            return temp2;
        }

        public void setTemp2(Object temp2) {
            this.temp2 = temp2;
        }

        public Object getTemp3() {
            return temp3;
        }

        public void setTemp3(Object temp3) {
            this.temp3 = temp3;
        }

        public Object getValidateId() {
            return validateId;
        }

        public void setValidateId(Object validateId) {
            this.validateId = validateId;
        }

        public Object getValidateCode() {
            return validateCode;
        }

        public void setValidateCode(Object validateCode) {
            this.validateCode = validateCode;
        }
    }
}
