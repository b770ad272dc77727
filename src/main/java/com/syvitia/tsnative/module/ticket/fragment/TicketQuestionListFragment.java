/*
 * Shows the user's support tickets in three swipeable tabs: unresolved, pending evaluation and
 * resolved. Each tab is a TicketsFragment given a filter argument. A badge on the second or third
 * tab marks resolved tickets reported while another tab was shown. The states array holds one
 * badge flag per tab; changeTabsState sets the flags, first from an app-state request made when
 * the view is built and then from SUPPORT push messages, and moving to a tab clears its flag. The
 * message subscription starts only after the app-state request answers, and onDestroy
 * unsubscribes. The menu button opens the new-question form.
 */
package com.syvitia.tsnative.module.ticket.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvitia.sdk.bean.IGGPushCommonMessageInfo;
import com.syvitia.tsnative.IGGMessageManager;
import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.component.fragment.IGGBaseMenuFragment;
import com.syvitia.tsnative.common.component.view.NewTipTextView;
import com.syvitia.tsnative.common.utils.IGGLogUtils;
import com.syvitia.tsnative.ext.appevent.AppEventUtil;
import com.syvitia.tsnative.ext.message.IGGMessageType;
import com.syvitia.tsnative.model.IGGRequestServiceManager;
import com.syvitia.tsnative.model.message.bean.Message;
import com.syvitia.tsnative.model.message.bean.State;
import com.syvitia.tsnative.model.message.bean.Support;
import com.syvitia.tsnative.model.message.bean.Ticket;
import com.syvitia.tsnative.model.message.response.GetAppStatesCallback;
import com.syvitia.tsnative.model.ticket.protocol.ConfirmState;
import com.syvitia.tsnative.model.ticket.protocol.TicketStateTypes;
import com.syvitia.tsnative.module.IGGContainerActivity;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;

/**
 * myFAQ问题列表
 */
public class TicketQuestionListFragment extends IGGBaseMenuFragment implements View.OnClickListener, IndicatorViewPager.OnIndicatorPageChangeListener {
    private View faqQuestionList = null;
    private View menu;
    private ImageButton create;

    private ViewPager questionsViewPager;
    private ScrollIndicatorView questionScrollIndicator;
    private QuestionPagerAdapter questionIndicatorPagerAdapter;
    private IndicatorViewPager questionIndicatorViewPager;
    /**
     * Tab title strings, indexed by page position; their order matches the states flags.
     */
    private final static int[] names = {R.string.unresolved_problem, R.string.pending_evaluation_problem, R.string.resolved_problem};
    private LayoutInflater inflate;
    /**
     * Badge flag per tab; its length of three is the tab count that getCount returns, and index 0
     * is never set true.
     */
    private boolean[] states = {false, false, false};
    /**
     * Index of the selected tab, used to draw its title in bold.
     */
    private int current = 0;
    /**
     * Created in onCreate, which runs on the main thread for a fragment, so runnables posted
     * through it reach the UI thread from network or message callbacks.
     */
    private Handler handler;
    private IGGMessageManager.IGGTSNativeMessageListener iggTSNativeExternalMessageListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so later calls skip setup and the state request.
        if (faqQuestionList != null) {
            return faqQuestionList;
        }
        faqQuestionList = inflater.inflate(R.layout.fragment_faq_my_question_list, container, false);
        inflate = inflater;
        questionsViewPager = faqQuestionList.findViewById(R.id.vp_questions);
        questionScrollIndicator = faqQuestionList.findViewById(R.id.siv_questions);

        // With three tabs, a limit of three keeps every page's fragment alive once it is created,
        // so switching tabs does not rebuild them.
        questionsViewPager.setOffscreenPageLimit(3);
        questionScrollIndicator.setScrollBar(new ColorBar(getMenuFragmentActivity(), Color.rgb(248, 231, 28), 10));
        questionScrollIndicator.setBackgroundColor(getResources().getColor(R.color.tab_top_bg));
        questionScrollIndicator.setOnTransitionListener(
                new OnTransitionTextListener().setColorId(getMenuFragmentActivity(), R.color.tab_top_text_selected, R.color.tab_top_text_selected));
        questionScrollIndicator.setSplitAuto(true);

        questionIndicatorPagerAdapter = new QuestionPagerAdapter(getChildFragmentManager());
        questionIndicatorViewPager = new IndicatorViewPager(questionScrollIndicator, questionsViewPager);
        questionIndicatorViewPager.setAdapter(questionIndicatorPagerAdapter);
        questionIndicatorViewPager.setOnIndicatorPageChangeListener(this);
        getTSNativeState();
        return faqQuestionList;
    }

    private void getTSNativeState() {
        IGGRequestServiceManager.sharedInstance().getAppStatesRequestService().requestAppStates(new GetAppStatesCallback() {
            @Override
            public void onResponse(State state) {
                if (state != null) {
                    changeTabsState(state.getSupport());
                }
                // Both the success path and the failure path subscribe, so push updates still
                // arrive when the first state cannot be read.
                subscribeMessage();
            }

            @Override
            public void onFailure(Exception errorInfo) {
                subscribeMessage();
            }


        });

    }


    /**
     * Synchronized because both the state callback and the message listener call it. Only tickets
     * in the resolved state count: an unevaluated confirm state flags tab 1 and an evaluated one
     * flags tab 2, unless that tab is the one shown. Example: with tab 0 shown, one resolved
     * ticket awaiting evaluation sets states[1], and the tab strip is redrawn with its badge.
     */
    private synchronized void changeTabsState(Support support) {
        if (support != null) {
            ArrayList<Ticket> tickets = support.getTickets();
            // Flags are only set here, never cleared, so an empty or missing ticket list changes
            // nothing and skips the redraw.
            if (tickets != null && tickets.size() > 0) {
                for (Ticket ticket : tickets) {
                    if (TicketStateTypes.TICKET_STATE_RESOLVED.equals(ticket.getState())) {
                        int item = questionsViewPager.getCurrentItem();
                        if (item != 1 && (ticket.getConfirmState() == ConfirmState.CONFIRM_UNEVALUATION || ticket.getConfirmState() == ConfirmState.UNCONFIRM_UNEVALUATION)) {
                            states[1] = true;
                        }
                        if (item != 2 && ticket.getConfirmState() == ConfirmState.CONFIRM_EVALUATION) {
                            states[2] = true;
                        }
                    }
                }
                // The redraw is posted through the main-thread handler because the callbacks that
                // reach this method may run off the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        questionIndicatorPagerAdapter.getIndicatorAdapter().notifyDataSetChanged();
                    }
                });
            }
        }
    }

    public synchronized void subscribeMessage() {
        // A state reply that comes after onDestroy subscribes nothing, since nothing would
        // unsubscribe it.
        if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        // The listener is kept in a field so that unsubscribeMessage passes the same instance.
        iggTSNativeExternalMessageListener = new IGGMessageManager.IGGTSNativeMessageListener() {
            @Override
            public void onMessageReceive(boolean foldingWhetherBeReceived, IGGPushCommonMessageInfo foldingInputMessageInfo, Message message, Support support) {
                changeTabsState(support);
            }

        };
        IGGMessageManager.sharedInstance().subscribeMessage(IGGMessageType.SUPPORT, iggTSNativeExternalMessageListener);
    }

    /**
     * The listener passed is the one stored by subscribeMessage; it is still null if the state
     * request had not answered before onDestroy.
     */
    public synchronized void unsubscribeMessage() {
        IGGMessageManager.sharedInstance().unsubscribeMessage(IGGMessageType.SUPPORT, iggTSNativeExternalMessageListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        getMenuFragmentActivity().setPopTwice(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IGGLogUtils.printInfo("FAQQuestionListFragment onDestroy");
        unsubscribeMessage();
    }

    @Override
    public String onCreateTitleContent() {
        return getResources().getString(R.string.question_list_desc);
    }

    @Override
    public View onCreateMenu() {
        // The menu view is inflated once and reused across calls.
        if (menu == null) {
            menu = LayoutInflater.from(getActivity()).inflate(R.layout.menu_activity_faqmy_question_list, null);
            create = menu.findViewById(R.id.ib_create);
            create.setOnClickListener(this);
        }
        return menu;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_create) {
            IGGLogUtils.printInfo("FAQPrimaryTypesFragment click ib_search");
            // Records a contact-us app event before opening the question form.
            AppEventUtil.commitContactUsEvent();
            IGGContainerActivity.SwitchFragmentHelper.shareInstance().gotoFAQQuestionForm(this);
        }
    }

    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {
        current = currentItem;
        // Moving onto tab 1 or 2 clears its badge, and every page change redraws the tabs so that
        // the bold title follows the new current index.
        if (currentItem == 1 || currentItem == 2) {
            states[currentItem] = false;
        }
        questionIndicatorPagerAdapter.getIndicatorAdapter().notifyDataSetChanged();
    }

    private class QuestionPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public QuestionPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Three tabs, one for each states entry.
            return states.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // The tab layout's root is a NewTipTextView, so the new or reused view is cast both to
            // TextView for its text and to NewTipTextView for its badge.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            if (states[position]) {
                ((NewTipTextView) convertView).setIsDrawBadge(true);
            } else {
                ((NewTipTextView) convertView).setIsDrawBadge(false);
            }
            if (position == current) {
                textView.getPaint().setFakeBoldText(true);
            } else {
                textView.getPaint().setFakeBoldText(false);
            }
            textView.setText(names[position]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // Size and padding are set on each bind, whether the view is new or reused.
            textView.setPadding(20, 0, 20, 0);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // A new fragment is built on each call, with lazy loading turned off. Positions 0, 1
            // and 2 map to the filters unresolved, resolved_and_unevaluated and finish, with
            // categories 1, 2 and 3; any other position falls to the last.
            TicketsFragment secondFragment = new TicketsFragment();
            Bundle b = new Bundle();
            b.putBoolean("intent_boolean_lazyLoad", false);
            if (position == 0) {
                b.putString("ticket_filter", "unresolved");
                b.putInt("ticket_list_category", 1);
            } else if (position == 1) {
                b.putString("ticket_filter", "resolved_and_unevaluated");
                b.putInt("ticket_list_category", 2);
            } else {
                b.putString("ticket_filter", "finish");
                b.putInt("ticket_list_category", 3);
            }
            secondFragment.setArguments(b);
            return secondFragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as stale whenever a data set change is notified, so
            // the pager rebuilds its pages.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
