/*
 * Shows one support ticket's conversation as a chat list, keeps it current, and sends the user's
 * text and picture replies. The first onCreateView calls getTicketDetail, which fills chatList
 * with form fields, an optional auto-response and the server's replies, then schedules a 15-second
 * poll on a private HandlerThread. Push messages and pull-to-refresh post their work to that same
 * thread. Each refresh there blocks in wait() until its runOnUI callback calls notify(), so
 * refreshes run one at a time. Ticket state and confirmState from the detail decide whether the
 * bottom area shows the text input, the helpful/resolved question or the evaluate button.
 */
package com.syvitia.tsnative.module.ticket.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvitia.sdk.bean.IGGPushCommonMessageInfo;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.IGGMessageManager;
import com.syvitia.tsnative.IGGTSNative;
import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.component.fragment.IGGBaseMenuFragment;
import com.syvitia.tsnative.common.component.toast.IGGCanSetShowTimeToast;
import com.syvitia.tsnative.common.component.view.ExtendRelativeLayout;
import com.syvitia.tsnative.common.component.view.PasteEditText;
import com.syvitia.tsnative.common.utils.IGGLogUtils;
import com.syvitia.tsnative.common.utils.IGGStringUtils;
import com.syvitia.tsnative.common.utils.IGGTipDialog;
import com.syvitia.tsnative.common.utils.IGGToast;
import com.syvitia.tsnative.ext.message.IGGMessageType;
import com.syvitia.tsnative.model.IGGRequestServiceManager;
import com.syvitia.tsnative.model.message.bean.Message;
import com.syvitia.tsnative.model.message.bean.Support;
import com.syvitia.tsnative.model.ticket.bean.FormItem;
import com.syvitia.tsnative.model.ticket.bean.LocalChatContent;
import com.syvitia.tsnative.model.ticket.bean.ReplyId;
import com.syvitia.tsnative.model.ticket.bean.TicketChatContent;
import com.syvitia.tsnative.model.ticket.bean.TicketDetail;
import com.syvitia.tsnative.model.ticket.protocol.ConfirmState;
import com.syvitia.tsnative.model.ticket.protocol.QuerySort;
import com.syvitia.tsnative.model.ticket.protocol.ReplyContentTypes;
import com.syvitia.tsnative.model.ticket.protocol.ReplyTypes;
import com.syvitia.tsnative.model.ticket.protocol.TicketConfirmationTypes;
import com.syvitia.tsnative.model.ticket.protocol.TicketStateTypes;
import com.syvitia.tsnative.model.ticket.response.CommitReplyCallback;
import com.syvitia.tsnative.model.ticket.response.TicketChatContentCallback;
import com.syvitia.tsnative.model.ticket.response.TicketDetailCallback;
import com.syvitia.tsnative.module.IGGContainerActivity;
import com.syvitia.tsnative.module.ticket.adapter.ChatMessageAdapter;
import com.syvitia.util.LogUtils;
import com.syvitia.util.PermissionHelper;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as its own click, pull-to-refresh, context-menu-closed and permission callback;
 * context-menu choices and photo-picker results come back through the fragment overrides further
 * down.
 */
public class TicketChatFragment extends IGGBaseMenuFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, IGGContainerActivity.OnContextMenuClosedListener, PermissionHelper.OnCallback {
    /**
     * Boolean argument; when true, onResume makes the host activity pop twice on back, otherwise
     * once.
     */
    public static final String IS_FROM_COMMIT_TICKET_KEY = "is_from_commit_ticket";
    /**
     * Auto-response text passed in the arguments; it wins over the server's auto-response and is
     * the only source that sets isAutoResponse.
     */
    public static final String AUTO_RESPONSE_CONTENT_KEY = "auto_response";
    public static final String SHOW_IF_HELP_LAYOUT_KEY = "show_if_help_layout";
    /**
     * Ticket id argument stored as a string; subscribeMessage parses it with Integer.parseInt
     * during onCreate, so a non-numeric value throws NumberFormatException there.
     */
    public static final String TICKET_ID_KEY = "ticketId";
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 10001;
    private static final String TAG = "TicketChatFragment";
    /**
     * Delay between polls in milliseconds, 15 * 1000 = 15000; each finished poll reposts itself
     * with this delay.
     */
    private static final long PERIOD_REFRESH_CHAT = 15 * 1000;
    private RelativeLayout evaluateLayout;
    private RelativeLayout askIfHelpLayout;
    private RelativeLayout helpAndEvaluateLayout;
    /**
     * Model list handed to ChatMessageAdapter; changes must be followed by notifyDataSetChanged on
     * the UI thread to show. Entries with id "0" are local only: form content, the auto-response,
     * or replies for which no ReplyId came back.
     */
    private List<LocalChatContent> chatList = new ArrayList<LocalChatContent>();
    private TextView ifHelpOrResolveTip;
    private LinearLayout chatEditLayout;
    private PullToRefreshListView refreshChatContentList;
    private ProgressBar loadingChatList;
    private TextView moreDataTip;
    private PasteEditText sendContent;
    private ImageView sendPicButton;
    private ImageButton sendTextButton;
    private Button evaluateButton;
    private Button haveHelpButton;
    private Button noHelpButton;
    private ListView chatContentList;
    /**
     * True only when the auto-response came from the arguments; it selects the useful/useless
     * answers, the is_help_tip text and the exit path after answering.
     */
    private boolean isAutoResponse;
    private ChatMessageAdapter chatMessageAdapter;
    private IGGContainerActivity.SwitchFragmentHelper helper;
    private HandlerThread refreshChatHandlerThread;
    private Handler refreshChatHandler;
    /**
     * Set in onPause once the queued poll is removed, and cleared in onResume after the poll is
     * posted again.
     */
    private boolean pollingPaused;
    private Runnable refreshChatRunnable;
    private boolean isPendingOnServer;
    /**
     * Last ticket state read from the server; it starts as resolved, and while it is resolved the
     * text watcher ties the send button to whether the input is empty.
     */
    private String ticketCurrentState = TicketStateTypes.TICKET_STATE_RESOLVED;
    private ExtendRelativeLayout currentContextMenuView;
    /**
     * Set once an auto-response entry is added; getStartId then leaves out index 0 and the
     * duplicate check in addTicketChatContentFromServer leaves out index 1.
     */
    private boolean hasListContainAutoResponse;
    /**
     * Root view kept for the fragment's lifetime, so later onCreateView calls return it without
     * inflating or loading again.
     */
    private View faqChat = null;
    /**
     * Confirmation progress taken from the ticket detail; changeBottomPanelState maps it to the
     * help question, the evaluate button or no bottom panel.
     */
    private int confirmState;
    /**
     * Volatile because request callbacks write it and changeBottomPanelState reads it; true while
     * the ticket is resolved.
     */
    private volatile boolean ifShowHelp;
    private IGGMessageManager.IGGTSNativeMessageListener crmExternalMessageListener;
    private PermissionHelper permissionHelper;
    /**
     * Held by each refresh method from before its request until after wait() returns; wait() gives
     * up only the object monitor, not this lock.
     */
    private Lock lock = new ReentrantLock();

    public TicketChatFragment() {
        // Shared helper used for navigation, keyboard hiding, progress dialogs and finish tips.
        helper = IGGContainerActivity.SwitchFragmentHelper.shareInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IGGLogUtils.printInfo("FAQChatFragment->onCreate");

        // Texts for the rationale dialog and for the dialog that points to settings, both shown by
        // PermissionHelper.
        PermissionHelper.DialogConfig dialogConfig = new PermissionHelper.DialogConfig();
        dialogConfig.setRequestDialogTitle(getString(R.string.TSN_request_permissions_dialog_title));
        dialogConfig.setRequestDialogPositiveBtnText(getString(R.string.TSN_request_permissions_dialog_ok));
        dialogConfig.setRequestDialogNegativeBtnText(getString(R.string.TSN_request_permissions_dialog_cancel));
        dialogConfig.setRequestDialogMessage(getString(R.string.TSN_request_permissions_dialog_message));

        dialogConfig.setSettingDialogTitle(getString(R.string.TSN_request_permissions_tip_dialog_title));
        dialogConfig.setSettingDialogMessage(getString(R.string.TSN_request_permissions_tip_dialog_message));
        dialogConfig.setSettingPositiveBtnText(getString(R.string.TSN_request_permissions_tip_dialog_know));
        // Requests only external-storage write access, checked before the photo picker opens; this
        // fragment receives onAllGrand, onDeny and the other results.
        permissionHelper = new PermissionHelper(getActivity(), new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, this,
                dialogConfig, this);

        initChatState();
        // Must come before subscribeMessage, whose listener posts to refreshChatHandler, which
        // only exists after this call.
        initRefreshChatTask();
        subscribeMessage();
    }

    @Override
    public void onAllGrand() {
        // Permission granted after a request: open the picker that selectPicFromLocal could not
        // open yet.
        enterPhotoSelector();
    }

    @Override
    public void onDeny(@NotNull List<String> list) {
        // A denied request only logs; no picker is opened and no entry is added.
        LogUtils.d(TAG, "onDeny permissions");
    }

    @Override
    public void onPermissionsSettingsTipDialog(@NotNull List<String> list) {

    }

    @Override
    public void onAndroidSDKUnderM() {

    }

    private void initRefreshChatTask() {
        // A separate looper thread so polls and refreshes can block in wait() without blocking the
        // UI thread.
        refreshChatHandlerThread = new HandlerThread("refreshChat");
        refreshChatHandlerThread.start();
        refreshChatHandler = new Handler(refreshChatHandlerThread.getLooper());
        refreshChatRunnable = new Runnable() {
            @Override
            public void run() {
                doPeriodGetResponse();
                // Reposted only after doPeriodGetResponse returns, which is after its request
                // callback has notified, so a slow request delays the next poll instead of
                // stacking polls.
                refreshChatHandler.postDelayed(refreshChatRunnable, PERIOD_REFRESH_CHAT);
            }
        };
    }

    private void initChatState() {
        // All three flags start false before any content is added; they change only once the
        // detail or arguments are read.
        isAutoResponse = false;
        hasListContainAutoResponse = false;
        ifShowHelp = false;
    }

    public void subscribeMessage() {
        crmExternalMessageListener = new IGGMessageManager.IGGTSNativeMessageListener() {
            @Override
            public void onMessageReceive(boolean isOfflineMessage, IGGPushCommonMessageInfo message,
                                         Message rawMessage,
                                         Support support) {
                // Queued on the refresh thread behind any poll or refresh already running; the
                // pushed message itself is unused, the chat is simply fetched again.
                refreshChatHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        doMessageRec();
                    }
                });
            }
        };
        // Subscribes for support messages of this ticket id; onDestroy unsubscribes with the same
        // listener instance.
        IGGMessageManager.sharedInstance().subscribeMessage(IGGMessageType.SUPPORT,
                Integer.parseInt(getArguments().getString(TICKET_ID_KEY)),
                crmExternalMessageListener);
    }

    /**
     * Poll step: fetches replies newer than the newest known id and skips the ticket-state
     * request. It is synchronized so wait() is legal; wait() releases the monitor, letting the
     * callback's synchronized block enter and call notify().
     */
    private synchronized void doPeriodGetResponse() {
        IGGLogUtils.printInfo(TAG, "doPeriodGetResponse");
        lock.lock();
        refreshChat(QuerySort.ASC, true, new Runnable() {
            @Override
            public void run() {
                synchronized (TicketChatFragment.this) {
                    IGGLogUtils.printInfo(TAG, "doPeriodGetResponse notify");
                    TicketChatFragment.this.notify();
                }
            }
        });
        try {
            // Blocks the refresh thread until runOnUI calls notify(); refreshChat and the request
            // callbacks run runOnUI on success, on failure and when nothing is fetched.
            wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        lock.unlock();
    }

    /**
     * Push step: same ASC fetch as the poll, but refreshChat also re-reads the ticket state
     * because skipRefreshTicketState is false.
     */
    private synchronized void doMessageRec() {
        IGGLogUtils.printInfo(TAG, "doMessageRec");
        lock.lock();
        refreshChat(QuerySort.ASC, false, new Runnable() {
            @Override
            public void run() {
                synchronized (TicketChatFragment.this) {
                    IGGLogUtils.printInfo(TAG, "doMessageRec notify");
                    TicketChatFragment.this.notify();
                }
            }
        });
        try {
            wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        lock.unlock();
    }

    /**
     * Pull-to-refresh step: fetches older replies with DESC and re-reads the state; its callback
     * also ends the pull indicator before notifying.
     */
    private synchronized void doRefreshChat() {
        IGGLogUtils.printInfo(TAG, "doRefreshChat");
        // Normal transcript mode so loading older entries does not force a scroll to the bottom
        // unless the list is already there.
        chatContentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        lock.lock();
        refreshChat(QuerySort.DESC, false, new Runnable() {
            @Override
            public void run() {
                synchronized (TicketChatFragment.this) {
                    IGGLogUtils.printInfo(TAG, "doRefreshChat notify");
                    refreshChatContentList.onRefreshComplete();
                    TicketChatFragment.this.notify();
                }
            }
        });
        try {
            wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        lock.unlock();
    }

    /**
     * Fetches only when the list holds something beyond the auto-response entry. With the
     * auto-response that means more than 1 entry, otherwise more than 0. A non-numeric stored id
     * throws NumberFormatException. runOnUI is then run directly so the waiting thread still
     * wakes, and so it is when nothing is fetched.
     */
    private void refreshChat(String order, boolean skipRefreshTicketState, Runnable runOnUI) {
        // Default start of id 0 from the user side; it is replaced by getStartId whenever there is
        // something to fetch.
        Pair pair = new Pair<>(0, ReplyTypes.USER);
        if (hasListContainAutoResponse ? chatList.size() > 1 : chatList.size() > 0) {
            try {
                pair = getStartId(order);
                // Asks for 10 replies from the start id; the casts are needed because pair is a
                // raw Pair. runOnUI is then run by the request callback instead of here.
                getNewTicketChatContent((int) pair.first, 10, (String) pair.second, order, runOnUI);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                runOnUiThread(runOnUI);
            }
        } else {
            runOnUiThread(runOnUI);
        }
        // The state request runs alongside the chat request; its own callback updates the bottom
        // panel and does not wake the waiting thread.
        if (!skipRefreshTicketState) {
            refreshTicketState();
        }
    }

    /**
     * Picks the paging anchor: for ASC the last entry with a real id, for DESC the first, paired
     * with CS for a received entry or USER for a sent one. Null and "0" ids are passed over.
     * Example: with the auto-response flag set and ids ["0", "12", "15", null], ASC gives 15 and
     * DESC gives 12; if nothing qualifies the result stays (0, USER).
     */
    private Pair<Integer, String> getStartId(String order) {
        Pair<Integer, String> pair = new Pair<>(0, ReplyTypes.USER);
        if (QuerySort.ASC.equals(order)) {
            for (int i = chatList.size() - 1; i >= (hasListContainAutoResponse ? 1 : 0); i--) {
                String id = chatList.get(i).getTicketChatContent().getId();
                String type = chatList.get(i).getChatType() == ChatMessageAdapter.MESSAGE_TYPE_RECV ? ReplyTypes.CS : ReplyTypes.USER;
                if (id != null && !"0".equals(id)) {
                    // Integer.parseInt throws NumberFormatException for a non-numeric id;
                    // refreshChat catches it and still runs runOnUI.
                    pair = new Pair<>(Integer.parseInt(id), type);
                    break;
                }
            }
        } else {
            int size = chatList.size();
            for (int i = hasListContainAutoResponse ? 1 : 0; i < size; i++) {
                String id = chatList.get(i).getTicketChatContent().getId();
                String type = chatList.get(i).getChatType() == ChatMessageAdapter.MESSAGE_TYPE_RECV ? ReplyTypes.CS : ReplyTypes.USER;
                if (id != null && !"0".equals(id)) {
                    pair = new Pair<>(Integer.parseInt(id), type);
                    break;
                }
            }
        }
        IGGLogUtils.printInfo("startid:" + pair.first);
        return pair;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IGGLogUtils.printInfo("FAQChatFragment->onCreateView");
        // Returns the cached root on later calls, so initView and getTicketDetail run only once
        // per fragment instance.
        if (faqChat != null) {
            return faqChat;
        }
        faqChat = inflater.inflate(R.layout.fragment_faq_chat, container, false);
        initView(faqChat);
        // Loads the ticket; its callback fills the list and starts polling.
        getTicketDetail();
        return faqChat;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard before the screen goes to the background.
        helper.hideSoftInputFromWindowByEditText(this, sendContent);
        // Polling starts again in onResume.
        refreshChatHandler.removeCallbacks(refreshChatRunnable);
        pollingPaused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops push delivery first, then quits the refresh thread; quit() drops any poll still
        // queued on its looper.
        unsubscribeMessage();
        refreshChatHandlerThread.quit();
    }

    public void unsubscribeMessage() {
        IGGMessageManager.sharedInstance().unsubscribeMessage(IGGMessageType.SUPPORT, crmExternalMessageListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IGGLogUtils.printInfo("FAQChatFragment->onActivityCreated");
    }

    /**
     * Prefers the arguments' auto-response text, which also marks the chat as auto-response;
     * otherwise falls back to the server's text, which adds the entry without setting
     * isAutoResponse.
     */
    private void addAutoResponseContent(Bundle args, String autoResponse, long createTime) {
        String autoResponseStrFromBundle = args.getString(AUTO_RESPONSE_CONTENT_KEY);
        if (args != null && !TextUtils.isEmpty(autoResponseStrFromBundle)) {
            addAutoResponseContentFromBundle(args, createTime);
        } else {
            addAutoResponseContent(autoResponse, createTime);
        }
    }

    /**
     * Used when no ticket detail arrived: only the arguments' text can be shown, stamped with the
     * current time in seconds.
     */
    private void addAutoResponseContent(Bundle args) {
        if (args != null) {
            addAutoResponseContentFromBundle(args, new Date().getTime() / 1000);
        }
    }

    /**
     * Besides adding the entry, relabels the confirm buttons to yes/no; empty or missing text
     * changes nothing.
     */
    private void addAutoResponseContentFromBundle(Bundle args, long createTime) {
        String autoResponseStrFromBundle = args.getString(AUTO_RESPONSE_CONTENT_KEY);
        if (!TextUtils.isEmpty(autoResponseStrFromBundle)) {
            addAutoResponseContent(autoResponseStrFromBundle, createTime);
            isAutoResponse = true;
            haveHelpButton.setText(R.string.yes);
            noHelpButton.setText(R.string.no);
        }
    }

    /**
     * Adds a received, already-successful text entry with id "0", so paging and merging treat it
     * as local. Empty text adds nothing and leaves hasListContainAutoResponse unchanged.
     */
    private void addAutoResponseContent(String autoResponses, long createTime) {
        if (!TextUtils.isEmpty(autoResponses)) {
            LocalChatContent localChatContent = new LocalChatContent();
            localChatContent.setChatType(ChatMessageAdapter.MESSAGE_TYPE_RECV);
            localChatContent.setStatus(ChatMessageAdapter.MESSAGE_SEND_STATE_SUCCESS);
            TicketChatContent ticketChatContent = new TicketChatContent();
            localChatContent.setTicketChatContent(ticketChatContent);
            ticketChatContent.setContentType(ReplyContentTypes.REPLY_TEXT);
            ticketChatContent.setContent(autoResponses);
            ticketChatContent.setTime(createTime);
            ticketChatContent.setId("0");
            ticketChatContent.setName(getString(R.string.auto_reponse));
            chatList.add(localChatContent);
            hasListContainAutoResponse = true;
        }
    }

    /**
     * Turns submitted form fields into sent entries. Each comma-separated path of a "file" field
     * becomes its own image entry, added at once; every other non-empty field becomes a
     * "title:value" line of one text entry, added after the images. Example: Level = "30" and
     * Server = "S2" give one entry "Level:30\nServer:S2\n". Empty values are skipped.
     */
    private void addFormContent(ArrayList<FormItem> formItems, long createTime) {
        if (formItems != null && formItems.size() > 0) {
            LocalChatContent localChatContent = new LocalChatContent();
            localChatContent.setChatType(ChatMessageAdapter.MESSAGE_TYPE_SEND);
            localChatContent.setStatus(ChatMessageAdapter.MESSAGE_SEND_STATE_SUCCESS);
            TicketChatContent ticketChatContent = new TicketChatContent();
            localChatContent.setTicketChatContent(ticketChatContent);
            ticketChatContent.setId("0");
            ticketChatContent.setContentType(ReplyContentTypes.REPLY_TEXT);
            ticketChatContent.setTime(createTime);
            for (FormItem formItem : formItems) {
                String value = formItem.getValue();
                if (!TextUtils.isEmpty(value)) {
                    if ("file".equals(formItem.getType())) {
                        // Example: "a.jpg,b.jpg" gives two image entries, each holding one path as
                        // its content.
                        String[] picPathList = value.split(",");
                        if (picPathList != null && picPathList.length > 0) {
                            for (int i = 0; i < picPathList.length; i++) {
                                LocalChatContent picChatContent = new LocalChatContent();
                                picChatContent.setChatType(ChatMessageAdapter.MESSAGE_TYPE_SEND);
                                picChatContent.setStatus(ChatMessageAdapter.MESSAGE_SEND_STATE_SUCCESS);
                                TicketChatContent picTicketChatContent = new TicketChatContent();
                                picChatContent.setTicketChatContent(picTicketChatContent);
                                picTicketChatContent.setId("0");
                                picTicketChatContent.setContentType(ReplyContentTypes.REPLY_IMAGE);
                                picTicketChatContent.setContent(picPathList[i]);
                                picTicketChatContent.setTime(createTime);
                                chatList.add(picChatContent);
                            }
                        }
                    } else {
                        String fieldType = formItem.getType();
                        if (fieldType != null && fieldType.equals("datetime")) {
                            // For datetime fields the text from the first "(" on is dropped, so
                            // "10:30 (GMT)" becomes "10:30 "; a value starting with "(" has index
                            // 0 and is kept whole.
                            int index = value.indexOf("(");
                            if (index > 0) {
                                value = value.substring(0, index);
                            }
                        }
                        // The first line starts the content and later lines are appended, so the
                        // lines follow the order of formItems.
                        if (TextUtils.isEmpty(ticketChatContent.getContent())) {
                            ticketChatContent.setContent(formItem.getTitle() + ":" + value + "\n");
                        } else {
                            ticketChatContent.setContent(ticketChatContent.getContent() + formItem.getTitle() + ":" + value + "\n");
                        }
                    }
                }
            }
            // The text entry is added only if at least one non-file field had a value.
            if (!TextUtils.isEmpty(ticketChatContent.getContent())) {
                chatList.add(localChatContent);
            }
        }
    }

    protected void initView(View contentView) {
        moreDataTip = (TextView) contentView.findViewById(R.id.tv_more_tip);
        sendContent = (PasteEditText) contentView.findViewById(R.id.pet_sendmessage);
        loadingChatList = (ProgressBar) contentView.findViewById(R.id.pb_load_chat_list);
        refreshChatContentList = (PullToRefreshListView) contentView.findViewById(R.id.ptrlv_chat_content);
        sendPicButton = (ImageView) contentView.findViewById(R.id.iv_chat_send_pic);
        sendTextButton = (ImageButton) contentView.findViewById(R.id.bt_send);
        evaluateButton = (Button) contentView.findViewById(R.id.bt_evaluate);
        haveHelpButton = (Button) contentView.findViewById(R.id.bt_yes);
        noHelpButton = (Button) contentView.findViewById(R.id.bt_no);
        ifHelpOrResolveTip = (TextView) contentView.findViewById(R.id.tv_ifhelp_tip);
        chatEditLayout = (LinearLayout) contentView.findViewById(R.id.ll_chat);
        askIfHelpLayout = (RelativeLayout) contentView.findViewById(R.id.rl_ifhelp);
        evaluateLayout = (RelativeLayout) contentView.findViewById(R.id.rl_evaluate);
        helpAndEvaluateLayout = (RelativeLayout) contentView.findViewById(R.id.rl_ifhelp_and_evalution);

        // Touching the input switches to always-scroll so the list keeps jumping to its last entry
        // while the user writes.
        sendContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                chatContentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                return false;
            }
        });

        // Pull only from the top, which loads older history through onRefresh.
        refreshChatContentList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshChatContentList.setOnRefreshListener(this);
        chatContentList = refreshChatContentList.getRefreshableView();

        // Runs before the first draw: stack from the bottom only when the last row reaches within
        // 12 px of the list's bottom edge, so a short chat stays at the top. Example: height 800
        // and last bottom 790 exceed 788 and stack from the bottom; a bottom of 500 does not.
        chatContentList.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the check runs on the first pre-draw only.
                chatContentList.getViewTreeObserver().removeOnPreDrawListener(this);
                int lastChildIndex = chatContentList.getChildCount() - 1;
                View lastChild = chatContentList.getChildAt(lastChildIndex);
                int lastChildBottom = lastChild.getBottom();

                final int chatViewHeight = chatContentList.getHeight();
                IGGLogUtils.printInfo("lastChildBottom:" + lastChildBottom + ",Height:" + chatContentList.getHeight());
                if (lastChildBottom > chatViewHeight - 12) {
                    chatContentList.setStackFromBottom(true);
                } else {
                    chatContentList.setStackFromBottom(false);
                }
                chatContentList.requestLayout();
                return true;
            }
        });

        chatContentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IGGLogUtils.printInfo(TAG, "chatContentList onItemClickclick");
                helper.hideSoftInputFromWindowByEditText(TicketChatFragment.this, sendContent);
            }
        });
        // Starts enabled; the text watcher and the ticket-state callbacks change it later.
        enableSendText();
        sendContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a resolved ticket ties the button to the input text; in any other state it
                // stays as the state callbacks left it.
                if (TicketStateTypes.TICKET_STATE_RESOLVED.equals(ticketCurrentState)) {
                    if (TextUtils.isEmpty(s)) {
                        unableSendText();
                    } else {
                        enableSendText();
                    }
                }
            }
        });

        sendPicButton.setOnClickListener(this);
        sendTextButton.setOnClickListener(this);
        evaluateButton.setOnClickListener(this);
        haveHelpButton.setOnClickListener(this);
        noHelpButton.setOnClickListener(this);
        // Hidden until a DESC page result sets its text.
        moreDataTip.setVisibility(View.INVISIBLE);
        initChatContentList();
    }

    private void enableSendText() {
        // Posted to the UI thread so both toggles can be called from request callbacks as well as
        // from UI code.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendTextButton.setBackgroundResource(R.drawable.chat_send_btn_selector);
                sendTextButton.setEnabled(true);
            }
        });

    }

    private void unableSendText() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendTextButton.setBackgroundColor(Color.GRAY);
                sendTextButton.setEnabled(false);
            }
        });
    }

    /**
     * Picks the bottom area. The tip reads is_help_tip for an auto-response chat, is_resolve_tip
     * otherwise. If the chat is auto-response or the ticket is resolved, confirmState chooses the
     * help question, the evaluate button or nothing, and any other value leaves the layouts as
     * they are; otherwise the text input is shown.
     */
    private void changeBottomPanelState() {
        if (isAutoResponse) {
            ifHelpOrResolveTip.setText(R.string.is_help_tip);
        } else {
            ifHelpOrResolveTip.setText(R.string.is_resolve_tip);
        }
        IGGLogUtils.printInfo("changeBottomPanelState--ifShowHelp:" + ifShowHelp);
        if (isAutoResponse || ifShowHelp) {
            switch (confirmState) {
                case ConfirmState.UNCONFIRM_UNEVALUATION:
                    showIfHelp();
                    break;
                case ConfirmState.CONFIRM_UNEVALUATION:
                    showEvaluate();
                    break;
                case ConfirmState.CONFIRM_EVALUATION:
                    hideBottomOperation();
                    break;
            }
        } else {
            showChat();
        }
    }

    private void initChatContentList() {
        // The adapter renders chatList; the retry and info listeners below are its only callbacks
        // into this fragment.
        chatMessageAdapter = new ChatMessageAdapter(getActivity(), chatList);
        chatMessageAdapter.setOnRetryListener(new ChatMessageAdapter.OnRetryListener() {
            @Override
            public void onRetry(View retryBtn, Object data) {
                // Retry reuses the failed entry in place: it is marked running, restamped with the
                // current time in seconds and resent by content type, images with the same 2048
                // maxLength as sendPicture.
                chatContentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                LocalChatContent localChatContent = (LocalChatContent) data;
                localChatContent.setStatus(ChatMessageAdapter.MESSAGE_SEND_STATE_RUNING);
                localChatContent.getTicketChatContent().setTime(new Date().getTime() / 1000);
                notifyChatListView();
                if (ReplyContentTypes.REPLY_TEXT.equals(localChatContent.getTicketChatContent().getContentType())) {
                    commitTicketChatTextReply(localChatContent.getTicketChatContent().getContentType(), localChatContent.getTicketChatContent().getContent(), localChatContent);
                }
                if (ReplyContentTypes.REPLY_IMAGE.equals(localChatContent.getTicketChatContent().getContentType())) {
                    commitTicketChatPicReply(localChatContent.getTicketChatContent().getContentType(), localChatContent.getTicketChatContent().getContent(), 2048, localChatContent);
                }
            }
        });
        chatMessageAdapter.setInfoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info link in a row opens the ticket brief screen.
                helper.gotoOrderBriefFragment(TicketChatFragment.this);
            }
        });
        chatContentList.setAdapter(chatMessageAdapter);
        chatContentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A finger drag switches back to normal transcript mode, so new data does not pull
                // a user reading history down to the bottom.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    chatContentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        IGGLogUtils.printInfo("FAQChatFragment->onResume");
        // Polling stopped in onPause goes on. The first resume leaves it to getTicketDetail.
        if (pollingPaused) {
            pollingPaused = false;
            // Removing first keeps a single pending poll even if one is already queued.
            refreshChatHandler.removeCallbacks(refreshChatRunnable);
            refreshChatHandler.postDelayed(refreshChatRunnable, PERIOD_REFRESH_CHAT);
        }
        Bundle bundle = getArguments();
        // Missing arguments count as not coming from ticket submission.
        boolean fromCommitTicket = bundle != null ? bundle.getBoolean(IS_FROM_COMMIT_TICKET_KEY, false) : false;
        if (fromCommitTicket) {
            // Set on every resume, so the host's back behaviour follows this fragment's arguments
            // whenever it returns to the front.
            getMenuFragmentActivity().setPopTwice(true);
        } else {
            getMenuFragmentActivity().setPopTwice(false);
        }
    }

    @Override
    public String onCreateTitleContent() {
        return getString(R.string.contact_service);
    }

    @Override
    public View onCreateMenu() {
        return null;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Highlights the long-pressed row through its rl_chat_content view; onContextMenuClosed
        // clears it. The single item, id 1, deletes the entry.
        currentContextMenuView = (ExtendRelativeLayout) ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView.findViewById(R.id.rl_chat_content);
        currentContextMenuView.setLongPressState(true);
        menu.setHeaderTitle(R.string.context_menu_title);
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.delete);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The entry is read from the adapter at the pressed position and removed from chatList
        // with List.remove, which matches by equals; no request is sent, so the deletion is local.
        LocalChatContent chatContent = (LocalChatContent) chatContentList.getAdapter().getItem(info.position);

        switch (item.getItemId()) {
            case 1:
                chatList.remove(chatContent);
                chatMessageAdapter.notifyDataSetChanged();
                break;
        }
        return super.onContextItemSelected(item);
    }

    private void showCommitProgressDialog(final String text) {
        // Posted to the UI thread because confirmation callbacks call the show and dismiss pair.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                helper.showProgressDialog(TicketChatFragment.this, text);
            }
        });
    }

    private void dismissCommitProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                helper.dismissProgressDialog(TicketChatFragment.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.bt_send) {
            IGGLogUtils.printInfo("bt_send");
            String content = sendContent.getText().toString();
            // The input is cleared before the blank check, so whitespace-only text is discarded
            // and a toast is shown instead.
            sendContent.setText("");
            if (!IGGStringUtils.isBlankString(content)) {
                sendText(content);
            } else {
                IGGToast.sharedInstance(getMenuFragmentActivity()).show(R.string.no_txt_send);
            }
        }
        if (viewId == R.id.iv_chat_send_pic) {
            IGGLogUtils.printInfo("iv_chat_send_pic");
            chatContentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            selectPicFromLocal();
        }
        if (viewId == R.id.bt_evaluate) {
            gotoTicketEvaluation();
        }
        if (viewId == R.id.bt_yes) {
            showCommitProgressDialog(getString(R.string.commiting));
            // USEFUL answers an auto-response, SOLVED a normal ticket; both go as a
            // REPLY_CONFIRMATION reply.
            String confirmationType = isAutoResponse ? TicketConfirmationTypes.USEFUL : TicketConfirmationTypes.SOLVED;
            commitTicketConfirmationReply(ReplyContentTypes.REPLY_CONFIRMATION, confirmationType, new CommitReplyCallback() {
                @Override
                public void onResponse(IGGException ex, ReplyId replyId) {
                    //empty
                }

                @Override
                public void onResponse(IGGException ex, ArrayList<String> results) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A normal ticket moves to the evaluate panel and opens the evaluation
                            // screen; an auto-response chat finishes the host activity with a
                            // useless_tip finish message.
                            if (!isAutoResponse) {
                                showEvaluate();
                                gotoTicketEvaluation();
                            } else {
                                getMenuFragmentActivity().finish();
                                helper.finishOp(TicketChatFragment.this, R.string.useless_tip);
                            }
                        }
                    });
                    dismissCommitProgressDialog();
                }

                @Override
                public void onFailure(IGGException ex, Exception error) {
                    dismissCommitProgressDialog();
                }
            });
        }
        if (viewId == R.id.bt_no) {
            showCommitProgressDialog(getString(R.string.commiting));
            String confirmationType = TicketConfirmationTypes.UNSOLVED;
            // USELESS for an auto-response; a normal ticket gets UNSOLVED and a 4000 ms toast
            // shown before the request goes out.
            if (isAutoResponse) {
                confirmationType = TicketConfirmationTypes.USELESS;
            } else {
                IGGCanSetShowTimeToast toast = new IGGCanSetShowTimeToast(getContext());
                toast.setText(getContext().getString(R.string.unhelp_tip));
                toast.show(4000);
                confirmationType = TicketConfirmationTypes.UNSOLVED;
            }
            commitTicketConfirmationReply(ReplyContentTypes.REPLY_CONFIRMATION, confirmationType, new CommitReplyCallback() {
                @Override
                public void onResponse(IGGException ex, ReplyId replyId) {
                    //empty
                }

                @Override
                public void onResponse(IGGException ex, ArrayList<String> results) {
                    dismissCommitProgressDialog();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAutoResponse) {//普通ticket点击unhelp只是toast提示，重新进入解决流程
                                showChat();
                            } else {
                                // Leaving an auto-response chat: the activity is finished when
                                // getGotoQuestionWay returns 1, otherwise two fragments are
                                // popped.
                                if (helper.getGotoQuestionWay(TicketChatFragment.this) == 1) {
                                    getMenuFragmentActivity().finish();
                                } else {
                                    getMenuFragmentActivity().popBackStack();
                                    getMenuFragmentActivity().popBackStack();
                                }
                                helper.finishOp(TicketChatFragment.this, R.string.finish_ticket_tip);
                            }
                            // Cleared so later panel updates treat the chat as a normal ticket.
                            isAutoResponse = false;
                        }
                    });

                }

                @Override
                public void onFailure(IGGException ex, Exception error) {
                    dismissCommitProgressDialog();
                }
            });
        }
    }

    private void gotoTicketEvaluation() {
        Bundle bundle = new Bundle();
        // The evaluation screen gets the ticket id under "ticket_id", a key different from
        // TICKET_ID_KEY.
        bundle.putString("ticket_id", getArguments().getString(TICKET_ID_KEY));
        helper.gotoTicketEvaluation(TicketChatFragment.this, bundle);
    }

    @Override
    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Label for the pull header: the current date and time in abbreviated form.
        String label = DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // The blocking refresh runs on the refresh thread, queued behind any poll already in
        // progress.
        refreshChatHandler.post(new Runnable() {
            @Override
            public void run() {
                doRefreshChat();
            }
        });

    }

    private void showChat() {
        chatEditLayout.setVisibility(View.VISIBLE);
        helpAndEvaluateLayout.setVisibility(View.GONE);
    }

    private void hideBottomOperation() {
        chatEditLayout.setVisibility(View.GONE);
        helpAndEvaluateLayout.setVisibility(View.GONE);
    }

    private void showEvaluate() {
        // Sets confirmState too, so a later changeBottomPanelState keeps the evaluate button
        // instead of returning to the question.
        confirmState = ConfirmState.CONFIRM_UNEVALUATION;
        chatEditLayout.setVisibility(View.GONE);
        helpAndEvaluateLayout.setVisibility(View.VISIBLE);
        evaluateLayout.setVisibility(View.VISIBLE);
        askIfHelpLayout.setVisibility(View.GONE);
    }

    private void showIfHelp() {
        chatEditLayout.setVisibility(View.GONE);
        helpAndEvaluateLayout.setVisibility(View.VISIBLE);
        askIfHelpLayout.setVisibility(View.VISIBLE);
        evaluateLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void selectPicFromLocal() {
        // Opens the picker directly when storage permission is held; otherwise the request's
        // outcome reaches onAllGrand or onDeny.
        if(permissionHelper.lacksPermissions()){
            permissionHelper.requestPermissions();
        } else {
            enterPhotoSelector();
        }
    }

    private void enterPhotoSelector() {
        Intent intent = new Intent(getMenuFragmentActivity(), PhotoSelectorActivity.class);
        intent.putExtra("camera_enabel", IGGTSNative.sharedInstance(getContext()).isCameraEnabel());
        // Request code 0 is the one onActivityResult checks for the selected photos.
        startActivityForResult(intent, 0);
    }

    /**
     * Shows the picture at once as a running entry, uploads it on a new thread, and refreshes the
     * list again after 600 ms on the calling thread's looper. Status changes from the upload
     * callback reach the list through notifyChatListView.
     */
    private void sendPicture(final String picPath, final boolean del) {
        final LocalChatContent chatContent = new LocalChatContent();
        chatContent.setChatType(ChatMessageAdapter.MESSAGE_TYPE_SEND);
        chatContent.setStatus(ChatMessageAdapter.MESSAGE_SEND_STATE_RUNING);
        final TicketChatContent chat = new TicketChatContent();
        chatContent.setTicketChatContent(chat);
        chat.setContentType(ReplyContentTypes.REPLY_IMAGE);
        chat.setContent(picPath);
        chat.setTime(new Date().getTime() / 1000);

        chatList.add(chatContent);
        chatMessageAdapter.notifyDataSetChanged();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                commitTicketChatPicReply(ReplyContentTypes.REPLY_IMAGE, picPath, 2048, chatContent);
            }
        });
        thread.start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chatMessageAdapter.notifyDataSetChanged();
            }
        }, 600);

    }

    private void sendText(String content) {
        // The running entry is added before the request so the message appears at once; the
        // callback later sets its id and final status.
        LocalChatContent chatContent = new LocalChatContent();
        chatContent.setChatType(ChatMessageAdapter.MESSAGE_TYPE_SEND);
        chatContent.setStatus(ChatMessageAdapter.MESSAGE_SEND_STATE_RUNING);
        TicketChatContent chat = new TicketChatContent();
        chatContent.setTicketChatContent(chat);
        chat.setContentType(ReplyContentTypes.REPLY_TEXT);
        chat.setContent(content);
        chat.setTime(new Date().getTime() / 1000);
        chatList.add(chatContent);
        chatMessageAdapter.notifyDataSetChanged();
        commitTicketChatTextReply(ReplyContentTypes.REPLY_TEXT, content, chatContent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            // A cancelled or empty selection sends nothing; each selected photo is sent separately
            // by its original path.
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                @SuppressWarnings("unchecked")
                List<PhotoModel> list = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                if (list != null && !list.isEmpty()) {
                    for (PhotoModel photoModel : list) {
                        sendPicture(photoModel.getOriginalPath(), false);
                    }
                }
            }
        }
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        if (currentContextMenuView != null) {
            currentContextMenuView.setLongPressState(false);
            currentContextMenuView = null;
        }
    }

    /**
     * Merges a fetched page into chatList. ASC appends new replies at the end. DESC rebuilds the
     * list as local entries (id "0"), then the new page, then every other earlier entry. Example:
     * ids ["0", 5, 6] and a fetched [3, 4] give ["0", 3, 4, 5, 6]. Replies already present by id
     * are skipped.
     */
    private void addTicketChatContentFromServer(final String order, ArrayList<TicketChatContent> ticketChatContents) {
        if (ticketChatContents == null) {
            return;
        }
        int newSize = ticketChatContents.size();
        if (newSize > 0) {
            // Sorted by the natural order of TicketChatContent before merging, so appended or
            // staged replies keep that order.
            Collections.sort(ticketChatContents);
            List<LocalChatContent> tempList = new ArrayList<LocalChatContent>();
            List<LocalChatContent> unUploadList = new ArrayList<LocalChatContent>();
            if (QuerySort.DESC.equals(order)) {
                int oldSize = chatList.size();
                for (int i = 0; i < oldSize; i++) {
                    LocalChatContent temp = chatList.get(i);
                    if ("0".equals(temp.getTicketChatContent().getId())) {
                        unUploadList.add(temp);
                    } else {
                        tempList.add(temp);
                    }
                }
            }

            for (int i = 0; i < newSize; i++) {
                TicketChatContent newTicketChatContent = ticketChatContents.get(i);
                // Every fetched reply gets the same fixed display name.
                newTicketChatContent.setName("IGG Support");
                LocalChatContent newLocalChatContent = new LocalChatContent();
                // USER replies are shown as sent; any other type is shown as received.
                if (ReplyTypes.USER.equals(newTicketChatContent.getType())) {
                    newLocalChatContent.setChatType(ChatMessageAdapter.MESSAGE_TYPE_SEND);
                } else {
                    newLocalChatContent.setChatType(ChatMessageAdapter.MESSAGE_TYPE_RECV);
                }
                newLocalChatContent.setStatus(ChatMessageAdapter.MESSAGE_SEND_STATE_SUCCESS);
                newLocalChatContent.setTicketChatContent(newTicketChatContent);

                boolean contain = false;
                int size = chatList.size();
                for (int j = 0; j < size; j++) {
                    if (hasListContainAutoResponse && j == 1) {
                        continue;
                    }
                    LocalChatContent oldLocalChatContent = chatList.get(j);
                    // A message still being sent, or whose send failed, has no id yet.
                    if (TextUtils.equals(oldLocalChatContent.getTicketChatContent().getId(), newLocalChatContent.getTicketChatContent().getId())) {
                        contain = true;
                        break;
                    }
                }
                if (!contain) {
                    // Empty content adds no text entry, but the pay check below still runs for the
                    // reply.
                    if (!TextUtils.isEmpty(newLocalChatContent.getTicketChatContent().getContent())) {
                        if (QuerySort.ASC.equals(order)) {
                            chatList.add(newLocalChatContent);
                        } else {
                            unUploadList.add(newLocalChatContent);
                        }
                    }
                    // A pay entry follows its message, in the "desc" staging list too.
                    addPayItemifNeed(newTicketChatContent, QuerySort.ASC.equals(order) ? chatList : unUploadList);
                }
            }
            // Staged local and new entries go first, then the earlier entries kept in tempList.
            if (QuerySort.DESC.equals(order)) {
                unUploadList.addAll(tempList);
                chatList.clear();
                chatList.addAll(unUploadList);
            }
        }
    }

    /**
     * Adds a REPLY_PAY entry on the reply's side when its amount parses to more than zero; a
     * non-numeric amount counts as 0. Example: "9.99" adds one entry, "0" or "abc" adds none.
     */
    private void addPayItemifNeed(TicketChatContent newTicketChatContent, List<LocalChatContent> list) {
        float payAmount = 0;
        try {
            payAmount = Float.parseFloat(newTicketChatContent.getAmount());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (payAmount > 0) {
            LocalChatContent newLocalChatContent = new LocalChatContent();
            if (ReplyTypes.USER.equals(newTicketChatContent.getType())) {
                newLocalChatContent.setChatType(ChatMessageAdapter.MESSAGE_TYPE_SEND);
            } else {
                newLocalChatContent.setChatType(ChatMessageAdapter.MESSAGE_TYPE_RECV);
            }
            newLocalChatContent.setStatus(ChatMessageAdapter.MESSAGE_SEND_STATE_SUCCESS);
            // A separate TicketChatContent built from the reply, so changing its content type
            // leaves the reply's own entry a normal message.
            TicketChatContent payTicketChatContent = new TicketChatContent(newTicketChatContent);
            payTicketChatContent.setContentType(ReplyContentTypes.REPLY_PAY);
            newLocalChatContent.setTicketChatContent(payTicketChatContent);
            list.add(newLocalChatContent);
        }
    }

    private void notifyChatListView() {
        // Posted so callbacks can refresh the list from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatMessageAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Re-reads only state and confirmState; the detail's chat content is ignored. A missing detail
     * leaves the fields unchanged, and runOnUI runs on success and failure alike.
     */
    private void refreshTicketState(final Runnable runOnUI) {
        String ticketId = getArguments().getString(TICKET_ID_KEY);
        IGGRequestServiceManager.sharedInstance().getTicketRequestService().requestTicketDetail(10, ticketId, new TicketDetailCallback() {
            @Override
            public void onResponse(IGGException ex, TicketDetail ticketDetail) {
                if (ticketDetail != null) {
                    String state = ticketDetail.getState();
                    IGGLogUtils.printInfo("state:" + state);
                    if (TicketStateTypes.TICKET_STATE_RESOLVED.equals(state)) {
                        unableSendText();
                        ifShowHelp = true;
                    } else {
                        enableSendText();
                        ifShowHelp = false;
                    }
                    IGGLogUtils.printInfo("ifShowHelp:" + ifShowHelp);
                    confirmState = ticketDetail.getConfirmState();
                    ticketCurrentState = state;
                }
                runOnUiThread(runOnUI);
            }

            @Override
            public void onFailure(IGGException ex, Exception error) {
                runOnUiThread(runOnUI);
            }
        });
    }

    /**
     * Initial load: any queued poll is cancelled first and the loading bar is shown until runOnUI
     * hides it.
     */
    private void getTicketDetail(final Runnable runOnUI) {
        String ticketId = getArguments().getString(TICKET_ID_KEY);
        loadingChatList.setVisibility(View.VISIBLE);
        refreshChatHandler.removeCallbacks(refreshChatRunnable);
        IGGRequestServiceManager.sharedInstance().getTicketRequestService().requestTicketDetail(10, ticketId, new TicketDetailCallback() {
            @Override
            public void onResponse(IGGException returnCode, TicketDetail ticketDetail) {
                if (ticketDetail != null) {
                    String state = ticketDetail.getState();
                    ticketCurrentState = state;
                    if (TicketStateTypes.TICKET_STATE_RESOLVED.equals(state)) {
                        IGGLogUtils.printInfo("state:" + state);
                        unableSendText();
                        ifShowHelp = true;
                    } else {
                        IGGLogUtils.printInfo("state:" + state);
                        ifShowHelp = false;
                        enableSendText();
                    }
                    confirmState = ticketDetail.getConfirmState();
                    IGGLogUtils.printInfo("AutoResponse:" + ticketDetail.getAutoResponse());
                    // List order after loading: form entries, then the auto-response, then the
                    // server replies; ASC makes addTicketChatContentFromServer only append here.
                    addFormContent(ticketDetail.getFormFields(), ticketDetail.getTime());
                    addAutoResponseContent(getArguments(), ticketDetail.getAutoResponse(), ticketDetail.getTime());
                    ArrayList<TicketChatContent> list = ticketDetail.getContext();
                    addTicketChatContentFromServer(QuerySort.ASC, list);
                    notifyChatListView();
                } else {
                    // No detail: only the arguments' auto-response can be shown.
                    addAutoResponseContent(getArguments());
                    notifyChatListView();
                }
                // Scheduled on both response and failure; this is how polling first starts.
                refreshChatHandler.postDelayed(refreshChatRunnable, PERIOD_REFRESH_CHAT);
                runOnUiThread(runOnUI);
            }

            @Override
            public void onFailure(IGGException ex, Exception error) {
                refreshChatHandler.postDelayed(refreshChatRunnable, PERIOD_REFRESH_CHAT);
                runOnUiThread(runOnUI);
            }
        });
    }

    /**
     * Sends one text reply and updates the given entry in place. A missing ReplyId stores id "0",
     * so the entry then counts as local: DESC merging keeps it with the staged entries and
     * getStartId skips it.
     */
    private void commitTicketChatTextReply(String contentType, String content, final LocalChatContent chatContent) {
        String ticketId = getArguments().getString(TICKET_ID_KEY);
        IGGRequestServiceManager.sharedInstance().getTicketRequestService().commitReply(ticketId, contentType, content, new CommitReplyCallback() {
            @Override
            public void onResponse(IGGException ex, ReplyId replyId) {
                int id = replyId != null ? replyId.getId() : 0;
                chatContent.getTicketChatContent().setId(id + "");
                if (ex.isNone()) {
                    chatContent.setStatus(ChatMessageAdapter.MESSAGE_SEND_STATE_SUCCESS);
                    // A successful reply on a resolved ticket re-reads the state, and through it
                    // the send button and bottom panel.
                    refreshTicketStateForReplyIfNeed();
                } else {
                    chatContent.setStatus(ChatMessageAdapter.MESSAGE_SEND_STATE_FAILED);
                }
                notifyChatListView();
                // Runs for every response, also a successful one; it acts only on its error code.
                cannotEditTicketTipIfNeed(ex);
            }

            @Override
            public void onResponse(IGGException ex, ArrayList<String> results) {
                //empty
            }

            @Override
            public void onFailure(IGGException ex, Exception error) {
                chatContent.setStatus(ChatMessageAdapter.MESSAGE_SEND_STATE_FAILED);
                notifyChatListView();
            }
        });

    }

    private void refreshTicketStateForReplyIfNeed() {
        // Only a resolved ticket is re-read; any other state skips the request.
        if (TicketStateTypes.TICKET_STATE_RESOLVED.equals(ticketCurrentState)) {
            refreshTicketState();
        }
    }

    private void refreshTicketState() {
        // State refresh whose completion redraws the bottom panel; used by refreshChat and after
        // successful replies.
        refreshTicketState(new Runnable() {
            @Override
            public void run() {
                changeBottomPanelState();
            }
        });
    }

    private void getTicketDetail() {
        // Completion hides the loading bar, sets the bottom panel and asks the message manager to
        // update the unread count.
        getTicketDetail(new Runnable() {
            @Override
            public void run() {
                loadingChatList.setVisibility(View.GONE);
                changeBottomPanelState();
                IGGMessageManager.sharedInstance().updateMessageUnreadCount();
            }
        });
    }

    /**
     * Same handling as the text reply, sent through commitReplyWithCustomBody with the picture
     * path and maxLength; sendPicture calls it from a worker thread, retry from the list's click
     * handling.
     */
    private void commitTicketChatPicReply(String contentType, String content, int maxLength, final LocalChatContent chatContent) {
        String ticketId = getArguments().getString(TICKET_ID_KEY);
        IGGRequestServiceManager.sharedInstance().getTicketRequestService().commitReplyWithCustomBody(ticketId, contentType, content, maxLength, new CommitReplyCallback() {
            @Override
            public void onResponse(IGGException ex, ReplyId replyId) {
                int id = replyId != null ? replyId.getId() : 0;
                chatContent.getTicketChatContent().setId(id + "");
                if (ex.isNone()) {
                    chatContent.setStatus(ChatMessageAdapter.MESSAGE_SEND_STATE_SUCCESS);
                    refreshTicketStateForReplyIfNeed();
                } else {
                    chatContent.setStatus(ChatMessageAdapter.MESSAGE_SEND_STATE_FAILED);
                }
                notifyChatListView();
                cannotEditTicketTipIfNeed(ex);
            }

            @Override
            public void onResponse(IGGException ex, ArrayList<String> results) {
                //empty
            }

            @Override
            public void onFailure(IGGException ex, Exception error) {
                chatContent.setStatus(ChatMessageAdapter.MESSAGE_SEND_STATE_FAILED);
                notifyChatListView();
            }
        });
    }

    private void cannotEditTicketTipIfNeed(IGGException ex) {
        // Shows a tip dialog on the UI thread when the underlying error code equals "5205";
        // closing it pops this screen off the back stack. A null exception or cause does nothing.
        if (ex != null && ex.getUnderlyingException() != null && TextUtils.equals(ex.getUnderlyingException().getCode(), "5205")) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IGGTipDialog dialog = IGGTipDialog.createTipDialog(getActivity());
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            getMenuFragmentActivity().popBackStack();
                        }
                    });
                    dialog.show(getActivity().getString(R.string.error_tip_title), getActivity().getString(R.string.cannot_edit_ticket_tip), "");
                }
            });

        }
    }

    private void commitTicketConfirmationReply(String type, String content, CommitReplyCallback commitReplyCallback) {
        String ticketId = getArguments().getString(TICKET_ID_KEY);
        // Confirmation answers use the same commitReply call as text replies, with the
        // confirmation type as content type and the answer as content.
        IGGRequestServiceManager.sharedInstance().getTicketRequestService().commitReply(ticketId, type, content, commitReplyCallback);
    }

    /**
     * Fetches one page of replies and merges it. For DESC the tip under the list says no_more when
     * fewer than 10 arrive or the list is null, otherwise pull_more. runOnUI runs on every outcome
     * so the waiting refresh thread wakes.
     */
    private void getNewTicketChatContent(int startId, int size, String startType, final String order, final Runnable runOnUI) {
        String ticketId = getArguments().getString(TICKET_ID_KEY);
        IGGRequestServiceManager.sharedInstance().getTicketRequestService().requestTicketChatContent(startId, size, startType, order, ticketId, new TicketChatContentCallback() {
            @Override
            public void onResponse(IGGException ex, final ArrayList<TicketChatContent> list) {
                if (list != null) {
                    if (QuerySort.DESC.equals(order)) {
                        // Posted to the tip view so the text changes on the UI thread.
                        moreDataTip.post(new Runnable() {
                            @Override
                            public void run() {
                                moreDataTip.setVisibility(View.VISIBLE);
                                if (10 > list.size()) {
                                    moreDataTip.setText(R.string.no_more);
                                } else {
                                    moreDataTip.setText(R.string.pull_more);
                                }
                            }
                        });
                    }
                    addTicketChatContentFromServer(order, list);
                    notifyChatListView();
                } else {
                    if (QuerySort.DESC.equals(order)) {
                        moreDataTip.post(new Runnable() {
                            @Override
                            public void run() {
                                moreDataTip.setVisibility(View.VISIBLE);
                                moreDataTip.setText(R.string.no_more);
                            }
                        });
                    }
                }
                runOnUiThread(runOnUI);
            }

            @Override
            public void onFailure(IGGException ex, Exception error) {
                runOnUiThread(runOnUI);
            }
        });

    }
}
