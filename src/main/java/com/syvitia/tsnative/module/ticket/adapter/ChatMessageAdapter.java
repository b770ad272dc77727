/*
 * Turns a list of LocalChatContent messages into chat rows, and each row is a recycled
 * chat_item_layout that holds both the sent and the received views. getView reads each message's
 * direction and its content type string, maps the type to text, image or pay, then lets
 * ChatMessageViewHolder show the matching views before a bind method fills in time, sender,
 * content and send state. Images go through the shared ImageLoader with one listener that redraws
 * the whole list the first time each image finishes loading. Long-pressing a bubble that is not an
 * image opens a menu whose first item copies the message text. Retry and info clicks are passed to
 * listeners set from outside.
 */
package com.syvitia.tsnative.module.ticket.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitia.tsnative.IGGTSNative;
import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.component.view.ExtendRelativeLayout;
import com.syvitia.tsnative.common.utils.IGGLocalUtils;
import com.syvitia.tsnative.common.utils.IGGLogUtils;
import com.syvitia.tsnative.common.utils.IGGToast;
import com.syvitia.tsnative.model.ticket.bean.LocalChatContent;
import com.syvitia.tsnative.model.ticket.protocol.ReplyContentTypes;
import com.syvitia.tsnative.module.ticket.dialog.PayOrderDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * List adapter for the messages of a ticket chat
 */

@SuppressWarnings("ALL")
public class ChatMessageAdapter extends BaseAdapter implements View.OnLongClickListener {
    /**
     * Tag used for the long-click log lines.
     */
    private static final String TAG = "ChatMessageAdapter";
    /**
     * Values of LocalChatContent.getChatType(). getView lays out rows for these two only,
     * right-aligned for sent messages and left-aligned for received ones.
     */
    public static final int MESSAGE_TYPE_SEND = 1;
    public static final int MESSAGE_TYPE_RECV = 2;

    /**
     * Values of LocalChatContent.getStatus() for sent messages; each maps to one state view
     * through showSendSuccess, showSendFailed or showSendRunning.
     */
    public static final int MESSAGE_SEND_STATE_SUCCESS = 1;
    public static final int MESSAGE_SEND_STATE_FAILED = 2;
    public static final int MESSAGE_SEND_STATE_RUNING = 3;

    /**
     * Content kinds that formatMessageTypeToInt produces from the ReplyContentTypes strings.
     */
    public static final int MESSAGE_CONTENT_TYPE_TEXT = 1;
    public static final int MESSAGE_CONTENT_TYPE_IMAGE = 2;
    public static final int MESSAGE_CONTENT_TYPE_PAY = 3;

    public static final String IMAGE_DIR = "chat/image/";

    private Context context;

    private LayoutInflater layoutInflater;

    /**
     * The caller's list is stored as given, so changes the caller makes to it show up on the next
     * refresh.
     */
    private List<LocalChatContent> chatMessages;

    /**
     * One listener shared by every displayImage call in this adapter.
     */
    private ImageLoadingListener imageLoadingListener;

    /**
     * Set through setOnRetryListener; while it is null, tapping the failed-send icon does nothing.
     */
    private OnRetryListener onRetryListener;

    /**
     * Attached to the info icon of every received pay row while that row is bound.
     */
    private View.OnClickListener infoClickListener;

    private View.OnClickListener chatPayClickListener;

    /**
     * Holds each image URI that has finished loading at least once. Entries are never removed, so
     * the list is rebound only once per URI for the life of the adapter.
     */
    private final Set<String> loadedImageUris = new HashSet<String>();

    /**
     * The inflater is taken from the given context once and reused for every new row.
     */
    public ChatMessageAdapter(Context context, List<LocalChatContent> chatMessages) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.chatMessages = chatMessages;
        this.imageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap
                    loadedImage) {
                // The first load of each image rebinds every visible row, so rows pick up the
                // loaded picture at its new size. Later binds find it in memory and complete at
                // once; rebinding for those would bind and complete again without end.
                if (loadedImageUris.add(imageUri)) {
                    ChatMessageAdapter.this.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };
    }

    /**
     * The message type integer format
     *
     * @param messageType string style message type
     * @return type of int message type
     */
    private static final int formatMessageTypeToInt(String messageType) {
        // Text is the fallback, so a null, unknown or differently cased type is shown as text.
        // Comparing from the constant side keeps a null type from throwing.
        int result = MESSAGE_CONTENT_TYPE_TEXT;
        if (ReplyContentTypes.REPLY_TEXT.equals(messageType)) {
            result = MESSAGE_CONTENT_TYPE_TEXT;
        } else if (ReplyContentTypes.REPLY_IMAGE.equals(messageType)) {
            result = MESSAGE_CONTENT_TYPE_IMAGE;
        } else if (ReplyContentTypes.REPLY_PAY.equals(messageType)) {
            result = MESSAGE_CONTENT_TYPE_PAY;
        }
        return result;
    }

    /**
     * Format the time
     * @param time time in seconds, 0 for now
     * @return time string
     */
    private static final String formatDate(long time){
        Date date = null;
        // A time of zero means now. Any other value is in seconds and is scaled to the
        // milliseconds Date expects, so 90 becomes 90000.
        if (time == 0) {
            date = new Date();
        } else {
            date = new Date(time * 1000L);
        }
        // The text follows the device's default locale, so the same time can read differently on
        // different devices.
        String result = date.toLocaleString();
        return result;
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so the list view asks for no rows and getView never runs on
        // a null list.
        return null == chatMessages?0:chatMessages.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list throws, just as List.get does.
        return this.chatMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only stays with its message while the list
        // keeps its order.
        return position;
    }

    /**
     * Call this after changing the shared message list so the visible rows are bound again.
     */
    public void refresh() {
        this.notifyDataSetChanged();
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View rootView, ViewGroup parent) {
        // chatMessages is known to be non-null here, because a null list gives a count of 0.
        final LocalChatContent chatContent = chatMessages.get(position);
        final int chatType = chatContent.getChatType();
        ChatMessageViewHolder viewHolder = null;
        // create view and assembly
        if (rootView == null) {
            // A new row is inflated and its child views are looked up once. The holder is stored
            // as the row's tag so that recycled rows skip these lookups.
            viewHolder = new ChatMessageViewHolder();
            rootView = layoutInflater.inflate(R.layout.chat_item_layout, null);
            viewHolder.recTime = (TextView) rootView.findViewById(R.id.tv_rec_time);
            viewHolder.recStateLayout = (RelativeLayout) rootView
                    .findViewById(R.id.rl_rec_state);
            viewHolder.recProgressLayout = (LinearLayout) rootView
                    .findViewById(R.id.ll_rec_state_progress);
            viewHolder.recProgressValue = (TextView) rootView
                    .findViewById(R.id.tv_rec_state_progress_value);
            viewHolder.recName = (TextView) rootView
                    .findViewById(R.id.tv_rec_name);

            viewHolder.sendTime = (TextView) rootView.findViewById(R.id.tv_send_time);
            viewHolder.sendStateLayout = (RelativeLayout) rootView
                    .findViewById(R.id.rl_send_state);
            viewHolder.sendStateIcon = (ImageView) rootView
                    .findViewById(R.id.iv_send_state_icon);
            viewHolder.sendStateTip = (TextView) rootView
                    .findViewById(R.id.tv_send_state_tip);
            viewHolder.sendProgressLayout = (LinearLayout) rootView
                    .findViewById(R.id.ll_send_state_progress);
            viewHolder.sendProgressValue = (TextView) rootView
                    .findViewById(R.id.tv_send_state_progress_value);

            viewHolder.sendIggId = (TextView) rootView
                    .findViewById(R.id.tv_send_iggid);
            viewHolder.chatContentLayout = (RelativeLayout) rootView
                    .findViewById(R.id.rl_chat_content);
            viewHolder.chatText = (TextView) rootView.findViewById(R.id.tv_chat_text);
            viewHolder.chatPic = (ImageView) rootView.findViewById(R.id.iv_chat_pic);

            viewHolder.payLayout = (RelativeLayout) rootView.findViewById(R.id.rl_pay);
            viewHolder.amountText = (TextView) rootView.findViewById(R.id.tv_amount);
            viewHolder.infoIcon = (ImageView) rootView.findViewById(R.id.iv_info);

            // The adapter itself handles long clicks on every bubble. It finds the message through
            // the position tag that is set on each bind.
            viewHolder.chatContentLayout.setOnLongClickListener(this);
            rootView.setTag(viewHolder);
        } else {
            viewHolder = (ChatMessageViewHolder) rootView.getTag();
        }

        final View finalRootView = rootView;
        // A new retry listener is created on every bind, so a recycled row reports its current
        // message rather than the one it first showed.
        viewHolder.sendStateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryListener != null) {
                    onRetryListener.onRetry(finalRootView, chatContent);
                }
            }
        });
        // This tag is stored on every bind because a recycled row moves to a new position;
        // onLongClick reads it back.
        viewHolder.chatContentLayout.setTag(position);
        // An unknown or null type string falls back to text.
        int messageType = formatMessageTypeToInt(chatContent.getTicketChatContent().getContentType());
        IGGLogUtils.printInfo("ContentType:"+chatContent.getTicketChatContent().getContentType());
        // A sent row has to clear the left-parent rule left by an earlier received bind before it
        // anchors the content block to the send time's right edge. Otherwise a recycled row would
        // keep both rules.
        if (chatType == MESSAGE_TYPE_SEND) { // send message type
            ((LinearLayout) rootView).setGravity(Gravity.RIGHT);
            // formate layout parameter
            RelativeLayout chatContentAndTime = (RelativeLayout) rootView.findViewById(R.id.rl_chat_content_and_time);
            RelativeLayout.LayoutParams chatContentAndTimeParams = (RelativeLayout.LayoutParams) chatContentAndTime.getLayoutParams();
            // removeRule exists only from API 17. On older versions, adding the same rule with
            // anchor 0 clears it instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                chatContentAndTimeParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                chatContentAndTimeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
            }
            chatContentAndTimeParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tv_send_time);
            chatContentAndTime.setLayoutParams(chatContentAndTimeParams);
            // Only image and text have sent layouts here. The show call must come before the bind,
            // because applySendStyle hides the state views and the bind then reveals one of them
            // from the message status.
            if (messageType == MESSAGE_CONTENT_TYPE_IMAGE) {
                viewHolder.showSendPic();
                bindSendPicLayoutData(chatContent, viewHolder);
            } else if (messageType == MESSAGE_CONTENT_TYPE_TEXT) {
                viewHolder.showSendText();
                bindSendTextLayoutData(chatContent, viewHolder);
            }
        } else if (chatType == MESSAGE_TYPE_RECV) { // receive data type
            ((LinearLayout) rootView).setGravity(Gravity.LEFT);
            // format layout parameter
            RelativeLayout chatContentAndTime = (RelativeLayout) rootView
                    .findViewById(R.id.rl_chat_content_and_time);
            RelativeLayout.LayoutParams chatContentAndTimeParams = (RelativeLayout.LayoutParams) chatContentAndTime.getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                chatContentAndTimeParams.removeRule(RelativeLayout.ALIGN_RIGHT);
            } else {
                chatContentAndTimeParams.addRule(RelativeLayout.ALIGN_RIGHT,0);
            }
            chatContentAndTimeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            chatContentAndTime.setLayoutParams(chatContentAndTimeParams);
            // Received rows handle all three content kinds, including pay.
            if (messageType == MESSAGE_CONTENT_TYPE_IMAGE) {
                viewHolder.showRecPic();
                bindRecPicLayoutData(chatContent, viewHolder);
            } else if (messageType == MESSAGE_CONTENT_TYPE_TEXT) {
                viewHolder.showRecText();
                bindRecTextLayoutData(chatContent, viewHolder);
            } else if (messageType == MESSAGE_CONTENT_TYPE_PAY) {
                viewHolder.showRecPay();
                bindRecPayLayoutData(chatContent, viewHolder);
            }
        }
        // return
        return rootView;
    }

    /**
     * Shows a payment request with its time, sender name, currency symbol with amount, and the
     * info-icon listener. Tapping the pay block parses the amount and opens a PayOrderDialog for
     * it, using this message's rmid.
     */
    private void bindRecPayLayoutData(LocalChatContent chatContent, ChatMessageViewHolder viewHolder) {
        viewHolder.setRecTime(formatDate(chatContent.getTicketChatContent().getTime()));
        // A null or empty name becomes an empty string, so a recycled row still drops its previous
        // name.
        viewHolder.setRecName(TextUtils.isEmpty(chatContent.getTicketChatContent().getName()) ? "" :
                    chatContent.getTicketChatContent().getName());

        final String amount = chatContent.getTicketChatContent().getAmount();
        final String currency = chatContent.getTicketChatContent().getCurrency();

        final int rmid = chatContent.getTicketChatContent().getRmid();

        viewHolder.setAmount(amount, currency);

        viewHolder.setInfoClickListener(this.infoClickListener);
        // A new click listener is attached on each bind so it captures this message's amount,
        // currency and rmid.
        viewHolder.payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the amount fails to parse, price stays 0 and falls into the error branch
                // along with zero and negative values. For example, "12.5" opens the dialog, while
                // "abc", "0" and "-3" all show the pay_sum_error_tip toast.
                float price = 0;
                try {
                    price = Float.parseFloat(amount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (price > 0) {
                    // The adapter's context must be an Activity; any other context fails this
                    // cast.
                    PayOrderDialog payOrderDialog = PayOrderDialog.
                            createPayOrderDialog((Activity) context);

                    payOrderDialog.show(price, currency, rmid);
                } else {
                    IGGToast.sharedInstance(context).show(R.string.pay_sum_error_tip);
                }
            }
        });
    }

    /**
     * Received text is parsed as HTML into spans, so markup in the reply is rendered. The view is
     * then resized to fit the text.
     */
    private void bindRecTextLayoutData(LocalChatContent chatContent, ChatMessageViewHolder viewHolder) {
        viewHolder.setRecTime(formatDate(chatContent.getTicketChatContent().getTime()));
        viewHolder.setRecName(TextUtils.isEmpty(chatContent.getTicketChatContent().getName()) ? "" :
                chatContent.getTicketChatContent().getName());

        // The colour is set on every bind because the same TextView shows sent text in white.
        viewHolder.chatText.setTextColor(Color.BLACK);
        viewHolder.chatText.setText(Html.fromHtml(chatContent.getTicketChatContent().getContent()),
                TextView.BufferType.SPANNABLE);
        IGGLogUtils.printInfo("BOARD:"+(Build.BOARD)+",BRAND:"+(Build.BRAND));

        resetTextLen(viewHolder);
    }


    /**
     * Sent text is shown as typed, without HTML parsing, in white. The delegate's id is used as
     * the sender label, and the send state comes from the message status.
     */
    private void bindSendTextLayoutData(LocalChatContent chatContent, ChatMessageViewHolder viewHolder) {
        viewHolder.setSendTime(formatDate(chatContent.getTicketChatContent().getTime()));
        viewHolder.setSendIggId(IGGTSNative.getIGGTSNativeDelegate().getIGGId());
        viewHolder.chatText.setText(chatContent.getTicketChatContent().getContent(),
                TextView.BufferType.SPANNABLE);
        viewHolder.chatText.setTextColor(0xffffffff);

        // A status outside the three constants leaves the icon, tip and progress all hidden, as
        // applySendStyle left them.
        switch (chatContent.getStatus()) {
            case MESSAGE_SEND_STATE_FAILED:
                viewHolder.showSendFailed();
                break;

            case MESSAGE_SEND_STATE_RUNING:
                viewHolder.showSendRunning();
                break;

            case MESSAGE_SEND_STATE_SUCCESS:
                viewHolder.showSendSuccess();
                break;
        }
        IGGLogUtils.printInfo("BOARD:" + (Build.BOARD) + ",BRAND:" + (Build.BRAND));
        resetTextLen(viewHolder);
    }

    // fit the text view width to the measured text, capped at its max width
    private void resetTextLen(ChatMessageViewHolder viewHolder) {
        // The width is the measured text plus a fixed 50, capped at the view's max width. For
        // example, text measuring 120 gives 170, while text measuring 500 with a max of 400 gives
        // 400.
        float len = viewHolder.chatText.getPaint().measureText(viewHolder.chatText.getText().
                toString()) + 50;
        float maxLen = viewHolder.chatText.getMaxWidth();
        IGGLogUtils.printInfo("len:" + len + ",maxLen:" + maxLen);
        ViewGroup.LayoutParams textLayoutParams = viewHolder.chatText.getLayoutParams();
        IGGLogUtils.printInfo("pre width:" + textLayoutParams.width);
        // The cast drops any fraction, rounding toward zero.
        textLayoutParams.width = (int) (len < maxLen ? len : maxLen);
        viewHolder.chatText.setLayoutParams(textLayoutParams);
        viewHolder.chatText.requestLayout();
    }

    private void bindSendPicLayoutData(LocalChatContent chatContent, ChatMessageViewHolder viewHolder) {
        viewHolder.setSendTime(formatDate(chatContent.getTicketChatContent().getTime()));
        viewHolder.setSendIggId(IGGTSNative.getIGGTSNativeDelegate().getIGGId());

        String picUrl = chatContent.getTicketChatContent().getContent();
        IGGLogUtils.printInfo("pic url:"+picUrl);
        if (!URLUtil.isHttpUrl(picUrl) && !URLUtil.isHttpsUrl(picUrl)) {
            if(null != picUrl && new File(picUrl).exists()) {
                picUrl = "file://" + picUrl;
                ImageLoader.getInstance().displayImage(picUrl,
                        viewHolder.chatPic, imageLoadingListener);
            } else {
                // A recycled row must not keep the previous message's picture.
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.chatPic);
                viewHolder.chatPic.setImageResource(R.drawable.ic_picture_loadfailed);
            }
        } else {
            ImageLoader.getInstance().displayImage(chatContent.getTicketChatContent().getContent(),
                    viewHolder.chatPic, imageLoadingListener);
        }

        // The status maps to the state views the same way as for sent text.
        switch (chatContent.getStatus()) {
            case MESSAGE_SEND_STATE_FAILED:
                viewHolder.showSendFailed();
                break;

            case MESSAGE_SEND_STATE_RUNING:
                viewHolder.showSendRunning();
                break;

            case MESSAGE_SEND_STATE_SUCCESS:
                viewHolder.showSendSuccess();
                break;
        }
    }


    /**
     * Received images are handed to ImageLoader exactly as given, with no local-file handling.
     */
    private void bindRecPicLayoutData(LocalChatContent chatContent, ChatMessageViewHolder viewHolder) {
        viewHolder.setRecTime(formatDate(chatContent.getTicketChatContent().getTime()));
        viewHolder.setRecName(TextUtils.isEmpty(chatContent.getTicketChatContent().getName()) ? "" :
                chatContent.getTicketChatContent().getName());

        IGGLogUtils.printInfo("pic url:"+chatContent.getTicketChatContent().getContent());
        ImageLoader.getInstance().displayImage(chatContent.getTicketChatContent().getContent(),
                viewHolder.chatPic,
                imageLoadingListener);
    }

    /**
     * Replaces any earlier listener; passing null makes the retry icon do nothing.
     */
    public void setOnRetryListener(OnRetryListener l) {
        this.onRetryListener = l;
    }

    /**
     * Only rows bound after this call get the new listener, because it is attached during bind.
     */
    public void setInfoClickListener(View.OnClickListener infoClickListener) {
        this.infoClickListener = infoClickListener;
    }

    public void setChatPayClickListener(View.OnClickListener chatPayClickListener) {
        this.chatPayClickListener = chatPayClickListener;
    }

    /**
     * The init ui for the view holder
     */
    private static class ChatMessageViewHolder{
        /**
         * Views of one row, looked up once when the row is inflated. The received and sent
         * variants live in the same layout and are switched by visibility.
         */
        public TextView recTime;
        public RelativeLayout recStateLayout;
        public LinearLayout recProgressLayout;
        public TextView recProgressValue;
        public TextView recName;
        public ImageView recStateIcon;
        public TextView sendTime;
        public RelativeLayout sendStateLayout;
        public ImageView sendStateIcon;
        public TextView sendStateTip;
        public LinearLayout sendProgressLayout;
        public TextView sendProgressValue;

        public RelativeLayout chatContentLayout;
        public TextView sendIggId;

        public ImageView headIcon;
        public TextView amountText;
        public ImageView infoIcon;
        public RelativeLayout payLayout;
        public ImageView chatPic;
        public TextView chatText;


        /**
         * Each show method applies the direction style first and then picks the content view. This
         * resets every row's visibility on each bind, whatever the recycled row showed before.
         */
        public void showRecText() {
            applyRecStyle();
            //show rec text content
            showTextContent();
        }

        public void showRecPic() {
            applyRecStyle();
            //show rec pic content
            showPicContent();
        }

        public void showRecPay() {
            applyRecStyle();
            showPayContent();
        }

        public void showSendText() {
            applySendStyle();
            //show send text content
            showTextContent();
        }

        public void showSendPic() {
            applySendStyle();
            //show send pic content
            showPicContent();
        }


        public void setRecTime(String text) {
            this.recTime.setText(text);
        }

        public void setRecName(String text) {
            this.recName.setText(text);
        }

        public void setRecStateVisibility(int visibility) {
            this.recStateLayout.setVisibility(visibility);
        }

        public void setRecProgressValue(String text) {
            this.recProgressValue.setText(text);
        }

        /**
         * Each of the three send-state methods leaves exactly one of icon, tip and progress
         * visible. The failed icon is the retry target wired up in getView.
         */
        public void showSendSuccess() {
            // hide state icon
            this.setSendStateIconVisibility(View.GONE);
            // show state tip
            this.setSendStateTipVisibility(View.VISIBLE);
            // hide progress
            this.setSendProgressVisibility(View.GONE);
        }

        public void showSendFailed() {
            // show state icon
            this.setSendStateIconVisibility(View.VISIBLE);
            // hide state tip
            this.setSendStateTipVisibility(View.GONE);
            // hide progress
            this.setSendProgressVisibility(View.GONE);
        }

        public void showSendRunning() {
            // hide state icon
            this.setSendStateIconVisibility(View.GONE);
            // hide state tip
            this.setSendStateTipVisibility(View.GONE);
            // show progress
            this.setSendProgressVisibility(View.VISIBLE);
        }

        public void setSendTime(String text) {
            this.sendTime.setText(text);
        }

        public void setSendIggId(String text) {
            this.sendIggId.setText(text);
        }

        public void setSendStateIconVisibility(int visibility) {
            this.sendStateIcon.setVisibility(visibility);
        }

        public void setSendStateTipVisibility(int visibility) {
            this.sendStateTip.setVisibility(visibility);
        }

        public void setSendStateTip(String text) {
            this.sendStateTip.setText(text);
        }

        public void setSendProgressVisibility(int visibility) {
            this.sendProgressLayout.setVisibility(visibility);
        }

        public void setSendProgressValue(String text) {
            this.sendProgressValue.setText(text);
        }

        public void setSendProgressValueVisibility(int visibility) {
            this.sendProgressValue.setVisibility(visibility);
        }

        /**
         * IGGLocalUtils supplies the symbol for the currency code, and it is placed directly
         * before the raw amount string with no number formatting.
         */
        public void setAmount(String amount, String currency) {
            this.amountText.setText(IGGLocalUtils.currencySimpleNameToSymbol(currency) +
                    "" + amount);
        }

        public void setInfoClickListener(View.OnClickListener infoClickListener) {
            this.infoIcon.setOnClickListener(infoClickListener);
        }

        /**
         * The other two content views are hidden because a recycled row may have shown a different
         * kind, and the send progress value is hidden as well.
         */
        private void showTextContent() {
            this.chatText.setVisibility(View.VISIBLE);
            this.chatPic.setVisibility(View.GONE);
            this.payLayout.setVisibility(View.GONE);
            this.setSendProgressValueVisibility(View.GONE);
        }

        private void showPicContent() {
            this.chatText.setVisibility(View.GONE);
            this.chatPic.setVisibility(View.VISIBLE);
            this.payLayout.setVisibility(View.GONE);
            this.setSendProgressValueVisibility(View.GONE);
        }

        private void showPayContent() {
            this.chatText.setVisibility(View.GONE);
            this.chatPic.setVisibility(View.GONE);
            this.payLayout.setVisibility(View.VISIBLE);
            this.setSendProgressValueVisibility(View.GONE);
        }

        /**
         * Shows the received time, state block and name, hides every sent-only view, and sets the
         * received bubble background. The progress layout inside the state block stays hidden.
         */
        private void applyRecStyle() {
            // show rec time
            this.recTime.setVisibility(View.VISIBLE);
            // show rec state
            this.recStateLayout.setVisibility(View.VISIBLE);
            //hidden progress
            this.recProgressLayout.setVisibility(View.GONE);
            //show name
            this.recName.setVisibility(View.VISIBLE);
            // hide send time
            this.sendTime.setVisibility(View.GONE);
            // hide send state
            this.sendStateLayout.setVisibility(View.GONE);
            // hide IGGId
            this.sendIggId.setVisibility(View.GONE);
            // received message background
            this.chatContentLayout.setBackgroundResource(R.drawable.chatfrom_bg);
        }

        /**
         * Hides the received views and shows the send time, state block and id. It also resets the
         * icon, tip and progress inside the state block to hidden, so only the status choice made
         * by the bind shows.
         */
        private void applySendStyle() {
            // hide rec time
            this.recTime.setVisibility(View.GONE);
            // hide rec state
            this.recStateLayout.setVisibility(View.GONE);
            //hide rec name
            this.recName.setVisibility(View.GONE);
            // show send time
            this.sendTime.setVisibility(View.VISIBLE);
            // show send state
            this.sendStateLayout.setVisibility(View.VISIBLE);
            // show IGGId
            this.sendIggId.setVisibility(View.VISIBLE);
            // set state style default invisible
            this.sendStateIcon.setVisibility(View.GONE);
            this.sendStateTip.setVisibility(View.GONE);
            this.sendProgressLayout.setVisibility(View.GONE);
            // sent message background
            this.chatContentLayout.setBackgroundResource(R.drawable.chatto_bg);
        }
    }

    @Override
    public boolean onLongClick(final View view) {
        // The position tag set in getView locates the message. Image bubbles return false at once
        // and get no menu.
        IGGLogUtils.printInfo(TAG, "onLongClick");
        final int position = (Integer) view.getTag();
        int type = formatMessageTypeToInt(chatMessages.get(position).getTicketChatContent()
                .getContentType());
        if (type == MESSAGE_CONTENT_TYPE_IMAGE) {
            return false;
        }

        ((ExtendRelativeLayout)view).setLongPressState(true);
        // The long-press state is switched on before the dialog opens. It is switched off when an
        // item is chosen or when the dialog is cancelled.
        new AlertDialog.Builder(context)
                .setTitle(R.string.context_menu_title)
                .setItems(
                        context.getResources().getStringArray(R.array.chat_list_content_menu_list),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                IGGLogUtils.printInfo(TAG, "which:" + which);
                                ((ExtendRelativeLayout) view).setLongPressState(false);
                                // Only item 0, copy, does anything; any other item just closes the
                                // menu.
                                switch (which) {
                                    case 0:
                                        String content = chatMessages.get(position)
                                                .getTicketChatContent().getContent();
                                        copy(content);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ((ExtendRelativeLayout) view).setLongPressState(false);
                    }
                }).show();
        // Returns false even after showing the menu, so the event is reported as not consumed.
        return false;
    }

    /**
     * Puts the text on the system clipboard through ClipboardManager's text setter.
     */
    private void copy(String text) {
        ClipboardManager copy = (ClipboardManager) this.context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        copy.setText(text);
    }

    /**
     * OnRetryListener Callback received after the status of messages retry
     * interfaces
     */
    public interface OnRetryListener {
        /**
         * view is the row's root view, and content is that row's LocalChatContent passed as an
         * Object.
         */
        void onRetry(View view, Object content);
    }

}
