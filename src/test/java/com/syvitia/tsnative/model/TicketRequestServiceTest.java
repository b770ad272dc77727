/*
 * Exercises the ticket service end to end against the support test server: fetching categories and
 * their forms, submitting tickets with form values and pictures, listing a player's tickets by
 * filter, paging chat, evaluating, and verifying repayments. Every callback funnels its error and
 * payload into result, and each step calls next to take that outcome as an array whose first slot
 * is the IGGException and whose second is the payload. Calls and reads therefore alternate one for
 * one. Tests also change the server's state directly, for example by resolving a ticket, adding
 * staff replies or adding repayments, and then check how the service reports that state.
 */
package com.syvitia.tsnative.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.syvitia.sdk.error.IGGException;
import com.syvitia.supportserver.SupportServer;
import com.syvitia.tsnative.SupportServerTestBase;
import com.syvitia.tsnative.model.ticket.bean.Category;
import com.syvitia.tsnative.model.ticket.bean.CategoryInfo;
import com.syvitia.tsnative.model.ticket.bean.CommitTicketParam;
import com.syvitia.tsnative.model.ticket.bean.CommitTicketRepose;
import com.syvitia.tsnative.model.ticket.bean.PayItem;
import com.syvitia.tsnative.model.ticket.bean.RepaymentInfo;
import com.syvitia.tsnative.model.ticket.bean.ReplyId;
import com.syvitia.tsnative.model.ticket.bean.TicketBrief;
import com.syvitia.tsnative.model.ticket.bean.TicketChatContent;
import com.syvitia.tsnative.model.ticket.bean.TicketDetail;
import com.syvitia.tsnative.model.ticket.request.TicketRequestService;
import com.syvitia.tsnative.model.ticket.response.CategorieInfoCallback;
import com.syvitia.tsnative.model.ticket.response.CategoriesCallback;
import com.syvitia.tsnative.model.ticket.response.CommitReplyCallback;
import com.syvitia.tsnative.model.ticket.response.CommitTicketCallback;
import com.syvitia.tsnative.model.ticket.response.RepaymentCallback;
import com.syvitia.tsnative.model.ticket.response.TicketBriefCallback;
import com.syvitia.tsnative.model.ticket.response.TicketChatContentCallback;
import com.syvitia.tsnative.model.ticket.response.TicketDetailCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketRequestServiceTest extends SupportServerTestBase {
    private final TicketRequestService service = IGGRequestServiceManager.sharedInstance().getTicketRequestService();

    /**
     * Both outcomes go through result, so a failure shows up as an error paired with the exception
     * rather than as a missing callback.
     */
    private final CommitTicketCallback commit = new CommitTicketCallback() {
        @Override public void onResponse(IGGException error, ArrayList<CommitTicketRepose> ids) { result(error, ids); }
        @Override public void onFailure(IGGException error, Exception e) { result(error, e); }
    };
    private final TicketDetailCallback detail = new TicketDetailCallback() {
        @Override public void onResponse(IGGException error, TicketDetail ticket) { result(error, ticket); }
        @Override public void onFailure(IGGException error, Exception e) { result(error, e); }
    };
    /**
     * Text and image commits are read back as a ReplyId through the second onResponse, which is
     * why later steps cast the payload to ReplyId.
     */
    private final CommitReplyCallback reply = new CommitReplyCallback() {
        @Override public void onResponse(IGGException error, ArrayList<String> r) { result(error, r); }
        @Override public void onResponse(IGGException error, ReplyId id) { result(error, id); }
        @Override public void onFailure(IGGException error, Exception e) { result(error, e); }
    };
    private final TicketChatContentCallback chat = new TicketChatContentCallback() {
        @Override public void onResponse(IGGException error, ArrayList<TicketChatContent> list) { result(error, list); }
        @Override public void onFailure(IGGException error, Exception e) { result(error, e); }
    };

    /**
     * Server id, VIP level and the device and game JSON are fixed; only the category, email and
     * player id vary, and those are what the submit rules check.
     */
    private CommitTicketParam param(int categoryId, String email, String iggId) {
        CommitTicketParam param = new CommitTicketParam();
        param.setCategoryId(categoryId);
        param.setServerId("S1");
        param.setVipLevel(3);
        param.setEmail(email);
        param.setIggId(iggId);
        param.setDeviceInfo("{\"model\":\"Pixel\"}");
        param.setGameInfo("{\"level\":30}");
        return param;
    }


    /**
     * Submits through the custom-body path with the default email and player id, asserts success,
     * and returns the first created entry's id as a string; callers parse it to an int to address
     * the server's records.
     */
    private String newTicket(int categoryId, Map<String, String> form, Map<String, String> files) throws Exception {
        service.commitTicketWithCustomBody(param(categoryId, "player@example.com", "2003"), form, files, 2048, commit);
        Object[] created = next();
        assertTrue(((IGGException) created[0]).isNone());
        return ((CommitTicketRepose) ((List<?>) created[1]).get(0)).getId();
    }

    @Test
    public void categoriesAndTheirForms() throws Exception {
        CategoriesCallback categories = new CategoriesCallback() {
            @Override public void onResponse(IGGException error, ArrayList<Category> list) { result(error, list); }
            @Override public void onFailure(IGGException error, Exception e) { result(error, e); }
        };
        // The invalid parent id asks for the top-level categories; the second of them has the key
        // payment.
        service.requestCategories(TicketRequestService.INVALID_PARENT_ID, null, categories);
        List<?> primary = (List<?>) next()[1];
        assertEquals("payment", ((Category) primary.get(1)).getKey());
        // Parent id 2 returns its own sub-categories, the first of which carries the asserted
        // name.
        service.requestCategories(2, null, categories);
        assertEquals("Missing purchase", ((Category) ((List<?>) next()[1]).get(0)).getName());

        CategorieInfoCallback info = new CategorieInfoCallback() {
            @Override public void onResponse(IGGException error, CategoryInfo categoryInfo) { result(error, categoryInfo); }
            @Override public void onFailure(IGGException error, Exception e) { result(error, e); }
        };
        // Category 21 carries FAQ id 201 and a form with one field of each kind, read back in the
        // server's order.
        service.requestCategorieInfo(21, info);
        CategoryInfo missing = (CategoryInfo) next()[1];
        assertEquals(201, missing.getFaqIds()[0]);
        List<String> kinds = new ArrayList<>();
        missing.getFormFields().forEach(item -> kinds.add(item.getType()));
        assertEquals(List.of("text", "radio", "checkbox", "select", "datetime", "file"), kinds);

        // An unknown category comes back as an occurred error with a null payload, not as an empty
        // info object.
        service.requestCategorieInfo(77, info);
        Object[] unknown = next();
        assertTrue(((IGGException) unknown[0]).isOccurred());
        assertNull(unknown[1]);
    }

    @Test
    public void submitTicketWithFormAndPicture() throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("order", "GP-1234");
        form.put("store", "Google Play");
        Map<String, String> files = new HashMap<>();
        // Picture files are keyed as the field key with an index in brackets; here that is the
        // first picture of the receipt field.
        files.put("receipt[0]", picture());
        service.commitTicketWithCustomBody(param(21, "player@example.com", "2003"), form, files, 2048, commit);
        Object[] created = next();
        CommitTicketRepose repose = (CommitTicketRepose) ((List<?>) created[1]).get(0);
        // The reply carries the new id along with an automatic response text.
        assertTrue(repose.getAutoResponse().startsWith("Thanks!"));

        // The server's own record is read back, so the check covers what was stored rather than
        // what the client echoed.
        SupportServer.Ticket ticket = server.ticket(Integer.parseInt(repose.getId()));
        assertEquals("player@example.com", ticket.email);
        assertEquals("GP-1234", ticket.formFields.get(0).getAsJsonObject().get("value").getAsString());
        // Index 5 is the file field, the sixth kind listed for category 21, and its stored value
        // is a name ending in .jpg.
        String receipt = ticket.formFields.get(5).getAsJsonObject().get("value").getAsString();
        assertTrue(receipt.endsWith(".jpg"));

        // The ticket just created is returned as the last unfinished one, with confirm state still
        // 0 and its form fields carrying titles from the category's form.
        service.requestLastUncompletedTicket(detail);
        TicketDetail last = (TicketDetail) next()[1];
        assertEquals(Integer.parseInt(repose.getId()), last.getId());
        assertEquals(0, last.getConfirmState());
        assertEquals("Order number", last.getFormFields().get(0).getTitle());
    }

    @Test
    public void submitRulesAndErrorCodes() throws Exception {
        // Checked before any ticket exists: a malformed email gives 260809, and the player id used
        // here gives 260807.
        service.commitTicketWithCustomBody(param(11, "not-an-email", "2003"), new HashMap<>(), new HashMap<>(), 2048, commit);
        assertEquals("260809", ((IGGException) next()[0]).getCode());
        service.commitTicketWithCustomBody(param(11, "a@example.com", "900000001"), new HashMap<>(), new HashMap<>(), 2048, commit);
        assertEquals("260807", ((IGGException) next()[0]).getCode());

        // The plain commit with a null email and player id succeeds; after it and the two below
        // are accepted, the fourth submission is refused with 260806 wrapping the server's 5206.
        service.commitTicket(param(11, null, null), commit);
        assertTrue(((IGGException) next()[0]).isNone());
        newTicket(11, new HashMap<>(), new HashMap<>());
        newTicket(11, new HashMap<>(), new HashMap<>());
        service.commitTicketWithCustomBody(param(11, "a@example.com", "2003"), new HashMap<>(), new HashMap<>(), 2048, commit);
        Object[] fourth = next();
        assertEquals("260806", ((IGGException) fourth[0]).getCode());
        assertEquals("5206", ((IGGException) fourth[0]).getUnderlyingException().getCode());
    }

    @Test
    public void myTicketsByFilter() throws Exception {
        // Two tickets are created; the first is then resolved on the server and the second gets a
        // staff reply, so the filters below split them.
        String first = newTicket(11, new HashMap<>(), new HashMap<>());
        String second = newTicket(11, new HashMap<>(), new HashMap<>());
        server.resolveTicket(Integer.parseInt(first));
        server.addStaffReply(Integer.parseInt(second), "We are checking.");

        TicketBriefCallback briefs = new TicketBriefCallback() {
            @Override public void onResponse(IGGException error, ArrayList<TicketBrief> list) { result(error, list); }
            @Override public void onFailure(IGGException error, Exception e) { result(error, e); }
        };
        // Only the second ticket is unresolved; its staff reply shows as state Processing and sets
        // the new-state flag.
        service.requestTicketBriefList(null, "unresolved", 0, 10, "desc", briefs);
        List<?> unresolved = (List<?>) next()[1];
        assertEquals(1, unresolved.size());
        TicketBrief brief = (TicketBrief) unresolved.get(0);
        assertEquals(second, brief.getId());
        assertEquals("Processing", brief.getState());
        assertTrue(brief.isHasNewState());

        // The resolved first ticket has no evaluation yet, so this filter lists it.
        service.requestTicketBriefList(null, "resolved_and_unevaluated", 0, 10, "asc", briefs);
        assertEquals(first, ((TicketBrief) ((List<?>) next()[1]).get(0)).getId());

        // With a different access key the same kind of query returns an empty list, so the lists
        // depend on the session that created the tickets.
        accessKey = "session-B";
        service.requestTicketBriefList(null, "unfinish", 0, 10, "asc", briefs);
        assertTrue(((List<?>) next()[1]).isEmpty());
    }

    @Test
    public void chatRepliesAndPaging() throws Exception {
        String id = newTicket(11, new HashMap<>(), new HashMap<>());
        int ticketId = Integer.parseInt(id);
        // The text holds & and +, and it is read back unchanged below, which shows those
        // characters survive the round trip.
        service.commitReply(id, "text", "The game closes at login & shows 1+1=2.", reply);
        int mine = ((ReplyId) next()[1]).getId();
        // One user text, eleven staff answers and one image make 13 records, more than the page of
        // 10 requested below.
        for (int i = 1; i <= 11; i++) {
            server.addStaffReply(ticketId, "Answer " + i);
        }
        service.commitReplyWithCustomBody(id, "image", picture(), 2048, reply);
        // The picture reply gets a higher id than the earlier text, which fits ids growing in
        // posting order.
        assertTrue(((ReplyId) next()[1]).getId() > mine);

        // The detail page holds the newest 10 records ordered oldest first, so the image posted
        // last sits at index 9.
        service.requestTicketDetail(10, id, detail);
        TicketDetail ticket = (TicketDetail) next()[1];
        assertEquals("Processing", ticket.getState());
        assertEquals(10, ticket.getContext().size());
        assertEquals("image", ticket.getContext().get(9).getContentType());

        // Older than the oldest shown record: the rest, newest first.
        String oldest = ticket.getContext().get(0).getId();
        // 13 records minus the 10 shown leaves 3; in descending order the oldest of these, the
        // user's own text, comes last at index 2.
        service.requestTicketChatContent(Integer.parseInt(oldest), 10, "cs", "desc", id, chat);
        List<?> older = (List<?>) next()[1];
        assertEquals(3, older.size());
        assertEquals("The game closes at login & shows 1+1=2.", ((TicketChatContent) older.get(2)).getContent());
        // Read from the user's text forward in ascending order, the first record returned is the
        // first staff answer.
        service.requestTicketChatContent(mine, 10, "user", "asc", id, chat);
        assertEquals("Answer 1", ((TicketChatContent) ((List<?>) next()[1]).get(0)).getContent());

        // A confirmation followed by an evaluation leaves the server's confirm state at 2 and
        // stores the evaluation's JSON fields.
        service.commitReply(id, "confirmation", "solved", reply);
        assertTrue(((IGGException) next()[0]).isNone());
        service.commitReply(id, "evaluation", "{\"service\":5,\"solution\":1,\"suggestion\":\"Fast\"}", reply);
        assertTrue(((IGGException) next()[0]).isNone());
        assertEquals(2, server.ticket(ticketId).confirmState);
        assertEquals("Fast", server.ticket(ticketId).evaluation.get("suggestion").getAsString());

        // Once the ticket has been evaluated it takes no more text replies.
        service.commitReply(id, "text", "One more thing", reply);
        assertTrue(((IGGException) next()[0]).isOccurred());
        // An unknown ticket id gives an occurred error and a null payload.
        service.requestTicketDetail(10, "4242", detail);
        Object[] unknown = next();
        assertTrue(((IGGException) unknown[0]).isOccurred());
        assertNull(unknown[1]);
        // An empty picture path gives code 260702.
        service.commitReplyWithCustomBody(id, "image", "", 2048, reply);
        assertEquals("260702", ((IGGException) next()[0]).getCode());
    }

    @Test
    public void repaymentVerification() throws Exception {
        // Insertion order is kept, and the server lists the items in that order, so index 1 below
        // is the 0.99 item.
        Map<String, String> items = new LinkedHashMap<>();
        items.put("com.game.gems.499", "4.99");
        items.put("com.game.gems.099", "0.99");
        server.addRepayment(77, "5.98", items);
        RepaymentCallback verify = new RepaymentCallback() {
            @Override public void onResponse(IGGException error, RepaymentInfo info) { result(error, info); }
            @Override public void onFailure(IGGException error, Exception e) { result(error, e); }
        };
        // Record 77 reports 5.98 unpaid and lists both items under the Android list.
        service.requestVerifyPay(77, verify);
        RepaymentInfo info = (RepaymentInfo) next()[1];
        assertEquals("5.98", info.getUnpay());
        List<PayItem> payList = info.getPaylist().getAndroid();
        assertEquals("com.game.gems.099", payList.get(1).getId());
        assertEquals("0.99", payList.get(1).getPrice());

        // An unknown record is decided by the reply's status, 404 here.
        service.requestVerifyPay(78, verify);
        assertEquals("260601", ((IGGException) next()[0]).getCode());
        // Closing with true makes the record report 260607 and closing with false gives 260608, so
        // the flag decides which code a closed record produces.
        server.closeRepayment(77, true);
        service.requestVerifyPay(77, verify);
        assertEquals("260607", ((IGGException) next()[0]).getCode());
        server.addRepayment(79, "1", items);
        server.closeRepayment(79, false);
        service.requestVerifyPay(79, verify);
        assertEquals("260608", ((IGGException) next()[0]).getCode());
    }
}
