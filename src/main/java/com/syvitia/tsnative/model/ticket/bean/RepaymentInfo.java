/*
 * Holds a repayment's pay list and the amount still unpaid.
 */
package com.syvitia.tsnative.model.ticket.bean;

import java.util.List;

/**
 * A repayment request: the items to pay on each platform and the amount still unpaid.
 */
public class RepaymentInfo {
    private Paylist paylist;
    private String unpay;

    public Paylist getPaylist() {
        return paylist;
    }

    public String getUnpay() {
        return unpay;
    }

    /**
     * The pay list for each platform. Only the android list is read here.
     */
    public static class Paylist {
        private List<PayItem> android;

        public List<PayItem> getAndroid() {
            return android;
        }
    }
}
