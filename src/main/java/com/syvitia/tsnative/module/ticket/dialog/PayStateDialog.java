/*
 * Shows the progress, success or fail panel of one purchase, one panel at a time. The constructors
 * are private, so instances come only from createPayStateDialog. The show*State methods must run
 * after show(), because the panels are looked up in onCreate, which runs on the first show.
 */
package com.syvitia.tsnative.module.ticket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvitia.tsnative.R;

public class PayStateDialog extends Dialog {

    /**
     * Exactly one of these panels is visible after any show*State call.
     */
    private RelativeLayout progress, success, fail;

    private PayStateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private PayStateDialog(Context context, int theme) {
        super(context, theme);
    }

    private PayStateDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progress = findViewById(R.id.rl_progress);
        success = findViewById(R.id.rl_success);
        fail = findViewById(R.id.rl_fail);
    }

    /**
     * 创建支付状态对话框
     *
     * @param context 上下文
     */
    public static PayStateDialog createPayStateDialog(Context context) {
        PayStateDialog payStateDialog = new PayStateDialog(context, R.style.pay_state_dialog);
        // The layout is set before show so that onCreate can find the three panels.
        payStateDialog.setContentView(R.layout.pay_state);
        return payStateDialog;
    }

    public void showProgressState() {
        // While progress shows, the back key does not close the dialog; the success and fail
        // states make it cancelable again.
        this.setCancelable(false);
        progress.setVisibility(View.VISIBLE);
        success.setVisibility(View.GONE);
        fail.setVisibility(View.GONE);
    }

    public void showSuccessState() {
        this.setCancelable(true);
        progress.setVisibility(View.GONE);
        success.setVisibility(View.VISIBLE);
        fail.setVisibility(View.GONE);
    }

    public void showFailState() {
        this.setCancelable(true);
        progress.setVisibility(View.GONE);
        success.setVisibility(View.GONE);
        fail.setVisibility(View.VISIBLE);
    }
}
