/*
 * Holds one cricket bet history row in six string fields, including both amounts and both
 * date-times. The constructor sets all of them, and each field has a getter and a setter.
 */
package com.games.jistar.model;

public class CricketGamesH {
    String betid;
    String betdt;
    /**
     * The amounts are strings, so any arithmetic needs parsing outside this class, and no number
     * format is checked here.
     */
    String resultdt,gamename,betamount,winamount;

    public CricketGamesH(String betid, String betdt, String resultdt, String gamename, String betamount, String winamount) {
        this.betid = betid;
        this.betdt = betdt;
        this.resultdt = resultdt;
        this.gamename = gamename;
        this.betamount = betamount;
        this.winamount = winamount;
    }

    public String getBetid() {
        return betid;
    }

    public void setBetid(String betid) {
        this.betid = betid;
    }

    public String getBetdt() {
        return betdt;
    }

    public void setBetdt(String betdt) {
        this.betdt = betdt;
    }

    public String getResultdt() {
        return resultdt;
    }

    public void setResultdt(String resultdt) {
        this.resultdt = resultdt;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getBetamount() {
        return betamount;
    }

    public void setBetamount(String betamount) {
        this.betamount = betamount;
    }

    public String getWinamount() {
        return winamount;
    }

    public void setWinamount(String winamount) {
        this.winamount = winamount;
    }
}
