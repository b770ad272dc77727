/*
 * Drives the FAQ screens inside IGGContainerActivity against the support test server: browsing
 * from primary types down to an article and back, rating an article, keyword search, empty and
 * failed lists, and the container's broadcast, locale and tip behaviour. Helpers find the current
 * fragment through screen, count list rows without headers or footers, and tap rows by data
 * position. Each step waits with waitUntil for the next fragment or row count, because the data
 * arrives asynchronously from the server.
 */
package com.syvitia.tsnative.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvitia.tsnative.R;
import com.syvitia.tsnative.SupportServerTestBase;
import com.syvitia.tsnative.module.faq.fragment.FAQContentFragment;
import com.syvitia.tsnative.module.faq.fragment.FAQListFragment;
import com.syvitia.tsnative.module.faq.fragment.FAQPrimaryTypesFragment;
import com.syvitia.tsnative.module.faq.fragment.FAQSearchFragment;
import com.syvitia.tsnative.module.faq.fragment.FAQSubTypesFragment;
import com.syvitia.tsnative.module.ticket.fragment.TicketQuestionFormFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FAQScreensTest extends SupportServerTestBase {
    /**
     * Opens at the FAQ entrance and waits until both primary types from the server are listed.
     */
    private void open() throws InterruptedException {
        open(IGGContainerActivity.ENTRANCE_TYPE_KEY, IGGContainerActivity.FAQ_ENTRANCE);
        waitForRows(2);
    }

    /**
     * The pull-to-refresh wrapper holds the real ListView, and rows are read and clicked through
     * that view.
     */
    private ListView list() {
        return ((PullToRefreshListView) screen().getView().findViewById(R.id.ptrlv_faq_common_list)).getRefreshableView();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * The adapter count includes header and footer views, which are subtracted so that rows means
     * data rows only; the null checks cover the moment between a fragment swap and its view being
     * created.
     */
    private void waitForRows(int rows) throws InterruptedException {
        waitUntil(() -> screen() != null && screen().getView() != null && list().getAdapter() != null
                && list().getAdapter().getCount() - list().getHeaderViewsCount() - list().getFooterViewsCount() == rows);
    }

    /**
     * performItemClick expects a position that counts headers, hence the offset; idling the main
     * looper then runs whatever the click posted before the caller starts waiting.
     */
    private void tapRow(int row) throws InterruptedException {
        ListView list = list();
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a fresh row view from the adapter at the header-adjusted position and reads its text
     * view.
     */
    private String rowText(int row) {
        ListView list = list();
        return ((TextView) list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_info_text)).getText().toString();
    }

    /**
     * Follows the first primary type, then the first sub-type, then the first question, waiting at
     * each level for the next fragment and its two rows.
     */
    private void openArticle() throws InterruptedException {
        open();
        tapRow(0);
        waitUntil(() -> screen() instanceof FAQSubTypesFragment);
        waitForRows(2);
        tapRow(0);
        waitUntil(() -> screen() instanceof FAQListFragment);
        waitForRows(2);
        tapRow(0);
        waitUntil(() -> screen() instanceof FAQContentFragment);
    }

    @Test
    public void browseTypesSubTypesListArticleAndBack() throws Exception {
        open();
        assertEquals("Help", title());
        assertEquals("Payment", rowText(1));

        // The toolbar title changes at each level; back presses unwind one fragment at a time, and
        // the sub-type screen's title reads Account again.
        openArticleFromOpenScreen();
        assertEquals("I cannot log in", ((TextView) screen().getView().findViewById(R.id.tv_faq_title)).getText().toString());
        WebView page = screen().getView().findViewById(R.id.wv_faq_content);
        // The article body is loaded into the WebView as data with a base URL, so the check reads
        // the last such load.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Check your network"));

        activity.onBackPressed();
        waitUntil(() -> screen() instanceof FAQListFragment);
        activity.onBackPressed();
        waitUntil(() -> screen() instanceof FAQSubTypesFragment);
        waitForRows(2);
        assertEquals("Account", title());
        activity.onBackPressed();
        waitUntil(() -> screen() instanceof FAQPrimaryTypesFragment);
    }

    private void openArticleFromOpenScreen() throws InterruptedException {
        tapRow(0);
        waitUntil(() -> screen() instanceof FAQSubTypesFragment);
        waitForRows(2);
        assertEquals("Login", rowText(0));
        tapRow(0);
        waitUntil(() -> screen() instanceof FAQListFragment);
        waitForRows(2);
        assertEquals("Questions", title());
        tapRow(0);
        waitUntil(() -> screen() instanceof FAQContentFragment);
    }

    @Test
    public void articleEvaluationAndContactUs() throws Exception {
        openArticle();
        // When an article opens, its rating buttons are shown.
        View operationTwo = screen().getView().findViewById(R.id.ll_operation_two);
        assertEquals(View.VISIBLE, operationTwo.getVisibility());

        // Yes records a useful evaluation for question 101 on the server and switches to the third
        // block.
        click(R.id.bt_yes);
        waitUntil(() -> screen().getView().findViewById(R.id.ll_operation_three).getVisibility() == View.VISIBLE);
        assertEquals("useful", server.faqEvaluations.get(0).get("type").getAsString());
        assertEquals(101, server.faqEvaluations.get(0).get("questionId").getAsInt());

        // No then records useless and switches to the first block, which holds the contact button.
        click(R.id.bt_no);
        waitUntil(() -> screen().getView().findViewById(R.id.ll_operation_one).getVisibility() == View.VISIBLE);
        assertEquals("useless", server.faqEvaluations.get(1).get("type").getAsString());
        assertEquals(View.VISIBLE, screen().getView().findViewById(R.id.bt_contact_us).getVisibility());

        // Contact us opens the ticket form and logs a tap.contact_us app event.
        click(R.id.bt_contact_us);
        waitUntil(() -> screen() instanceof TicketQuestionFormFragment);
        assertEquals("tap.contact_us", server.appEvents.get(0).get("name").getAsString());
    }

    @Test
    public void keywordSearch() throws Exception {
        open();
        ((android.view.ViewGroup) activity.findViewById(R.id.rl_menu)).getChildAt(0).performClick();
        // The first child of the menu bar opens search.
        waitUntil(() -> screen() instanceof FAQSearchFragment);
        EditText keyword = activity.findViewById(R.id.et_search_text);
        View spinner = screen().getView().findViewById(R.id.pb_load_search_result);

        // An empty keyword starts nothing: the spinner stays hidden and no event reaches the
        // server.
        keyword.setText("");
        assertEquals(View.GONE, spinner.getVisibility());
        assertTrue(server.appEvents.isEmpty());

        // The spinner shows at once, but the results only arrive after the main-looper clock is
        // moved on by 1500 ms.
        keyword.setText("PASSWORD");
        assertEquals(View.VISIBLE, spinner.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ListView results = ((PullToRefreshListView) screen().getView().findViewById(R.id.ptrlv_search_result)).getRefreshableView();
        waitUntil(() -> results.getAdapter().getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount() == 1);
        assertEquals(View.GONE, spinner.getVisibility());
        TextView row = results.getAdapter().getView(results.getHeaderViewsCount(), null, results).findViewById(R.id.title);
        Spanned title = (Spanned) row.getText();
        assertEquals("I forgot my password", title.toString());
        ForegroundColorSpan[] marks = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(title.toString().indexOf("password"), title.getSpanStart(marks[0]));

        // Cleared while its search is on the way: the late reply shows nothing.
        keyword.setText("password");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        keyword.setText("");
        // Waits up to 250 × 20 ms = 5 s for the late reply to be posted to the main looper, then
        // runs it; the list must stay empty and the no-result view hidden.
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, results.getAdapter().getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount());
        assertEquals(View.GONE, screen().getView().findViewById(R.id.rl_no_result).getVisibility());

        // A keyword with no matches shows the no-result view, whose link also opens the ticket
        // form; the event is at index 0 because the earlier steps sent none.
        keyword.setText("dragon");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        View noResult = screen().getView().findViewById(R.id.rl_no_result);
        waitUntil(() -> noResult.getVisibility() == View.VISIBLE);
        click(R.id.bt_link_us);
        waitUntil(() -> screen() instanceof TicketQuestionFormFragment);
        assertEquals("tap.contact_us", server.appEvents.get(0).get("name").getAsString());
    }

    @Test
    public void emptyAndFailedLists() throws Exception {
        open();
        // Category 99 has no questions, so the spinner ends hidden and the empty view shows.
        activity.gotoFAQListFragment(bundleFor(99));
        waitUntil(() -> screen() instanceof FAQListFragment);
        waitForRows(0);
        waitUntil(() -> screen().getView().findViewById(R.id.pb_load_faq_common_list).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen().getView().findViewById(R.id.tv_empty).getVisibility());

        // With the server down the list request fails; the spinner still ends hidden and the list
        // stays empty.
        server.stop();
        activity.gotoFAQListFragment(bundleFor(11));
        waitUntil(() -> screen() instanceof FAQListFragment && screen().getView() != null
                && screen().getView().findViewById(R.id.pb_load_faq_common_list).getVisibility() == View.GONE);
        waitForRows(0);
        server.start();
    }

    private static android.os.Bundle bundleFor(int categoryId) {
        android.os.Bundle args = new android.os.Bundle();
        args.putInt(FAQListFragment.CATEGORY_ID_KEY, categoryId);
        return args;
    }

    @Test
    public void containerBroadcastsLocaleAndTip() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IGGContainerActivity.class)
                .putExtra(IGGContainerActivity.ENTRANCE_TYPE_KEY, IGGContainerActivity.FAQ_ENTRANCE)
                .putExtra(IGGContainerActivity.LOCALE, java.util.Locale.FRANCE);
        activity = Robolectric.buildActivity(IGGContainerActivity.class, intent).setup().get();
        // The locale extra is applied to the activity's resources configuration.
        assertEquals(java.util.Locale.FRANCE, activity.getResources().getConfiguration().getLocales().get(0));

        // A show-error broadcast with code 4003 opens an alert whose message includes that code.
        activity.sendBroadcast(new Intent(IGGContainerActivity.SHOW_ERROR_DIALOG_ACTION).putExtra(IGGContainerActivity.EXTRA_ERROR_CODE, 4003));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("4003"));

        // Hide leaves the activity running, while close finishes it.
        activity.sendBroadcast(new Intent(IGGContainerActivity.HIDE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.sendBroadcast(new Intent(IGGContainerActivity.CLOSE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // finishOp starts IGGTipActivity with the given text; building that activity from the
        // captured intent shows the text, and OK finishes it.
        activity.finishOp("Thanks!");
        Intent tip = shadowOf(activity).getNextStartedActivity();
        com.syvitia.tsnative.common.component.activity.IGGTipActivity tipActivity =
                Robolectric.buildActivity(com.syvitia.tsnative.common.component.activity.IGGTipActivity.class, tip).setup().get();
        assertEquals("Thanks!", ((TextView) tipActivity.findViewById(R.id.tv_finish_tip)).getText().toString());
        tipActivity.findViewById(R.id.bt_ok).performClick();
        assertTrue(tipActivity.isFinishing());
    }
}
