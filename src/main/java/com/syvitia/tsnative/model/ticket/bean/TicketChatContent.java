/*
 * Holds one chat record. The copy constructor duplicates a record, and compareTo orders records by
 * time.
 */
package com.syvitia.tsnative.model.ticket.bean;

/**
 * One chat record of a ticket. type is "user" or "cs"; contentType is text, image, pay, email,
 * evaluation or confirmation. A pay record carries amount, currency and rmid. Records sort by
 * time, oldest first.
 */
public class TicketChatContent implements Comparable<TicketChatContent> {
    private String id;
    private String type;
    private String contentType;
    private String content;
    private String name;
    private long time;
    private String amount;
    private String currency;
    private int rmid;

    public TicketChatContent() {
    }

    /**
     * Copies all nine fields. Every field is a String or a primitive, so changing the copy's
     * fields never changes the original.
     */
    public TicketChatContent(TicketChatContent other) {
        this.id = other.id;
        this.type = other.type;
        this.contentType = other.contentType;
        this.content = other.content;
        this.name = other.name;
        this.time = other.time;
        this.amount = other.amount;
        this.currency = other.currency;
        this.rmid = other.rmid;
    }

    @Override
    public int compareTo(TicketChatContent other) {
        // Long.compare avoids the overflow that subtracting times could cause. Equal times give 0,
        // so a stable sort keeps their arrival order: times 5, 3, 5 sort to 3, 5, 5 with the two
        // fives in their first order.
        return Long.compare(time, other.time);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Seconds or milliseconds are not fixed here. Records must share one unit for sorting to work.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public int getRmid() {
        return rmid;
    }
}
