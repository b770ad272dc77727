/*
 * Builds the shared list layout for FAQ list screens and hands subclasses clean item positions.
 * The list can be pulled from both ends, and the pull events reach the subclass's refresh
 * callbacks. Subclasses load data, set the adapter, and switch the loading bar and the empty view.
 */
package com.syvitia.tsnative.module.faq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvitia.tsnative.R;

/**
 * Base of the FAQ list screens: a pull-to-refresh list with a loading bar and an empty view.
 * Taps are passed to onItemClick with the position in the subclass's data, header rows left out.
 */
public abstract class FAQListBaseFragment extends FAQBaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    protected ListView faqListView;
    protected PullToRefreshListView refreshFaqLayout;
    protected View emptyView;
    /**
     * Only valid after onCreateView, like the other fields.
     */
    private ProgressBar loadDataState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq_general_list, container, false);
        loadDataState = view.findViewById(R.id.pb_load_faq_common_list);
        emptyView = view.findViewById(R.id.tv_empty);
        refreshFaqLayout = view.findViewById(R.id.ptrlv_faq_common_list);
        // BOTH turns on pull-down and pull-up refresh. The subclass must implement both
        // OnRefreshListener2 callbacks.
        refreshFaqLayout.setMode(PullToRefreshBase.Mode.BOTH);
        refreshFaqLayout.setOnRefreshListener(this);
        faqListView = refreshFaqLayout.getRefreshableView();
        faqListView.setOnItemClickListener(this);
        return view;
    }

    protected void setLoadDataStateVisible(int visibility) {
        loadDataState.setVisibility(visibility);
    }

    /**
     * The subclass's handler, called with a position in its own data, from 0 up to the data count
     * minus one.
     */
    public abstract void onItemClick(AdapterView<?> parent, View view, int position);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The raw position includes header rows. With one header, a tap at position 3 becomes
        // index 2, and taps on header or footer rows are dropped.
        int index = position - faqListView.getHeaderViewsCount();
        int count = parent.getCount() - faqListView.getHeaderViewsCount() - faqListView.getFooterViewsCount();
        if (index >= 0 && index < count) {
            onItemClick(parent, view, index);
        }
    }
}
