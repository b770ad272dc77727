/*
 * Lists the FAQs whose ids arrive in the fragment arguments under RELATED_FAQ_IDS, and opens a
 * tapped one in the FAQ content screen. When the view is first built, getFAQByIds sends one search
 * request per id through getFAQById. Each reply is appended to the shared faqs list on the UI
 * thread, the progress bar is hidden and the adapter is told to refresh. Tapping the empty view
 * sends the requests again. The faqs list is created in onCreate, before onCreateView hands it to
 * the adapter, so both read the same list.
 */
package com.syvitia.tsnative.module.ticket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.component.adapter.IGGGeneralAdapter;
import com.syvitia.tsnative.common.component.fragment.IGGBaseMenuFragment;
import com.syvitia.tsnative.model.IGGRequestServiceManager;
import com.syvitia.tsnative.model.faq.bean.FAQInfo;
import com.syvitia.tsnative.model.faq.response.FAQSearchByIdCallback;
import com.syvitia.tsnative.module.IGGContainerActivity;

import java.util.ArrayList;

public class RelatedFAQListFragment extends IGGBaseMenuFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String RELATED_FAQ_IDS = "related_faq_ids";
    private View relatedFAQ = null;
    //ProgressBar
    protected ProgressBar loadDataState;
    //显示空时控件
    protected TextView emptyView;
    //ListView控件
    protected PullToRefreshListView refreshFaqLayout;
    protected ListView faqsListView;
    private IGGGeneralAdapter faqAdapter;
    private ArrayList<IGGGeneralAdapter.IGGGeneralAdapterData> faqs;

    private int[] relatedFAQIds;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        faqs = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused; later calls skip the lookups and the first load.
        if (relatedFAQ != null) {
            return relatedFAQ;
        }
        relatedFAQ = inflater.inflate(R.layout.fragment_faq_general_list, container, false);

        loadDataState = relatedFAQ.findViewById(R.id.pb_load_faq_common_list);
        emptyView = relatedFAQ.findViewById(R.id.tv_empty);
        refreshFaqLayout = relatedFAQ.findViewById(R.id.ptrlv_faq_common_list);

        emptyView.setOnClickListener(this);
        // Pull-to-refresh is turned off, and the widget only supplies its inner ListView.
        refreshFaqLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        faqsListView = refreshFaqLayout.getRefreshableView();
        faqsListView.setOnItemClickListener(this);
        faqAdapter = new IGGGeneralAdapter(getMenuFragmentActivity(), faqs);
        faqsListView.setAdapter(faqAdapter);

        getFAQByIds();

        return relatedFAQ;
    }

    @Override
    public String onCreateTitleContent() {
        return getResources().getString(R.string.related_faq);
    }

    @Override
    public void onClick(View v) {
        getFAQByIds();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        // A ListView with headers or footers wraps the adapter, so the raw position counts the
        // headers and subtracting the header count maps it to an index into faqs. Example: with
        // one header, a tap at position 3 gives index 2. A tap on a header (negative index) or on
        // a footer (at or past the data count) is ignored.
        if (adapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) adapter;
            if (!headerAdapter.isEmpty()) {
                position -= headerAdapter.getHeadersCount();
                if (position < 0 || position >= headerAdapter.getCount() - headerAdapter.getHeadersCount() - headerAdapter.getFootersCount()) {
                    return;
                }
                onItemClick(parent, view, position);
            }
        } else {
            onItemClick(parent, view, position);
        }
    }

    private void gotoFAQContent(int position) {
        Bundle b = new Bundle();
        // The list holds general adapter items, and this cast relies on each entry being a
        // FAQInfo, which holds because getFAQById is the only code that adds to it.
        b.putSerializable("faq_info", (FAQInfo) faqs.get(position));
        IGGContainerActivity.SwitchFragmentHelper.shareInstance().gotoFAQContentFragment(this, b);
    }

    private void onItemClick(AdapterView<?> parent, View view, int position) {
        gotoFAQContent(position);
    }

    private void getFAQByIds() {
        Bundle arguments = getArguments();
        relatedFAQIds = arguments.getIntArray(RELATED_FAQ_IDS);
        // A missing or empty id array sends nothing and leaves the progress bar as it was.
        if (relatedFAQIds != null && relatedFAQIds.length > 0) {
            loadDataState.setVisibility(View.VISIBLE);
            // Each id gets its own request, so the list follows the order in which replies arrive
            // rather than the order of the ids, and the first reply already hides the bar.
            for (int i = 0; i < relatedFAQIds.length; i++) {
                getFAQById(relatedFAQIds[i], new Runnable() {
                    @Override
                    public void run() {
                        loadDataState.setVisibility(View.GONE);
                        faqAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

    }

    private void getFAQById(int faqId, final Runnable runnable) {
        IGGRequestServiceManager.sharedInstance().getFAQRequestService().requestSearchFAQById(faqId, new FAQSearchByIdCallback() {
            @Override
            public void onResponse(IGGException e, final FAQInfo faqInfo) {
                // The FAQ is added on the UI thread, where the adapter reads the list. This runs
                // on failure and on empty replies too, so the bar is hidden even when nothing is
                // added.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (faqInfo != null) {
                            faqs.add(faqInfo);
                        }
                        runnable.run();
                    }
                });
            }

            @Override
            public void onFailure(IGGException e, Exception errorInfo) {
                // A failed request adds nothing but still runs the completion step on the UI
                // thread, so the bar is hidden and the list refreshed.
                runOnUiThread(runnable);
            }


        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getMenuFragmentActivity().setPopTwice(false);
    }

    @Override
    public View onCreateMenu() {
        // This screen has no action menu.
        return null;
    }
}
