/*
 * Robolectric tests, drawing with native graphics, that walk the player-facing ticket screens of
 * IGGContainerActivity against the local support server from SupportServerTestBase. They cover the
 * new-ticket form, the my-tickets list, a ticket's chat with its resolution and evaluation steps,
 * and where each entrance routes. Each test seeds the server, opens the activity at an entrance
 * through open(), then polls screen(), views and the server's recorded state with waitUntil, since
 * loading runs on background threads. Shared helpers answer the photo picker, bring the form to a
 * chosen sub category, read chat rows while the list may still change, and nudge the chat to
 * refresh.
 */
package com.syvitia.tsnative.module.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.PhotoModel;
import com.syvitia.supportserver.SupportServer;
import com.syvitia.tsnative.R;
import com.syvitia.tsnative.SupportServerTestBase;
import com.google.gson.JsonObject;
import com.syvitia.tsnative.IGGMessageManager;
import com.syvitia.tsnative.model.ticket.bean.LocalChatContent;
import com.syvitia.tsnative.model.ticket.bean.TicketBrief;
import com.syvitia.tsnative.module.IGGContainerActivity;
import com.syvitia.tsnative.module.ticket.fragment.TicketChatFragment;
import com.syvitia.tsnative.module.ticket.fragment.TicketEvaluationFragment;
import com.syvitia.tsnative.module.ticket.fragment.TicketQuestionListFragment;
import com.syvitia.tsnative.module.ticket.fragment.TicketQuestionFormFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketScreensTest extends SupportServerTestBase {


    /** Answers the photo picker the screen opened with one picture. */
    private void pickPicture() throws Exception {
        // The screen launched the picker for a result; taking that same intent lets the answer go
        // back to the request it came from.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.photoselector.ui.PhotoSelectorActivity", picker.getComponent().getClassName());
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(new PhotoModel(picture()));
        Bundle extras = new Bundle();
        extras.putSerializable("photos", photos);
        // Delivering RESULT_OK and then idling runs the screen's result handling before the caller
        // goes on.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Spinner spinner(int id) {
        return view(id);
    }

    /** Opens the form at the login-failed entrance with one more extra and picks the given sub category. */
    private LinearLayout openForm(int subCategory, String extra, Object value) throws Exception {
        open(IGGContainerActivity.ENTRANCE_TYPE_KEY, IGGContainerActivity.LOGINING_FAIL_FAQ_ENTRANCE, extra, value);
        waitUntil(() -> screen() instanceof TicketQuestionFormFragment && screen().getView() != null);
        // Laying out fires the preselected category, whose sub categories then load; the sub
        // category list takes its listener back 700 ms later.
        waitUntil(() -> {
            layout();
            return spinner(R.id.s_faq_sub_type).getAdapter().getCount() > 1;
        });
        // Three rounds each give background loading 100 ms of real time and move the main looper
        // past the 700 ms delay, so the sub category spinner is listening again before a selection
        // is made; selecting earlier would go unheard.
        for (int settle = 0; settle < 3; settle++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            layout();
        }
        // Laying out after setSelection fires the selection, which fills ll_dynamic_info with the
        // sub category's fields.
        spinner(R.id.s_faq_sub_type).setSelection(subCategory);
        layout();
        LinearLayout form = view(R.id.ll_dynamic_info);
        waitUntil(() -> form.getChildCount() > 0);
        return form;
    }

    private void submit() throws InterruptedException {
        click(R.id.bt_submit);
    }

    @Test
    public void submitTicketWithFormAndPicture() throws Exception {
        // Storage permission is granted before the form opens, so the picture step below goes
        // straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LinearLayout form = openForm(1, IGGContainerActivity.CATEGORY_SENCE, "payment");
        // Sub category 1 of the payment scene yields six dynamic fields; child 5 is the picture
        // field clicked below.
        assertEquals(6, form.getChildCount());
        ListView related = view(R.id.lvisv_faq_content);
        waitUntil(() -> related.getAdapter().getCount() > 0);
        assertEquals("My purchase did not arrive", ((com.syvitia.tsnative.model.faq.bean.FAQInfo) related.getAdapter().getItem(0)).getTitle());

        // Fields are reached by kind and index: the first EditText and the second CheckBox.
        find(form, EditText.class, 0).setText("GP-1234");
        find(form, CheckBox.class, 1).setChecked(true);
        find((ViewGroup) form.getChildAt(5), android.widget.ImageView.class, 0).performClick();
        pickPicture();

        submit();
        waitUntil(() -> screen() instanceof TicketChatFragment);
        // 1001 is the first id the server hands out, as the waits on 1000 + n in
        // formRulesAndErrorCodes also show.
        SupportServer.Ticket ticket = server.ticket(1001);
        assertEquals("Missing purchase", ticket.categoryName);
        // formFields are read by position in the sent form: entries 0, 2 and 5 are checked, and
        // the picture field's value ends with .jpg.
        assertEquals("GP-1234", ticket.formFields.get(0).getAsJsonObject().get("value").getAsString());
        assertEquals("Gold", ticket.formFields.get(2).getAsJsonObject().get("value").getAsString());
        assertTrue(ticket.formFields.get(5).getAsJsonObject().get("value").getAsString().endsWith(".jpg"));
        assertEquals("tap.new_ticket", server.appEvents.get(server.appEvents.size() - 1).get("name").getAsString());

        // The auto response is shown and asked about; "yes" resolves the ticket and closes.
        waitUntil(() -> view(R.id.rl_ifhelp).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.is_help_tip), ((android.widget.TextView) view(R.id.tv_ifhelp_tip)).getText().toString());
        assertTrue(chatTexts().contains(ticket.autoResponse));
        click(R.id.bt_yes);
        waitUntil(() -> activity.isFinishing());
        assertEquals(SupportServer.STATE_RESOLVED, ticket.state);
        assertEquals(1, ticket.confirmState);
    }

    private String lastToast() {
        // Toasts are posted to the main looper, so idling first makes sure the newest toast is the
        // one read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void formRulesAndErrorCodes() throws Exception {
        // With accessKey cleared, the form shows the email and id rows that the asserts below
        // expect.
        accessKey = null;
        // Way 1 without a category starts at the default one, "login", and keeps it.
        LinearLayout form = openForm(1, IGGContainerActivity.GOTO_QUESTION_WAY_KEY, 1);
        // The primary category stays on the default, so its spinner is disabled.
        assertFalse(spinner(R.id.s_faq_primary_type).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.ll_email).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ll_iggid).getVisibility());

        ((EditText) view(R.id.et_email)).setText("not-an-email");
        submit();
        // The format check rejects the address with a toast that is already there right after the
        // click.
        assertEquals(activity.getString(R.string.email_format_error), lastToast());

        ((EditText) view(R.id.et_email)).setText("player@example.com");
        ((EditText) view(R.id.et_iggid)).setText("900000001");
        submit();
        // The required-field tip is formatted with the label of the empty dynamic field, Role
        // name.
        waitUntil(() -> activity.getString(R.string.form_field_required_tip, "Role name").equals(ShadowToast.getTextOfLatestToast()));
        // The email is cached under cache_email even though this submit was refused for the empty
        // field.
        assertEquals("player@example.com", activity.getSharedPreferences("cache_info", 0).getString("cache_email", null));

        find(form, EditText.class, 0).setText("Hero");
        submit();
        // The server now rejects the ticket; the toast is commit_fail followed by the server's
        // code in parentheses, so only its start is compared.
        waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.commit_fail) + "(260807"));

        // With an email cached, the field is sent as it is and the server judges it.
        ((EditText) view(R.id.et_email)).setText("bad@mail");
        ((EditText) view(R.id.et_iggid)).setText("2003");
        submit();
        // email_invalid is the tip for the server's refusal, distinct from the local
        // email_format_error seen earlier.
        waitUntil(() -> activity.getString(R.string.email_invalid).equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) view(R.id.et_email)).setText("player@example.com");
        for (int i = 0; i < 3; i++) {
            submit();
            // The lambda needs an effectively final copy of the loop count; pass 0 waits for
            // ticket 1001 and pass 2 for 1003.
            int created = i + 1;
            waitUntil(() -> server.ticket(1000 + created) != null);
        }
        assertEquals("Login problem", server.ticket(1001).categoryName);
        // The activity finishes after a successful submit, yet submit() still reaches the form's
        // button, which lets a fourth try report more_uncompleted_ticket after three open tickets.
        assertTrue(activity.isFinishing());
        submit();
        waitUntil(() -> activity.getString(R.string.more_uncompleted_ticket).equals(ShadowToast.getTextOfLatestToast()));
    }


    /** The chat's texts; the chat fills its list on its own threads, so a read may be retried. */
    private ArrayList<String> chatTexts() {
        ListView chat = ((PullToRefreshListView) view(R.id.ptrlv_chat_content)).getRefreshableView();
        // Loops until one full pass reads the adapter without it shrinking underneath;
        // Thread.yield gives the filling thread room before the retry, and rows that are not
        // LocalChatContent are skipped.
        while (true) {
            try {
                ArrayList<String> texts = new ArrayList<>();
                for (int i = 0; i < chat.getAdapter().getCount(); i++) {
                    Object row = chat.getAdapter().getItem(i);
                    if (row instanceof LocalChatContent) {
                        texts.add(((LocalChatContent) row).getTicketChatContent().getContent());
                    }
                }
                return texts;
            } catch (IndexOutOfBoundsException changing) {
                Thread.yield();
            }
        }
    }

    /** The send state tip of the last chat row that holds the given text. */
    private android.widget.TextView sendStateTip(String content) {
        ListView chat = ((PullToRefreshListView) view(R.id.ptrlv_chat_content)).getRefreshableView();
        // Walking back from the last row picks the newest row with that text; the loop has no
        // lower bound, so callers ask only for text already in the list.
        for (int row = chat.getAdapter().getCount() - 1; ; row--) {
            Object item = chat.getAdapter().getItem(row);
            if (item instanceof LocalChatContent && content.equals(((LocalChatContent) item).getTicketChatContent().getContent())) {
                // A fresh view is bound so the tip reflects the row's current send state.
                return chat.getAdapter().getView(row, null, chat).findViewById(R.id.tv_send_state_tip);
            }
        }
    }

    @Test
    public void myTicketsTabsUnreadMarksAndCreate() throws Exception {
        // One ticket gets a staff reply and stays unresolved and the other is resolved, so the
        // answered one is expected first in the unresolved tab.
        int answered = newTicket();
        int resolved = newTicket();
        server.addStaffReply(answered, "We are checking.");
        server.resolveTicket(resolved);

        open(IGGContainerActivity.ENTRANCE_TYPE_KEY, IGGContainerActivity.QUESTIONS_ENTRANCE);
        waitUntil(() -> screen() instanceof TicketQuestionListFragment && screen().getView() != null);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) view(R.id.siv_questions)).getChildAt(0);
        assertEquals(activity.getString(R.string.unresolved_problem), ((android.widget.TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(3, tabs.getChildCount());

        // Each check lays out again, since the page's list may only exist once the pager has been
        // laid out; the adapter count includes header rows, which is why the first ticket is read
        // at getHeaderViewsCount().
        waitUntil(() -> {
            layout();
            PullToRefreshListView page = find((ViewGroup) view(R.id.vp_questions), PullToRefreshListView.class, 0);
            return page != null && page.getRefreshableView().getAdapter().getCount() > 2;
        });
        ListView unresolved = find((ViewGroup) view(R.id.vp_questions), PullToRefreshListView.class, 0).getRefreshableView();
        int row = unresolved.getHeaderViewsCount();
        TicketBrief brief = (TicketBrief) unresolved.getAdapter().getItem(row);
        assertEquals(String.valueOf(answered), brief.getId());
        View rowView = unresolved.getAdapter().getView(row, null, unresolved);
        // iv_point marks the staff reply the player has not read yet on the answered ticket.
        assertEquals(View.VISIBLE, rowView.findViewById(R.id.iv_point).getVisibility());

        unresolved.performItemClick(null, row, 0);
        waitUntil(() -> screen() instanceof TicketChatFragment);
        assertEquals(String.valueOf(answered), screen().getArguments().getString(TicketChatFragment.TICKET_ID_KEY));
        // Back returns to the list, from which ib_create opens a new form.
        activity.onBackPressed();
        waitUntil(() -> screen() instanceof TicketQuestionListFragment);
        activity.findViewById(R.id.ib_create).performClick();
        waitUntil(() -> screen() instanceof TicketQuestionFormFragment && screen().getView() != null);
        // No sub category is picked yet: the tip row stands for none.
        assertNull(spinner(R.id.s_faq_sub_type).getSelectedItem());
    }

    @Test
    public void pullOnAnEmptyChatEnds() throws Exception {
        // An empty field map gives a ticket with no opening content, so the chat has no rows; the
        // wait ends once the loading spinner is gone.
        int id = newTicket(new HashMap<>());
        open(IGGContainerActivity.ENTRANCE_TYPE_KEY, IGGContainerActivity.LOGINED_MESSAGE_ENTRANCE,
                IGGContainerActivity.TICKET_ID, String.valueOf(id));
        waitUntil(() -> screen() instanceof TicketChatFragment && screen().getView() != null
                && view(R.id.pb_load_chat_list).getVisibility() == View.GONE);
        assertTrue(chatTexts().isEmpty());
        PullToRefreshListView pull = view(R.id.ptrlv_chat_content);
        // The pull shows its refreshing state until the chat says it has ended.
        pull.setRefreshing(false);
        ((TicketChatFragment) screen()).onRefresh(pull);
        waitUntil(() -> !pull.isRefreshing());
    }

    private void refreshChat() throws InterruptedException {
        // Asks the message manager to update the unread count; the tests call it so the open chat
        // picks up the server's change without waiting for its poll.
        IGGMessageManager.sharedInstance().updateMessageUnreadCount();
    }

    @Test
    public void chatHistoryRepliesResolutionAndEvaluation() throws Exception {
        int id = newTicket();
        for (int i = 1; i <= 11; i++) {
            server.addStaffReply(id, "Answer " + i);
        }
        open(IGGContainerActivity.ENTRANCE_TYPE_KEY, IGGContainerActivity.LOGINED_MESSAGE_ENTRANCE,
                IGGContainerActivity.TICKET_ID, String.valueOf(id));
        // Twelve texts exist, the opening form message plus eleven answers, but the first load
        // holds eleven, from the form text at index 0 to Answer 11 at index 10, so one answer only
        // appears after the pull.
        waitUntil(() -> screen() instanceof TicketChatFragment && screen().getView() != null && chatTexts().size() == 11);
        assertEquals("Role name:Mage\n", chatTexts().get(0));
        assertEquals("Answer 11", chatTexts().get(10));

        // Pulling down loads the older record.
        TicketChatFragment chat = (TicketChatFragment) screen();
        chat.onRefresh((PullToRefreshListView) view(R.id.ptrlv_chat_content));
        waitUntil(() -> chatTexts().contains("Answer 1"));

        click(R.id.bt_send);
        // An empty message is refused with a toast before anything is sent.
        assertEquals(activity.getString(R.string.no_txt_send), lastToast());
        ((EditText) view(R.id.pet_sendmessage)).setText("The game still closes.");
        click(R.id.bt_send);
        // Waits for the server's newest record to carry the text, which shows the message was
        // delivered.
        waitUntil(() -> server.ticket(id).records.get(server.ticket(id).records.size() - 1).get("content").getAsString().equals("The game still closes."));
        // Once sent, the message shows the sent tip, not the failure icon.
        waitUntil(() -> sendStateTip("The game still closes.").getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.send_success), sendStateTip("The game still closes.").getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.iv_chat_send_pic);
        pickPicture();
        // The picture counts as sent once the server's newest record has contentType image.
        waitUntil(() -> "image".equals(server.ticket(id).records.get(server.ticket(id).records.size() - 1).get("contentType").getAsString()));
        // Once loaded, the picture binds from memory without rebinding the list again.
        ListView chatList = ((PullToRefreshListView) view(R.id.ptrlv_chat_content)).getRefreshableView();
        // Counts onChanged calls from now on; the single-element array lets the anonymous observer
        // change it.
        int[] rebinds = {0};
        chatList.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override public void onChanged() { rebinds[0]++; }
        });
        int picture = chatList.getAdapter().getCount() - 2;
        String path = ((LocalChatContent) chatList.getAdapter().getItem(picture)).getTicketChatContent().getContent();
        // Binding the row starts loading the picture into ImageLoader's memory cache; keys are
        // matched by prefix because the cache key extends the image URI.
        chatList.getAdapter().getView(picture, null, chatList);
        waitUntil(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(key -> key.startsWith("file://" + path)));
        // The counter is reset after the first load, so only the second bind, served from memory,
        // is measured; any rebind would raise it and fail the assert.
        rebinds[0] = 0;
        chatList.getAdapter().getView(picture, null, chatList);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rebinds[0]);

        // Back from another screen, the chat polls for news again.
        opened.get(0).pause().resume();
        server.addStaffReply(id, "Still there?");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        waitUntil(() -> chatTexts().contains("Still there?"));

        // Staff resolve it; the player says it is not solved, so chatting goes on.
        server.resolveTicket(id);
        refreshChat();
        waitUntil(() -> view(R.id.rl_ifhelp).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.is_resolve_tip), ((android.widget.TextView) view(R.id.tv_ifhelp_tip)).getText().toString());
        // No reopens the ticket: the chat input returns and the server puts the state back to
        // processing.
        click(R.id.bt_no);
        waitUntil(() -> view(R.id.ll_chat).getVisibility() == View.VISIBLE);
        assertEquals(SupportServer.STATE_PROCESSING, server.ticket(id).state);

        // Resolved again and confirmed: the evaluation follows.
        server.resolveTicket(id);
        refreshChat();
        waitUntil(() -> view(R.id.rl_ifhelp).getVisibility() == View.VISIBLE);
        click(R.id.bt_yes);
        waitUntil(() -> screen() instanceof TicketEvaluationFragment && screen().getView() != null);
        ((android.widget.RadioButton) view(R.id.rb_service_poor)).setChecked(true);
        click(R.id.bt_submit);
        // With a rating but no suggestion, the submit is refused locally.
        assertEquals(activity.getString(R.string.suggest_info_is_null), lastToast());
        ((EditText) view(R.id.et_suggest_info)).setText("Faster answers, please.");
        // An evaluation the server refuses (here another session's) leaves the screen open.
        accessKey = "session-B";
        click(R.id.bt_submit);
        waitUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        accessKey = "session-A";
        click(R.id.bt_submit);
        waitUntil(() -> activity.isFinishing());
        JsonObject evaluation = server.ticket(id).evaluation;
        // Service 1 matches the poor rating checked above; no solution control is touched, so 5 is
        // what the screen sends unchanged.
        assertEquals(1, evaluation.get("service").getAsInt());
        assertEquals(5, evaluation.get("solution").getAsInt());
        assertEquals("Faster answers, please.", evaluation.get("suggestion").getAsString());
        Intent tip = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.finish_evaluation_tip), tip.getStringExtra("tip_info"));

        // A finished ticket takes no more replies.
        open(IGGContainerActivity.ENTRANCE_TYPE_KEY, IGGContainerActivity.LOGINED_MESSAGE_ENTRANCE,
                IGGContainerActivity.TICKET_ID, String.valueOf(id));
        waitUntil(() -> screen() instanceof TicketChatFragment && screen().getView() != null && !chatTexts().isEmpty());
        ((EditText) view(R.id.pet_sendmessage)).setText("Hello?");
        click(R.id.bt_send);
        // Sending to a finished ticket raises an AlertDialog; the wait needs one to exist and be
        // showing before its message is read.
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.cannot_edit_ticket_tip),
                shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void way1AndWay2Routing() throws Exception {
        // With no ticket on the server yet, way 1 from the login-failed entrance opens the form.
        open(IGGContainerActivity.ENTRANCE_TYPE_KEY, IGGContainerActivity.LOGINING_FAIL_FAQ_ENTRANCE,
                IGGContainerActivity.GOTO_QUESTION_WAY_KEY, 1);
        waitUntil(() -> screen() instanceof TicketQuestionFormFragment);

        // Once an uncompleted ticket exists, way 1 goes to its chat instead.
        int id = newTicket();
        open(IGGContainerActivity.ENTRANCE_TYPE_KEY, IGGContainerActivity.QUESTIONS_ENTRANCE,
                IGGContainerActivity.GOTO_QUESTION_WAY_KEY, 1);
        waitUntil(() -> screen() instanceof TicketChatFragment);
        assertEquals(String.valueOf(id), screen().getArguments().getString(TicketChatFragment.TICKET_ID_KEY));

        // Way 2 goes to the ticket list.
        open(IGGContainerActivity.ENTRANCE_TYPE_KEY, IGGContainerActivity.LOGINING_FAIL_FAQ_ENTRANCE,
                IGGContainerActivity.GOTO_QUESTION_WAY_KEY, 2);
        waitUntil(() -> screen() instanceof TicketQuestionListFragment);

        // Once it is evaluated, way 1 has no uncompleted ticket to return to.
        server.resolveTicket(id);
        server.ticket(id).confirmState = 2;
        open(IGGContainerActivity.ENTRANCE_TYPE_KEY, IGGContainerActivity.LOGINING_FAIL_FAQ_ENTRANCE,
                IGGContainerActivity.GOTO_QUESTION_WAY_KEY, 1);
        waitUntil(() -> screen() instanceof TicketQuestionFormFragment);

        // When the last ticket can't be asked for, way 1 says so and stops loading.
        server.stop();
        open(IGGContainerActivity.ENTRANCE_TYPE_KEY, IGGContainerActivity.LOGINING_FAIL_FAQ_ENTRANCE,
                IGGContainerActivity.GOTO_QUESTION_WAY_KEY, 1);
        // String.valueOf turns a null toast text, from before any toast has shown, into "null", so
        // startsWith cannot throw while waiting; the toast starts with net_error and may carry
        // more after it.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(activity.getString(R.string.net_error)));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_content_loading).getVisibility());
        server.start();
    }
}
