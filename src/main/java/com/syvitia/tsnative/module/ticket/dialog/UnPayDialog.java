/*
 * Asks the user to confirm leaving with unpaid items: confirm just dismisses the dialog, and the
 * cancel button runs the listener the caller supplied.
 */
package com.syvitia.tsnative.module.ticket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvitia.tsnative.R;

public class UnPayDialog extends Dialog implements View.OnClickListener {

    /**
     * Must be set before the first show. onCreate copies it onto the button once, so a later
     * setter call does not reach the button.
     */
    private View.OnClickListener cancelOnClickListener;
    private TextView ok, cancel;

    public UnPayDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public UnPayDialog(Context context, int theme) {
        super(context, theme);
    }

    public UnPayDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ok = findViewById(R.id.tv_confirm);
        cancel = findViewById(R.id.tv_cancel);
        ok.setOnClickListener(this);
        // If no listener was set, clicking the cancel button does nothing.
        cancel.setOnClickListener(cancelOnClickListener);
    }

    public void setCancelOnClickListener(View.OnClickListener cancelOnClickListener) {
        this.cancelOnClickListener = cancelOnClickListener;
    }

    /**
     * 创建未支付提示对话框
     *
     * @param context 上下文
     */
    public static UnPayDialog createUnPayDialog(Context context) {
        UnPayDialog unPayDialog = new UnPayDialog(context, R.style.unpay_tip_dialog);
        unPayDialog.setContentView(R.layout.unpay_tip);
        // Not cancelable, so the back key leaves the dialog open.
        unPayDialog.setCancelable(false);
        return unPayDialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm only dismisses, so callers react through an OnDismissListener.
        if (id == R.id.tv_confirm) {
            dismiss();
        }
    }
}
