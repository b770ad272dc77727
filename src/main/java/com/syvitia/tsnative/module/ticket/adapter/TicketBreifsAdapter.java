/*
 * Fills a list with one row per ticket brief: the category name, a state label whose text and
 * color depend on the state, a marker for unseen updates, the ticket id, and a send time built
 * from the brief's timestamp. Rows are inflated once and then recycled. Each row keeps a holder in
 * its tag, so its child views are looked up only when the row is first inflated.
 */
package com.syvitia.tsnative.module.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitia.tsnative.R;
import com.syvitia.tsnative.model.ticket.bean.TicketBrief;
import com.syvitia.tsnative.model.ticket.protocol.TicketStateTypes;
import com.syvitia.tsnative.model.ticket.protocol.Utils;

import java.util.Date;
import java.util.List;

/**
 * 工单简介显示Adapter
 *
 */
public class TicketBreifsAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and to read colors and state strings.
     */
    private Context context;

    /**
     * Held by reference, as passed to the constructor; a null list is treated as empty by getCount
     * and getItem.
     */
    private List<TicketBrief> ticketBriefs;


    /**
     * 工单简介显示Adapter构造函数
     *
     * @param context       显示上下文
     * @param ticketBriefs  工单简介数据
     */
    public TicketBreifsAdapter(Context context, List<TicketBrief> ticketBriefs) {
        this.context = context;
        this.ticketBriefs = ticketBriefs;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list asks getView for no rows in that case.
        if (ticketBriefs == null) {
            return 0;
        }
        return ticketBriefs.size();
    }

    @Override
    public Object getItem(int position) {
        if (ticketBriefs == null) {
            return null;
        }
        return ticketBriefs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TicketBriefViewHolder viewHolder;
        // A null convertView means no recycled row is available, so one is inflated and its child
        // views are cached in a holder stored as the tag; otherwise the holder is read back from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.question_info, null);
            viewHolder = new TicketBriefViewHolder();
            viewHolder.sendTimeText = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.ticketIdText = (TextView) convertView.findViewById(R.id.tv_ticket_id);
            viewHolder.newStateIcon = (ImageView) convertView.findViewById(R.id.iv_point);
            viewHolder.categoryText = (TextView) convertView.findViewById(R.id.tv_info_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TicketBriefViewHolder) convertView.getTag();
        }
        viewHolder.categoryText.setText(ticketBriefs.get(position).getCategoryName());
        String state = ticketBriefs.get(position).getState();
        // Replied and resolved tickets get the other_state color, and any other state, including
        // null, gets processing_state. Both branches set a color because a recycled row may still
        // carry the previous row's color.
        if (TicketStateTypes.TICKET_STATE_REPLIED.equals(state) || TicketStateTypes.TICKET_STATE_RESOLVED.equals(state)) {
            viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.other_state));
        } else {
            viewHolder.stateText.setTextColor(context.getResources()
                    .getColor(R.color.processing_state));
        }
        String stateStr = Utils.mapTicketStateToString(context, state);
        viewHolder.stateText.setText(stateStr);
        // Visibility is set in both branches because a recycled row may still show the icon from
        // an earlier ticket.
        if (ticketBriefs.get(position).isHasNewState() == false) {
            viewHolder.newStateIcon.setVisibility(View.GONE);
        } else {
            viewHolder.newStateIcon.setVisibility(View.VISIBLE);
        }
        viewHolder.ticketIdText.setText(ticketBriefs.get(position).getId());
        // The time is multiplied by 1000 because Date takes milliseconds, so the brief's time is
        // read as seconds; for example, 1500 becomes 1,500,000 ms.
        String timeStr = new Date(ticketBriefs.get(position).getTime() * 1000L).toLocaleString();
        // The locale-formatted string is split on spaces and its last part is dropped. With parts
        // a, b, c and d the text becomes "a b c " with a trailing space; a string without spaces
        // gives one part, the loop runs zero times, and the text becomes empty.
        String[] times = timeStr.split(" ");
        if (times != null && times.length > 0) {
            StringBuilder vaguetime = new StringBuilder("");
            for (int i = 0; i < times.length - 1; i++) {
                vaguetime.append(times[i]);
                vaguetime.append(" ");
            }
            timeStr = vaguetime.toString();
        }
        viewHolder.sendTimeText.setText(timeStr);
        return convertView;
    }


    /**
     * Caches one row's child views so that recycled rows skip findViewById.
     */
    private static final class TicketBriefViewHolder {
        public TextView sendTimeText;
        public TextView stateText;
        public TextView ticketIdText;
        public ImageView newStateIcon;
        public TextView categoryText;
    }

}
