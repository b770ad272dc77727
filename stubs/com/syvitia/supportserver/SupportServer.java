// Stand-in for the support back end (the customer-support server, the repayment verifier and the
// real-name state service), written from what the request services send and parse. One HTTP
// server (the JDK's com.sun.net.httpserver) on 127.0.0.1 answers every path they call with
// ResultData JSON ({"status", "data", "error": {"code", "message"}}), always over HTTP 200 as the
// clients expect. FAQ and ticket categories come from support-data.json beside this file;
// tickets, replies, evaluations, app events and repayments are kept in memory. Support staff are
// this class's own callers: the add*/resolve*/close* methods do what the back office would.
package com.syvitia.supportserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SupportServer {
    public static final String STATE_PENDING = "Pending";
    public static final String STATE_PROCESSING = "Processing";
    public static final String STATE_RESOLVED = "Resolved";

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private final String gameId;
    private final JsonObject data;
    private HttpServer server;
    private String base;

    private final Map<Integer, Ticket> tickets = new LinkedHashMap<>();
    private final Map<Integer, Repayment> repayments = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, Boolean> realNameVerified = new LinkedHashMap<>();
    public final List<JsonObject> appEvents = new CopyOnWriteArrayList<>();
    public final List<JsonObject> faqEvaluations = new CopyOnWriteArrayList<>();
    private int nextTicketId = 1001;
    private int nextRecordId = 1;

    /** A ticket as the back office keeps it. */
    public static class Ticket {
        public int id;
        public String owner;
        public String email;
        public String iggId;
        public int categoryId;
        public String categoryName;
        public String state = STATE_PENDING;
        public int confirmState;
        public long time;
        public String autoResponse;
        public JsonArray formFields = new JsonArray();
        public final List<JsonObject> records = new ArrayList<>();
        public JsonObject evaluation;
        public int unread;
        public boolean hasNews;
    }

    private static class Repayment {
        String unpay;
        JsonArray items = new JsonArray();
        int closedCode;
    }

    /** Serves the game with this id; requests naming another game are refused with 4003. */
    public SupportServer(String gameId) {
        this.gameId = gameId;
        InputStream in = SupportServer.class.getResourceAsStream("support-data.json");
        this.data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts on 127.0.0.1 at a free port and returns "http://127.0.0.1:port". */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public synchronized void stop() {
        server.stop(0);
    }

    // ---- back office -------------------------------------------------------------------------

    public synchronized Ticket ticket(int id) {
        return tickets.get(id);
    }

    /** A staff text reply; the ticket moves to Processing and the player has news. */
    public synchronized int addStaffReply(int ticketId, String text) {
        return addStaffRecord(ticketId, "text", text, null, null, 0);
    }

    /** A staff picture reply, served by this server. */
    public synchronized int addStaffPicture(int ticketId, byte[] picture) {
        return addStaffRecord(ticketId, "image", storeFile(picture, "jpg"), null, null, 0);
    }

    /**
     * A staff message asking to repay: its text, with the amount, currency and the repayment
     * record's id, from which the chat shows a pay row.
     */
    public synchronized int addRepaymentRequest(int ticketId, String text, String amount, String currency, int rmid) {
        return addStaffRecord(ticketId, "text", text, amount, currency, rmid);
    }

    /** A repayment record with the amount still unpaid and its pay items (product id, price). */
    public synchronized void addRepayment(int rmid, String unpay, Map<String, String> payItems) {
        Repayment repayment = new Repayment();
        repayment.unpay = unpay;
        for (Map.Entry<String, String> item : payItems.entrySet()) {
            JsonObject payItem = new JsonObject();
            payItem.addProperty("id", item.getKey());
            payItem.addProperty("price", item.getValue());
            repayment.items.add(payItem);
        }
        repayments.put(rmid, repayment);
    }

    /** Closes a repayment record: completed (answered with code 3) or canceled (code 5). */
    public synchronized void closeRepayment(int rmid, boolean completed) {
        repayments.get(rmid).closedCode = completed ? 3 : 5;
    }

    /** Staff mark the ticket resolved. */
    public synchronized void resolveTicket(int ticketId) {
        Ticket ticket = tickets.get(ticketId);
        ticket.state = STATE_RESOLVED;
        ticket.hasNews = true;
    }

    /** Records whether the player with this IGG id has passed real-name verification. */
    public synchronized void setRealNameVerified(String iggId, boolean verified) {
        realNameVerified.put(iggId, verified);
    }

    private int addStaffRecord(int ticketId, String contentType, String content, String amount, String currency, int rmid) {
        Ticket ticket = tickets.get(ticketId);
        JsonObject record = record("cs", contentType, content);
        record.addProperty("name", "Support");
        if (amount != null) {
            record.addProperty("amount", amount);
            record.addProperty("currency", currency);
            record.addProperty("rmid", rmid);
        }
        ticket.records.add(record);
        if (STATE_PENDING.equals(ticket.state)) {
            ticket.state = STATE_PROCESSING;
        }
        ticket.unread++;
        ticket.hasNews = true;
        return record.get("id").getAsInt();
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private static class Request {
        String path;
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, byte[]> fileParts = new LinkedHashMap<>();
        String body;
        String session;
        String deviceId;
        String gameId;

        String owner() {
            return session != null && !session.isEmpty() ? "session:" + session : "device:" + deviceId;
        }
    }

    private static class Reply {
        final int status;
        final int code;
        final String message;
        final JsonElement data;

        Reply(int status, int code, String message, JsonElement data) {
            this.status = status;
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    private static Reply ok(JsonElement data) {
        return new Reply(200, 0, "", data);
    }

    private static Reply error(int status, int code, String message) {
        return new Reply(status, code, message, JsonNull.INSTANCE);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = read(exchange);
            if (request.path.startsWith("/files/")) {
                byte[] file;
                synchronized (this) {
                    file = files.get(request.path.substring("/files/".length()));
                }
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
                return;
            }
            Reply reply;
            synchronized (this) {
                reply = route(request);
            }
            JsonObject body = new JsonObject();
            body.addProperty("status", reply.status);
            body.add("data", reply.data);
            JsonObject error = new JsonObject();
            error.addProperty("code", reply.code);
            error.addProperty("message", reply.message);
            body.add("error", error);
            send(exchange, 200, body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply route(Request r) {
        String p = r.path;
        Matcher m;
        if (p.startsWith("/module/service/api/repayment_verify.php")) {
            return verifyRepayment(r);
        }
        if (p.startsWith("/api/realname/state")) {
            Boolean verified = realNameVerified.get(r.query.get("m_id"));
            JsonObject state = new JsonObject();
            state.addProperty("verified", verified != null && verified);
            return ok(state);
        }
        if (!p.startsWith("/v2/")) {
            return error(404, 4004, "no such path");
        }
        if (!gameId.equals(r.gameId)) {
            return error(401, 4003, "unknown game");
        }
        p = p.substring(3);
        if (p.equals("/faq/categories")) {
            return ok(children("faqCategories", intParam(r.query, "parent_id", 0), false));
        } else if ((m = match("/faq/category/(\\d+)/questions", p)) != null) {
            return faqList(Integer.parseInt(m.group(1)), intParam(r.query, "from", 0), intParam(r.query, "amount", 10));
        } else if (p.equals("/faq/questions")) {
            return searchFaqs(decode(r.query.get("keywords")));
        } else if ((m = match("/faq/question/(\\d+)/reply", p)) != null) {
            return evaluateFaq(Integer.parseInt(m.group(1)), r.form);
        } else if ((m = match("/faq/question/(\\d+)", p)) != null) {
            JsonObject faq = faq(Integer.parseInt(m.group(1)));
            return faq == null ? error(404, 4004, "no such question") : ok(faq);
        } else if (p.equals("/support/categories")) {
            return ok(children("ticketCategories", intParam(r.query, "parent_id", 0), true));
        } else if ((m = match("/support/category/(\\d+)", p)) != null) {
            return categoryInfo(Integer.parseInt(m.group(1)));
        } else if (p.equals("/support/ticket/new")) {
            return newTicket(r);
        } else if (p.equals("/support/ticket/last")) {
            return lastUncompleted(r);
        } else if (p.equals("/support/tickets")) {
            return ticketList(r);
        } else if ((m = match("/support/ticket/(\\w+)/context", p)) != null) {
            return chatContext(r, m.group(1));
        } else if ((m = match("/support/ticket/(\\w+)/reply", p)) != null) {
            return reply(r, m.group(1));
        } else if ((m = match("/support/ticket/(\\w+)", p)) != null) {
            return ticketDetail(r, m.group(1));
        } else if (p.equals("/ping")) {
            return ping(r);
        } else if (p.equals("/in_app_event/new")) {
            appEvents.add(JsonParser.parseString(r.body).getAsJsonObject());
            return ok(new JsonArray());
        }
        return error(404, 4004, "no such path");
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    // ---- FAQ -----------------------------------------------------------------------------------

    private JsonArray children(String list, int parentId, boolean withKey) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject category = e.getAsJsonObject();
            if (category.get("parentId").getAsInt() == parentId) {
                JsonObject item = new JsonObject();
                item.add("id", category.get("id"));
                item.add("name", category.get("name"));
                if (withKey) {
                    item.add("key", category.get("key"));
                }
                result.add(item);
            }
        }
        return result;
    }

    private JsonObject faq(int id) {
        for (JsonElement e : data.getAsJsonArray("faqs")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return faqInfo(e.getAsJsonObject());
            }
        }
        return null;
    }

    private static JsonObject faqInfo(JsonObject faq) {
        JsonObject info = new JsonObject();
        info.add("id", faq.get("id"));
        info.add("title", faq.get("title"));
        info.add("content", faq.get("content"));
        return info;
    }

    private Reply faqList(int categoryId, int from, int amount) {
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("faqs")) {
            if (e.getAsJsonObject().get("categoryId").getAsInt() == categoryId) {
                matches.add(faqInfo(e.getAsJsonObject()));
            }
        }
        return ok(page(matches, from, amount));
    }

    private Reply searchFaqs(String keywords) {
        if (keywords == null || keywords.trim().isEmpty()) {
            return error(400, 4001, "no keywords");
        }
        JsonArray list = new JsonArray();
        String lower = keywords.trim().toLowerCase(Locale.ROOT);
        for (JsonElement e : data.getAsJsonArray("faqs")) {
            JsonObject faq = e.getAsJsonObject();
            String text = (faq.get("title").getAsString() + " " + faq.get("content").getAsString()).toLowerCase(Locale.ROOT);
            if (text.contains(lower)) {
                list.add(faqInfo(faq));
            }
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return ok(result);
    }

    private Reply evaluateFaq(int questionId, Map<String, String> form) {
        if (faq(questionId) == null) {
            return error(404, 4004, "no such question");
        }
        String type = form.get("type");
        if (!"useful".equals(type) && !"useless".equals(type)) {
            return error(400, 4001, "bad evaluation type");
        }
        JsonObject evaluation = new JsonObject();
        evaluation.addProperty("questionId", questionId);
        evaluation.addProperty("type", type);
        evaluation.add("content", JsonParser.parseString(form.get("values")).getAsJsonObject().get("content"));
        faqEvaluations.add(evaluation);
        return ok(new JsonArray());
    }

    // ---- tickets -------------------------------------------------------------------------------

    private JsonObject ticketCategory(int id) {
        for (JsonElement e : data.getAsJsonArray("ticketCategories")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Reply categoryInfo(int id) {
        JsonObject category = ticketCategory(id);
        if (category == null) {
            return error(404, 4004, "no such category");
        }
        JsonObject info = new JsonObject();
        info.add("faqIds", category.has("faqIds") ? category.get("faqIds") : new JsonArray());
        info.add("formFields", category.has("formFields") ? category.get("formFields") : new JsonArray());
        return ok(info);
    }

    private List<Ticket> ownTickets(Request r, String email) {
        List<Ticket> own = new ArrayList<>();
        for (Ticket ticket : tickets.values()) {
            if (ticket.owner.equals(r.owner()) || (email != null && !email.isEmpty() && email.equals(ticket.email))) {
                own.add(ticket);
            }
        }
        return own;
    }

    private static boolean finished(Ticket ticket) {
        return STATE_RESOLVED.equals(ticket.state) && ticket.confirmState == 2;
    }

    private static boolean matchesFilter(Ticket t, String filter) {
        if (filter == null) {
            return true;
        }
        boolean resolved = STATE_RESOLVED.equals(t.state);
        switch (filter) {
            case "finish": return finished(t);
            case "unfinish": return !finished(t);
            case "resolved": return resolved;
            case "unresolved": return !resolved;
            case "unevaluated": return t.confirmState != 2;
            case "resolved_and_unevaluated": return resolved && t.confirmState != 2;
            case "unconfirmed": return t.confirmState == 0;
            default: return true;
        }
    }

    private Reply newTicket(Request r) {
        Map<String, String> form = r.form;
        JsonObject category = ticketCategory(intParam(form, "category_id", -1));
        if (category == null) {
            return error(400, 4001, "no such category");
        }
        String email = form.get("email");
        if (email != null && !email.isEmpty() && !EMAIL.matcher(email).matches()) {
            return error(400, 5208, "Email address appears to be invalid.");
        }
        String iggId = form.get("iggid");
        for (JsonElement banned : data.getAsJsonArray("bannedIggIds")) {
            if (banned.getAsString().equals(iggId)) {
                return error(400, 5207, "Account is banned! To appeal the decision, please contact the customer support team.");
            }
        }
        int unfinished = 0;
        for (Ticket ticket : ownTickets(r, null)) {
            if (!finished(ticket)) {
                unfinished++;
            }
        }
        int max = data.get("maxUncompletedTickets").getAsInt();
        if (unfinished >= max) {
            return error(400, 5206, "There are already " + unfinished + " uncompleted tickets.");
        }
        Ticket ticket = new Ticket();
        ticket.id = nextTicketId++;
        ticket.owner = r.owner();
        ticket.email = email;
        ticket.iggId = iggId;
        ticket.categoryId = category.get("id").getAsInt();
        ticket.categoryName = category.get("name").getAsString();
        ticket.time = System.currentTimeMillis() / 1000;
        ticket.autoResponse = category.has("autoResponse") ? category.get("autoResponse").getAsString() : null;
        Map<String, List<String>> pictures = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> file : r.fileParts.entrySet()) {
            String key = file.getKey().replaceAll("\\[.*$", "");
            pictures.computeIfAbsent(key, k -> new ArrayList<>()).add(storeFile(file.getValue(), "jpg"));
        }
        if (category.has("formFields")) {
            for (JsonElement e : category.getAsJsonArray("formFields")) {
                JsonObject field = e.getAsJsonObject().deepCopy();
                String key = field.get("key").getAsString();
                String value = pictures.containsKey(key) ? String.join(",", pictures.get(key)) : form.get(key);
                if (value != null) {
                    field.addProperty("value", value);
                }
                ticket.formFields.add(field);
            }
        }
        tickets.put(ticket.id, ticket);
        JsonObject created = new JsonObject();
        created.addProperty("id", String.valueOf(ticket.id));
        created.addProperty("autoResponse", ticket.autoResponse);
        JsonArray result = new JsonArray();
        result.add(created);
        return ok(result);
    }

    private Ticket ownTicket(Request r, String id) {
        Ticket ticket = id.matches("\\d+") ? tickets.get(Integer.parseInt(id)) : null;
        return ticket != null && ownTickets(r, null).contains(ticket) ? ticket : null;
    }

    private JsonObject detail(Ticket ticket, int amount) {
        JsonObject detail = new JsonObject();
        detail.addProperty("id", ticket.id);
        detail.addProperty("state", ticket.state);
        detail.addProperty("confirmState", ticket.confirmState);
        detail.addProperty("autoResponse", ticket.autoResponse);
        detail.addProperty("time", ticket.time);
        detail.add("formFields", ticket.formFields);
        JsonArray context = new JsonArray();
        for (JsonObject record : ticket.records.subList(Math.max(0, ticket.records.size() - amount), ticket.records.size())) {
            context.add(record);
        }
        detail.add("context", context);
        return detail;
    }

    private Reply lastUncompleted(Request r) {
        Ticket last = null;
        for (Ticket ticket : ownTickets(r, null)) {
            if (!finished(ticket)) {
                last = ticket;
            }
        }
        return ok(last == null ? JsonNull.INSTANCE : detail(last, 10));
    }

    private Reply ticketDetail(Request r, String id) {
        Ticket ticket = ownTicket(r, id);
        if (ticket == null) {
            return error(404, 4004, "no such ticket");
        }
        ticket.unread = 0;
        ticket.hasNews = false;
        return ok(detail(ticket, intParam(r.query, "amount", 10)));
    }

    private Reply ticketList(Request r) {
        List<Ticket> list = new ArrayList<>();
        for (Ticket ticket : ownTickets(r, r.query.get("email"))) {
            if (matchesFilter(ticket, r.query.get("filter"))) {
                list.add(ticket);
            }
        }
        if ("desc".equals(r.query.get("sort"))) {
            Collections.reverse(list);
        }
        List<JsonObject> briefs = new ArrayList<>();
        for (Ticket ticket : list) {
            JsonObject brief = new JsonObject();
            brief.addProperty("id", String.valueOf(ticket.id));
            brief.addProperty("categoryName", ticket.categoryName);
            brief.addProperty("state", ticket.state);
            brief.addProperty("time", ticket.time);
            brief.addProperty("hasNewState", ticket.hasNews);
            briefs.add(brief);
        }
        return ok(page(briefs, intParam(r.query, "from", 0), intParam(r.query, "amount", 10)));
    }

    /**
     * Pages the chat records around the anchor record "from": with sort asc the ones after it,
     * oldest first; with sort desc the ones before it, newest first. Anchor 0 means the start
     * (asc) or the end (desc).
     */
    private Reply chatContext(Request r, String id) {
        Ticket ticket = ownTicket(r, id);
        if (ticket == null) {
            return error(404, 4004, "no such ticket");
        }
        int from = intParam(r.query, "from", 0);
        int amount = intParam(r.query, "amount", 10);
        boolean desc = "desc".equals(r.query.get("sort"));
        List<JsonObject> records = new ArrayList<>(ticket.records);
        int anchor = desc ? records.size() : -1;
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).get("id").getAsInt() == from) {
                anchor = i;
            }
        }
        JsonArray result = new JsonArray();
        if (desc) {
            for (int i = anchor - 1; i >= 0 && result.size() < amount; i--) {
                result.add(records.get(i));
            }
        } else {
            for (int i = anchor + 1; i < records.size() && result.size() < amount; i++) {
                result.add(records.get(i));
            }
        }
        ticket.unread = 0;
        return ok(result);
    }

    private Reply reply(Request r, String id) {
        Ticket ticket = ownTicket(r, id);
        if (ticket == null) {
            return error(404, 4004, "no such ticket");
        }
        String type = r.form.get("type");
        JsonElement content = JsonParser.parseString(r.form.get("values")).getAsJsonObject().get("content");
        if ("evaluation".equals(type)) {
            ticket.evaluation = content.getAsJsonObject();
            ticket.confirmState = 2;
            ticket.state = STATE_RESOLVED;
            return ok(new JsonArray());
        }
        if ("confirmation".equals(type)) {
            String answer = content.getAsString();
            if ("solved".equals(answer) || "useful".equals(answer)) {
                ticket.state = STATE_RESOLVED;
                ticket.confirmState = 1;
            } else {
                ticket.confirmState = 0;
                if (STATE_RESOLVED.equals(ticket.state)) {
                    ticket.state = STATE_PROCESSING;
                }
            }
            ticket.records.add(record("user", "confirmation", answer));
            return ok(new JsonArray());
        }
        if (finished(ticket)) {
            return error(400, 5205, "the ticket is closed");
        }
        JsonObject record;
        if ("image".equals(type)) {
            byte[] picture = r.fileParts.get(content.getAsString());
            if (picture == null) {
                return error(400, 4001, "no picture");
            }
            record = record("user", "image", storeFile(picture, "jpg"));
        } else if ("text".equals(type)) {
            record = record("user", "text", content.getAsString());
        } else {
            return error(400, 4001, "bad reply type");
        }
        ticket.records.add(record);
        if (STATE_RESOLVED.equals(ticket.state)) {
            // Writing again on a resolved ticket opens it again.
            ticket.state = STATE_PROCESSING;
            ticket.confirmState = 0;
        }
        JsonObject replyId = new JsonObject();
        replyId.add("id", record.get("id"));
        return ok(replyId);
    }

    private Reply ping(Request r) {
        int unread = 0;
        JsonArray news = new JsonArray();
        for (Ticket ticket : ownTickets(r, null)) {
            unread += ticket.unread;
            if (ticket.hasNews) {
                JsonObject t = new JsonObject();
                t.addProperty("id", ticket.id);
                t.addProperty("state", ticket.state);
                t.addProperty("confirmState", ticket.confirmState);
                news.add(t);
            }
        }
        JsonObject message = new JsonObject();
        message.addProperty("unreadCount", unread);
        JsonObject support = new JsonObject();
        support.add("tickets", news);
        JsonObject state = new JsonObject();
        state.add("message", message);
        state.add("support", support);
        return ok(state);
    }

    private Reply verifyRepayment(Request r) {
        Repayment repayment = repayments.get(intParam(r.query, "rmid", -1));
        if (repayment == null) {
            return error(404, 4004, "no such repayment");
        }
        if (repayment.closedCode != 0) {
            return error(400, repayment.closedCode, repayment.closedCode == 3 ? "repayment completed" : "repayment canceled");
        }
        JsonObject paylist = new JsonObject();
        paylist.add("android", repayment.items);
        JsonObject info = new JsonObject();
        info.add("paylist", paylist);
        info.addProperty("unpay", repayment.unpay);
        return ok(info);
    }

    // ---- helpers -------------------------------------------------------------------------------

    private JsonObject record(String type, String contentType, String content) {
        JsonObject record = new JsonObject();
        record.addProperty("id", String.valueOf(nextRecordId++));
        record.addProperty("type", type);
        record.addProperty("contentType", contentType);
        record.addProperty("content", content);
        record.addProperty("time", System.currentTimeMillis() / 1000);
        record.addProperty("amount", "0");
        return record;
    }

    private String storeFile(byte[] bytes, String suffix) {
        String name = "f" + (files.size() + 1) + "." + suffix;
        files.put(name, bytes);
        return base + "/files/" + name;
    }

    private static JsonArray page(List<JsonObject> items, int from, int amount) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, from); i < items.size() && page.size() < amount; i++) {
            page.add(items.get(i));
        }
        return page;
    }

    private static int intParam(Map<String, String> params, String key, int otherwise) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String decode(String value) {
        return value == null ? null : URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.path = exchange.getRequestURI().getRawPath();
        r.session = exchange.getRequestHeaders().getFirst("X-IGGCRM-SESSION");
        r.deviceId = exchange.getRequestHeaders().getFirst("X-IGGCRM-DEVICEID");
        r.gameId = exchange.getRequestHeaders().getFirst("X-IGGCRM-GAMEID");
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            // The clients append values as they are; only the FAQ keywords come encoded.
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    r.query.put(pair.substring(0, eq), pair.substring(eq + 1).replace("%20", " "));
                }
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            readMultipart(r, body.toByteArray(), contentType.substring(contentType.indexOf("boundary=") + 9));
        } else {
            r.body = body.toString(StandardCharsets.UTF_8);
            if (contentType == null || !contentType.contains("json")) {
                // Form posts are sent as key=value pairs joined by '&', their values URL-encoded.
                for (String pair : r.body.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        r.form.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                    }
                }
            }
        }
        return r;
    }

    /** Reads each part up to the closing delimiter ("--boundary--"); what follows it is ignored. */
    private static void readMultipart(Request r, byte[] body, String boundary) {
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String segment : raw.split(Pattern.quote("--" + boundary))) {
            if (segment.startsWith("--")) {
                break;
            }
            if (!segment.startsWith("\r\n")) {
                continue;
            }
            int headerEnd = segment.indexOf("\r\n\r\n");
            String headers = segment.substring(2, headerEnd);
            String content = segment.substring(headerEnd + 4, segment.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                r.fileParts.put(name.group(1), bytes);
            } else {
                r.form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
