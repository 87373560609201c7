/*
 * Holds one game history row that Gson can fill from JSON. Each public field's SerializedName
 * gives its JSON key, so ids reads "id", dpid reads "dp_id" and roundIds reads "roundId". The
 * constructor sets all eight fields, and getters and setters wrap them.
 */
package com.games.jistar.model;

import com.google.gson.annotations.SerializedName;

public class MarvelHistoryData {
    /**
     * Gson reads the key given in the annotation, so a Java field can be renamed without changing
     * the mapping. Editing the annotation string changes which JSON key fills the field.
     */
    @SerializedName("id")
    public int ids;

    @SerializedName("dp_id")
    public String dpid;

    @SerializedName("game_name")
    public String gamename;


    @SerializedName("roundId")
    public String roundIds;


    @SerializedName("amount")
    public String amounts;


    @SerializedName("game_status")
    public String gamestatus;

    @SerializedName("date")
    public String dates;

    @SerializedName("time")
    public String times;

    /**
     * The parameter order differs from the field order: gamename, roundIds and amounts come before
     * dpid. Positional callers must match this signature, because swapping the adjacent Strings
     * still compiles.
     */
    public MarvelHistoryData(int ids, String gamename, String roundIds, String amounts, String dpid,String gamestatus,String dates,String times) {
        this.ids = ids;
        this.dpid = dpid;
        this.gamename = gamename;
        this.roundIds = roundIds;
        this.amounts = amounts;
        this.gamestatus = gamestatus;
        this.dates = dates;
        this.times = times;

    }

    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }

    public String getDpid() {
        return dpid;
    }

    public void setDpid(String dpid) {
        this.dpid = dpid;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getRoundIds() {
        return roundIds;
    }

    public void setRoundIds(String roundIds) {
        this.roundIds = roundIds;
    }

    public String getAmounts() {
        return amounts;
    }

    public void setAmounts(String amounts) {
        this.amounts = amounts;
    }

    public String getGamestatus() {
        return gamestatus;
    }

    public void setGamestatus(String gamestatus) {
        this.gamestatus = gamestatus;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
