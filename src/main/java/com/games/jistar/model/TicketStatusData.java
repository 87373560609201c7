/*
 * Holds one support ticket set by the constructor. Only the ticket number and date have getters,
 * so id and status are not readable outside this package.
 */
package com.games.jistar.model;

/**
 * Data holder for one support ticket.
 */
public class TicketStatusData {
    int id;
    String ticket_no, date, status;

    public TicketStatusData(int id, String ticket_no, String date, String status) {
        this.id = id;
        this.ticket_no = ticket_no;
        this.date = date;
        this.status = status;
    }

    public String getTicket_no() {
        return ticket_no;
    }

    public String getDate() {
        return date;
    }
}
