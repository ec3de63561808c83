/*
 * Holds eight text fields read from an identity card; no constructor or setter is declared here,
 * and callers can rely on the getters never returning null.
 */
package com.cyribex.core;

/**
 * Holder of card fields; each getter returns an empty string instead of null.
 */
public class IdCardInfo {
    private String idNumber;
    private String sex;
    private String nation;
    private String birth;
    private String address;
    private String name;
    private String issueAuthority;
    private String validPeriod;

    /**
     * An unset name yields "" rather than null, so concatenation or length checks on the result
     * cannot throw.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public String getIdNumber() {
        return idNumber == null ? "" : idNumber;
    }

    public String getSex() {
        return sex == null ? "" : sex;
    }

    public String getNation() {
        return nation == null ? "" : nation;
    }

    public String getBirth() {
        return birth == null ? "" : birth;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public String getIssueAuthority() {
        return issueAuthority == null ? "" : issueAuthority;
    }

    public String getValidPeriod() {
        return validPeriod == null ? "" : validPeriod;
    }
}
