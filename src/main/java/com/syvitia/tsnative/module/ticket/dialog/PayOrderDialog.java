/*
 * Lists the repayment items for one record and lets the user pay them one at a time through the
 * payment SDK. The caller creates the dialog with createPayOrderDialog and then calls show(sum,
 * curr, rmid). The first show runs onCreate, which builds the views, starts the payment manager
 * and requests the item list for rmid. Each item click opens a PayStateDialog and starts a
 * purchase, and the purchase listener updates that dialog and marks the clicked order paid.
 * Cancelling while orders are unpaid goes through UnPayDialog before the payment manager is
 * destroyed.
 */
package com.syvitia.tsnative.module.ticket.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.IGGPayment;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.tsnative.IGGTSNative;
import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.utils.IGGLogUtils;
import com.syvitia.tsnative.common.utils.IGGToast;
import com.syvitia.tsnative.ext.error.IGGTSNativeErrorCode;
import com.syvitia.tsnative.model.IGGRequestServiceManager;
import com.syvitia.tsnative.model.ticket.bean.Order;
import com.syvitia.tsnative.model.ticket.bean.PayItem;
import com.syvitia.tsnative.model.ticket.bean.RepaymentInfo;
import com.syvitia.tsnative.model.ticket.response.RepaymentCallback;
import com.syvitia.tsnative.module.IGGContainerActivity;
import com.syvitia.tsnative.module.ticket.adapter.OrdersAdapter;

import java.util.ArrayList;
import java.util.List;

public class PayOrderDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "PayOrderDialog";

    private TextView tip;
    private GridView orderItem;
    private TextView cancel;
    /**
     * Every constructor casts the context to Activity, so a non-Activity context fails with
     * ClassCastException. onCreate also casts it to IGGContainerActivity.
     */
    private Activity activity;
    private ProgressBar loading;
    private TextView retryLoad;

    /**
     * sum, curr and rmid are set by show(float, String, int) and must be set before the first
     * show, because onCreate reads all three.
     */
    private float sum;
    private String curr = "";
    private int rmid;
    /**
     * Filled on the UI thread from the response in requestPayList; its positions match the grid's
     * item positions.
     */
    private List<Order> orders;
    private OrdersAdapter ordersAdapter;
    /**
     * Replaced on each item click; the purchase callbacks read this field, so they update the
     * latest state dialog.
     */
    private PayStateDialog payStateDialog;
    /**
     * Recorded before each purchase starts so that onIGGPurchaseFinished marks the clicked order
     * paid.
     */
    private int currentPayItemPosition = 0;//当前支付项位置
    /**
     * Set only by a successful preparation callback. Until then, item clicks show a waiting toast
     * and start nothing.
     */
    private boolean paymentReady = false;
    protected IGGPayment paymentManager;

    public PayOrderDialog(Context context) {
        super(context);
        this.activity = (Activity) context;
    }

    public PayOrderDialog(Context context, int theme) {
        super(context, theme);
        this.activity = (Activity) context;
    }

    public PayOrderDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tip = (TextView) findViewById(R.id.tv_tip);
        orderItem = (GridView) findViewById(R.id.sahgv_orders);
        cancel = (TextView) findViewById(R.id.tv_cancel);
        loading = (ProgressBar) findViewById(android.R.id.progress);
        retryLoad = (TextView) findViewById(R.id.tv_load_fail_tip);

        retryLoad.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // The unpaid amount starts at 0 and is replaced by the server's value once the list
        // arrives.
        tip.setText(String.format(getContext().getString(R.string.pay_order_tip), sum, 0f, curr));
        orders = new ArrayList<>();
        // curr is passed as it stands when onCreate runs, which is why show must set it first.
        ordersAdapter = new OrdersAdapter(getContext(), orders, curr);
        orderItem.setAdapter(ordersAdapter);
        orderItem.setOnItemClickListener(this);

        // The payment manager is bound to this dialog's Activity and to the game and user ids from
        // the TS native delegate. After initialize it is handed to the container Activity.
        paymentManager = new IGGPayment(this.activity, IGGTSNative.getIGGTSNativeDelegate().getGameId(), IGGTSNative.getIGGTSNativeDelegate().getIGGId(), false);
        IGGPayment.IGGPurchaseListener purchaseListener = new IGGPayment.IGGPurchaseListener() {
            @Override
            public void onIGGPurchasePreparingFinished(IGGException e) {
                // On a preparation error paymentReady stays false, so later item clicks only show
                // the waiting toast.
                if (e.isOccurred()) {
                    Log.d(TAG, "onIGGPurchasePreparingFinished error: " + e.getCode());
                    IGGToast.sharedInstance(getContext()).show(R.string.pay_init_error_tip);
                } else {
                    paymentReady = true;
                }
            }

            @Override
            public void onIGGPurchaseStartingFinished(IGGException e) {
                if (e.isOccurred()) {
                    IGGToast.sharedInstance(getContext()).show(R.string.pay_progress_error_tip);
                    // Only an error here changes the state dialog; a successful start leaves the
                    // progress panel in place.
                    payStateDialog.showFailState();
                }
            }

            @Override
            public void onIGGPurchaseFinished(IGGException e, IGGPaymentClientPurchase iggPaymentClientPurchase, IGGPaymentGatewayResult iggPaymentGatewayResult) {
                IGGToast.sharedInstance(getContext()).show(R.string.pay_success_tip);
                // 付款完成的回调
                payStateDialog.showSuccessState();
                // Marks the order recorded at click time as paid and redraws the grid, which also
                // makes hasUnPayItem skip that order.
                orders.get(currentPayItemPosition).setPay(true);
                ordersAdapter.notifyDataSetChanged();
            }

            @Override
            public void onIGGPurchaseFailed(IGGException e, IGGPayment.IGGPurchaseFailureType iggPurchaseFailureType, IGGPaymentClientPurchase iggPaymentClientPurchase) {
                // Gateway failures and store purchase failures get different toasts, and other
                // failure types get none. Every failure switches the state dialog to its fail
                // panel.
                if (iggPurchaseFailureType == IGGPayment.IGGPurchaseFailureType.IGG_GATEWAY) {
                    IGGToast.sharedInstance(getContext()).show(R.string.purchase_success_but_fail_tip);
                } else if (iggPurchaseFailureType == IGGPayment.IGGPurchaseFailureType.IAB_PURCHASE)
                    IGGToast.sharedInstance(getContext()).show(R.string.purchase_fail_tip);
                payStateDialog.showFailState();
            }

            @Override
            public void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(IGGGameItem iggGameItem) {

            }
        };
        // initialize starts preparation, whose result arrives in onIGGPurchasePreparingFinished.
        paymentManager.initialize(purchaseListener);
        ((IGGContainerActivity) activity).setIGGPayment(paymentManager);
        // The list is requested only here and on retry. onCreate runs once per dialog, so showing
        // the dialog again from the cancel prompt does not reload the list.
        requestPayList();
    }

    /**
     * 创建支付订单对话框
     *
     * @param activity         Activity
     */
    public static PayOrderDialog createPayOrderDialog(Activity activity) {
        // The content view is set here, before the first show, because onCreate looks up its views
        // in this layout. Since the dialog is not cancelable, the back key leaves it open and
        // closing goes through the cancel button.
        PayOrderDialog payOrderDialog = new PayOrderDialog(activity, R.style.pay_order_dialog);
        payOrderDialog.setContentView(R.layout.pay_order_layout);
        payOrderDialog.setCancelable(false);
        return payOrderDialog;
    }

    /**
     * 显示自身
     *
     * @param sum      需要支付的总金额
     */
    public void show(float sum, String curr, int rmid) {
        // The fields are assigned before show() so that onCreate, which runs on the first show,
        // sees them.
        this.sum = sum;
        this.curr = curr;
        this.rmid = rmid;
        show();
    }

    /**
     * 显示进度条框
     */

    private void showProgressBar() {
        // Each of the three view-state helpers leaves exactly one of the spinner, the grid and the
        // retry text visible. The grid is made INVISIBLE rather than GONE, so it keeps its space
        // in the layout.
        loading.setVisibility(View.VISIBLE);
        orderItem.setVisibility(View.INVISIBLE);
        retryLoad.setVisibility(View.GONE);
    }

    /**
     * 隐藏进度条框
     */
    private void hideProgressBar() {
        loading.setVisibility(View.INVISIBLE);
        orderItem.setVisibility(View.VISIBLE);
        retryLoad.setVisibility(View.GONE);
    }

    /**
     * 显示重试加载提示界面
     */
    private void showRetryLoad() {
        loading.setVisibility(View.INVISIBLE);
        orderItem.setVisibility(View.INVISIBLE);
        retryLoad.setVisibility(View.VISIBLE);
    }

    private boolean hasUnPayItem() {
        // An empty list counts as fully paid, so cancel then destroys the payment manager at once.
        for (Order order : orders) {
            if (!order.isPay()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            // With unpaid items a prompt is shown and this dialog dismissed meanwhile. The
            // prompt's cancel button re-shows this dialog, so the payment manager is kept for it;
            // its confirm button just closes the prompt, and the payment manager is destroyed then.
            if (hasUnPayItem()) {
                final UnPayDialog unPayDialog = UnPayDialog.createUnPayDialog(getContext());
                unPayDialog.setCancelOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unPayDialog.dismiss();
                        PayOrderDialog.this.show();
                    }
                });
                unPayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // isShowing() tells which button closed the prompt. Only the cancel button
                        // shows this dialog again, and in that case the payment manager stays
                        // alive.
                        if (!isShowing()) {
                            paymentManager.destroy();
                        }
                    }
                });
                unPayDialog.show();
            } else {
                paymentManager.destroy();
            }
            dismiss();
        }
        // The retry text becomes visible only after a request failure; clicking it sends the same
        // request again with the spinner shown.
        if (id == R.id.tv_load_fail_tip) {
            requestPayList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IGGLogUtils.printInfo("sum:" + String.format(getContext().getString(R.string.sum), orders.get(position).getPayItem().getPrice()));
        IGGLogUtils.printInfo("id:" + orders.get(position).getPayItem().getId());

        if (!paymentReady) {
            IGGToast.sharedInstance(getContext()).show(R.string.wait_pay_init_finish);
            return;
        }
        // The state dialog is shown before showProgressState because its panels are looked up in
        // its onCreate, which runs on show.
        payStateDialog = PayStateDialog.createPayStateDialog(getContext());
        payStateDialog.show();
        payStateDialog.showProgressState();
        currentPayItemPosition = position;
        // The item id and rmid, as a string, are passed with a null third argument. Results come
        // back through the purchase listener set in onCreate.
        paymentManager.fraudPay(orders.get(position).getPayItem().getId(), String.valueOf(rmid), null);
    }

    /**
     * 请求支付列表
     */
    private void requestPayList() {
        showProgressBar();
        IGGRequestServiceManager.sharedInstance().getTicketRequestService()
                .requestVerifyPay(rmid, new RepaymentCallback() {
                    @Override
                    public void onResponse(final IGGException e, final RepaymentInfo repaymentInfo) {
                        // An error that arrives together with repayment info is only logged, and
                        // the info is still used.
                        if (e != null) {
                            IGGLogUtils.printInfo("resultCode:" + e.getCode());
                        }
                        if (repaymentInfo != null) {
                            // Each item in the android pay list becomes one new unpaid Order,
                            // appended to orders on the UI thread.
                            final List<PayItem> payItems = repaymentInfo.getPaylist().getAndroid();
                            // The list and the views are changed on the UI thread, where the grid
                            // reads them.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (PayItem payItem :
                                            payItems) {
                                        Order order = new Order();
                                        order.setPayItem(payItem);
                                        orders.add(order);
                                    }
                                    hideProgressBar();
                                    // The unpaid amount from the response replaces the 0 shown at
                                    // creation.
                                    tip.setText(String.format(getContext().getString(R.string.pay_order_tip), sum, repaymentInfo.getUnpay(), curr));
                                    ordersAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressBar();
                                    // With no exception the code stays empty and matches none of
                                    // the three codes, so the dialog closes without a toast.
                                    String errorCode = "";
                                    if (e != null) {
                                        errorCode = e.getCode();
                                    }
                                    if (IGGTSNativeErrorCode.REPAY_BREAK_DOWN_ERROR_FOR_REPAYMENT_COMPLETED.equals(errorCode)) {// 已完成处理
                                        IGGToast.sharedInstance(activity).show(R.string.repayment_completed);
                                    }
                                    if (IGGTSNativeErrorCode.REPAY_BREAK_DOWN_ERROR_FOR_REPAYMENT_CANCELED.equals(errorCode)) {// 已取消
                                        IGGToast.sharedInstance(activity).show(R.string.repayment_canceled);
                                    }
                                    if (IGGTSNativeErrorCode.REPAY_BREAK_DOWN_ERROR_FOR_RECORD_NOT_EXIST.equals(errorCode)) {// 记录不存在
                                        IGGToast.sharedInstance(activity).show(R.string.record_not_exist);
                                    }
                                    // Any response without repayment info closes the dialog,
                                    // whatever its code.
                                    dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(IGGException e, Exception e1) {
                        // A request failure keeps the dialog open and offers the retry text
                        // instead of closing.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showRetryLoad();
                            }
                        });
                    }
                });
    }
}
