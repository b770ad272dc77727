/*
 * Shows one FAQ entry: its title, its HTML body in a WebView, and buttons to rate it, go back to
 * the game or contact support. The entry arrives as a serialized FAQInfo in the arguments. If it
 * has no content, the body is fetched by id and loaded when the fetch returns. Rating posts the
 * evaluation behind a progress dialog, then changes which of three operation rows is visible, or
 * pops back when go_back was set. Contact support either goes straight to tickets or first counts
 * unfinished tickets for the cached email. Every request callback reaches the views through a
 * runOnUiThread call.
 */
package com.syvitia.tsnative.module.faq.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.utils.IGGLogUtils;
import com.syvitia.tsnative.common.utils.IGGToast;
import com.syvitia.tsnative.ext.appevent.AppEventUtil;
import com.syvitia.tsnative.model.IGGRequestServiceManager;
import com.syvitia.tsnative.model.faq.bean.FAQInfo;
import com.syvitia.tsnative.model.faq.protocol.FAQEvaluationType;
import com.syvitia.tsnative.model.faq.response.CommitEvaluationCallback;
import com.syvitia.tsnative.model.faq.response.FAQSearchByIdCallback;
import com.syvitia.tsnative.model.ticket.bean.TicketBrief;
import com.syvitia.tsnative.model.ticket.protocol.QuerySort;
import com.syvitia.tsnative.model.ticket.protocol.TicketFilterTypes;
import com.syvitia.tsnative.model.ticket.response.TicketBriefCallback;
import com.syvitia.tsnative.module.Constant;
import com.syvitia.tsnative.module.IGGContainerActivity;
import com.syvitia.tsnative.module.faq.FAQBaseFragment;

import java.util.ArrayList;

public class FAQContentFragment extends FAQBaseFragment {
    /**
     * Argument key for the FAQInfo to show. It must be present, because onCreateView calls
     * getTitle on it with no null check.
     */
    public static final String FAQINFO_KEY = "faq_info";
    /**
     * Argument key for a boolean that is false when absent. When true, a USELESS rating pops the
     * back stack instead of showing the follow-up row.
     */
    public static final String GO_BACK_KEY = "go_back";
    /**
     * Root view, kept after the first inflation so that later onCreateView calls return it with
     * its widgets and listeners already set up.
     */
    private View faqContent = null;
    /**
     * Shared helper used for navigation, progress dialogs, and the VIP and question-way lookups.
     */
    private IGGContainerActivity.SwitchFragmentHelper helper = IGGContainerActivity.SwitchFragmentHelper.shareInstance();
    private TextView faqTip;
    private Button yesButton;
    private Button noButton;
    private Button backGame;
    private Button backGameOther;
    private Button contactUsButton;
    private TextView faqTitle;
    private ProgressBar loadFAQContentProgress;
    private WebView faqDescribe;
    private FAQInfo faqInfo;
    /**
     * Only one of the three rows is visible at a time: row two at start, row three after USEFUL,
     * row one after USELESS. Hidden rows are INVISIBLE rather than GONE, so they keep their space.
     */
    private LinearLayout operationOne;
    private LinearLayout operationTwo;
    private LinearLayout operationThree;
    private boolean isGoBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is read on every onCreateView call, before the cached-view return, so it follows
        // the current arguments even when the view is reused.
        this.isGoBack = getArguments().getBoolean(GO_BACK_KEY, false);
        // A cached view is returned unchanged, and nothing below runs again, so the content is not
        // reloaded.
        if (faqContent != null) {
            return faqContent;
        } else {
            faqContent = inflater.inflate(R.layout.fragment_faq_content,
                    container, false);
        }
        faqTip = (TextView) faqContent.findViewById(R.id.tv_ifhelp_tip);
        yesButton = (Button) faqContent.findViewById(R.id.bt_yes);
        noButton = (Button) faqContent.findViewById(R.id.bt_no);
        backGame = (Button) faqContent.findViewById(R.id.bt_back_game);
        backGameOther = (Button) faqContent
                .findViewById(R.id.bt_back_game_other);
        contactUsButton = (Button) faqContent.findViewById(R.id.bt_contact_us);
        faqTitle = (TextView) faqContent.findViewById(R.id.tv_faq_title);
        loadFAQContentProgress = (ProgressBar) faqContent
                .findViewById(R.id.pb_load_faq_content);
        faqDescribe = (WebView) faqContent.findViewById(R.id.wv_faq_content);
        operationOne = (LinearLayout) faqContent
                .findViewById(R.id.ll_operation_one);
        operationTwo = (LinearLayout) faqContent
                .findViewById(R.id.ll_operation_two);
        operationThree = (LinearLayout) faqContent
                .findViewById(R.id.ll_operation_three);

        // The progress bar is hidden only when the page reports 100 percent. This is also how a
        // successful fetch in requestFAQInfo ends the spinner, since that path does not hide the
        // bar itself.
        faqDescribe.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                IGGLogUtils.printInfo("progress:" + newProgress);
                if (newProgress == 100) {
                    loadFAQContentProgress.setVisibility(View.GONE);
                }
            }
        });

        // The fragment handles every button's clicks itself, in onClick.
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        backGame.setOnClickListener(this);
        backGameOther.setOnClickListener(this);
        contactUsButton.setOnClickListener(this);
        initOperation();
        // Content already in the argument is rendered directly; otherwise the body is fetched by
        // id. Base and history URLs are null, and the string is read as UTF-8 HTML.
        faqInfo = (FAQInfo) getArguments().getSerializable(FAQINFO_KEY);
        faqTitle.setText(faqInfo.getTitle());
        if (faqInfo.getContent() != null) {
            faqDescribe.loadDataWithBaseURL(null, faqInfo.getContent(),
                    "text/html", "UTF-8", null);
        } else {
            requestFAQInfo();
        }

        return faqContent;
    }

    /**
     * Starting state before any rating: only row two is shown.
     */
    private void initOperation() {
        operationOne.setVisibility(View.INVISIBLE);
        operationTwo.setVisibility(View.VISIBLE);
        operationThree.setVisibility(View.INVISIBLE);
    }

    /**
     * Fetches the entry by the argument's id. The callback parameter shadows the field, so the
     * fetched content goes straight to the WebView and the field keeps its original, content-less
     * object. Null data or a failure only hides the progress bar, which leaves the body empty.
     */
    private void requestFAQInfo() {
        IGGRequestServiceManager.sharedInstance()
                .getFAQRequestService()
                .requestSearchFAQById(faqInfo.getId(),
                        new FAQSearchByIdCallback() {

                            @Override
                            public void onResponse(IGGException error,
                                    FAQInfo faqInfo) {
                                if (faqInfo != null) {

                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {

                                            faqDescribe
                                                    .loadDataWithBaseURL(
                                                            null,
                                                            faqInfo.getContent(),
                                                            "text/html",
                                                            "UTF-8", null);
                                        }
                                    });

                                } else {
                                    hideProgress();
                                }
                            }

                            @Override
                            public void onFailure(IGGException error,
                                    Exception exception) {
                                hideProgress();
                            }
                        });
    }

    private void hideProgress() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loadFAQContentProgress.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each of the FAQ fragments clears the container's pop-twice flag when it resumes.
        getMenuFragmentActivity().setPopTwice(false);
    }

    @Override
    public String onCreateTitleContent() {
        return getResources().getString(R.string.content_desc);
    }

    @Override
    public void onCreateMenuFinish() {
        super.onCreateMenuFinish();
        // The content screen hides the search control, while the top-level category screen shows
        // it.
        hideSearch();
    }

    @Override
    protected boolean isEnableVIP() {
        return false;
    }

    /**
     * Handles the five buttons by view id after the base class's handling. The checks are separate
     * ifs, but the ids are distinct, so at most one branch runs per click.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.bt_yes) {
            //点击“有用”
            commitFAQEvaluation(FAQEvaluationType.USEFUL);
        }
        if (id == R.id.bt_no) {
            //点击“无用”
            commitFAQEvaluation(FAQEvaluationType.USELESS);
        }
        // Both back buttons finish the hosting activity, which leaves the FAQ screens entirely.
        if (id == R.id.bt_back_game || id == R.id.bt_back_game_other) {
            //返回游戏
            getMenuFragmentActivity().finish();
        }

        if (id == R.id.bt_contact_us) {
            AppEventUtil.commitContactUsEvent();
            // The helper decides the route. Way 1 goes straight to the ticket screen; any other
            // value first checks how many unfinished tickets exist.
            int gotoQuestionWay = helper.getGotoQuestionWay(this);
            if (gotoQuestionWay == Constant.IGGTSNativeGotoQuestionWayTypes.GOTO_QUESTION_WAY_1) {
                helper.gotoTicketForWay1(this);
            } else {
                TicketBriefCallback callback = new TicketBriefCallback() {

                    @Override
                    public void onResponse(
                        IGGException error,
                            ArrayList<TicketBrief> tickets) {
                        // A null list with no failure does nothing. Ten or more unfinished tickets
                        // block a new question with a toast: for example, 10 returned gives the
                        // toast, while 9 opens the form.
                        if (tickets != null) {
                            if (tickets.size() >= 10) {
                                tipMoreTenUnfinshTickets();
                            } else {
                                showFAQQuestionForm();
                            }
                        }
                    }

                    @Override
                    public void onFailure(IGGException error,
                            Exception exception) {
                        // If the count cannot be fetched, the form is opened anyway.
                        showFAQQuestionForm();
                    }
                };
                // The email is cached under cache_email in the private cache_info preferences. It
                // is null when nothing is cached and is passed to the request as is.
                SharedPreferences preferences = getActivity()
                        .getSharedPreferences("cache_info",
                                Context.MODE_PRIVATE);
                String email = preferences.getString(
                        "cache_email", null);

                // Asks for unfinished tickets from offset 0, at most 10, in ascending order. The
                // 10 matches the threshold checked in onResponse.
                IGGRequestServiceManager.sharedInstance()
                        .getTicketRequestService()
                        .requestTicketBriefList(email, TicketFilterTypes.UNFINISH, 0, 10,
                                QuerySort.ASC, callback);
            }
        }
    }

    /**
     * Called from the ticket callback, so the toast is posted through runOnUiThread.
     */
    private void tipMoreTenUnfinshTickets() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                IGGToast.sharedInstance(getActivity()).show(
                        R.string.more_uncompleted_ticket);
            }
        });
    }

    private void showFAQQuestionForm() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                helper.gotoFAQQuestionForm(FAQContentFragment.this);
            }
        });

    }

    /**
     * The helper's int is used as an ordinal of VIPType, so it must lie between 0 and
     * values().length - 1, or the array lookup throws.
     */
    @Override
    protected Constant.VIPType vipType() {
        int vipType = helper.getVipType(this);
        return Constant.VIPType.values()[vipType];
    }

    private void showCommitProgressDialog() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                helper.showProgressDialog(FAQContentFragment.this,
                        R.string.commiting);
            }
        });
    }

    private void dismissCommitProgressDialog() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                helper.dismissProgressDialog(FAQContentFragment.this);
            }
        });
    }

    /**
     * State after a USEFUL rating: the tip text changes and only row three remains.
     */
    private void usefulState() {
        faqTip.setText(R.string.yes_evalation_faq_tip);
        operationOne.setVisibility(View.INVISIBLE);
        operationTwo.setVisibility(View.INVISIBLE);
        operationThree.setVisibility(View.VISIBLE);
    }

    /**
     * State after a USELESS rating when go_back is false: only row one remains, then
     * decideIfShowLink runs.
     */
    private void uselessState() {
        faqTip.setText(R.string.no_evalation_faq_tip);
        operationOne.setVisibility(View.VISIBLE);
        operationTwo.setVisibility(View.INVISIBLE);
        operationThree.setVisibility(View.INVISIBLE);
        decideIfShowLink();
    }

    /**
     * Shows a progress dialog, then posts the rating for this entry's id with the literal category
     * "evaluation". Only USEFUL and USELESS change the view in the callback; any other value just
     * dismisses the dialog. The returned articles list is not read.
     */
    private void commitFAQEvaluation(final String evaluation) {
        showCommitProgressDialog();
        IGGRequestServiceManager
                .sharedInstance()
                .getFAQRequestService()
                .commitEvaluationByQuestionId(faqInfo.getId(),
                        evaluation,
                        "evaluation",
                        new CommitEvaluationCallback() {
                            @Override
                            public void onResponse(IGGException error,
                                    ArrayList<String> articles) {
                                // onResponse is handled as a committed rating whatever error
                                // holds: the dialog closes and the view changes according to the
                                // rating.
                                getMenuFragmentActivity().runOnUiThread(
                                        new Runnable() {

                                            @Override
                                            public void run() {
                                                dismissCommitProgressDialog();
                                                if (FAQEvaluationType.USEFUL
                                                        .equals(evaluation)) {
                                                    usefulState();
                                                }
                                                if (FAQEvaluationType.USELESS
                                                        .equals(evaluation)) {
                                                    //无用
                                                    if (!isGoBack) {
                                                        // With go_back set, a USELESS rating leaves this
                                                        // screen instead of showing row one.
                                                        uselessState();
                                                    } else {
                                                        getMenuFragmentActivity()
                                                                .popBackStack();

                                                    }
                                                }

                                            }
                                        });

                            }

                            @Override
                            public void onFailure(IGGException error,
                                    Exception exception) {
                                // The dialog is dismissed, and a toast shows the failure text
                                // followed by the error's readable code in parentheses.
                                dismissCommitProgressDialog();
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        IGGToast.sharedInstance(getContext())
                                                .show(getContext().getString(R.string.commit_fail)+"("+error.getReadableUniqueCode()+")");

                                    }
                                });
                            }
                        });
    }
}
