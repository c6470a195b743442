/*
 * Holds one chat message: sender, recipient, text, time and whether the customer sent it, plus
 * STOSEQ and a firebaseKey. The six-argument constructor sets every field except firebaseKey,
 * which only setFirebaseKey fills. The empty constructor and the setters let an instance be filled
 * one field at a time.
 */
package com.beltetra.nstar.main;

/**
 * call data class
 */
public class CallData {
    private String STOSEQ; // 판매채널일련번호
    private String FROM; // 보내는사람
    private String TO; // 받는사람
    private String MESSAGE; // 메세지
    private String firebaseKey; // 파이어베이스키
    /**
     * CallAdapter formats this value as epoch milliseconds, so it must not hold seconds; 60000,
     * for example, means one minute after the epoch.
     */
    private long TIME; // 시간
    /**
     * true puts the message on the right of the chat in CallAdapter; false puts it on the left.
     */
    private boolean isCustomer; // 사용자가보낸것인지 여부
    public CallData () {

    }

    public CallData (String seq, String from, String to, String message, long time, boolean customer) {
        this.STOSEQ = seq;
        this.FROM = from;
        this.TO = to;
        this.MESSAGE = message;
        this.TIME = time;
        this.isCustomer = customer;
    }

    public String getSTOSEQ() {
        return STOSEQ;
    }

    public void setSTOSEQ(String STOSEQ) {
        this.STOSEQ = STOSEQ;
    }

    public String getFROM() {
        return FROM;
    }

    public void setFROM(String FROM) {
        this.FROM = FROM;
    }

    public String getTO() {
        return TO;
    }

    public void setTO(String TO) {
        this.TO = TO;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public String getFirebaseKey() {
        return firebaseKey;
    }

    public void setFirebaseKey(String firevaseKey) {
        this.firebaseKey = firevaseKey;
    }

    public long getTIME() {
        return TIME;
    }

    public void setTIME(long TIME) {
        this.TIME = TIME;
    }

    public boolean isCustomer() {
        return isCustomer;
    }

    public void setCustomer(boolean customer) {
        isCustomer = customer;
    }
}
