/*
 * Holds one cock-fight bet record: ids, the fight number, the side bet on, the result, the bet and
 * win amounts as ints, and a date-time string. Each field has a getter and a setter.
 */
package com.games.jistar.model;

public class CockFightGames {
    int id;
    String bet_id;
    /**
     * The amounts are ints, so fractional values cannot be held.
     */
    int fight_no, bet_amount, win_amount;
    /**
     * The date-time is kept as a raw string and is never parsed here.
     */
    String  bet_on, result, bet_datetime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBet_id() {
        return bet_id;
    }

    public void setBet_id(String bet_id) {
        this.bet_id = bet_id;
    }

    public int getFight_no() {
        return fight_no;
    }

    public void setFight_no(int fight_no) {
        this.fight_no = fight_no;
    }

    public String getBet_on() {
        return bet_on;
    }

    public void setBet_on(String bet_on) {
        this.bet_on = bet_on;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getBet_amount() {
        return bet_amount;
    }

    public void setBet_amount(int bet_amount) {
        this.bet_amount = bet_amount;
    }

    public int getWin_amount() {
        return win_amount;
    }

    public void setWin_amount(int win_amount) {
        this.win_amount = win_amount;
    }

    public String getBet_datetime() {
        return bet_datetime;
    }

    public void setBet_datetime(String bet_datetime) {
        this.bet_datetime = bet_datetime;
    }

    /**
     * The parameter order differs from the field order: bet_on and result come between fight_no
     * and the two amounts. Positional calls must follow this signature, and swapping the two
     * String arguments would still compile.
     */
    public CockFightGames(int id, String bet_id, int fight_no, String bet_on, String result, int bet_amount, int win_amount, String bet_datetime) {
        this.id = id;
        this.bet_id = bet_id;
        this.fight_no = fight_no;
        this.bet_on = bet_on;
        this.result = result;
        this.bet_amount = bet_amount;
        this.win_amount = win_amount;
        this.bet_datetime = bet_datetime;
    }
}
