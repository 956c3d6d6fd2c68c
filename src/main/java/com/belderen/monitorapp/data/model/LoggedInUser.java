/*
 * Holds a signed-in user's id, name, password, company and address as a LitePal row, which its
 * inherited DataSupport methods save and query.
 */
package com.belderen.monitorapp.data.model;

import org.litepal.crud.DataSupport;

/**
 * Data class that captures user information for logged in users, stored with LitePal.
 */
public class LoggedInUser extends DataSupport {

    private String userId;
    private String userName;
    private String passWd;
    private String company;
    private String address;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassWd(String passWd) {
        this.passWd = passWd;
    }

    /**
     * Company is the only field that can be read back; the login tests fetch the stored row and
     * compare it with the server's company.
     */
    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
