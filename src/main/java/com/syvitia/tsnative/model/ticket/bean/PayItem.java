/*
 * Holds a product id and its price, both as strings.
 */
package com.syvitia.tsnative.model.ticket.bean;

/**
 * One item of a repayment's pay list: the product id to buy and its price.
 */
public class PayItem {
    private String id;
    private String price;

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }
}
