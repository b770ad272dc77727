/*
 * Keeps one list of ticket briefs that the adapter shows, filling it page by page from the ticket
 * request service. onCreateView wires the pull-to-refresh list and starts the first load. load
 * sends the request, and both its answer and its failure go to show, which moves to the UI thread
 * before touching the list or views. The offset given to load decides whether a page replaces the
 * list or is appended.
 */
package com.syvitia.tsnative.module.ticket.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.R;
import com.syvitia.tsnative.model.IGGRequestServiceManager;
import com.syvitia.tsnative.model.ticket.bean.TicketBrief;
import com.syvitia.tsnative.model.ticket.protocol.QuerySort;
import com.syvitia.tsnative.model.ticket.response.TicketBriefCallback;
import com.syvitia.tsnative.module.IGGContainerActivity;
import com.syvitia.tsnative.module.ticket.adapter.TicketBreifsAdapter;

import java.util.ArrayList;

/**
 * One tab of the ticket list: the player's tickets that pass the "ticket_filter" argument, newest
 * first, ten at a time (pull up for more, pull down to reload). Tapping one opens its chat.
 */
public class TicketsFragment extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final int PAGE_SIZE = 10;

    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private final ArrayList<TicketBrief> tickets = new ArrayList<>();
    private TicketBreifsAdapter adapter;
    private PullToRefreshListView refreshLayout;
    private ProgressBar loadState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq_general_list, container, false);
        loadState = view.findViewById(R.id.pb_load_faq_common_list);
        refreshLayout = view.findViewById(R.id.ptrlv_faq_common_list);
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        refreshLayout.setOnRefreshListener(this);
        // Shown when the adapter is empty, including after a failed first load.
        refreshLayout.setEmptyView(view.findViewById(R.id.tv_empty));
        ListView list = refreshLayout.getRefreshableView();
        adapter = new TicketBreifsAdapter(getActivity(), tickets);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // Stays visible until the first answer or failure reaches show.
        loadState.setVisibility(View.VISIBLE);
        load(0);
        return view;
    }

    private void load(final int from) {
        // A missing cached email is passed on as null.
        String email = getActivity().getSharedPreferences("cache_info", Context.MODE_PRIVATE).getString("cache_email", null);
        String filter = getArguments().getString("ticket_filter");
        IGGRequestServiceManager.sharedInstance().getTicketRequestService().requestTicketBriefList(email, filter, from, PAGE_SIZE, QuerySort.DESC, new TicketBriefCallback() {
            @Override
            public void onResponse(IGGException error, final ArrayList<TicketBrief> list) {
                show(from, list);
            }

            @Override
            public void onFailure(IGGException error, Exception exception) {
                // A failure arrives as a null list, which keeps the tickets already shown but
                // still ends the refresh.
                show(from, null);
            }
        });
    }

    private void show(final int from, final ArrayList<TicketBrief> list) {
        // The answer can come after the fragment has left its activity; it is then dropped.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (list != null) {
                    // An offset of 0 means a fresh load or a pull-down, so the old page is cleared
                    // before the new one is added.
                    if (from == 0) {
                        tickets.clear();
                    }
                    tickets.addAll(list);
                }
                loadState.setVisibility(View.GONE);
                refreshLayout.onRefreshComplete();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is asked of the parent's adapter rather than the tickets list, and anything
        // that is not a TicketBrief, such as a header row, is ignored.
        Object ticket = parent.getAdapter().getItem(position);
        if (ticket instanceof TicketBrief) {
            ((IGGContainerActivity) getActivity()).gotoTicketChatWithTicketId(((TicketBrief) ticket).getId());
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        load(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The next page starts where the loaded ones end: with 20 tickets shown this asks for 10
        // starting at 20.
        load(tickets.size());
    }
}
