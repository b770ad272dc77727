/*
 * Integer codes for whether a ticket is confirmed and evaluated, ordered from neither to both.
 */
package com.syvitia.tsnative.model.ticket.protocol;

/**
 * 确认反馈问题状态类型
 */
public interface ConfirmState {
    int CONFIRM_EVALUATION = 2;
    int CONFIRM_UNEVALUATION = 1;
    int UNCONFIRM_UNEVALUATION = 0;
}
