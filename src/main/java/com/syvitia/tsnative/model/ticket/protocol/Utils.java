/*
 * Turns a ticket state string into display text using the app's string resources.
 */
package com.syvitia.tsnative.model.ticket.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.tsnative.R;

public class Utils {
    /**
     * Pending, Processing and Resolved become localized resource strings; any other value, such as
     * "Replied" or null, is returned unchanged. TextUtils.equals accepts null on either side, so a
     * null state does not throw.
     */
    public static String mapTicketStateToString(Context context, String ticketState){
        String stateStr = ticketState;

        if (TextUtils.equals(ticketState,TicketStateTypes.TICKET_STATE_PENDING)){
            stateStr = context.getString(R.string.ticket_state_pending);
        }

        if (TextUtils.equals(ticketState,TicketStateTypes.TICKET_STATE_PROCESSING)){
            stateStr = context.getString(R.string.ticket_state_processing);
        }

        if (TextUtils.equals(ticketState,TicketStateTypes.TICKET_STATE_RESOLVED)){
            stateStr = context.getString(R.string.ticket_state_resolved);
        }

        return stateStr;
    }
}
