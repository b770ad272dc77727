// Stand-in for the game SDK's billing (a store purchase service that is not rebuilt here).
// initialize reports ready; every purchase answers unpaid (onIGGPurchaseFailed with
// IAB_PURCHASE). Only a test's own call to setPurchasesSucceedForTest makes purchases succeed.
package com.syvitia.sdk.payment;

import android.app.Activity;
import android.content.Intent;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;

public class IGGPayment {
    private static boolean purchasesSucceed;

    private IGGPurchaseListener listener;

    public IGGPayment(Activity activity, String gameId, String iggId, boolean subscription) {
    }

    /** For tests only: whether the next purchases are paid. */
    public static void setPurchasesSucceedForTest(boolean succeed) {
        purchasesSucceed = succeed;
    }

    public void initialize(IGGPurchaseListener listener) {
        this.listener = listener;
        listener.onIGGPurchasePreparingFinished(IGGException.noneException());
    }

    public void fraudPay(String itemId, String payload, Object extra) {
        listener.onIGGPurchaseStartingFinished(IGGException.noneException());
        if (purchasesSucceed) {
            listener.onIGGPurchaseFinished(IGGException.noneException(), new IGGPaymentClientPurchase(), new IGGPaymentGatewayResult());
        } else {
            listener.onIGGPurchaseFailed(IGGException.exception("unpaid"), IGGPurchaseFailureType.IAB_PURCHASE, null);
        }
    }

    public void destroy() {
        listener = null;
    }

    /** There is no store screen to return from, so no result is this object's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public enum IGGPurchaseFailureType {
        IGG_GATEWAY, IAB_PURCHASE
    }

    public interface IGGPurchaseListener {
        void onIGGPurchasePreparingFinished(IGGException exception);

        void onIGGPurchaseStartingFinished(IGGException exception);

        void onIGGPurchaseFinished(IGGException exception, IGGPaymentClientPurchase purchase, IGGPaymentGatewayResult gatewayResult);

        void onIGGPurchaseFailed(IGGException exception, IGGPurchaseFailureType failureType, IGGPaymentClientPurchase purchase);

        void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(IGGGameItem item);
    }
}
