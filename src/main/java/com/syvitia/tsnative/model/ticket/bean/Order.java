/*
 * Pairs a pay item with a flag saying whether it has been paid.
 */
package com.syvitia.tsnative.model.ticket.bean;

/**
 * A pay item in the pay dialog and whether it has been paid.
 */
public class Order {
    private PayItem payItem;
    /**
     * False until setPay(true) is called.
     */
    private boolean pay;

    public PayItem getPayItem() {
        return payItem;
    }

    public void setPayItem(PayItem payItem) {
        this.payItem = payItem;
    }

    public boolean isPay() {
        return pay;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }
}
