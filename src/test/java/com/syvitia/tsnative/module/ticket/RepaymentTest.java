/*
 * Robolectric tests that drive the repayment flow of a ticket chat against the local support
 * server from SupportServerTestBase. A staff message asks the player to buy items again, the chat
 * shows it as a pay row, and tapping that row opens PayOrderDialog listing the record's items.
 * openChatAskingToRepay seeds the server and waits for the row, payRow and payRowView find and
 * rebuild it from the chat adapter, and openPayDialog opens the dialog once its two-item grid has
 * loaded. Purchases fail unless a test turns them on through IGGPayment, and unpaidAgain turns
 * them off again after every test.
 */
package com.syvitia.tsnative.module.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvitia.sdk.payment.IGGPayment;
import com.syvitia.tsnative.R;
import com.syvitia.tsnative.SupportServerTestBase;
import com.syvitia.tsnative.model.ticket.bean.LocalChatContent;
import com.syvitia.tsnative.model.ticket.bean.TicketChatContent;
import com.syvitia.util.ServerHost;
import com.syvitia.tsnative.module.IGGContainerActivity;
import com.syvitia.tsnative.module.ticket.adapter.ChatMessageAdapter;
import com.syvitia.tsnative.module.ticket.dialog.PayOrderDialog;
import com.syvitia.tsnative.module.ticket.fragment.OrderBriefFragment;
import com.syvitia.tsnative.module.ticket.fragment.TicketChatFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RepaymentTest extends SupportServerTestBase {
    /**
     * Record id the server keeps the repayment under; 78 in missingRecordAndNonPositiveAmount is a
     * record the server is never given.
     */
    private static final int RMID = 77;

    @After
    public void unpaidAgain() {
        // The purchase switch is static on IGGPayment, so a test that turned it on would leave the
        // next test paying successfully without this reset.
        IGGPayment.setPurchasesSucceedForTest(false);
    }

    /** Opens the chat of a ticket in which staff asked to repay the given record and amount. */
    private void openChatAskingToRepay(int rmid, String amount) throws Exception {
        // The record is always stored under RMID whatever rmid says, while the chat request below
        // carries rmid; passing another number therefore yields a pay row pointing at a record the
        // server lacks.
        server.addRepayment(RMID, "5.98", items());
        String id = String.valueOf(newTicket());
        server.addRepaymentRequest(Integer.parseInt(id), "Please buy these again to settle the refund.", amount, "USD", rmid);
        open(IGGContainerActivity.ENTRANCE_TYPE_KEY, IGGContainerActivity.LOGINED_MESSAGE_ENTRANCE, IGGContainerActivity.TICKET_ID, id);
        // The pay row can arrive after the fragment's view exists, so the wait also needs payRow()
        // to find it.
        waitUntil(() -> screen() instanceof TicketChatFragment && screen().getView() != null && payRow() >= 0);
    }

    /**
     * Two items, 4.99 and 0.99, add up to the 5.98 that the record and the request carry;
     * LinkedHashMap keeps insertion order, so the 4.99 item is position 0 in the dialog's grid.
     */
    private static Map<String, String> items() {
        Map<String, String> items = new LinkedHashMap<>();
        items.put("com.game.gems.499", "4.99");
        items.put("com.game.gems.099", "0.99");
        return items;
    }

    private ListView chat() {
        return ((PullToRefreshListView) view(R.id.ptrlv_chat_content)).getRefreshableView();
    }

    /** The pay row's position, -1 while there is none (or while the chat is filling its list). */
    private int payRow() {
        ListView chat = chat();
        try {
            // getCount() is read again on every pass because the list can change while it is
            // scanned; a shrink surfaces as the IndexOutOfBoundsException caught below and reads
            // as no row yet, which waitUntil simply retries.
            for (int i = 0; i < chat.getAdapter().getCount(); i++) {
                Object row = chat.getAdapter().getItem(i);
                if (row instanceof LocalChatContent && "pay".equals(((LocalChatContent) row).getTicketChatContent().getContentType())) {
                    return i;
                }
            }
        } catch (IndexOutOfBoundsException changing) {
            return -1;
        }
        return -1;
    }

    private View payRowView() {
        ListView chat = chat();
        // Builds a fresh row view from the adapter instead of looking up an on-screen child, so
        // its click listeners work even if the row is scrolled away; a pay row must already exist.
        return chat.getAdapter().getView(payRow(), null, chat);
    }

    /** Taps the pay row and waits for the dialog's pay list. */
    private PayOrderDialog openPayDialog() throws InterruptedException {
        View row = payRowView();
        assertEquals("$5.98", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());
        row.findViewById(R.id.rl_pay).performClick();
        PayOrderDialog dialog = (PayOrderDialog) ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.sahgv_orders);
        // Two entries, one per item in items(), means the dialog's order list has come back from
        // the server.
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        return dialog;
    }

    private String itemText(PayOrderDialog dialog, int position, int id) {
        GridView grid = dialog.findViewById(R.id.sahgv_orders);
        // A new cell view is bound on each call, so the text reflects the adapter's state after a
        // payment.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
    }

    @Test
    public void payListAndPurchases() throws Exception {
        openChatAskingToRepay(RMID, "5.98");
        PayOrderDialog dialog = openPayDialog();
        // The tip sums the unpaid items: 4.99 + 0.99 = 5.98 USD.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString().contains("unpaid: 5.98 USD"));
        assertEquals("$4.99", itemText(dialog, 0, R.id.tv_amount));
        assertEquals(activity.getString(R.string.unpay), itemText(dialog, 1, R.id.tv_tip));

        GridView grid = dialog.findViewById(R.id.sahgv_orders);
        // Purchases still fail here, so paying the 4.99 item shows the failure toast and state
        // dialog and leaves the item unpaid.
        grid.performItemClick(null, 0, 0);
        // Idling the main looper lets the posted purchase result, toast and state dialog run
        // before the asserts read them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.purchase_fail_tip), ShadowToast.getTextOfLatestToast());
        Dialog state = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, state.findViewById(R.id.rl_fail).getVisibility());
        assertEquals(activity.getString(R.string.unpay), itemText(dialog, 0, R.id.tv_tip));

        // From here purchases succeed, so the 0.99 item at position 1 turns to paid.
        IGGPayment.setPurchasesSucceedForTest(true);
        grid.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.pay_success_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.rl_success).getVisibility());
        assertEquals(activity.getString(R.string.payed), itemText(dialog, 1, R.id.tv_tip));

        // One item is still unpaid, so leaving asks first.
        dialog.findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pay dialog hides and a confirmation dialog takes its place, because item 0 is still
        // unpaid.
        assertFalse(dialog.isShowing());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm)).isShown());
        // Its cancel button goes back to paying, and paying still works.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        // The switch is still on, so retrying item 0 now marks it paid.
        grid.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.payed), itemText(dialog, 0, R.id.tv_tip));

        // The info icon explains what a repayment is.
        payRowView().findViewById(R.id.iv_info).performClick();
        waitUntil(() -> screen() instanceof OrderBriefFragment);
    }

    @Test
    public void payRequestAmongOlderMessagesComesWithThePull() throws Exception {
        int id = newTicket();
        server.addRepaymentRequest(id, "Please buy these again to settle the refund.", "5.98", "USD", RMID);
        for (int i = 1; i <= 10; i++) {
            server.addStaffReply(id, "Answer " + i);
        }
        open(IGGContainerActivity.ENTRANCE_TYPE_KEY, IGGContainerActivity.LOGINED_MESSAGE_ENTRANCE, IGGContainerActivity.TICKET_ID, String.valueOf(id));
        // More than ten rows are shown (the ten replies plus the ticket's own message) yet no pay
        // row, because the request was recorded before the replies and lies outside the first
        // page.
        waitUntil(() -> screen() instanceof TicketChatFragment && screen().getView() != null && chat().getAdapter().getCount() > 10);
        assertEquals(-1, payRow());
        ((TicketChatFragment) screen()).onRefresh((PullToRefreshListView) view(R.id.ptrlv_chat_content));
        waitUntil(() -> payRow() >= 0);
    }

    @Test
    public void verifyErrorCodesAndRetry() throws Exception {
        openChatAskingToRepay(RMID, "5.98");
        // Closing with true makes the dialog dismiss itself and toast repayment_completed instead
        // of listing items.
        server.closeRepayment(RMID, true);
        payRowView().findViewById(R.id.rl_pay).performClick();
        PayOrderDialog completed = (PayOrderDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> !completed.isShowing());
        assertEquals(activity.getString(R.string.repayment_completed), ShadowToast.getTextOfLatestToast());

        // Each case re-adds the record before closing it differently; closing with false leads to
        // the canceled toast.
        server.addRepayment(RMID, "5.98", items());
        server.closeRepayment(RMID, false);
        payRowView().findViewById(R.id.rl_pay).performClick();
        waitUntil(() -> activity.getString(R.string.repayment_canceled).equals(ShadowToast.getTextOfLatestToast()));

        server.addRepayment(RMID, "5.98", items());
        // With the server stopped, the dialog's order request fails and the retry tip appears.
        server.stop();
        payRowView().findViewById(R.id.rl_pay).performClick();
        PayOrderDialog failed = (PayOrderDialog) ShadowDialog.getLatestDialog();
        View retry = failed.findViewById(R.id.tv_load_fail_tip);
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        // start() returns the new address, which is stored in ServerHost.PROPERTY before the retry
        // so the reload reaches the restarted server.
        System.setProperty(ServerHost.PROPERTY, server.start());
        retry.performClick();
        GridView grid = failed.findViewById(R.id.sahgv_orders);
        waitUntil(() -> grid.getAdapter().getCount() == 2);
    }

    @Test
    public void missingRecordAndNonPositiveAmount() throws Exception {
        // Requests record 78 while only RMID exists on the server.
        openChatAskingToRepay(78, "5.98");
        payRowView().findViewById(R.id.rl_pay).performClick();
        // The unknown record maps to a code the dialog has no tip for, so it just closes.
        Dialog missing = ShadowDialog.getLatestDialog();
        waitUntil(() -> !missing.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // A pay row whose amount is not positive refuses to open the pay dialog.
        LocalChatContent zero = new LocalChatContent();
        zero.setChatType(2);
        // The row is parsed from JSON with amount "0", and its other fields are filled like a real
        // request, so the amount is what differs.
        zero.setTicketChatContent(new Gson().fromJson("{\"contentType\":\"pay\",\"amount\":\"0\",\"currency\":\"USD\",\"rmid\":78}", TicketChatContent.class));
        ArrayList<LocalChatContent> rows = new ArrayList<>();
        rows.add(zero);
        // The latest dialog is remembered so the assert below can show that no new dialog opened.
        Dialog shown = ShadowDialog.getLatestDialog();
        // A separate ChatMessageAdapter over this one row binds it without touching the chat's own
        // list; chat() only serves as the parent view.
        new ChatMessageAdapter(activity, rows).getView(0, null, chat()).findViewById(R.id.rl_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.pay_sum_error_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }
}
