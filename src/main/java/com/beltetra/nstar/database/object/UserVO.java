package com.beltetra.nstar.database.object;

/**
 * The saved login: id, password and whether it is kept ("Y").
 */
public class UserVO {
    private String userid;
    private String userpw;
    private String savgbn;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserpw() {
        return userpw;
    }

    public void setUserpw(String userpw) {
        this.userpw = userpw;
    }

    public String getSavgbn() {
        return savgbn;
    }

    public void setSavgbn(String savgbn) {
        this.savgbn = savgbn;
    }
}
