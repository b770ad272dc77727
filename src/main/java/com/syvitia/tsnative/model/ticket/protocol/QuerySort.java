/*
 * Sort-order strings for ticket list queries, ascending or descending.
 */
package com.syvitia.tsnative.model.ticket.protocol;

/**
 * 设置反馈列表排序方法。
 */
public interface QuerySort {
    String ASC = "asc";
    String DESC = "desc";
}
