/*
 * Keeps a registry of listeners, each with the ticket it follows or ALL_TICKETS. It owns at most
 * one ping controller, created on the first subscription and destroyed when the last listener
 * leaves. Both the controller's timed pings and updateMessageUnreadCount report through
 * dispatcher, which filters states by ticket. All changes to the registry and the controller hold
 * the instance lock.
 */
package com.syvitia.tsnative;

import com.syvitia.sdk.bean.IGGPushCommonMessageInfo;
import com.syvitia.tsnative.ext.message.IGGMessageType;
import com.syvitia.tsnative.ext.message.IGGPingController;
import com.syvitia.tsnative.model.message.bean.Message;
import com.syvitia.tsnative.model.message.bean.State;
import com.syvitia.tsnative.model.message.bean.Support;
import com.syvitia.tsnative.model.message.bean.Ticket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands the support module's messages to its subscribers. While anyone is subscribed, a
 * IGGPingController pings the server on its schedule; updateMessageUnreadCount pings at once.
 * Each state is passed to every subscriber with its Message and Support parts; a subscription for
 * one ticket gets it only when that ticket is among the state's tickets.
 */
public class IGGMessageManager {
    /**
     * Sentinel ticket id for subscribers that receive every state, whatever tickets it holds.
     */
    private static final int ALL_TICKETS = -1;
    private static IGGMessageManager instance;

    /**
     * Keyed by listener, so subscribing the same listener again only replaces its ticket id;
     * insertion order is the order of delivery.
     */
    private final Map<IGGTSNativeMessageListener, Integer> subscribers = new LinkedHashMap<>();
    private IGGPingController pingController;
    /** Both the timed pings and updateMessageUnreadCount hand their state to the subscribers. */
    private final IGGPingController.PingListener dispatcher = new IGGPingController.PingListener() {
        @Override
        public void onResult(State state) {
            dispatch(state);
        }
    };

    public static synchronized IGGMessageManager sharedInstance() {
        if (instance == null) {
            instance = new IGGMessageManager();
        }
        return instance;
    }

    public void subscribeMessage(IGGMessageType type, IGGTSNativeMessageListener listener) {
        subscribeMessage(type, ALL_TICKETS, listener);
    }

    public synchronized void subscribeMessage(IGGMessageType type, int ticketId, IGGTSNativeMessageListener listener) {
        // The listener is registered before the controller is made, so if creation throws it stays
        // registered, and the next subscribe tries to create the controller again.
        subscribers.put(listener, ticketId);
        if (pingController == null) {
            pingController = createPingController();
            pingController.schedule();
        }
    }

    public synchronized void unsubscribeMessage(IGGMessageType type, IGGTSNativeMessageListener listener) {
        subscribers.remove(listener);
        // The controller exists exactly while the map is non-empty; removing an unknown listener
        // changes nothing.
        if (subscribers.isEmpty() && pingController != null) {
            pingController.destroy();
            pingController = null;
        }
    }

    /** Asks the server for the state now and hands it to the subscribers, if there are any. */
    public synchronized void updateMessageUnreadCount() {
        if (pingController != null) {
            pingController.ping(dispatcher);
        }
    }

    private IGGPingController createPingController() {
        try {
            return new IGGPingController(dispatcher);
        } catch (Exception e) {
            // The checked failure is rethrown unchecked, so it escapes from subscribeMessage.
            throw new IllegalStateException(e);
        }
    }

    private void dispatch(State state) {
        if (state == null) {
            return;
        }
        List<Map.Entry<IGGTSNativeMessageListener, Integer>> targets;
        synchronized (this) {
            // A snapshot is taken under the lock and the listeners are called outside it. A
            // listener may therefore subscribe or unsubscribe while it is being called, without
            // blocking others or changing this pass.
            targets = new ArrayList<>(subscribers.entrySet());
        }
        for (Map.Entry<IGGTSNativeMessageListener, Integer> target : targets) {
            // Example: a subscriber for ticket 7 is called only if the state's support lists a
            // ticket with id 7; a subscriber for ALL_TICKETS is always called.
            if (target.getValue() == ALL_TICKETS || hasTicket(state.getSupport(), target.getValue())) {
                // Here the first argument is always true and the message info always null.
                target.getKey().onMessageReceive(true, null, state.getMessage(), state.getSupport());
            }
        }
    }

    private static boolean hasTicket(Support support, int ticketId) {
        // No support object, or no ticket list, counts as not having the ticket.
        if (support != null && support.getTickets() != null) {
            for (Ticket ticket : support.getTickets()) {
                if (ticket.getId() == ticketId) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface IGGTSNativeMessageListener {
        void onMessageReceive(boolean foldingWhetherBeReceived, IGGPushCommonMessageInfo foldingInputMessageInfo, Message message, Support support);
    }
}
