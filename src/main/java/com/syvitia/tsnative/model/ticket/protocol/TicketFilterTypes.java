/*
 * Filter keys for ticket list queries, covering finished, resolved, evaluated and confirmed
 * states, including one combined resolved-and-unevaluated filter.
 */
package com.syvitia.tsnative.model.ticket.protocol;

/**
 * 设置反馈过滤状态
 */
public interface TicketFilterTypes {
    String FINISH = "finish";
    String RESOLVED = "resolved";
    String UNFINISH = "unfinish";
    String UNRESOLVED = "unresolved";
    String UNEVALUATED = "unevaluated";
    String RESOLVED_AND_UNEVALUATED = "resolved_and_unevaluated";
    String UNCONFIRMED = "unconfirmed";
}
