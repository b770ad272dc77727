/*
 * Lists the FAQ entries of one category, whose id comes from the arguments, fetched ten at a time.
 * The list is a field created in onCreate and shared with its adapter. Results are written to it
 * on the UI thread, and the adapter is then notified. The first view creation loads from offset 0;
 * either pull gesture loads the next page from the current size and appends it. Tapping an entry
 * opens FAQContentFragment with that FAQInfo as its argument.
 */
package com.syvitia.tsnative.module.faq.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.component.adapter.IGGGeneralAdapter;
import com.syvitia.tsnative.common.utils.IGGLogUtils;
import com.syvitia.tsnative.model.IGGRequestServiceManager;
import com.syvitia.tsnative.model.faq.bean.FAQInfo;
import com.syvitia.tsnative.model.faq.response.FAQListCallback;
import com.syvitia.tsnative.module.IGGContainerActivity;
import com.syvitia.tsnative.module.faq.FAQListBaseFragment;

import java.util.ArrayList;

public class FAQListFragment extends FAQListBaseFragment {
    public static final String CATEGORY_ID_KEY = "category_id";
    public static final String CATEGORY_NAME_KEY = "categoryname";
    /**
     * Root view, cached after the first call, so the adapter is not rebuilt for later calls.
     */
    private View faqList = null;
    private ArrayList<IGGGeneralAdapter.IGGGeneralAdapterData> faqs;
    private IGGGeneralAdapter faqsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView, so loaded entries belong to the fragment
        // instance.
        faqs = new ArrayList<IGGGeneralAdapter.IGGGeneralAdapterData>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (faqList != null) {
            return faqList;
        } else {
            faqList = super.onCreateView(inflater, container,
                    savedInstanceState);
        }

        faqsAdapter = new IGGGeneralAdapter(getMenuFragmentActivity(), faqs);
        faqListView.setAdapter(faqsAdapter);
        // Only an empty list triggers the first load; a list that already has entries just hides
        // the loading state.
        if (faqs.size() == 0) {
            initFAQList();
        } else {
            setLoadDataStateVisible(View.GONE);
        }
        return faqList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position) {
        gotoFAQContent(parent, position);
    }

    private void gotoFAQContent(AdapterView<?> parent, int position) {
        Bundle args = new Bundle();
        // The adapter items are FAQInfo objects, so the position indexes straight into faqs. No
        // GO_BACK_KEY is put, so the content screen reads it as false.
        FAQInfo faqInfo = (FAQInfo) faqs.get(position);
        args.putSerializable(FAQContentFragment.FAQINFO_KEY, faqInfo);
        IGGContainerActivity.SwitchFragmentHelper.shareInstance().gotoFAQContentFragment(this, args);
    }

    /**
     * Both pull directions come here. The current date and time become the last-updated label
     * before loading starts.
     */
    private void refresh(final PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(getMenuFragmentActivity(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        refreshFAQList();
    }

    @Override
    public void onResume() {
        super.onResume();
        getMenuFragmentActivity().setPopTwice(false);
    }

    @Override
    public String onCreateTitleContent() {
        return getString(R.string.question_category_desc);

    }

    @Override
    public void onCreateMenuFinish() {
        super.onCreateMenuFinish();
        hideSearch();
    }

    /**
     * Requests 10 entries from start for the category id in the arguments; the id reads as 0 when
     * the key is absent. refreshMethod runs on the UI thread after success or failure, so loading
     * or refreshing always ends.
     */
    private void getFAQList(final int start, final Runnable refreshMethod) {
        int categoriesId = getArguments().getInt(CATEGORY_ID_KEY);
        IGGRequestServiceManager
                .sharedInstance()
                .getFAQRequestService()
                .requestFAQListByCategoriesId(start, 10,
                        categoriesId,
                        new FAQListCallback() {
                            @Override
                            public void onResponse(IGGException error,
                                    final ArrayList<FAQInfo> faqs) {
                                IGGLogUtils.printInfo("requestFAQListByCategoriesId result:"
                                        + faqs);
                                // Offset 0 replaces the list; any other offset appends. A null
                                // result leaves the list unchanged. Either way the UI step still
                                // runs so the loading state ends. The list is changed on the UI
                                // thread, where its adapter reads it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (faqs != null) {
                                            if (start == 0) {
                                                FAQListFragment.this.faqs.clear();
                                            }
                                            FAQListFragment.this.faqs.addAll(faqs);
                                        }
                                        refreshMethod.run();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(IGGException error,
                                    Exception exception) {
                                runOnUiThread(refreshMethod);
                            }
                        });
    }

    /**
     * The empty view is removed while the first page loads, so it does not appear during loading,
     * and is put back once the request ends.
     */
    private void initFAQList() {
        setLoadDataStateVisible(View.VISIBLE);
        refreshFaqLayout.setEmptyView(null);
        getFAQList(0, new Runnable() {
            @Override
            public void run() {
                setLoadDataStateVisible(View.GONE);
                refreshFaqLayout.setEmptyView(emptyView);

                faqsAdapter.notifyDataSetChanged();
            }
        });
    }

    private void refreshFAQList() {
        // Uses the current size as the offset, so a pull appends the next page: with 20 entries
        // loaded it asks for entries from 20 onward. With an empty list the offset is 0, and the
        // result replaces the list.
        getFAQList(faqs.size(), new Runnable() {

            @Override
            public void run() {
                refreshFaqLayout.onRefreshComplete();
                faqsAdapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        IGGLogUtils.printInfo("FAQListFragment->PullDownToRefresh");
        refresh(refreshView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        IGGLogUtils.printInfo("FAQListFragment->PullUpToRefresh");
        refresh(refreshView);
    }
}
