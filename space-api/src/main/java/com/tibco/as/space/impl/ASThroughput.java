/*
 * Holds nine throughput figures as plain doubles, one per operation kind, each with a getter and
 * setter pair. No value is checked, derived or synchronized, so each field reads back exactly what
 * a caller last set, and an unset field reads as 0.0.
 */
package com.tibco.as.space.impl;

public class ASThroughput {
    private double puttp;
    private double taketp;
    private double gettp;
    private double locktp;
    private double unlocktp;
    /**
     * These two fields use a capital T, unlike the seven above, and their accessors follow suit:
     * getExpireTp and getEvictTp, but getPuttp and getQuerytp.
     */
    private double expireTp;
    private double evictTp;
    private double querytp;
    private double invoketp;

    public double getPuttp() {
        return puttp;
    }

    public void setPuttp(double puttp) {
        this.puttp = puttp;
    }

    public double getTaketp() {
        return taketp;
    }

    public void setTaketp(double taketp) {
        this.taketp = taketp;
    }

    public double getGettp() {
        return gettp;
    }

    public void setGettp(double gettp) {
        this.gettp = gettp;
    }

    public double getLocktp() {
        return locktp;
    }

    public void setLocktp(double locktp) {
        this.locktp = locktp;
    }

    public double getUnlocktp() {
        return unlocktp;
    }

    public void setUnlocktp(double unlocktp) {
        this.unlocktp = unlocktp;
    }

    public double getQuerytp() {
        return querytp;
    }

    public void setQuerytp(double querytp) {
        this.querytp = querytp;
    }

    public double getInvoketp() {
        return invoketp;
    }

    public void setInvoketp(double invoketp) {
        this.invoketp = invoketp;
    }

    public double getExpireTp() {
        return expireTp;
    }

    public void setExpireTp(double expireTp) {
        this.expireTp = expireTp;
    }

    public double getEvictTp() {
        return evictTp;
    }

    public void setEvictTp(double evictTp) {
        this.evictTp = evictTp;
    }
}
