/*
 * Runs a delayed keyword search over FAQs and lets the user contact support from the same screen.
 * Each edit of the menu's search field cancels any pending search, empties the shown results and,
 * for a non-empty keyword, posts a message to searchHandler that runs the request 1.5 seconds
 * later. The request's reply fills searchedFaqs, the list shared with SearchedResultAdapter, and
 * then switches between the result list and the no-result layout. Pulling either way reruns the
 * same request. onResume and the text watcher use views set up in onCreateMenu and onCreateView,
 * so both must have run first.
 */
package com.syvitia.tsnative.module.faq.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.component.fragment.IGGBaseMenuFragment;
import com.syvitia.tsnative.common.utils.IGGColorSetKeyUtils;
import com.syvitia.tsnative.common.utils.IGGLogUtils;
import com.syvitia.tsnative.common.utils.IGGToast;
import com.syvitia.tsnative.ext.appevent.AppEventUtil;
import com.syvitia.tsnative.model.IGGRequestServiceManager;
import com.syvitia.tsnative.model.faq.bean.FAQInfo;
import com.syvitia.tsnative.model.faq.bean.FAQKeywordSearchResult;
import com.syvitia.tsnative.model.faq.response.FAQSearchCallback;
import com.syvitia.tsnative.model.ticket.bean.TicketBrief;
import com.syvitia.tsnative.model.ticket.protocol.QuerySort;
import com.syvitia.tsnative.model.ticket.protocol.TicketFilterTypes;
import com.syvitia.tsnative.model.ticket.response.TicketBriefCallback;
import com.syvitia.tsnative.module.Constant;
import com.syvitia.tsnative.module.IGGContainerActivity;

import java.util.ArrayList;
import java.util.List;

public class FAQSearchFragment extends IGGBaseMenuFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private final static String TAG = "FAQSearchFragment";

    /**
     * Code of the only message searchHandler acts on; removeMessages with it cancels a pending
     * search.
     */
    private final static int HANDLE_SEARCH_WHAT = 1;
    /**
     * Delay in milliseconds. Each keystroke restarts it, so a search runs only after the typing
     * pauses for this long.
     */
    private final static int HANDLE_SEARCH_DELAY = 1500;

    private View menu;

    private EditText searchText;

    private ImageView delete;

    /**
     * Latest text of the search field. Replies are checked against it to drop stale ones, and the
     * adapter reads it when binding rows.
     */
    private String keyWord = "";

    /**
     * Root view kept across onCreateView calls, so views and listeners are set up only once.
     */
    private View faqSearch = null;

    private Button linkUs;

    private ListView searchResultView;

    /**
     * The same instance is handed to the adapter, so it is changed in place (clear/addAll) and the
     * adapter notified, never reassigned.
     */
    private List<FAQInfo> searchedFaqs;

    private SearchedResultAdapter searchResultAdapter;

    private ProgressBar loadState;

    private RelativeLayout noSearchResultLayout;

    private PullToRefreshListView refreshSearchResultLayout;

    private Handler searchHandler;

    private IGGContainerActivity.SwitchFragmentHelper helper = IGGContainerActivity.SwitchFragmentHelper.shareInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchedFaqs = new ArrayList<FAQInfo>();

        // A Handler built without a Looper uses the thread running onCreate, the main thread, so
        // searchFAQResult runs on the UI thread.
        searchHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == HANDLE_SEARCH_WHAT) {
                    searchFAQResult();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (faqSearch != null) {
            return faqSearch;
        }

        faqSearch = inflater.inflate(R.layout.fragment_faq_search, container, false);
        refreshSearchResultLayout = (PullToRefreshListView) faqSearch.findViewById(R.id.ptrlv_search_result);
        loadState = (ProgressBar) faqSearch.findViewById(R.id.pb_load_search_result);
        noSearchResultLayout = (RelativeLayout) faqSearch.findViewById(R.id.rl_no_result);
        linkUs = (Button) faqSearch.findViewById(R.id.bt_link_us);

        /**
         * init refresh view
         */
        refreshSearchResultLayout.setMode(PullToRefreshBase.Mode.BOTH);
        // Pulls in both directions are enabled on the line above, and each one lands in refresh(),
        // which repeats the current search.
        refreshSearchResultLayout.setOnRefreshListener(this);

        /**
         * linkus button listen
         */
        linkUs.setOnClickListener(this);

        /**
         * init searchResultView
         */
        initSearchResultView();

        return faqSearch;
    }

    /**
     * init the searchResultView
     */
    private void initSearchResultView() {
        searchResultView = refreshSearchResultLayout.getRefreshableView();
        // The adapter keeps a reference to searchedFaqs rather than a copy of its rows.
        searchResultAdapter = new SearchedResultAdapter(getMenuFragmentActivity(), searchedFaqs);
        searchResultView.setAdapter(searchResultAdapter);
        searchResultView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getMenuFragmentActivity().setPopTwice(false);
        // Clearing the field fires the text watcher. That cancels any pending search, empties the
        // results and sets keyWord to "", so a reply still in flight is dropped on return.
        searchText.setText("");
        helper.showSoftInputByEditText(this, searchText);
    }

    @Override
    public void onPause() {
        super.onPause();
        helper.hideSoftInputFromWindowByEditText(this, searchText);
    }

    @Override
    public View onCreateMenu() {
        if (menu == null) {
            // Built once, and searchText and delete are kept for the watcher, onResume and
            // onClick.
            menu = LayoutInflater.from(getActivity()).inflate(R.layout.menu_activity_faq_search, null);
            searchText = (EditText) menu.findViewById(R.id.et_search_text);
            delete = (ImageView) menu.findViewById(R.id.iv_deletetext);
            initMenu();
        }
        return menu;
    }

    private void setLoadStateVisibility(int VISIBILITY) {
        loadState.setVisibility(VISIBILITY);
    }

    private void initMenu() {
        delete.setVisibility(View.GONE);
        delete.setOnClickListener(this);

        // Runs before the watcher is added below, so this reset does not trigger a search.
        searchText.setText("");
        searchText.requestFocus();

        searchText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                handleAfterTextChanged(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Example: typing "a" and then "ab" within 1.5 s removes the message posted for "a" and posts
     * a new one, so only "ab" is searched, 1.5 s after the last key. The spinner stays visible
     * while the search waits.
     */
    private void handleAfterTextChanged(Editable e) {
        if (e.length() == 0) {
            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
        }

        Log.i(TAG, TAG + "->>" + "afterTextChanged");

        // Old rows are removed at once so they are not shown or highlighted against the new
        // keyword while the next search waits.
        if (searchedFaqs.size() > 0) {
            searchedFaqs.clear();
            searchResultAdapter.notifyDataSetChanged();
        }

        keyWord = searchText.getText().toString();

        // Resets to a neutral state before deciding again: no pending search, no spinner and no
        // no-result layout.
        initSearchState();

        // An empty keyword schedules nothing, leaving an empty list and no no-result message.
        if (!TextUtils.isEmpty(keyWord)) {
            setLoadStateVisibility(View.VISIBLE);
            searchHandler.sendEmptyMessageDelayed(HANDLE_SEARCH_WHAT, HANDLE_SEARCH_DELAY);
        }
    }

    private void initSearchState() {
        searchHandler.removeMessages(HANDLE_SEARCH_WHAT);
        noSearchResultLayout.setVisibility(View.GONE);
        setLoadStateVisibility(View.GONE);
    }

    /**
     * Fetches results for the current keyWord. A non-null result replaces the list entirely. A
     * null result or a failure leaves the list as it was, but onComplete still runs. A reply for
     * a keyword that has since been edited or cleared is dropped; it only ends a pull.
     */
    private void getFAQSearchResult(final Runnable onComplete) {
        // Snapshot of the keyword this request was sent for, compared with keyWord when the reply
        // arrives.
        final String searchedKeyWord = keyWord;
        IGGRequestServiceManager.sharedInstance().getFAQRequestService()
                .requestSearchFAQByKeywords(keyWord, new FAQSearchCallback() {

                    @Override
                    public void onResponse(IGGException exception, final FAQKeywordSearchResult result) {
                        // Posted to the UI thread because the callback may arrive on another
                        // thread, and the list and onComplete are read by views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Example: the request goes out for "ab" and the user then types
                                // "abc". The reply for "ab" does not match, so it neither touches
                                // the list nor runs onComplete.
                                if (!searchedKeyWord.equals(keyWord)) {
                                    refreshSearchResultLayout.onRefreshComplete();
                                    return;
                                }
                                if (result != null) {
                                    searchedFaqs.clear();
                                    searchedFaqs.addAll(result.getList());
                                }
                                onComplete.run();
                            }
                        });
                    }

                    @Override
                    public void onFailure(IGGException exception, Exception e) {
                        // A failure is passed through onResponse with a null result, so it takes
                        // the same UI-thread and staleness path.
                        onResponse(exception, null);
                    }
                });
    }

    /**
     * Used for pulls: besides updating the views, it ends the pull indicator.
     */
    private void refreshFAQResult() {
        getFAQSearchResult(new Runnable() {
            @Override
            public void run() {
                changeSearchedResultViewState();
                setLoadStateVisibility(View.GONE);
                refreshSearchResultLayout.onRefreshComplete();
            }
        });
    }

    /**
     * Used for the delayed search from searchHandler, where no pull indicator needs ending.
     */
    private void searchFAQResult() {
        getFAQSearchResult(new Runnable() {
            @Override
            public void run() {
                changeSearchedResultViewState();
                setLoadStateVisibility(View.GONE);
            }
        });
    }

    /**
     * Both branches notify the adapter because the list may have changed either way. An empty list
     * hides the list and shows the no-result layout, including after a failed search, since the
     * keystroke already emptied the list.
     */
    private void changeSearchedResultViewState() {
        if (searchedFaqs.size() > 0) {
            refreshSearchResultLayout.setVisibility(View.VISIBLE);
            noSearchResultLayout.setVisibility(View.GONE);
            searchResultAdapter.notifyDataSetChanged();
        } else {
            refreshSearchResultLayout.setVisibility(View.GONE);
            noSearchResultLayout.setVisibility(View.VISIBLE);
            searchResultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        FAQInfo info = (FAQInfo) parent.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        // FAQInfo is stored as a Serializable under "faq_info" for the content fragment to read.
        bundle.putSerializable("faq_info", info);

        helper.gotoFAQContentFragment(this, bundle);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_link_us) {
            AppEventUtil.commitContactUsEvent();
            // Way 1 opens the ticket screen directly. Any other way first asks for the user's
            // unfinished tickets.
            int gotoQuestionWay = helper.getGotoQuestionWay(this);
            if (gotoQuestionWay == Constant.IGGTSNativeGotoQuestionWayTypes.GOTO_QUESTION_WAY_1) {
                helper.gotoTicketForWay1(this);
            } else {
                // Ten or more unfinished tickets gives a toast and no form. Fewer gives the
                // question form. A null result does nothing. A failure still opens the form.
                TicketBriefCallback callback = new TicketBriefCallback() {
                    @Override
                    public void onResponse(IGGException exception, ArrayList<TicketBrief> result) {
                        if (result != null) {
                            if (result.size() >= 10) {
                                tipMoreTenUnfinshTickets();
                            } else {
                                showFAQQuestionForm();
                            }
                        }
                    }

                    @Override
                    public void onFailure(IGGException exception, Exception e) {
                        showFAQQuestionForm();
                    }
                };
                // The email is read from the "cache_info" preferences. It is null when it was
                // never stored, and is passed to the request as is.
                SharedPreferences sp = getActivity().getSharedPreferences("cache_info", Context.MODE_PRIVATE);
                String ticketsEmail = sp.getString("cache_email", null);
                IGGRequestServiceManager.sharedInstance().getTicketRequestService()
                        .requestTicketBriefList(ticketsEmail, TicketFilterTypes.UNFINISH, 0, 10, QuerySort.ASC,
                                callback);
            }

        }

        if (id == R.id.iv_deletetext) {
            // Setting empty text fires the watcher, which cancels the pending search and clears
            // the results and spinner.
            searchText.setText("");
            keyWord = "";
        }
    }

    /**
     * Posted to the UI thread because it is called from the ticket request callback.
     */
    private void tipMoreTenUnfinshTickets() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IGGToast.sharedInstance(getActivity()).show(R.string.more_uncompleted_ticket);
            }
        });
    }

    /**
     * Same reason: it is reached from the ticket callback, which may not be on the UI thread.
     */
    private void showFAQQuestionForm() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                helper.gotoFAQQuestionForm(FAQSearchFragment.this);
            }
        });
    }

    /**
     * Stamps the pull header with the current date and time in abbreviated form, then reruns the
     * search for the current keyWord.
     */
    private void refresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        refreshFAQResult();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        IGGLogUtils.printInfo(("FAQSearchFragment->PullDownToRefresh"));
        refresh(refreshView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        IGGLogUtils.printInfo(("FAQSearchFragment->PullUpToRefresh"));
        refresh(refreshView);
    }

    @Override
    public String onCreateTitleContent() {
        return "";
    }

    /**
     * Binds each FAQ title, with the current keyword passed in for highlighting. Rows come
     * straight from the list it was given, so callers must notify it after changing that list.
     */
    public class SearchedResultAdapter extends BaseAdapter {

        private Context context;

        private List<FAQInfo> faqs;

        public SearchedResultAdapter(Context context, List<FAQInfo> faqs) {
            this.context = context;
            this.faqs = faqs;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows instead of failing.
            if (faqs == null) {
                return 0;
            } else {
                return faqs.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (faqs == null) {
                return null;
            } else {
                return faqs.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, since the rows carry no separate key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each recycled row keeps its title view in a ViewHolder tag, so findViewById runs
            // only when a row is first inflated.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.faq_message, null);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            FAQInfo faq = faqs.get(position);
            // keyWord is read at bind time, so rows redrawn after an edit use the newer keyword
            // with the red colour.
            viewHolder.title.setText(IGGColorSetKeyUtils.settext(keyWord, faq.getTitle(), Color.RED));

            return convertView;
        }

        private class ViewHolder {
            TextView title;
        }
    }
}
