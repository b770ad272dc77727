/*
 * Shows a support-ticket question form in which the user picks a primary and then a sub category,
 * each loaded from the ticket request service into a Spinner. Choosing a sub category fetches its
 * CategoryInfo, which fills the related-FAQ list and builds the dynamic form fields.
 * currentCategoryInfo holds that info for submit, which collects the inputs plus device and game
 * JSON on a worker thread and commits the ticket. Both spinners treat position 0 as a tip row, so
 * list index is always position - 1. Picture fields are filled through a permission check, the
 * photo selector activity and onActivityResult, with currentPicturePickView remembering which
 * field asked. preInit must run before the views are built, because the adapters wrap the lists it
 * creates.
 */
package com.syvitia.tsnative.module.ticket.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.google.gson.JsonObject;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.IGGTSNative;
import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.component.adapter.IGGGeneralAdapter;
import com.syvitia.tsnative.common.component.adapter.IGGSimpleGeneralAdapter;
import com.syvitia.tsnative.common.component.fragment.IGGBaseMenuFragment;
import com.syvitia.tsnative.common.component.view.BottomLineEditText;
import com.syvitia.tsnative.common.component.view.ListViewInScrollView;
import com.syvitia.tsnative.common.component.view.PicturePickView;
import com.syvitia.tsnative.common.utils.IGGColorSetKeyUtils;
import com.syvitia.tsnative.common.utils.IGGDeviceUtils;
import com.syvitia.tsnative.common.utils.IGGDisplayUtils;
import com.syvitia.tsnative.common.utils.IGGLogUtils;
import com.syvitia.tsnative.common.utils.IGGStringUtils;
import com.syvitia.tsnative.common.utils.IGGToast;
import com.syvitia.tsnative.ext.appevent.AppEventUtil;
import com.syvitia.tsnative.ext.configure.IGGConfigure;
import com.syvitia.tsnative.ext.error.IGGTSNativeErrorCode;
import com.syvitia.tsnative.model.IGGRequestServiceManager;
import com.syvitia.tsnative.model.faq.bean.FAQInfo;
import com.syvitia.tsnative.model.faq.response.FAQSearchByIdCallback;
import com.syvitia.tsnative.model.ticket.bean.Category;
import com.syvitia.tsnative.model.ticket.bean.CategoryInfo;
import com.syvitia.tsnative.model.ticket.bean.CommitTicketParam;
import com.syvitia.tsnative.model.ticket.bean.CommitTicketRepose;
import com.syvitia.tsnative.model.ticket.bean.FormItem;
import com.syvitia.tsnative.model.ticket.response.CategorieInfoCallback;
import com.syvitia.tsnative.model.ticket.response.CategoriesCallback;
import com.syvitia.tsnative.model.ticket.response.CommitTicketCallback;
import com.syvitia.tsnative.module.IGGContainerActivity;
import com.syvitia.tsnative.module.ticket.adapter.QuestionFormTypeAdapter;
import com.syvitia.tsnative.module.ticket.dynamicform.DynamicFormFactory;
import com.syvitia.tsnative.module.ticket.dynamicform.DynamicFormHelper;
import com.syvitia.tsnative.module.ticket.dynamicform.DynamicFormPicturePicker;
import com.syvitia.util.LogUtils;
import com.syvitia.util.PermissionHelper;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 提问表单页面
 */
public class TicketQuestionFormFragment extends IGGBaseMenuFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, PermissionHelper.OnCallback {
    private static final String TAG = "FAQQuestionActivity";
    /**
     * Inflated root view, kept across onCreateView calls so that a later call returns the same
     * view and widgets instead of inflating again and reloading categories.
     */
    private View faqQuestion = null;
    private boolean isShowingForm = false;
    private Button submit;
    private Spinner faqPrimaryType;
    private LinearLayout loadFAQPrimaryTypeState;
    private Spinner faqSubType;
    private LinearLayout loadFAQSubTypeState;
    private QuestionFormTypeAdapter primaryFAQTypesDataAdapter;
    private QuestionFormTypeAdapter subFAQTypesDataAdapter;
    /**
     * Backing list of the primary spinner adapter; it is cleared and refilled in place, so the
     * adapter only needs notifyDataSetChanged, and spinner position p maps to index p - 1.
     */
    private List<Category> primaryFAQTypesData;
    /**
     * Backing list of the sub spinner adapter, refilled per chosen primary category; index =
     * spinner position - 1.
     */
    private List<Category> subFAQTypesData;
    private View faqContentLine;
    private TextView faqContentTip;
    private ListViewInScrollView faqContentsView;
    private TextView seeMore;
    private IGGSimpleGeneralAdapter faqContentsAdapter;
    /**
     * Synchronized list shared with faqContentsAdapter; getFAQById caps it at two FAQInfo entries,
     * and list row positions match indexes in this list.
     */
    private List<IGGGeneralAdapter.IGGGeneralAdapterData> faqContents;

    private LinearLayout emailInfoLayout;
    private LinearLayout iggidInfoLayout;
    private BottomLineEditText email;
    private BottomLineEditText iggid;
    private LinearLayout dynamicInfo;
    private TextView completeInfoTip;
    /**
     * Full related FAQ id array of the latest category info; "see more" hands it to the related
     * FAQ page, while at most two of these ids are shown inline.
     */
    private int[] relatedFAQs;
    private CategoryInfo currentCategoryInfo;//存储当前分类信息

    private PermissionHelper permissionHelper;
    /**
     * Picture field whose tap started the current photo selection; onActivityResult writes the
     * chosen photos into it, so it must be set before the selector opens.
     */
    private PicturePickView currentPicturePickView;
    private PicturePickView.OnPicItemClickListener onPicItemClickListener;

    /**
     * Shared SwitchFragmentHelper used for navigation, progress dialogs, hiding the keyboard, the
     * entry way (getGotoQuestionWay) and the server id and VIP type sent with a ticket.
     */
    private IGGContainerActivity.SwitchFragmentHelper helper;

    /**
     * 预选的问题上级分类，value为分类的key
     */
    public static final String SELECT_CATEGORY_NAME_KEY = "select_category_name";

    public static final String IS_WAY_2_KEY = "is_way_2";

    public TicketQuestionFormFragment() {
        this.helper = IGGContainerActivity.SwitchFragmentHelper.shareInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, which builds adapters on the lists created here and hands
        // picture fields the listener set up here.
        preInit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IGGLogUtils.printInfo("onCreateView");
        // A retained view already holds its loaded categories, so the cached view is returned and
        // loading is skipped.
        if (faqQuestion != null) {
            return faqQuestion;
        }
        faqQuestion = inflater.inflate(R.layout.fragment_faq_question_form, container, false);
        initView(faqQuestion);
        // Categories are requested only while the primary list is empty; the callback runs on the
        // UI thread, applies any preselection from the arguments and then leaves the loading
        // state.
        if (primaryFAQTypesData.size() == 0) {
            getPrimaryCategorys(new Runnable() {
                @Override
                public void run() {

                    // A count above 1 means at least one category exists beyond the tip row.
                    if (primaryFAQTypesDataAdapter.getCount() > 1) {
                        primaryFAQTypesDataAdapter.notifyDataSetChanged();
                    }
                    selectPrimaryFAQType();
                    loadedFAQPrimaryTypeViewState();
                }
            });
        } else {
            // Categories are already present, so only the loaded state is restored.
            loadedFAQPrimaryTypeViewState();
        }
        return faqQuestion;
    }

    /**
     * 根据参数选择反馈问题上级分类
     */
    private void selectPrimaryFAQType() {
        // getArguments() is dereferenced without a null check, so this fragment must be created
        // with an arguments Bundle.
        Bundle bundle = getArguments();
        String selectedName = bundle.getString(SELECT_CATEGORY_NAME_KEY);
        int isWay2 = 0;
        // Entry way 2 is the only way that leaves the primary spinner changeable.
        if (helper.getGotoQuestionWay(TicketQuestionFormFragment.this) == 2) {
            isWay2 = 1;
        }
        int primaryDataSize = primaryFAQTypesData.size();
        if (!TextUtils.isEmpty(selectedName) && primaryDataSize > 0) {
            // Matches the passed name against category keys; the selection is index + 1 because of
            // the tip row, so a match at index 2 selects position 3, and with several matches the
            // last one is selected.
            for (int i = 0; i < primaryDataSize; i++) {
                if (selectedName.equals(primaryFAQTypesData.get(i).getKey())) {
                    // setSelection makes the spinner report onItemSelected, which loads the sub
                    // categories of the chosen primary category.
                    faqPrimaryType.setSelection(i + 1);
                }
            }
            // The lock applies whenever a name was passed and categories were loaded, unless
            // entered by way 2.
            if (isWay2 == 0) {
                //非方式2进入时禁止更改上级分类
                faqPrimaryType.setEnabled(false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets permissionHelper match the result to its request and call back onAllGrand or
        // onDeny.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The photo selector is opened directly when the storage permission is held; otherwise the
     * request is made and onAllGrand opens the selector once it is granted.
     */
    public void selectPicFromLocal() {
        if (permissionHelper.lacksPermissions()) {
            permissionHelper.requestPermissions();
        } else {
            enterPhotoSelector();
        }
    }

    private void enterPhotoSelector() {
        // Request code 0 is the one onActivityResult checks; the camera switch comes from the
        // IGGTSNative instance and is sent under the key "camera_enabel".
        Intent intent = new Intent(getMenuFragmentActivity(), PhotoSelectorActivity.class);

        intent.putExtra("camera_enabel", IGGTSNative.sharedInstance(getContext()).isCameraEnabel());
        startActivityForResult(intent, 0);
    }

    @Override
    public View onCreateMenu() {
        return null;
    }

    /**
     * Posted to the UI thread because it can be reached from request callbacks; "see more" appears
     * only above two related ids, since only two are shown inline, e.g. 3 ids show 2 rows plus the
     * link.
     */
    private void showFAQContent(final int relatedSize) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                faqContentLine.setVisibility(View.VISIBLE);
                faqContentTip.setVisibility(View.VISIBLE);
                faqContentsView.setVisibility(View.VISIBLE);
                if (relatedSize > 2) {
                    seeMore.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Hides the whole related-FAQ section, including "see more", on the UI thread.
     */
    private void hideFAQContent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                faqContentLine.setVisibility(View.GONE);
                faqContentTip.setVisibility(View.GONE);
                faqContentsView.setVisibility(View.GONE);
                seeMore.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Keeps the ids, empties the shown list, and only under entry way 2 with at least one id
     * requests up to two FAQs; otherwise the section is hidden.
     */
    private void initRelatedFAQList(CategoryInfo categoryInfo) {
        final int[] faqRelated = categoryInfo.getFaqIds();
        relatedFAQs = faqRelated;
        faqContents.clear();
        Log.i(TAG, "initRelatedFAQList faqContents.clear();");
        int gotoQuestionWay = helper.getGotoQuestionWay(TicketQuestionFormFragment.this);
        boolean isWay2 = gotoQuestionWay == 2;
        int faqContentsNeed = 2;
        if (isWay2 && faqRelated != null && faqRelated.length != 0) {
            // faqContentsNeed is min(length, 2), e.g. 1 id gives 1, 5 ids give 2; getFAQById
            // refreshes the adapter once the list reaches this count.
            if (faqRelated.length < 2) {
                faqContentsNeed = faqRelated.length;
            }
            final int need = faqContentsNeed;
            showFAQContent(faqRelated.length);
            for (int i = 0; i < faqContentsNeed; i++) {
                getFAQById(faqRelated[i], need, new Runnable() {
                    @Override
                    public void run() {
                        faqContentsAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else {
            hideFAQContent();
        }
    }

    /**
     * Called before each category info request so FAQs of the previous sub category are not left
     * on screen while the new one loads.
     */
    private void resetRelatedFAQList() {
        hideFAQContent();
        faqContents.clear();
        Log.i(TAG, "resetRelatedFAQList faqContents.clear();");
        faqContentsAdapter.notifyDataSetChanged();
    }

    /**
     * May run on a request callback thread, so every view change is posted through runOnUiThread;
     * those posts keep their order, so the reset runs before the form items are added.
     */
    private void buildDynamicInfolayout(CategoryInfo categoryInfo) {
        List<FormItem> items = categoryInfo.getFormFields();
        // With no form fields the tip, email and iggid rows are hidden and the dynamic container
        // is emptied.
        if (items == null || items.size() <= 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    completeInfoTip.setVisibility(View.GONE);
                    emailInfoLayout.setVisibility(View.GONE);
                    iggidInfoLayout.setVisibility(View.GONE);
                    dynamicInfo.removeAllViews();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    completeInfoTip.setVisibility(View.GONE);
                    emailInfoLayout.setVisibility(View.GONE);
                    iggidInfoLayout.setVisibility(View.GONE);
                    dynamicInfo.removeAllViews();

                    // Without an access key from the delegate, each email or iggid row is shown
                    // only when nothing is cached; a cached value is written into the hidden field
                    // so submit still reads it from there.
                    completeInfoTip.setVisibility(View.VISIBLE);
                    String cacheEmail = getActivity().getSharedPreferences("cache_info", Context.MODE_PRIVATE)
                            .getString("cache_email", null);
                    String cacheIggid = getActivity().getSharedPreferences("cache_info", Context.MODE_PRIVATE)
                            .getString("cache_iggid", null);
                    if (TextUtils.isEmpty(IGGTSNative.getIGGTSNativeDelegate().getAccesskey())) {
                        if (TextUtils.isEmpty(cacheEmail)) {
                            emailInfoLayout.setVisibility(View.VISIBLE);
                        } else {
                            emailInfoLayout.setVisibility(View.GONE);
                            email.setText(cacheEmail);
                        }
                        if (TextUtils.isEmpty(cacheIggid)) {
                            iggidInfoLayout.setVisibility(View.VISIBLE);
                        } else {
                            iggidInfoLayout.setVisibility(View.GONE);
                            iggid.setText(cacheIggid);
                        }
                    } else {
                        // With an access key both rows stay hidden.
                        emailInfoLayout.setVisibility(View.GONE);
                        iggidInfoLayout.setVisibility(View.GONE);
                    }
                }
            });

            // One runnable per form item, each adding its view with full width and a 20dp top
            // margin; a null view from DynamicFormFactory is skipped.
            for (final FormItem formItem : items) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View item = DynamicFormFactory.getInstance().getFormItemByData(getMenuFragmentActivity(), formItem);
                        if (item != null) {
                            // Picture picker items get the shared listener, so tapping one records
                            // it as currentPicturePickView and starts selection.
                            if (item instanceof DynamicFormPicturePicker) {
                                ((PicturePickView) item).setOnPicItemClickListener(onPicItemClickListener);
                            }
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.topMargin = IGGDisplayUtils.dpToPx(20);
                            dynamicInfo.addView(item, layoutParams);
                        }
                    }
                });
            }
        }
    }

    private void preInit() {
        primaryFAQTypesData = new ArrayList<>();
        subFAQTypesData = new ArrayList<>();
        // Adds and clears of this list happen on the UI thread, where faqContentsAdapter reads it.
        faqContents = Collections.synchronizedList(new ArrayList<IGGGeneralAdapter.IGGGeneralAdapterData>());

        // Texts for the permission request dialog and for the settings tip dialog that
        // PermissionHelper may show.
        PermissionHelper.DialogConfig config = new PermissionHelper.DialogConfig();
        config.setRequestDialogTitle(getString(R.string.TSN_request_permissions_dialog_title));
        config.setRequestDialogPositiveBtnText(getString(R.string.TSN_request_permissions_dialog_ok));
        config.setRequestDialogNegativeBtnText(getString(R.string.TSN_request_permissions_dialog_cancel));
        config.setRequestDialogMessage(getString(R.string.TSN_request_permissions_dialog_message));

        config.setSettingDialogTitle(getString(R.string.TSN_request_permissions_tip_dialog_title));
        config.setSettingDialogMessage(getString(R.string.TSN_request_permissions_tip_dialog_message));
        config.setSettingPositiveBtnText(getString(R.string.TSN_request_permissions_tip_dialog_know));
        // The fragment itself is passed as the OnCallback, so grant and deny results reach
        // onAllGrand and onDeny.
        permissionHelper = new PermissionHelper(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                this, config, this);

        // Remembers which picture field was tapped before the permission check or selector runs.
        onPicItemClickListener = new PicturePickView.OnPicItemClickListener() {
            @Override
            public void onPicItemClick(View view) {
                currentPicturePickView = (PicturePickView) view;
                selectPicFromLocal();
            }
        };
    }

    @Override
    public void onAllGrand() {
        // Finishes the selectPicFromLocal flow after the permission request is granted.
        enterPhotoSelector();
    }

    @Override
    public void onPermissionsSettingsTipDialog(@NotNull List<String> permissions) {
        //当Android M以上版本申请授权弹出二次提示框
    }

    @Override
    public void onDeny(@NotNull List<String> permissions) {
        LogUtils.d(TAG, "onDeny permissions");
    }

    @Override
    public void onAndroidSDKUnderM() {
        //当Android M 以下直接授权所有请求权限
    }

    /**
     * Binds the form views; the FAQ adapter wraps faqContents itself, so list changes plus
     * notifyDataSetChanged update the list view, and the FAQ section and info tip start hidden.
     */
    private void initView(View view) {
        initFaqType(view);
        faqContentLine = view.findViewById(R.id.v_select_problem);
        faqContentTip = view.findViewById(R.id.tv_problem_ifhelp_tip);
        faqContentsView = view.findViewById(R.id.lvisv_faq_content);
        seeMore = view.findViewById(R.id.tv_faq_content_more);

        emailInfoLayout = view.findViewById(R.id.ll_email);
        TextView emailTip = view.findViewById(R.id.tv_email_tip);
        emailTip.setText(IGGColorSetKeyUtils.settext("*", emailTip.getText().toString(), Color.RED));
        email = view.findViewById(R.id.et_email);
        iggidInfoLayout = view.findViewById(R.id.ll_iggid);
        iggid = view.findViewById(R.id.et_iggid);
        dynamicInfo = view.findViewById(R.id.ll_dynamic_info);
        completeInfoTip = view.findViewById(R.id.tv_complete_info);
        submit = view.findViewById(R.id.bt_submit);

        seeMore.setOnClickListener(this);
        faqContentsAdapter = new IGGSimpleGeneralAdapter(getMenuFragmentActivity(), faqContents, false);
        faqContentsView.setAdapter(faqContentsAdapter);
        faqContentsView.setOnItemClickListener(this);
        hideFAQContent();
        completeInfoTip.setVisibility(View.GONE);
        submit.setOnClickListener(this);
    }

    /**
     * Both adapters get a tip string resource for their row 0; one listener serves both spinners,
     * and onItemSelected tells them apart by the AdapterView it receives.
     */
    private void initFaqType(View view) {
        faqPrimaryType = view.findViewById(R.id.s_faq_primary_type);
        loadFAQPrimaryTypeState = view.findViewById(R.id.ll_load_faq_primary_type);
        faqSubType = view.findViewById(R.id.s_faq_sub_type);
        loadFAQSubTypeState = view.findViewById(R.id.ll_load_faq_sub_type);
        primaryFAQTypesDataAdapter = new QuestionFormTypeAdapter(getMenuFragmentActivity(), primaryFAQTypesData, R.string.please_select_problem_type_tip);
        faqPrimaryType.setAdapter(primaryFAQTypesDataAdapter);
        // A freshly built view starts with no sub categories until a primary category is chosen.
        subFAQTypesData.clear();
        subFAQTypesDataAdapter = new QuestionFormTypeAdapter(getMenuFragmentActivity(), subFAQTypesData, R.string.please_select_detail_problem_tip);
        faqSubType.setAdapter(subFAQTypesDataAdapter);
        faqPrimaryType.setOnItemSelectedListener(this);
        faqSubType.setOnItemSelectedListener(this);
    }

    private void setLoadFAQPrimaryTypeStateVisibility(int visibility) {
        loadFAQPrimaryTypeState.setVisibility(visibility);
    }

    private void setLoadFAQSubTypeStateVisibility(int visibility) {
        loadFAQSubTypeState.setVisibility(visibility);
    }

    private void setFAQPrimaryTypeVisibility(int visibility) {
        faqPrimaryType.setVisibility(visibility);
    }

    private void setFAQSubTypeVisibility(int visibility) {
        faqSubType.setVisibility(visibility);
    }

    /**
     * While primary categories load, both spinners are INVISIBLE so they keep their layout space,
     * and only the primary loading indicator shows.
     */
    private void loadingFAQPrimaryTypeViewState() {
        setFAQPrimaryTypeVisibility(View.INVISIBLE);
        setFAQSubTypeVisibility(View.INVISIBLE);

        setLoadFAQPrimaryTypeStateVisibility(View.VISIBLE);
        setLoadFAQSubTypeStateVisibility(View.GONE);
    }

    /**
     * The sub spinner stays visible under its own loading indicator while sub categories load.
     */
    private void loadingFAQSubTypeViewState() {

        setFAQSubTypeVisibility(View.VISIBLE);

        setLoadFAQSubTypeStateVisibility(View.VISIBLE);
    }

    /**
     * The primary loading indicator goes INVISIBLE rather than GONE, so the layout does not shift
     * after loading.
     */
    private void loadedFAQPrimaryTypeViewState() {
        setFAQPrimaryTypeVisibility(View.VISIBLE);
        setFAQSubTypeVisibility(View.VISIBLE);

        setLoadFAQPrimaryTypeStateVisibility(View.INVISIBLE);
        setLoadFAQSubTypeStateVisibility(View.GONE);
    }

    private void loadedFAQSubTypeViewState() {

        setFAQSubTypeVisibility(View.VISIBLE);

        setLoadFAQSubTypeStateVisibility(View.GONE);
    }


    /**
     * Posted so it can be called from the submit thread and from request callbacks; the same
     * dialog also covers category info loading.
     */
    private void showCommitProgressDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                helper.showProgressDialog(TicketQuestionFormFragment.this, msg);
            }
        });

    }

    private void dismissCommitProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                helper.dismissProgressDialog(TicketQuestionFormFragment.this);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the photo selector request; each returned photo's original path is passed to
        // the field that started the selection, in the order returned.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            List<PhotoModel> pictures = (List<PhotoModel>) data.getExtras().getSerializable("photos");
            if (pictures != null && !pictures.isEmpty()) {
                for (PhotoModel p : pictures) {
                    currentPicturePickView.setPic(p.getOriginalPath());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the host activity's pop-twice flag every time the form becomes visible.
        getMenuFragmentActivity().setPopTwice(false);
    }

    @Override
    public String onCreateTitleContent() {
        return getResources().getString(R.string.link_us_desc);
    }

    @Override
    public void onClick(View v) {
        Log.e(TAG, "onClick");

        int id = v.getId();
        if (id == R.id.bt_submit) {
            // Submits with the category info last loaded by getCategoryInfo.
            submit(currentCategoryInfo);
        }
        if (id == R.id.tv_faq_content_more) {
            // Opens the related FAQ page with the full id array, not just the two shown.
            helper.gotoRelatedFaqFragment(TicketQuestionFormFragment.this, relatedFAQs);
        }
    }

    private void submit(final CategoryInfo categoryInfo) {
        // Position 0 is the tip row, so a detailed problem type must be chosen before anything
        // else is checked.
        if (faqSubType.getSelectedItemPosition() == 0) {
            IGGToast.sharedInstance(getMenuFragmentActivity()).show(R.string.unusual_tip);
            return;
        }
        String cacheEmail = getActivity().getSharedPreferences("cache_info", Context.MODE_PRIVATE)
                .getString("cache_email", null);
        // Without an access key and with no cached email, the typed email must pass checkEmail; it
        // is then cached, so later forms hide the row and reuse it.
        if (TextUtils.isEmpty(IGGTSNative.getIGGTSNativeDelegate().getAccesskey()) && TextUtils.isEmpty(cacheEmail)) {
            String emalStr = email.getText().toString();
            if (!IGGStringUtils.checkEmail(emalStr)) {
                IGGToast.sharedInstance(getMenuFragmentActivity()).show(R.string.email_format_error);
                return;
            }
            getActivity().getSharedPreferences("cache_info", Context.MODE_PRIVATE).edit().putString("cache_email", emalStr).commit();
        }

        String cacheIggid = getActivity().getSharedPreferences("cache_info", Context.MODE_PRIVATE).getString("cache_iggid", null);
        // The iggid is cached under the same condition, without format checking.
        if (TextUtils.isEmpty(IGGTSNative.getIGGTSNativeDelegate().getAccesskey()) && TextUtils.isEmpty(cacheIggid)) {
            String iggidStr = iggid.getText().toString();
            getActivity().getSharedPreferences("cache_info", Context.MODE_PRIVATE).edit().putString("cache_iggid", iggidStr).commit();
        }

        helper.hideSoftInputFromWindow(TicketQuestionFormFragment.this);
        // Building device info and parsing the form run on a worker thread; UI work from here goes
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null category info returns before the progress dialog is shown, so nothing is
                // sent.
                if (categoryInfo == null) {
                    return;
                }
                showCommitProgressDialog(getString(R.string.commiting));
                final CommitTicketParam commitTicketParam = new CommitTicketParam();
                // The category id comes from the sub spinner position minus the tip row, e.g.
                // position 2 reads subFAQTypesData index 1.
                commitTicketParam.setCategoryId(subFAQTypesData.get(faqSubType.getSelectedItemPosition() - 1).getId());
                commitTicketParam.setServerId(helper.getServerId(TicketQuestionFormFragment.this));
                commitTicketParam.setVipLevel(helper.getVipType(TicketQuestionFormFragment.this));
                // These fields hold either the typed values or the cached ones written in by
                // buildDynamicInfolayout; a form email can replace the email below.
                commitTicketParam.setEmail(email.getText().toString());
                commitTicketParam.setIggId(iggid.getText().toString());
                // Device details are gathered into a JSON object and sent as its string form.
                JsonObject deviceInfo = new JsonObject();
                deviceInfo.addProperty("dev_model", IGGDeviceUtils.getDeviceModel());
                deviceInfo.addProperty("dev_os_version", IGGDeviceUtils.getOSVersion());
                deviceInfo.addProperty("dev_network_type", IGGDeviceUtils.getNetWorkType(getMenuFragmentActivity()));
                deviceInfo.addProperty("dev_sim_operator_type", IGGDeviceUtils.getSimOperatorName(getMenuFragmentActivity()));
                deviceInfo.addProperty("dev_language", IGGDeviceUtils.getLanguage());
                deviceInfo.addProperty("storage_size", IGGDeviceUtils.getStorageSize());
                deviceInfo.addProperty("battery_percent", IGGDeviceUtils.getBatteryPercent(getMenuFragmentActivity()));
                deviceInfo.addProperty("available_storage_size", IGGDeviceUtils.getAvailableStorageSize());
                deviceInfo.addProperty("local", IGGDeviceUtils.getLocalName());
                deviceInfo.addProperty("display", IGGDeviceUtils.getDeviceDisplayInfo(getMenuFragmentActivity()));
                deviceInfo.addProperty("mac", IGGDeviceUtils.getMacAddress(getMenuFragmentActivity()));

                IGGLogUtils.printInfo("device info:" + deviceInfo.toString());
                commitTicketParam.setDeviceInfo(deviceInfo.toString());

                // Game details come from the TSNative delegate and are sent as a JSON string.
                JsonObject gameInfo = new JsonObject();
                gameInfo.addProperty("game_version_code", IGGDeviceUtils.getAppVersionCode(getMenuFragmentActivity()));
                gameInfo.addProperty("game_target_version_code", IGGDeviceUtils.getTargetSdkVersion(getMenuFragmentActivity()));
                gameInfo.addProperty("game_version_name", IGGDeviceUtils.getAppVersionName(getMenuFragmentActivity()));
                gameInfo.addProperty("game_gcm_version", IGGDeviceUtils.getGMSVersion(getMenuFragmentActivity()));
                gameInfo.addProperty("game_custom_info", IGGTSNative.getIGGTSNativeDelegate().getGameCustomInfo());
                gameInfo.addProperty("iggId", IGGTSNative.getIGGTSNativeDelegate().getIGGId());
                gameInfo.addProperty("gameId", IGGTSNative.getIGGTSNativeDelegate().getGameId());
                gameInfo.addProperty("serverId", IGGTSNative.getIGGTSNativeDelegate().getServerId());

                gameInfo.addProperty("characterName", IGGTSNative.getIGGTSNativeDelegate().getCharName());
                gameInfo.addProperty("characterLevel", IGGTSNative.getIGGTSNativeDelegate().getCharLevel());

                commitTicketParam.setGameInfo(gameInfo.toString());
                // 返回的Pair，first表示解析是否成功,second表示解析返回数据
                final Pair formResult = DynamicFormHelper.formatDynamicFormDataToCustomBody(dynamicInfo, categoryInfo.getFormFields());

                // On a parse failure the message in second is toasted; a category without form
                // fields is still committed with no extras, no files and a 2048 limit, while
                // otherwise the dialog closes so the user can correct the form.
                if (!(boolean) formResult.first) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IGGToast.sharedInstance(getMenuFragmentActivity()).show((String) formResult.second);
                        }
                    });
                    if (categoryInfo.getFormFields() == null) {
                        commitTicketWithCustomBody(commitTicketParam, null, null, 2048);
                    } else {
                        dismissCommitProgressDialog();
                    }
                    return;
                }
                IGGLogUtils.printInfo("commit data:" + formResult.second);
                // 2048 stays the file size limit when the nested "maxsize" string is not a number;
                // e.g. "4096" gives 4096, while "abc" keeps 2048.
                int maxSize = 2048;
                try {
                    maxSize = Integer.parseInt((String) ((Map<String, String>) ((Map) formResult.second).get("maxsize")).get("maxsize"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // A non-empty email among the form's extra parameters replaces the one taken from
                // the email field.
                String paramEmail = ((Map<String, String>) ((Map) formResult.second).get("extra_parmas")).get("email");
                if (!TextUtils.isEmpty(paramEmail)) {
                    commitTicketParam.setEmail(paramEmail);
                }
                commitTicketWithCustomBody(commitTicketParam, (Map) ((Map) formResult.second).get("extra_parmas"), (Map) ((Map) formResult.second).get("files"), maxSize);
            }
        }).start();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Choosing a primary category loads its sub categories; position p uses
        // primaryFAQTypesData index p - 1.
        if (adapterView == faqPrimaryType) {

            if (position > 0) {
                getSubCategorys(primaryFAQTypesData.get(position - 1).getId(), new Runnable() {
                    @Override
                    public void run() {
                        loadedFAQSubTypeViewState();
                        // The sub listener is detached so the refresh and setSelection below do
                        // not trigger showForm again; showForm is called directly instead.
                        faqSubType.setOnItemSelectedListener(null);
                        subFAQTypesDataAdapter.notifyDataSetChanged();
                        faqSubType.setSelection(IGGConfigure.sharedInstance().getSubSelectPos());//恢复子类列表默认选中
                        int subSelectPos = 0;
                        // With no sub categories the position stays 0, which clears the form.
                        if (subFAQTypesData.size() > 0) {
                            subSelectPos = IGGConfigure.sharedInstance().getSubSelectPos();
                        }
                        //根据子类选中位置刷新表单
                        showForm(subSelectPos);
                        // Reattached 700 ms later, because a Spinner reports a new selection after
                        // layout rather than inside setSelection.
                        faqSubType.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                faqSubType.setOnItemSelectedListener(TicketQuestionFormFragment.this);
                            }
                        }, 700);
                    }
                });
            } else {
                // Back on the tip row, the sub list is emptied and its selection reset.
                subFAQTypesData.clear();
                subFAQTypesDataAdapter.notifyDataSetChanged();
                faqSubType.setSelection(IGGConfigure.sharedInstance().getSubSelectPos());
            }
        } else if (adapterView == faqSubType) {
            // A sub category choice rebuilds the form for that position.
            showForm(position);
        }
    }

    /**
     * 选中子类后请求对应分类信息并刷新表单
     */
    private synchronized void showForm(int position) {
        // Clears the shown FAQs first so the earlier category's entries never sit beside the new
        // form.
        resetRelatedFAQList();
        if (position > 0) {
            // getCategoryInfo dismisses this dialog on both success and failure; position p
            // requests subFAQTypesData index p - 1.
            showCommitProgressDialog(getString(R.string.more));
            getCategoryInfo(subFAQTypesData.get(position - 1).getId());
        } else {
            // Position 0 clears the form directly, which works because showForm is only reached
            // from onItemSelected and posted callbacks on the UI thread.
            completeInfoTip.setVisibility(View.GONE);
            emailInfoLayout.setVisibility(View.GONE);
            iggidInfoLayout.setVisibility(View.GONE);
            dynamicInfo.removeAllViews();
        }

    }

    /**
     * 跳转到知识库对应文章
     */
    private void gotoFAQContent(AdapterView<?> adapterView, int position) {
        Bundle bundle = new Bundle();
        // The clicked row position is also the index in faqContents, as the adapter wraps this
        // list.
        FAQInfo faqInfo = (FAQInfo) faqContents.get(position);
        bundle.putSerializable("faq_info", faqInfo);
        bundle.putBoolean("go_back", true);
        helper.gotoFAQContentFragment(TicketQuestionFormFragment.this, bundle);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        gotoFAQContent(adapterView, position);
    }

    private void getPrimaryCategorys(final Runnable run) {

        loadingFAQPrimaryTypeViewState();

        // Requested with parent id -1, where sub categories use the chosen primary category id;
        // the callback runs on the UI thread in both outcomes so the loading state always ends.
        IGGRequestServiceManager.sharedInstance().getTicketRequestService().requestCategories(-1, null, new CategoriesCallback() {
            @Override
            public void onResponse(IGGException error, ArrayList<Category> categories) {
                primaryFAQTypesData.clear();
                if (categories != null) {
                    // The error argument is not checked; any non-null list replaces the old data.
                    primaryFAQTypesData.addAll(categories);
                }
                runOnUiThread(run);
            }

            @Override
            public void onFailure(IGGException error, Exception e) {
                runOnUiThread(run);
            }
        });

    }

    /**
     * Same flow as getPrimaryCategorys, but keyed by the chosen primary category id.
     */
    private void getSubCategorys(final int parentId, final Runnable run) {

        loadingFAQSubTypeViewState();

        IGGRequestServiceManager.sharedInstance().getTicketRequestService().requestCategories(parentId, null, new CategoriesCallback() {
            @Override
            public void onResponse(IGGException error, ArrayList<Category> categories) {
                subFAQTypesData.clear();
                if (categories != null) {
                    subFAQTypesData.addAll(categories);
                }
                runOnUiThread(run);
            }

            @Override
            public void onFailure(IGGException error, Exception e) {
                e.printStackTrace();
                // A failure empties the list so sub categories of the previous primary category
                // are not offered.
                subFAQTypesData.clear();
                runOnUiThread(run);
            }
        });

    }

    private void getCategoryInfo(int id) {
        // A non-null info becomes currentCategoryInfo for submit and drives both the FAQ list and
        // the form; the dialog shown by showForm is dismissed either way.
        IGGRequestServiceManager.sharedInstance().getTicketRequestService().requestCategorieInfo(id, new CategorieInfoCallback() {
            @Override
            public void onResponse(IGGException error, final CategoryInfo categoryInfo) {
                if (categoryInfo != null) {
                    currentCategoryInfo = categoryInfo;
                    // The related FAQ list is changed on the UI thread, where its adapter reads
                    // it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initRelatedFAQList(categoryInfo);
                        }
                    });
                    buildDynamicInfolayout(currentCategoryInfo);
                }
                dismissCommitProgressDialog();
            }

            @Override
            public void onFailure(IGGException error, Exception e) {
                dismissCommitProgressDialog();
            }
        });
    }

    /**
     * 提问
     */
    @Deprecated
    private void commitTicket(final CommitTicketParam commitTicketParam) {
        // Finishes the activity with the finish tip only when the response list is null or empty;
        // the dialog is dismissed in both callbacks.
        IGGRequestServiceManager.sharedInstance().getTicketRequestService().commitTicket(commitTicketParam, new CommitTicketCallback() {
            @Override
            public void onResponse(IGGException error, ArrayList<CommitTicketRepose> commitTicketRepose) {
                if (commitTicketRepose == null || commitTicketRepose.size() <= 0) {
                    getMenuFragmentActivity().finish();
                    helper.finishOp(TicketQuestionFormFragment.this, R.string.finish_ticket_tip);
                }
                dismissCommitProgressDialog();
            }

            @Override
            public void onFailure(IGGException error, Exception e) {
                dismissCommitProgressDialog();
            }
        });
    }

    /**
     * 提问
     */
    private void commitTicketWithCustomBody(final CommitTicketParam commitTicketParam, final Map urlParams, final Map filePaths, int fileMaxSize) {
        // The progress dialog is dismissed first in both callbacks; every toast is posted to the
        // UI thread because the callback thread is not assumed.
        IGGRequestServiceManager.sharedInstance().getTicketRequestService().commitTicketWithCustomBody(commitTicketParam, urlParams, filePaths, fileMaxSize, new CommitTicketCallback() {
            @Override
            public void onResponse(final IGGException error, ArrayList<CommitTicketRepose> commitTicketRepose) {
                dismissCommitProgressDialog();
                // Known error codes map to their own messages; the banned case and unknown codes
                // append the error's readable unique code.
                if (error != null && error.isOccurred()) {
                    String code = error.getCode();
                    if (IGGTSNativeErrorCode.SUPPORT_TICKET_SUBMIT_ERROR_FOR_MORE_UNCOMPLETED_TICKET.equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                IGGToast.sharedInstance(getActivity()).show(R.string.more_uncompleted_ticket);
                            }
                        });
                    } else if (IGGTSNativeErrorCode.SUPPORT_TICKET_SUBMIT_ERROR_FOR_ACCOUNT_BANNED.equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                IGGToast.sharedInstance(getActivity()).show(getActivity().getString(R.string.commit_fail) + "("+error.getReadableUniqueCode()+")");
                            }
                        });
                    } else if (IGGTSNativeErrorCode.SUPPORT_TICKET_SUBMIT_ERROR_FOR_EMAIL_INVALID.equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                IGGToast.sharedInstance(getActivity()).show(getActivity().getString(R.string.email_invalid));
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                IGGToast.sharedInstance(getMenuFragmentActivity()).show(getMenuFragmentActivity().getString(R.string.commit_fail) + "("+error.getReadableUniqueCode()+")");
                            }
                        });
                    }
                } else {
                    // On success the new-ticket event is recorded before moving on, so every
                    // successful commit is counted whatever page follows.
                    AppEventUtil.commitNewTicketEvent();
                    // Only the first response entry is read for an automatic reply, which opens
                    // the chat with that ticket id and reply text.
                    if (commitTicketRepose != null && commitTicketRepose.size() > 0 && !TextUtils.isEmpty(commitTicketRepose.get(0).getAutoResponse())) {
                        // 该ticket有自动回复
                        helper.gotoFAQChat(TicketQuestionFormFragment.this, commitTicketRepose.get(0).getId(), commitTicketRepose.get(0).getAutoResponse());
                    } else {
                        // 方式2进入时返回上一页
                        if (helper.getGotoQuestionWay(TicketQuestionFormFragment.this) == 2) {
                            getMenuFragmentActivity().popBackStack();
                            helper.finishOp(TicketQuestionFormFragment.this, R.string.finish_ticket_tip);
                        } else {
                            // 其他方式进入时关闭页面
                            getMenuFragmentActivity().finish();
                            helper.finishOp(TicketQuestionFormFragment.this, R.string.finish_ticket_tip);
                        }
                    }
                }
            }

            @Override
            public void onFailure(final IGGException error, Exception e) {
                // A transport failure shows the network error with the readable code.
                dismissCommitProgressDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IGGToast.sharedInstance(getMenuFragmentActivity()).show(getMenuFragmentActivity().getString(R.string.net_error) + "("+error.getReadableUniqueCode()+")");
                    }
                });
            }
        });
    }

    private void getFAQById(int id, final int needSize, final Runnable run) {
        // needSize is the number of FAQs initRelatedFAQList waits for; run refreshes the adapter.
        IGGRequestServiceManager.sharedInstance().getFAQRequestService().requestSearchFAQById(id, new FAQSearchByIdCallback() {
            @Override
            public void onResponse(IGGException error, final FAQInfo faqInfo) {
                // Responses from the parallel requests may arrive in any order and on other
                // threads; each is added on the UI thread, where the adapter reads the list. The
                // size check keeps at most two FAQs, whatever number of ids were requested.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (faqInfo != null && faqContents.size() < 2) {
                            Log.i(TAG, "faqInfo:" + faqInfo.getTitle());
                            faqContents.add(faqInfo);
                        }
                        for (IGGGeneralAdapter.IGGGeneralAdapterData data : faqContents) {
                            Log.i(TAG, "faqContents:" + data.getTextContent());
                        }
                        // Refreshes only when the list reaches needSize, e.g. with need 2 the
                        // first arrival (size 1) waits and the second (size 2) refreshes.
                        if (faqContents.size() == needSize) {
                            run.run();
                        }
                    }
                });
            }

            @Override
            public void onFailure(IGGException error, Exception e) {
                // A failed request runs the callback without the size check.
                runOnUiThread(run);
            }
        });

    }

    /**
     * Nothing to undo when a spinner loses its selection; both spinners are driven through
     * onItemSelected.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
