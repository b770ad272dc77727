/*
 * Collects a rating of the support service and of whether the problem was resolved, plus an
 * optional suggestion, and sends them as an evaluation reply on the ticket whose id arrives in the
 * arguments under TICKET_ID_KEY. Pressing submit reads the checked radio buttons, whose string
 * tags carry the numeric scores, and checks that low scores come with a suggestion.
 * commitEvaluation then shows a progress dialog and posts a JSON body. On success it reports
 * completion and closes the host activity.
 */
package com.syvitia.tsnative.module.ticket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.component.fragment.IGGBaseMenuFragment;
import com.syvitia.tsnative.common.utils.IGGStringUtils;
import com.syvitia.tsnative.common.utils.IGGToast;
import com.syvitia.tsnative.model.IGGRequestServiceManager;
import com.syvitia.tsnative.model.ticket.bean.ReplyId;
import com.syvitia.tsnative.model.ticket.protocol.ReplyContentTypes;
import com.syvitia.tsnative.model.ticket.response.CommitReplyCallback;
import com.syvitia.tsnative.module.IGGContainerActivity;

import java.util.ArrayList;

public class TicketEvaluationFragment extends IGGBaseMenuFragment implements View.OnClickListener {
    public static final String TICKET_ID_KEY = "ticket_id";
    private View faqEvaluation = null;

    private RadioGroup serviceEvaluation;
    private RadioGroup resolvedEvaluation;
    private EditText otherSuggest;
    private Button submit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its widget lookups are made once; later calls return the cached view.
        if (faqEvaluation != null) {
            return faqEvaluation;
        }
        faqEvaluation = inflater.inflate(R.layout.fragment_faq_evaluation, container, false);

        serviceEvaluation = faqEvaluation.findViewById(R.id.rg_service_group);
        resolvedEvaluation = faqEvaluation.findViewById(R.id.rg_resolve_group);
        otherSuggest = faqEvaluation.findViewById(R.id.et_suggest_info);
        submit = faqEvaluation.findViewById(R.id.bt_submit);

        submit.setOnClickListener(this);

        return faqEvaluation;
    }

    @Override
    public void onResume() {
        super.onResume();
        getMenuFragmentActivity().setPopTwice(false);
    }

    @Override
    public String onCreateTitleContent() {
        return getResources().getString(R.string.evaluate_title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_submit) {
            submitEvaluation();
        }
    }

    private void submitEvaluation() {
        int serviceId = serviceEvaluation.getCheckedRadioButtonId();
        View serviceButton = serviceEvaluation.findViewById(serviceId);
        int resolvedId = resolvedEvaluation.getCheckedRadioButtonId();
        View resolvedButton = resolvedEvaluation.findViewById(resolvedId);
        String text = otherSuggest.getText().toString();
        // Each radio button's tag is a string holding its score, which is parsed to an int; for
        // example, a button tagged "2" gives a score of 2.
        int serviceNo = Integer.valueOf((String) serviceButton.getTag());
        int resolvedNo = Integer.valueOf((String) resolvedButton.getTag());
        // A suggestion is required only when either score is below 3. Example: service 4 and
        // resolved 2 with blank text shows the toast and sends nothing, while 3 and 3 with blank
        // text is submitted.
        if (IGGStringUtils.isBlankString(text) && (serviceNo < 3 || resolvedNo < 3)) {
            IGGToast.sharedInstance(getContext()).show(R.string.suggest_info_is_null);
            return;
        }
        commitEvaluation(serviceNo, resolvedNo, text);
    }

    /**
     * Both dialog helpers post to the UI thread, so the request callbacks can call them whatever
     * thread they run on.
     */
    private void showCommitProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IGGContainerActivity.SwitchFragmentHelper.shareInstance().showProgressDialog(TicketEvaluationFragment.this, R.string.commiting);
            }
        });
    }

    private void dismissCommitProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IGGContainerActivity.SwitchFragmentHelper.shareInstance().dismissProgressDialog(TicketEvaluationFragment.this);
            }
        });
    }

    private void commitEvaluation(int serviceNo, int resolvedNo, String text) {
        showCommitProgressDialog();
        Bundle arguments = getArguments();
        String ticketId = arguments.getString(TICKET_ID_KEY);
        //参数
        JsonObject param = new JsonObject();
        param.addProperty("service", serviceNo);
        param.addProperty("solution", resolvedNo);
        param.addProperty("suggestion", text);

        IGGRequestServiceManager.sharedInstance().getTicketRequestService().commitReply(ticketId, ReplyContentTypes.REPLY_EVALUATION, param.toString(), new CommitReplyCallback() {
            @Override
            public void onResponse(IGGException e, ArrayList<String> replys) {
                // The dialog is dismissed before the error check, so it closes on every outcome.
                dismissCommitProgressDialog();
                // An error the server answers with is handled as a failure.
                if (e.isOccurred()) {
                    return;
                }
                // On success the completion tip is shown and the whole host activity is finished,
                // not only this fragment.
                IGGContainerActivity.SwitchFragmentHelper.shareInstance().finishOp(TicketEvaluationFragment.this, R.string.finish_evaluation_tip);
                getMenuFragmentActivity().finish();
            }

            // This overload, which takes a ReplyId, does nothing here.
            @Override
            public void onResponse(IGGException e, ReplyId replys) {

            }

            @Override
            public void onFailure(IGGException e, Exception errorInfo) {
                dismissCommitProgressDialog();
            }
        });
    }

    @Override
    public View onCreateMenu() {
        return null;
    }
}
