/*
 * Hosts the help-center screens: it reads launch extras, picks a first fragment from the entrance
 * type, and then swaps FAQ and ticket fragments into its content area. Fragments navigate through
 * SwitchFragmentHelper, which casts each fragment's host back to this activity and calls its goto
 * methods. A broadcast receiver, registered in onCreate and removed in onDestroy, lets other
 * components close, hide or show an error dialog over the activity. The launch values (server id,
 * VIP type, question way and category scene) are stored in fields that fragments read back through
 * the helper's getters. Payment results and context-menu closes are passed on to a payment manager
 * and a listener that callers set.
 */
package com.syvitia.tsnative.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.IGGPayment;
import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.component.activity.IGGTipActivity;
import com.syvitia.tsnative.common.component.activity.IGGTitleActivity;
import com.syvitia.tsnative.common.component.dialog.IGGProgressDialog;
import com.syvitia.tsnative.common.component.fragment.IGGBaseMenuFragment;
import com.syvitia.tsnative.common.utils.IGGLocalUtils;
import com.syvitia.tsnative.common.utils.IGGLogUtils;
import com.syvitia.tsnative.common.utils.IGGTipDialog;
import com.syvitia.tsnative.common.utils.IGGToast;
import com.syvitia.tsnative.ext.compat.LowVersionTSNativeFragment;
import com.syvitia.tsnative.model.IGGRequestServiceManager;
import com.syvitia.tsnative.model.ticket.bean.TicketBrief;
import com.syvitia.tsnative.model.ticket.bean.TicketDetail;
import com.syvitia.tsnative.model.ticket.protocol.ConfirmState;
import com.syvitia.tsnative.model.ticket.protocol.QuerySort;
import com.syvitia.tsnative.model.ticket.protocol.TicketFilterTypes;
import com.syvitia.tsnative.model.ticket.response.TicketBriefCallback;
import com.syvitia.tsnative.model.ticket.response.TicketDetailCallback;
import com.syvitia.tsnative.module.faq.fragment.FAQContentFragment;
import com.syvitia.tsnative.module.faq.fragment.FAQListFragment;
import com.syvitia.tsnative.module.faq.fragment.FAQPrimaryTypesFragment;
import com.syvitia.tsnative.module.faq.fragment.FAQSearchFragment;
import com.syvitia.tsnative.module.faq.fragment.FAQSubTypesFragment;
import com.syvitia.tsnative.module.ticket.fragment.OrderBriefFragment;
import com.syvitia.tsnative.module.ticket.fragment.RelatedFAQListFragment;
import com.syvitia.tsnative.module.ticket.fragment.TicketChatFragment;
import com.syvitia.tsnative.module.ticket.fragment.TicketEvaluationFragment;
import com.syvitia.tsnative.module.ticket.fragment.TicketQuestionFormFragment;
import com.syvitia.tsnative.module.ticket.fragment.TicketQuestionListFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Locale;

public class IGGContainerActivity extends IGGTitleActivity{

	/**
	 * Values of the ENTRANCE_TYPE_KEY extra that gotoSpecialFragmentByEntrance switches on; any
	 * other value, including the default 0 when the extra is absent, adds no fragment.
	 */
	public static final int LOGINING_FAIL_FAQ_ENTRANCE = 1;
	public static final int FAQ_ENTRANCE = 2;
	public static final int QUESTIONS_ENTRANCE = 3;
	public static final int LOGINED_MESSAGE_ENTRANCE = 4;

	public static final String EXTRA_ERROR_CODE = "error_code";
	public static final String ENTRANCE_TYPE_KEY = "entrance";
	public static final String SERVER_ID_KEY = "server_id";
	public static final String LOCALE = "locale";
	public static final String VIP_TYPE_KEY = "vip_level";
	public static final String TICKET_ID = "ticket_id";

	public static final String GOTO_QUESTION_WAY_KEY = "goto_question_way";
	public static final String CATEGORY_SENCE = "category_sence";

	/**
	 * Broadcast actions matched by OperationMessageReceiver; senders must use these exact strings.
	 */
	public final static String CLOSE_ACTION = "Action_Close_FAQContainerActivity";
	public final static String HIDE_ACTION = "Action_Hide_FAQContainerActivity";
	public final static String SHOW_ERROR_DIALOG_ACTION = "Show_Error_Dialog_FAQContainerActivity";

	private IGGProgressDialog progressDialog;

	private OperationMessageReceiver operationMessageReceiver;

	/* The entrance point identification */
	private int entranceType;
	/**
	 * Set from outside through setIGGPayment; while it is null, onActivityResult goes straight to
	 * the superclass.
	 */
	private IGGPayment paymentManager;

	/* Way of reaching the ticket pages: 1 checks the last uncompleted ticket; 2 goes by the unfinished ticket list */
	private int gotoQuestionWay = Constant.IGGTSNativeGotoQuestionWayTypes.GOTO_QUESTION_WAY_2;
	/* When goto question form , locate category for this sence */
	private String categorySence = "login";

	/**
	 * Point to server; If no, is empty string
	 */
	private String serverId = "10110";

	/**
	 * Only used by the LOGINED_MESSAGE_ENTRANCE route, which opens a chat only when this is
	 * non-empty.
	 */
	private String ticketId = "";

	/**
	 * User vip type; If no, is 0
	 */
	private int vipType = Constant.VIPType.PROFILE.ordinal();

	/**
	 * Single slot: setOnContextMenuClosedListener replaces any earlier listener, and null turns
	 * forwarding off.
	 */
	private OnContextMenuClosedListener onContextMenuClosedListener;

	/**
	 * Created lazily by showErrorTip and reused afterwards, so at most one error dialog exists at
	 * a time.
	 */
	private IGGTipDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Parameters are read before routing because showContent depends on entranceType,
		// gotoQuestionWay, categorySence and ticketId. The locale is applied last, after the first
		// fragment has been requested.
		super.onCreate(savedInstanceState);
		obtainParams();
		registerOperationMessageReceiver();
		showContent();
		updateLocale();
	}
	
	private void updateLocale(){
		// Expects the LOCALE extra to hold a serialized java.util.Locale; if it is absent or null,
		// the language is left as it is.
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			Locale locale = (Locale) extras.getSerializable(LOCALE);
			if (locale != null) {
				IGGLocalUtils.chooseLanguage(this, locale);
			}
		}
	}
	
	private void showContent(){
		//Low Android versions get a compat fragment
		if (Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			addContent(new LowVersionTSNativeFragment(), true);
		} else {
			initImageLoader();
			initProgressDialog();
			gotoSpecialFragmentByEntrance(entranceType);
		}
	}

	private void registerOperationMessageReceiver() {
		operationMessageReceiver = new OperationMessageReceiver();
		IntentFilter operationActionFilter = new IntentFilter();
		operationActionFilter.addAction(CLOSE_ACTION);
		operationActionFilter.addAction(HIDE_ACTION);
		operationActionFilter.addAction(SHOW_ERROR_DIALOG_ACTION);
		// Registered without a permission or handler; onDestroy unregisters it, so the two calls
		// must stay paired.
		registerReceiver(operationMessageReceiver, operationActionFilter);
	}

	private void obtainParams(){
		// The field initializers hold only when there are no extras at all. Once a bundle exists,
		// a missing server id or ticket id becomes "", and missing entrance or VIP values become
		// 0. Question way and category scene fall back to WAY_2 and "login".
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			entranceType = bundle.getInt(ENTRANCE_TYPE_KEY);
			serverId = bundle.getString(SERVER_ID_KEY);
			if(serverId == null) {
				serverId = "";
			}
			ticketId = bundle.getString(TICKET_ID);
			if(ticketId == null)
				ticketId = "";
			vipType = bundle.getInt(VIP_TYPE_KEY);
			gotoQuestionWay = bundle.getInt(GOTO_QUESTION_WAY_KEY,Constant.IGGTSNativeGotoQuestionWayTypes.GOTO_QUESTION_WAY_2);
			categorySence = bundle.getString(CATEGORY_SENCE,"login");
		}
	}

	private void initProgressDialog(){
		progressDialog = new IGGProgressDialog(this);
		// Not cancelable, so the user cannot dismiss it; it stays until dismissProgressDialog is
		// called.
		progressDialog.setCancelable(false);
	}

	public void showProgressDialog(String message){
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void dismissProgressDialog(){
		progressDialog.dismiss();
	}

	private void initImageLoader(){
		// Defaults for every image displayed: cached in memory and on disk, EXIF orientation
		// applied, and loading or failure placeholders shown.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.considerExifParams(true)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.resetViewBeforeLoading(false)
				.showImageOnLoading(R.drawable.ic_picture_loading)
				.showImageOnFail(R.drawable.ic_picture_loadfailed)
				.delayBeforeLoading(0)
				.build();
		// Memory-cached images are decoded to at most 480x800, and loads run on five threads. The
		// configuration goes into the process-wide ImageLoader singleton.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(5)
				.build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onContextMenuClosed(Menu menu) {
		IGGLogUtils.printInfo("onContextMenuClosed");
		// The superclass runs first, and then any registered listener is told which menu closed.
		super.onContextMenuClosed(menu);
		if (onContextMenuClosedListener != null) {
			onContextMenuClosedListener.onContextMenuClosed(menu);
		}
	}

	public void setOnContextMenuClosedListener(
			OnContextMenuClosedListener onContextMenuClosedListener) {
		this.onContextMenuClosedListener = onContextMenuClosedListener;
	}

	public interface OnContextMenuClosedListener {
		void onContextMenuClosed(Menu menu);
	}

	/**
	 * For entrances 1 and 3, a gotoQuestionWay other than WAY_1 or WAY_2 falls through without
	 * adding anything. Entrance 1 with WAY_2 checks for unfinished tickets first, while entrance 3
	 * with WAY_2 opens the list directly.
	 */
	private void gotoSpecialFragmentByEntrance(int entranceType){
		switch(entranceType){
		case LOGINING_FAIL_FAQ_ENTRANCE:
			if(gotoQuestionWay == Constant.IGGTSNativeGotoQuestionWayTypes.GOTO_QUESTION_WAY_1)
				gotoTicketForWay1(categorySence);
			else if(gotoQuestionWay == Constant.IGGTSNativeGotoQuestionWayTypes.GOTO_QUESTION_WAY_2)
				decideTargetByUnfinishTicketCount();
			break;
		case FAQ_ENTRANCE:
			gotoFaqPrimaryTypesFragment();
			break;
		case QUESTIONS_ENTRANCE:
			if(gotoQuestionWay == Constant.IGGTSNativeGotoQuestionWayTypes.GOTO_QUESTION_WAY_1)
				gotoTicketForWay1(categorySence);
			else if(gotoQuestionWay == Constant.IGGTSNativeGotoQuestionWayTypes.GOTO_QUESTION_WAY_2)
				gotoTicketQuestionList();
			break;
		case LOGINED_MESSAGE_ENTRANCE:
			if(!TextUtils.isEmpty(ticketId))
				gotoTicketChatWithTicketId(ticketId);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(operationMessageReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The payment manager gets the result first and returns whether it consumed it; the
		// superclass only sees results that were not consumed.
		if(paymentManager == null) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		if(!paymentManager.onActivityResult(requestCode,resultCode,data)){
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The three checks are separate ifs rather than an else chain; each action matches only its
	 * own branch.
	 */
	private class  OperationMessageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(CLOSE_ACTION.equals(action))
				finish();
			if(HIDE_ACTION.equals(action))
				moveTaskToBack(true);
			if(SHOW_ERROR_DIALOG_ACTION.equals(action)){
				showErrorTip(context, intent);
			}
		}
	}

	/**
	 * If the dialog is already visible, a new broadcast is ignored rather than stacked. The error
	 * code is formatted into error_tip_content, and a missing extra shows as 0.
	 */
	private void showErrorTip(Context context,Intent intent){
		if(dialog == null)
			dialog = IGGTipDialog.createTipDialog(this);
		if(!dialog.isShowing()){
			dialog.show(context.getString(R.string.error_tip_title),
					String.format(context.getString(R.string.error_tip_content),intent.getIntExtra(EXTRA_ERROR_CODE,0)), "");
		}
	}

	public void setIGGPayment(IGGPayment paymentManager){
		this.paymentManager = paymentManager;
	}

	/**
	 * Opens IGGTipActivity with the message under "tip_info"; this activity is not finished here.
	 */
	public void finishOp(String tipMessage){
		Intent intent = new Intent(this,IGGTipActivity.class);
		intent.putExtra("tip_info",tipMessage);
		startActivity(intent);
	}

	public String getServerId(){
		return serverId;
	}

	public void setServerId(String serverId){
		this.serverId = serverId;
	}

	public int getVipType(){
		return this.vipType;
	}

	public int getGotoQuestionWay() {
		return gotoQuestionWay;
	}

	public void setVipType(int vipType){
		this.vipType = vipType;
	}

	/**
	 * Chat fragments read the id under the key "ticketId"; gotoFAQChat in the helper uses the same
	 * key.
	 */
	public void gotoTicketChatWithTicketId(String ticketId){
		Bundle bundle = new Bundle();
		bundle.putString("ticketId",ticketId);
		gotoTicketChat(bundle);
	}

	public void gotoFaqPrimaryTypesFragment(){
		addContent(new FAQPrimaryTypesFragment(),true);
	}

	/**
	 * Every goto method builds a fragment, attaches any arguments, and hands it to addContent with
	 * true.
	 */
	public void gotoRelatedFaqFragment(int[] ids){
		RelatedFAQListFragment relatedFAQListFragment = new RelatedFAQListFragment();
		Bundle bundle = new Bundle();
		bundle.putIntArray("related_faq_ids",ids);
		relatedFAQListFragment.setArguments(bundle);
		addContent(relatedFAQListFragment,true);
	}

	public void gotoFAQSearch(){
		addContent(new FAQSearchFragment(),true);
	}

	public void gotoFAQSubTypesFragment(Bundle bundle){
		FAQSubTypesFragment fragment = new FAQSubTypesFragment();
		fragment.setArguments(bundle);
		addContent(fragment, true);
	}

	public void gotoFAQListFragment(Bundle bundle){
		FAQListFragment fragment = new FAQListFragment();
		fragment.setArguments(bundle);
		addContent(fragment,true);
	}

	public void gotoFAQContentFragment(Bundle bundle){
		FAQContentFragment fragment = new FAQContentFragment();
		fragment.setArguments(bundle);
		addContent(fragment,true);
	}

	public void gotoTicketQuestionForm(String categoryName){
		TicketQuestionFormFragment questionFormFragment = new TicketQuestionFormFragment();
		Bundle bundle = new Bundle();
		bundle.putString("select_category_name",categoryName);
		questionFormFragment.setArguments(bundle);
		addContent(questionFormFragment,true); 
	}

	public void gotoTicketChat(Bundle bundle){
		TicketChatFragment chatFragment = new TicketChatFragment();
		chatFragment.setArguments(bundle);
		addContent(chatFragment,true);
	}

	public void gotoTicketQuestionList(){
		addContent(new TicketQuestionListFragment(),true);
	}

	public void gotoTicketEvaluation(Bundle bundle){
		TicketEvaluationFragment evaluationFragment = new TicketEvaluationFragment();
		evaluationFragment.setArguments(bundle);
		addContent(evaluationFragment, true);
	}

	public void gotoOrderBriefFragment(){
		addContent(new OrderBriefFragment(), true);
	}
	
	/**
	 * Opens the chat of the last uncompleted ticket if its confirm state is 0 or 1,
	 * otherwise the question form for the given category.
	 */
	public void gotoTicketForWay1(final String categoryName){
		// The loading indicator shown here is hidden on both callback paths.
		showContentLoading();
		IGGRequestServiceManager.sharedInstance().getTicketRequestService().requestLastUncompletedTicket(new TicketDetailCallback() {
			@Override
			public void onResponse(IGGException error, TicketDetail ticketDetail) {
				// A chat opens only for a ticket whose state is CONFIRM_UNEVALUATION or
				// UNCONFIRM_UNEVALUATION. A null ticket or any other state opens the question form
				// for categoryName. The error argument of onResponse is not checked.
				if(ticketDetail == null || !(ticketDetail.getConfirmState() == ConfirmState.CONFIRM_UNEVALUATION || ticketDetail.getConfirmState() == ConfirmState.UNCONFIRM_UNEVALUATION))
					gotoTicketQuestionForm(categoryName);
				else
					gotoTicketChatWithTicketId(ticketDetail.getId()+"");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideContentLoading();
					}
				});
			}
			
			@Override
			public void onFailure(final IGGException error, Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On failure only a toast appears, the net_error text followed by the
						// readable code in parentheses, and no fragment is added.
						IGGToast.sharedInstance(IGGContainerActivity.this).show(getString(R.string.net_error) + "(" + error.getReadableUniqueCode() + ")");
						hideContentLoading();
					}
				});
			}
		});
	}

	private void decideTargetByUnfinishTicketCount(){
		// The email comes from the "cache_info" preferences and is null if nothing was cached; it
		// is passed to the request as is.
		final String email = this.getSharedPreferences("cache_info", Context.MODE_PRIVATE).getString("cache_email",null);
		// Asks for UNFINISH tickets with arguments 0 and 10 in ascending order. Unlike
		// gotoTicketForWay1, no loading indicator is shown.
		IGGRequestServiceManager.sharedInstance().getTicketRequestService().requestTicketBriefList(email, TicketFilterTypes.UNFINISH, 0, 10, QuerySort.ASC, new TicketBriefCallback() {
			@Override
			public void onResponse(IGGException error, ArrayList<TicketBrief> ticketBriefList) {
				int unfinishTicketCount = 0;
				// A null list counts as zero. A list of 3 opens the question list, while null or
				// empty opens the form for categorySence.
				if(ticketBriefList != null)
					unfinishTicketCount = ticketBriefList.size();
				Runnable runnable = null;
				if(unfinishTicketCount > 0){
					runnable = new Runnable() {
						@Override
						public void run() {
							gotoTicketQuestionList();
						}
					};
				}else{
					runnable = new Runnable() {
						@Override
						public void run() {
							gotoTicketQuestionForm(categorySence);
						}
					};
				}
				// Both outcomes are posted to the UI thread because fragment changes run on it.
				runOnUiThread(runnable);
			}

			@Override
			public void onFailure(IGGException error, Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On a request failure the code falls back to the question form, the same
						// as having no unfinished tickets.
						gotoTicketQuestionForm(categorySence);
					}
				});
			}
		});
	}

	/**
	 * Holds no state: each method looks up the fragment's host activity and casts it to
	 * IGGContainerActivity. It must only be called from fragments hosted by this activity, or the
	 * cast throws ClassCastException.
	 */
	public static final class SwitchFragmentHelper{
		 private static SwitchFragmentHelper instance;

		 private SwitchFragmentHelper(){
			 
		 }
		 
		 /**
		  * The instance is created lazily, with a check inside a lock on the class so that
		  * concurrent first calls create only one.
		  */
		 public static SwitchFragmentHelper shareInstance() {
			 if(instance == null){
				 synchronized (SwitchFragmentHelper.class) {
					 if(instance == null)
						 instance = new SwitchFragmentHelper();
				}
			}
			 return instance;
		 }
		
		/**
		 * Passes an empty category name, unlike the entrance routes, which pass categorySence.
		 */
		public void gotoFAQQuestionForm(IGGBaseMenuFragment fragment){
			((IGGContainerActivity)fragment.getMenuFragmentActivity()).gotoTicketQuestionForm("");
		}
		
		public void gotoFAQSearch(IGGBaseMenuFragment fragment){
			((IGGContainerActivity)fragment.getMenuFragmentActivity()).gotoFAQSearch();
		}
		
		public void gotoFAQQuestionList(IGGBaseMenuFragment fragment){
			((IGGContainerActivity)fragment.getMenuFragmentActivity()).gotoTicketQuestionList();
		}
		
		/**
		 * Marks the chat as opened after a ticket was committed and passes the auto-response text
		 * along with the ticket id.
		 */
		public void gotoFAQChat(IGGBaseMenuFragment fragment,String ticketId,String autoResponse){
			Bundle bundle = new Bundle();
			bundle.putString("ticketId",ticketId);
			bundle.putString("auto_response",autoResponse);
			bundle.putBoolean("is_from_commit_ticket",true);
			((IGGContainerActivity)fragment.getMenuFragmentActivity()).gotoTicketChat(bundle);
		}
		
		/**
		 * Unlike the other methods, this one casts getActivity() rather than
		 * getMenuFragmentActivity().
		 */
		public void gotoTicketChat(IGGBaseMenuFragment fragment,Bundle bundle){
			((IGGContainerActivity)fragment.getActivity()).gotoTicketChat(bundle);
		}
		
		public void gotoTicketChatWithTicketId(IGGBaseMenuFragment fragment,String ticketId){
			((IGGContainerActivity)fragment.getMenuFragmentActivity()).gotoTicketChatWithTicketId(ticketId);
		}
		
		public void gotoFAQContentFragment(IGGBaseMenuFragment fragment,Bundle bundle){
			((IGGContainerActivity)fragment.getMenuFragmentActivity()).gotoFAQContentFragment(bundle);
		}
		
		public void gotoFAQListFragment(IGGBaseMenuFragment fragment,Bundle bundle){
			((IGGContainerActivity)fragment.getMenuFragmentActivity()).gotoFAQListFragment(bundle);
		}
		
		public void gotoTicketEvaluation(IGGBaseMenuFragment fragment,Bundle bundle){
			((IGGContainerActivity)fragment.getMenuFragmentActivity()).gotoTicketEvaluation(bundle);
		}
		
		public void gotoRelatedFaqFragment(IGGBaseMenuFragment fragment,int[] ids){
			((IGGContainerActivity)fragment.getMenuFragmentActivity()).gotoRelatedFaqFragment(ids);
		}
		
		public void gotoOrderBriefFragment(IGGBaseMenuFragment fragment){
			((IGGContainerActivity)fragment.getMenuFragmentActivity()).gotoOrderBriefFragment();
		}

		public void gotoTicketForWay1(IGGBaseMenuFragment fragment){
			((IGGContainerActivity)fragment.getMenuFragmentActivity()).gotoTicketForWay1("");
		}

		/**
		 * The tip is a string resource id, resolved through the fragment before it reaches
		 * finishOp.
		 */
		public void finishOp(IGGBaseMenuFragment fragment,int tipId){
			((IGGContainerActivity)fragment.getMenuFragmentActivity()).finishOp(fragment.getString(tipId));
		}
		
		public int getGotoQuestionWay(IGGBaseMenuFragment fragment) {
			return ((IGGContainerActivity)fragment.getMenuFragmentActivity()).getGotoQuestionWay();
		}

		public int getVipType(IGGBaseMenuFragment fragment){
			return ((IGGContainerActivity)fragment.getMenuFragmentActivity()).getVipType();
		}

		public String getServerId(IGGBaseMenuFragment fragment){
			return ((IGGContainerActivity)fragment.getMenuFragmentActivity()).getServerId();
		}

		public void dismissProgressDialog(IGGBaseMenuFragment fragment){
			((IGGContainerActivity)fragment.getMenuFragmentActivity()).dismissProgressDialog();
		}

		public void showProgressDialog(IGGBaseMenuFragment fragment,int stringId){
			((IGGContainerActivity)fragment.getMenuFragmentActivity()).showProgressDialog(fragment.getString(stringId));
		}

		public void showProgressDialog(IGGBaseMenuFragment fragment,String message){
			((IGGContainerActivity)fragment.getMenuFragmentActivity()).showProgressDialog(message);
		}

		public void hideSoftInputFromWindow(IGGBaseMenuFragment fragment){
			// INPUT_METHOD_SERVICE is the Context constant, reachable here because the enclosing
			// class is a Context. The service comes from the menu activity, but focus is read from
			// getActivity().
			InputMethodManager imm = (InputMethodManager) fragment.getMenuFragmentActivity().getSystemService(INPUT_METHOD_SERVICE);
			// Does nothing when no view has focus or the focused view has no window token.
			if(fragment.getActivity().getCurrentFocus() != null && fragment.getActivity().getCurrentFocus().getWindowToken() != null)
				imm.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		public void hideSoftInputFromWindowByEditText(IGGBaseMenuFragment fragment,EditText editText){
			InputMethodManager imm = (InputMethodManager) fragment.getMenuFragmentActivity().getSystemService(INPUT_METHOD_SERVICE);
			// Works even if the EditText does not have focus, since it hides by that view's window
			// token.
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}

		public void showSoftInputByEditText(IGGBaseMenuFragment fragment,EditText editText){
			InputMethodManager imm = (InputMethodManager) fragment.getMenuFragmentActivity().getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, 0);
		}

		//if soft input is hide,then show it;else, hide it;
		public void toggleSoftInput(IGGBaseMenuFragment fragment){
			InputMethodManager imm = (InputMethodManager) fragment.getMenuFragmentActivity().getSystemService(INPUT_METHOD_SERVICE);
			// Shows the keyboard implicitly when it is hidden; it hides the keyboard only if it
			// was shown implicitly, so a keyboard the user opened explicitly stays open.
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

}
