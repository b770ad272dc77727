/*
 * Wraps support-ticket, category and repayment HTTP endpoints behind callback-style methods. Each
 * public method builds a string parameter map, plus a map of file parts for uploads, and fills any
 * ticket or category id into a path template. It then hands the request to a request-service
 * singleton with headers from the base class. Each response body is parsed with Gson into
 * ResultData of the expected payload type, retried with a looser payload type when that shape does
 * not match, and passed to a per-endpoint private handler. The handler turns the server error code
 * and HTTP status into an IGGException. Callers get onResponse with that exception and the
 * payload, or onFailure with a network-class exception and its cause; no state is kept between
 * calls.
 */
package com.syvitia.tsnative.model.ticket.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.common.utils.IGGLogUtils;
import com.syvitia.tsnative.ext.error.IGGTSNativeErrorCode;
import com.syvitia.tsnative.model.IGGExceptionUtils;
import com.syvitia.tsnative.model.IGGHttpCallback;
import com.syvitia.tsnative.model.IGGModuleBaseRequest;
import com.syvitia.tsnative.model.IGGPayRequestService;
import com.syvitia.tsnative.model.IGGTSNativeBaseErrorCode;
import com.syvitia.tsnative.model.IGGTSNativeRequestService;
import com.syvitia.tsnative.model.bean.ResultData;
import com.syvitia.tsnative.model.ticket.bean.Category;
import com.syvitia.tsnative.model.ticket.bean.CategoryInfo;
import com.syvitia.tsnative.model.ticket.bean.CommitTicketParam;
import com.syvitia.tsnative.model.ticket.bean.CommitTicketRepose;
import com.syvitia.tsnative.model.ticket.bean.RepaymentInfo;
import com.syvitia.tsnative.model.ticket.bean.ReplyId;
import com.syvitia.tsnative.model.ticket.bean.TicketBrief;
import com.syvitia.tsnative.model.ticket.bean.TicketChatContent;
import com.syvitia.tsnative.model.ticket.bean.TicketDetail;
import com.syvitia.tsnative.model.ticket.bean.TicketEvaluation;
import com.syvitia.tsnative.model.ticket.protocol.ReplyContentTypes;
import com.syvitia.tsnative.model.ticket.response.CategorieInfoCallback;
import com.syvitia.tsnative.model.ticket.response.CategoriesCallback;
import com.syvitia.tsnative.model.ticket.response.CommitReplyCallback;
import com.syvitia.tsnative.model.ticket.response.CommitTicketCallback;
import com.syvitia.tsnative.model.ticket.response.RepaymentCallback;
import com.syvitia.tsnative.model.ticket.response.TicketBriefCallback;
import com.syvitia.tsnative.model.ticket.response.TicketChatContentCallback;
import com.syvitia.tsnative.model.ticket.response.TicketDetailCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The private constants are endpoint paths and parameter keys; paths containing %s or %d are
 * templates that the methods fill with String.format before sending. Of the public constants, only
 * INVALID_PARENT_ID and API_COMMIT_TICKET_FORM_DATA_PARAM are read inside this class; the three
 * evaluation keys are only declared here.
 */
public class TicketRequestService extends IGGModuleBaseRequest {
    /**
     * 提交回复界面 服务评价表单 key
     */
    public static final String API_COMMIT_REPLY_EVALUATION_SERVICE_KEY = "service";
    /**
     * 提交回复界面 是否解决问题 key
     */
    public static final String API_COMMIT_REPLY_EVALUATION_RESOLVED_KEY = "solution";
    /**
     * 提交回复界面  提交建议 key
     */
    public static final String API_COMMIT_REPLY_EVALUATION_SUGGESTINFO_KEY = "suggestion";
    /**
     * parent_id 为 -1 时不添加到 request param
     */
    public static final int INVALID_PARENT_ID = -1;
    /**
     * 查询所有游戏 request param key
     */
    private static final String API_CATEGORIES_PARENT_ID_PARAM = "parent_id";
    /**
     * 查询所有游戏 request param key
     */
    private static final String API_CATEGORIES_FILTER_PARAM = "filter";
    /**
     * 请求提交工单的动态form data parameter
     */
    public static final String API_COMMIT_TICKET_FORM_DATA_PARAM = "form_data";
    /**
     * api查询默认游戏的key param
     */
    private static final String API_CATEGORY_DEFAULT_KEY_PARAM = "Key";

    /**
     * 获取游戏列表接口 地址
     */
    private static final String API_CATEGORIES = "/support/categories";

    /**
     * 获取游戏信息接口 地址
     */
    private static final String API_CATEGORIE_INFO = "/support/category/%d";

    /**
     * 提交回复接口 地址
     */
    private static final String API_COMMIT_REPLY = "/support/ticket/%s/reply";

    /**
     * 获取默认游戏接口的 地址
     */
    private static final String API_CATEGORY_DEFAULT = "/support/category/default";
    /**
     * 查询用户 未关闭工单的 地址
     */
    private static final String API_LAST_UNCOMPLETED_TICKET = "/support/ticket/last";
    /**
     * 查询工单详情的 地址
     */
    private static final String API_TICKET_DETAIL = "/support/ticket/%s";

    /**
     * 查询工单列表的 地址
     */
    private static final String API_TICKET_BRIEF_LIST = "/support/tickets";

    /**
     * 提交工单 地址
     */
    private static final String API_COMMIT_TICKET = "/support/ticket/new";

    /**
     * 获取通用充值凭证信息的 地址, "/api/get_money_by_card.php"
     */
    private static final String API_PAY = "/api/get_money_by_card.php";

    /**
     * 获取通用充值凭证信息的 get request param "p_name"
     */
    private static final String API_PAY_P_NAME_PARAM = "p_name";

    /**
     * 获取通用充值凭证信息的 get request param "g_id"
     */
    private static final String API_PAY_G_ID_PARAM = "g_id";

    /**
     * 获取通用充值凭证信息的 get request param "price"
     */
    private static final String API_PAY_PRICE_PARAM = "price";

    /**
     * 获取通用充值凭证信息的 get request param "curr"
     */
    private static final String API_PAY_CURR_PARAM = "curr";

    /**
     * 验证已提交的凭证信息的 地址, "/api/repayment_verify.php"
     */
    private static final String API_VERIFY_PAY = "/api/repayment_verify.php";

    /**
     * 验证已提交的凭证信息的 get request param "rmid"
     */
    private static final String API_VERIFY_PAY_RMID_PARAM = "rmid";

    /**
     * 查看打包的聊天记录 地址
     */
    private static final String API_TICKET_CHAT_CONTENT = "/support/ticket/%s/context";
    /**
     * 查看打包的聊天记录 get request param "amount"
     */
    private static final String API_TICKET_CHAT_CONTENT_AMOUNT_PARAM = "amount";
    /**
     * 查看打包的聊天记录 get request param "from"
     */
    private static final String API_TICKET_CHAT_CONTENT_FROM_PARAM = "from";

    /**
     * 查看打包的聊天记录 get request param "sort"
     */
    private static final String API_TICKET_CHAT_CONTENT_SORT_PARAM = "sort";

    /**
     * 查看打包的聊天记录 get request param "type"
     */
    private static final String API_TICKET_CHAT_CONTENT_TYPE_PARAM = "type";

    /**
     * 获取工单列表信息请求提交的 amount 数据 参数
     */
    private static final String API_TICKET_BRIEF_AMOUNT_PARAM = "amount";

    /**
     * 获取工单列表信息请求提交的 from 数据 参数
     */
    private static final String API_TICKET_BRIEF_FROM_PARAM = "from";

    /**
     * 获取工单列表信息请求提交的sort 数据 参数
     */
    private static final String API_TICKET_BRIEF_SORT_PARAM = "sort";

    /**
     * 获取工单列表信息请求提交的filter 数据 参数
     */
    private static final String API_TICKET_BRIEF_FILTER_PARAM = "filter";

    /**
     * 获取工单列表信息请求提交的 email 数据 参数
     */
    private static final String API_TICKET_BRIEF_EMAIL_PARAM = "email";
    /**
     * 获取工单详情请求提交的amount 参数
     */
    private static final String API_TICKET_DETAIL_AMOUNT_PARAM = "amount";

    /**
     * 提交回复请求提交的type参数
     */
    private static final String API_COMMIT_REPLY_TYPE_PARAM = "type";

    /**
     * 提交回复请求提交的values参数, 值是json格式
     */
    private static final String API_COMMIT_REPLY_VALUES_PARAM = "values";

    /**
     * 提交回复请求 values 的json数据中的 content key
     */
    private static final String API_COMMIT_REPLY_VALUES_PARAM_JSON_CONTENT_KEY = "content";

    /**
     * 提交回复请求 图片的 key 名
     */
    private static final String API_COMMIT_REPLY_VALUES_PARAM_PIC_NAME_KEY = "image";

    /**
     * 提交工单请求提交的 category_id 参数
     */
    private static final String API_COMMIT_TICKET_CATEGORY_ID_PARAM = "category_id";
    /**
     * 提交工单请求提交的 server_id 参数
     */
    private static final String API_COMMIT_TICKET_SERVER_ID_PARAM = "server_id";
    /**
     * 提交工单请求提交的 vip_level 参数
     */
    private static final String API_COMMIT_TICKET_VIP_LEVEL_PARAM = "vip_level";
    /**
     * 提交工单请求提交的 device_info 参数
     */
    private static final String API_COMMIT_TICKET_DEVICE_INFO_PARAM = "device_info";
    /**
     * 提交工单请求提交的 email 参数
     */
    private static final String API_COMMIT_TICKET_EMAIL_PARAM = "email";
    /**
     * 提交工单请求提交的 game_info 参数
     */
    private static final String API_COMMIT_TICKET_GAME_INFO_PARAM = "game_info";
    /**
     * 提交工单请求提交的 iggid 参数
     */
    private static final String API_COMMIT_TICKET_IGGID_PARAM = "iggid";

    /**
     * 验证已经提交的充值信息
     *
     * @param requestCallback 网络回复数据回调
     * @param rmid            订单 id
     */
    public void requestVerifyPay(int rmid, final RepaymentCallback requestCallback) {
        // Verification goes through the payment request service, not the ticket one. The call
        // passes no API version and a null header map, so the dynamic common headers that every
        // other endpoint here sends are not attached. The only query parameter is rmid.
        try {
            Map<String, String> paramsMap = new HashMap<String, String>();
            // The id travels as its decimal text, so rmid 1024 is sent as rmid=1024.
            paramsMap.put(API_VERIFY_PAY_RMID_PARAM, rmid + "");
            // The anonymous callback holds the whole response pipeline for this request. It parses
            // the body, maps errors, extracts the payload and forwards both to requestCallback;
            // the request service decides when it runs.
            IGGPayRequestService.getInstance().getRequestByURLConnection(API_VERIFY_PAY, null, paramsMap, new IGGHttpCallback() {
                @Override
                public void onResponse(String responseBody) {
                    // Two holders are needed because the body is parsed twice: first with a
                    // RepaymentInfo payload, then, if that shape fails, with a plain string
                    // payload just to read the error code and status.
                    ResultData<String> resultDataString = null;
                    ResultData<RepaymentInfo> resultDataRepayment = null;
                    IGGException exception = null;
                    RepaymentInfo repaymentInfo = null;
                    Gson gson = new Gson();
                    try {
                        // The typed pass succeeds only when the data field fits RepaymentInfo. A
                        // body whose data is, for example, a bare string makes Gson throw
                        // JsonSyntaxException, which sends control to the fallback below with
                        // resultDataRepayment still null.
                        resultDataRepayment = gson.fromJson(responseBody, new TypeToken<ResultData<RepaymentInfo>>() {
                        }.getType());
                        // Error mapping runs on the typed result before the payload is read. The
                        // exception reported to the caller is decided here, independent of whether
                        // any RepaymentInfo content is present.
                        exception = handleRequestVerifyPayError(resultDataRepayment);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            // The fallback reads the same envelope with a String payload, so the
                            // error code and HTTP status in ResultData can still be mapped even
                            // when the data field cannot become a RepaymentInfo.
                            resultDataString = gson.fromJson(responseBody, new TypeToken<ResultData<String>>() {
                            }.getType());
                            exception = handleRequestVerifyPayError(resultDataString);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.REPAY_BREAK_DOWN_ERROR_FOR_RESPONSE,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_RESPONSE);
                        }
                    }
                    // The payload is always taken from the typed result. On the fallback path that
                    // holder is still null, so only a body that parsed on the first pass can yield
                    // a RepaymentInfo; the string payload of the fallback is never returned.
                    repaymentInfo = getResultDataContent(resultDataRepayment);
                    // onResponse is used both for success and for server-reported errors. The
                    // caller must inspect the exception, which is the none exception on success,
                    // rather than rely on a null check of repaymentInfo.
                    requestCallback.onResponse(exception, repaymentInfo);
                }

                @Override
                public void onFailure(Exception e) {
                    // Transport failures from the request service are reported as the
                    // network-class repayment error, with the original exception passed alongside
                    // so the caller can see the cause.
                    IGGException exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.REPAY_BREAK_DOWN_ERROR_FOR_REQUEST_SERVER_NETWORK,
                            "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
                    requestCallback.onFailure(exception, e);
                }
            });
        } catch (IOException e) {
            // The request call declares IOException and can throw it before any callback is
            // scheduled. Catching it here reports it through the same onFailure path as an
            // asynchronous failure, so callers handle only one network-error route.
            e.printStackTrace();
            IGGException exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.REPAY_BREAK_DOWN_ERROR_FOR_REQUEST_SERVER_NETWORK,
                    "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
            requestCallback.onFailure(exception, e);
        }

    }

    /**
     * 验证已经提交的充值信息
     */
    private <T> IGGException handleRequestVerifyPayError(ResultData<T> resultData) {
        // The server error code is checked before the HTTP status. NO_ERROR gives the none
        // exception, code 3 gives REPAY_BREAK_DOWN_ERROR_FOR_REPAYMENT_COMPLETED and code 5 gives
        // REPAY_BREAK_DOWN_ERROR_FOR_REPAYMENT_CANCELED. The status is consulted only when the
        // code matches none of the listed values; for example, code 3 with status 500 still yields
        // REPAYMENT_COMPLETED.
        IGGException exception;
        int errCode = resultData.getError().getCode();
        // The raw server code is wrapped as text, so code 5 becomes an underlying exception with
        // "5". The caller can then read the server's own code beneath the mapped repayment error
        // in the code-based branches.
        IGGException errorCodeException = IGGException.exception(errCode + "");
        if (errCode == IGGTSNativeBaseErrorCode.NO_ERROR) {
            exception = IGGException.noneException();
        } else if (errCode == 3) {
            exception = IGGException.exception(IGGTSNativeErrorCode.REPAY_BREAK_DOWN_ERROR_FOR_REPAYMENT_COMPLETED, "10")
                    .underlyingException(errorCodeException);
        } else if (errCode == 5) {
            exception = IGGException.exception(IGGTSNativeErrorCode.REPAY_BREAK_DOWN_ERROR_FOR_REPAYMENT_CANCELED, "20")
                    .underlyingException(errorCodeException);

        } else if (errCode == IGGTSNativeBaseErrorCode.NO_ERROR) {
            exception = IGGException.exception(IGGTSNativeErrorCode.REPAY_BREAK_DOWN_ERROR_FOR_RECORD_NOT_EXIST, "10")
                    .underlyingException(errorCodeException);
        } else {
            // In the status branch the underlying exception carries the HTTP status instead of the
            // server code. For example, error code 7 with status 400 yields
            // REPAY_BREAK_DOWN_ERROR_FOR_400 wrapping "400", while error code 7 with status 404
            // falls to REPAY_BREAK_DOWN_ERROR_FOR_UNKNOW wrapping "404".
            int httpStatusCode = resultData.getStatus();
            IGGException httpStatusCodeException = IGGException.exception(httpStatusCode + "");
            if (httpStatusCode == 400) {
                exception = IGGException.exception(IGGTSNativeErrorCode.REPAY_BREAK_DOWN_ERROR_FOR_400, "20")
                        .underlyingException(httpStatusCodeException);
            } else if (httpStatusCode == 500) {
                exception = IGGException.exception(IGGTSNativeErrorCode.REPAY_BREAK_DOWN_ERROR_FOR_500, "20")
                        .underlyingException(httpStatusCodeException);
            } else {//不是以上两种定义的一种
                exception = IGGException.exception(IGGTSNativeErrorCode.REPAY_BREAK_DOWN_ERROR_FOR_UNKNOW, "10")
                        .underlyingException(httpStatusCodeException);
            }


        }

        return exception;
    }

    /**
     * 提交回复
     *
     * @param ticketId        工单id
     * @param type            回复类型
     * @param values          上传的图片
     * @param fileMaxSize     上传图片的最大尺寸 (KB)
     * @param requestCallback 网络回复数据回调
     */
    public void commitReplyWithCustomBody(final String ticketId, final String type, String values, int fileMaxSize,
                                          final CommitReplyCallback requestCallback) {
        // Reply upload as a multipart post: validation happens before any network work, then form
        // fields and one file part are built and sent to the reply path of ticketId. The reply
        // type chosen here also decides, inside the callback, which response shape is expected and
        // which onResponse overload is called.
        try {

            IGGException exception = null;
            // TextUtils.isEmpty rejects both null and the empty string, so a blank ticket id, type
            // or values never reaches the server. The caller gets onFailure with the parameter
            // error and a null cause, and the method returns without sending anything.
            if (TextUtils.isEmpty(ticketId) || TextUtils.isEmpty(type)
                    || TextUtils.isEmpty(values)) {
                exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_REPLAY_ERROR_FOR_REQUEST_SERVER_PARAMS,
                        "10", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_PARAMS);
                requestCallback.onFailure(exception, null);
                return;
            }

            HashMap<String, String> paramsMap = new HashMap<String, String>();
            // files holds the file parts of the multipart body. The caller's values string travels as
            // the part under the "image" key. The values form field is always the JSON
            // {"content":"image"}, which names that part key rather than carrying the caller's
            // data.
            HashMap<String, String> files = new HashMap<String, String>();
            // The reply type is sent verbatim as a form field; the server reads it, and the
            // callback below compares the same string against the ReplyContentTypes constants.
            paramsMap.put(API_COMMIT_REPLY_TYPE_PARAM, type);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(API_COMMIT_REPLY_VALUES_PARAM_JSON_CONTENT_KEY, API_COMMIT_REPLY_VALUES_PARAM_PIC_NAME_KEY);
            paramsMap.put(API_COMMIT_REPLY_VALUES_PARAM, jsonObject.toString());
            files.put(API_COMMIT_REPLY_VALUES_PARAM_PIC_NAME_KEY, values);

            // Headers are fetched per call from the base class, so any dynamic values they contain
            // are current for this request.
            Map<String, String> headMap = getDynamicCommonHeadParam();
            // Locale.ENGLISH fixes the formatting locale so the path never depends on the device
            // locale. For example, ticket id "abc" yields /support/ticket/abc/reply.
            String api = String.format(Locale.ENGLISH, API_COMMIT_REPLY, ticketId);
            // fileMaxSize is passed through with the file parts. It applies to this multipart
            // upload, not to the plain commitReply.
            IGGTSNativeRequestService.getInstance().postRequestByURLConnection(
                    API_VERSION, api, headMap, paramsMap, files, fileMaxSize, new IGGHttpCallback() {
                        @Override
                        public void onResponse(String responseBody) {
                            // Holders for the two parse attempts; which one ends up non-null tells
                            // the code below whether the typed ReplyId parse succeeded or the list
                            // fallback was used.
                            ResultData<ArrayList<String>> resultDataList = null;
                            ResultData<ReplyId> resultDataId = null;
                            IGGException exception;
                            ArrayList<String> results = null;
                            ReplyId replyId = null;
                            Gson gson = new Gson();

                            // Image and text replies are expected to answer with a ReplyId object,
                            // and every other type with a list of strings. Changing the set of
                            // reply types therefore also requires matching the callback overload
                            // the caller implements.
                            if (ReplyContentTypes.REPLY_IMAGE.equals(type)
                                    || ReplyContentTypes.REPLY_TEXT.equals(type)) {
                                try {
                                    // The typed pass fails with JsonSyntaxException when the data
                                    // field is not an object that fits ReplyId, for example when
                                    // it is a JSON array, and control moves to the list fallback.
                                    resultDataId = gson.fromJson(responseBody, new TypeToken<ResultData<ReplyId>>() {
                                    }.getType());
                                    // Unlike commitReply, there is no null check before the
                                    // handler here, so the handler receives whatever Gson returned
                                    // for the body.
                                    exception = handleCommitReplyWithCustomBodyError(resultDataId);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                    try {
                                        // The fallback reads the envelope with a list-of-strings
                                        // payload, only so that the error code and HTTP status can
                                        // still be mapped for a body whose data is an array.
                                        resultDataList = gson.fromJson(responseBody, new TypeToken<ResultData<ArrayList<String>>>() {
                                        }.getType());
                                        exception = handleCommitReplyWithCustomBodyError(resultDataList);
                                    } catch (JsonSyntaxException e1) {
                                        e1.printStackTrace();
                                        // Both shapes failed to parse, so the body is reported as
                                        // an unreadable response with the listed codes; no payload
                                        // can be produced.
                                        exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_REPLAY_ERROR_FOR_RESPONSE,
                                                "20", IGGTSNativeBaseErrorCode.ERROR_FOR_RESPONSE);
                                    }
                                }
                                // If the list fallback parsed, its content is fetched and
                                // discarded and replyId stays null. Otherwise the id comes from
                                // the typed result, which is also null-valued when both parses
                                // failed, because resultDataId was never assigned.
                                if (resultDataList == null) {
                                    replyId = getResultDataContent(resultDataId);
                                } else {
                                    getResultDataContent(resultDataList);
                                }
                                // The caller receives the ReplyId overload for image and text
                                // replies, with the mapped exception deciding success; a null
                                // replyId alone does not mean failure was reported.
                                requestCallback.onResponse(exception, replyId);
                            } else {
                                // Other reply types have a single parse attempt, because their
                                // expected payload is already the list shape; a syntax error goes
                                // straight to the response error.
                                try {
                                    resultDataList = gson.fromJson(responseBody, new TypeToken<ResultData<ArrayList<String>>>() {
                                    }.getType());
                                    exception = handleCommitReplyWithCustomBodyError(resultDataList);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                    exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_REPLAY_ERROR_FOR_RESPONSE,
                                            "20", IGGTSNativeBaseErrorCode.ERROR_FOR_RESPONSE);
                                }
                                // The list content is forwarded unchanged; on a parse failure
                                // resultDataList is still null when it is passed here.
                                results = getResultDataContent(resultDataList);
                                requestCallback.onResponse(exception, results);
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // Network failures map to the reply network error and carry the
                            // original exception, matching the synchronous IOException path below.
                            IGGException exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_REPLAY_ERROR_FOR_REQUEST_SERVER_NETWORK,
                                    "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
                            requestCallback.onFailure(exception, e);
                        }
                    });
        } catch (IOException e) {
            // A synchronous IOException from the post call is reported exactly like an
            // asynchronous transport failure, so the caller sees one onFailure route for both.
            e.printStackTrace();
            IGGException exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_REPLAY_ERROR_FOR_REQUEST_SERVER_NETWORK,
                    "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
            requestCallback.onFailure(exception, e);
        }

    }

    /**
     * 提交回复
     */
    private <T> IGGException handleCommitReplyWithCustomBodyError(ResultData<T> resultData) {
        // Only NO_ERROR is treated as a server code; any other code is mapped by HTTP status: 400,
        // 500 or anything else. Here the underlying exception carries the server error code, not
        // the status, so code 12 with status 500 gives SUPPORT_TICKET_REPLAY_ERROR_FOR_500
        // wrapping "12".
        IGGException exception;
        int errCode = resultData.getError().getCode();
        IGGException errorCodeException = IGGException.exception(errCode + "");
        if (errCode == IGGTSNativeBaseErrorCode.NO_ERROR) {
            exception = IGGException.noneException();
        } else {
            int httpStatusCode = resultData.getStatus();
            if (httpStatusCode == 400) {
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_REPLAY_ERROR_FOR_400, "20")
                        .underlyingException(errorCodeException);
            } else if (httpStatusCode == 500) {
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_REPLAY_ERROR_FOR_500, "20")
                        .underlyingException(errorCodeException);
            } else {//不是以上两种定义的一种
                // The fallback error uses the ticket-wide SUPPORT_TICKET_ERROR_FOR_UNKNOW code,
                // which several ticket handlers here share, rather than a reply-specific one.
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_ERROR_FOR_UNKNOW, "10")
                        .underlyingException(errorCodeException);
            }
        }


        return exception;
    }

    /**
     * 提交回复
     *
     * @param ticketId        工单id
     * @param type            回复类型
     * @param values          评价或文本内容
     * @param requestCallback 网络回复数据回调
     */
    public void commitReply(final String ticketId, final String type, String values,
                            final CommitReplyCallback requestCallback) {
        // Plain form-post reply with no file parts and no size limit. Only null ticketId or type
        // are rejected; empty strings pass this check and reach the server, unlike
        // commitReplyWithCustomBody, which rejects empties.
        try {
            IGGException exception;
            if (ticketId == null || type == null) {
                exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_REPLAY_ERROR_FOR_REQUEST_SERVER_PARAMS,
                        "10", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_PARAMS);
                requestCallback.onFailure(exception, null);
                return;
            }

            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put(API_COMMIT_REPLY_TYPE_PARAM, type);
            // An evaluation reply round-trips values through TicketEvaluation, so only fields of
            // that bean survive; Gson skips unknown names. A malformed values string throws
            // JsonSyntaxException, which is not an IOException, so it leaves commitReply and the
            // callback is never called. A null values string makes Gson return null, and the
            // content becomes JSON null.
            if (ReplyContentTypes.REPLY_EVALUATION.equals(type)) {
                //提交评价类型
                Gson gson = new Gson();
                TicketEvaluation ticketEvaluation = gson.fromJson(values, TicketEvaluation.class);
                JsonObject jsonObject = new JsonObject();
                //添加值
                jsonObject.add(API_COMMIT_REPLY_VALUES_PARAM_JSON_CONTENT_KEY, gson.toJsonTree(ticketEvaluation));
                paramsMap.put(API_COMMIT_REPLY_VALUES_PARAM, jsonObject.toString());

            } else {
                // Other reply types embed values as a JSON string: values "hello" becomes the
                // field {"content":"hello"}. A null values string is stored as JSON null, giving
                // {"content":null}.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty(API_COMMIT_REPLY_VALUES_PARAM_JSON_CONTENT_KEY, values);
                paramsMap.put(API_COMMIT_REPLY_VALUES_PARAM, jsonObject.toString());
            }

            // The ticket id fills the same reply path as the multipart variant, so both methods
            // post to one endpoint and differ only in body format.
            String api = String.format(Locale.ENGLISH, API_COMMIT_REPLY, ticketId);
            // This overload of the post call takes no file map and no size limit, so the reply is
            // sent as ordinary form fields.
            IGGTSNativeRequestService.getInstance().postRequestByURLConnection(API_VERSION, api, getDynamicCommonHeadParam(), paramsMap, new IGGHttpCallback() {
                @Override
                public void onResponse(String responseBody) {
                    ResultData<ArrayList<String>> resultDataList = null;
                    ResultData<ReplyId> resultDataId = null;
                    ArrayList<String> results = null;
                    ReplyId replyId = null;
                    IGGException exception = null;
                    Gson gson = new Gson();
                    // Here a parse that returns null goes to the empty-data error instead of the
                    // handler. Gson returns null for an empty body, so an empty response yields
                    // SUPPORT_TICKET_REPLAY_ERROR_FOR_DATA_EMPTY.
                    if (ReplyContentTypes.REPLY_IMAGE.equals(type)
                            || ReplyContentTypes.REPLY_TEXT.equals(type)) {
                        try {
                            resultDataId = gson.fromJson(responseBody, new TypeToken<ResultData<ReplyId>>() {
                            }.getType());
                            if (resultDataId != null) {
                                exception = handleCommitReplyError(resultDataId);
                            } else {
                                exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_REPLAY_ERROR_FOR_DATA_EMPTY,
                                        "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            try {
                                // The list fallback only recovers the error code and status; its
                                // data is never given to the caller on this image-or-text path.
                                resultDataList = gson.fromJson(responseBody, new TypeToken<ResultData<ArrayList<String>>>() {
                                }.getType());
                                if (resultDataList != null) {
                                    exception = handleCommitReplyError(resultDataList);
                                } else {
                                    exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_REPLAY_ERROR_FOR_DATA_EMPTY,
                                            "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                                }
                            } catch (JsonSyntaxException e1) {
                                e1.printStackTrace();
                                exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_REPLAY_ERROR_FOR_RESPONSE,
                                        "20", IGGTSNativeBaseErrorCode.ERROR_FOR_RESPONSE);
                            }
                        }
                        // Payload choice follows the same rule as the multipart variant: a
                        // successful fallback leaves replyId null, otherwise the id is read from
                        // the typed result.
                        if (resultDataList == null) {
                            replyId = getResultDataContent(resultDataId);
                        } else {
                            getResultDataContent(resultDataList);
                        }
                        requestCallback.onResponse(exception, replyId);
                    } else {
                        // The non-image, non-text path parses once with the list shape and, unlike
                        // the branch above, passes the result to the handler without a null check.
                        try {
                            resultDataList = gson.fromJson(responseBody, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                            exception = handleCommitReplyError(resultDataList);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_REPLAY_ERROR_FOR_RESPONSE,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_RESPONSE);
                        }
                        // The list is delivered through the list overload of onResponse, paired
                        // with the mapped exception.
                        results = getResultDataContent(resultDataList);
                        requestCallback.onResponse(exception, results);
                    }


                }

                @Override
                public void onFailure(Exception e) {
                    // Transport failures keep the original exception as cause so the caller can
                    // log or inspect it.
                    IGGException exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_REPLAY_ERROR_FOR_REQUEST_SERVER_NETWORK,
                            "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
                    requestCallback.onFailure(exception, e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            IGGException exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_REPLAY_ERROR_FOR_REQUEST_SERVER_NETWORK,
                    "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
            requestCallback.onFailure(exception, e);
        }

    }

    /**
     * 提交回复
     */
    private <T> IGGException handleCommitReplyError(ResultData<T> resultData) {
        // The mapping is the same as the multipart handler: NO_ERROR gives the none exception, and
        // every other code is classified by HTTP status with the server code wrapped underneath.
        // For example, code 4 with status 400 gives SUPPORT_TICKET_REPLAY_ERROR_FOR_400 wrapping
        // "4".
        IGGException exception;
        int errCode = resultData.getError().getCode();
        IGGException errorCodeException = IGGException.exception(errCode + "");
        if (errCode == IGGTSNativeBaseErrorCode.NO_ERROR) {
            exception = IGGException.noneException();
        } else {
            int httpStatusCode = resultData.getStatus();
            if (httpStatusCode == 400) {
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_REPLAY_ERROR_FOR_400, "20")
                        .underlyingException(errorCodeException);
            } else if (httpStatusCode == 500) {
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_REPLAY_ERROR_FOR_500, "20")
                        .underlyingException(errorCodeException);
            } else {//不是以上两种定义的一种
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_ERROR_FOR_UNKNOW, "10").underlyingException(errorCodeException);
            }
        }


        return exception;
    }

    /**
     * 提交工单
     *
     * @param ticketRequestParam 工单参数
     * @param formData           额外提交的表单参数
     * @param mediaFiles         上传文件
     * @param fileMaxSize        上传图片的最大尺寸 (KB)
     * @param callback           回调
     */
    public void commitTicketWithCustomBody(final CommitTicketParam ticketRequestParam, Map<String, String> formData,
                                           Map<String, String> mediaFiles, int fileMaxSize, final CommitTicketCallback callback) {
        // Multipart ticket submission: caller form fields and fixed ticket fields form the text
        // parts, mediaFiles form the file parts, and the mapped result arrives as a list of
        // CommitTicketRepose.
        try {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            // formData is copied first, so the fixed ticket fields written below replace any entry
            // with the same key. A formData "email" entry, for example, is overwritten by
            // getEmail(). A null formData makes HashMap.putAll throw NullPointerException, which
            // is not caught here.
            paramsMap.putAll(formData);
            // The category and server ids are logged before the request is sent, so they appear
            // even if the request later fails.
            IGGLogUtils.printInfo("CategoryId:" + ticketRequestParam.getCategoryId());
            IGGLogUtils.printInfo("ServerId:" + ticketRequestParam.getServerId());
            // Numeric fields go through String.valueOf, so category id 7 is sent as "7". The
            // string getters are stored as returned, null included, since HashMap accepts null
            // values.
            paramsMap.put(API_COMMIT_TICKET_CATEGORY_ID_PARAM, String.valueOf(ticketRequestParam.getCategoryId()));
            paramsMap.put(API_COMMIT_TICKET_SERVER_ID_PARAM, ticketRequestParam.getServerId());
            paramsMap.put(API_COMMIT_TICKET_VIP_LEVEL_PARAM, String.valueOf(ticketRequestParam.getVipLevel()));
            paramsMap.put(API_COMMIT_TICKET_DEVICE_INFO_PARAM, ticketRequestParam.getDeviceInfo());
            paramsMap.put(API_COMMIT_TICKET_GAME_INFO_PARAM, ticketRequestParam.getGameInfo());
            paramsMap.put(API_COMMIT_TICKET_EMAIL_PARAM, ticketRequestParam.getEmail());
            paramsMap.put(API_COMMIT_TICKET_IGGID_PARAM, ticketRequestParam.getIggId());
            Map<String, String> headMap = getDynamicCommonHeadParam();
            // mediaFiles are sent as the multipart file parts, each at most fileMaxSize KB,
            // alongside the form fields built above.
            IGGTSNativeRequestService.getInstance().postRequestByURLConnection(API_VERSION, API_COMMIT_TICKET, headMap, paramsMap, mediaFiles, fileMaxSize, new IGGHttpCallback() {
                @Override
                public void onResponse(String responseBody) {
                    ResultData<ArrayList<CommitTicketRepose>> resultData = null;
                    ResultData<Object> resultDataObject = null;
                    IGGException exception;
                    ArrayList<CommitTicketRepose> list = null;
                    Gson gson = new Gson();

                    try {
                        // The typed pass expects the data field to be a list of
                        // CommitTicketRepose; any other shape throws and moves to the untyped
                        // fallback.
                        resultData = gson.fromJson(responseBody, new TypeToken<ResultData<ArrayList<CommitTicketRepose>>>() {
                        }.getType());
                        // A null parse result, as Gson gives for an empty body, is reported as
                        // empty data instead of reaching the handler.
                        if (resultData != null) {
                            exception = handleCommitTicketWithCustomBodyError(resultData);
                        } else {
                            exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_SUBMIT_ERROR_FOR_DATA_EMPTY,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            // The fallback uses ResultData<Object>, so Gson accepts any data
                            // shape. The error code and status can be read even when data is
                            // neither a list nor absent.
                            resultDataObject = gson.fromJson(responseBody, new TypeToken<ResultData<Object>>() {
                            }.getType());
                            if (resultDataObject != null) {
                                exception = handleCommitTicketWithCustomBodyError(resultDataObject);
                            } else {
                                exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_SUBMIT_ERROR_FOR_DATA_EMPTY,
                                        "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                            }

                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                            // Both parses failed, so the body is reported as an unreadable submit
                            // response; list stays null.
                            exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_SUBMIT_ERROR_FOR_RESPONSE,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_RESPONSE);
                        }
                    }
                    // The list comes only from the typed pass; when the fallback parsed, its
                    // content is fetched and dropped, and the caller gets a null list beside the
                    // mapped exception.
                    if (resultDataObject == null) {
                        list = getResultDataContent(resultData);
                    } else {
                        getResultDataContent(resultDataObject);
                    }
                    callback.onResponse(exception, list);
                }

                @Override
                public void onFailure(Exception e) {
                    // Submit network failures use their own code, separate from reply or detail
                    // requests, so the caller can tell which operation failed.
                    IGGException exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_SUBMIT_ERROR_FOR_REQUEST_SERVER_NETWORK,
                            "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
                    callback.onFailure(exception, e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            IGGException exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_SUBMIT_ERROR_FOR_REQUEST_SERVER_NETWORK,
                    "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
            callback.onFailure(exception, e);
        }

    }

    /**
     * 提交工单
     */
    private <T> IGGException handleCommitTicketWithCustomBodyError(ResultData<T> resultData) {
        // Server codes are tested before NO_ERROR and before the HTTP status.
        // MORE_UNCOMPLETED_TICKET, ACCOUNT_BANNED and EMAIL_INVALID each map to a specific submit
        // error whatever the status. For example, EMAIL_INVALID with status 400 yields
        // SUPPORT_TICKET_SUBMIT_ERROR_FOR_EMAIL_INVALID, not the 400 error. Only for other
        // non-zero codes does the status decide, with the server code still wrapped underneath.
        IGGException exception;
        int errCode = resultData.getError().getCode();
        IGGException errorCodeException = IGGException.exception(errCode + "");
        if (errCode == IGGTSNativeBaseErrorCode.MORE_UNCOMPLETED_TICKET) {
            exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_SUBMIT_ERROR_FOR_MORE_UNCOMPLETED_TICKET, "10")
                    .underlyingException(errorCodeException);
        } else if (errCode == IGGTSNativeBaseErrorCode.ACCOUNT_BANNED) {
            exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_SUBMIT_ERROR_FOR_ACCOUNT_BANNED, "10")
                    .underlyingException(errorCodeException);
        } else if (errCode == IGGTSNativeBaseErrorCode.EMAIL_INVALID) {
            exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_SUBMIT_ERROR_FOR_EMAIL_INVALID, "10")
                    .underlyingException(errorCodeException);
        } else if (errCode == IGGTSNativeBaseErrorCode.NO_ERROR) {
            exception = IGGException.noneException();
        } else {
            int httpStatusCode = resultData.getStatus();
            if (httpStatusCode == 400) {
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_SUBMIT_ERROR_FOR_400, "20")
                        .underlyingException(errorCodeException);
            } else if (httpStatusCode == 500) {
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_SUBMIT_ERROR_FOR_500, "20")
                        .underlyingException(errorCodeException);
            } else {//不是以上两种定义的一种
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_ERROR_FOR_UNKNOW, "10")
                        .underlyingException(errorCodeException);
            }
        }


        return exception;
    }


    /**
     * 提交工单
     *
     * @param ticketRequestParam 工单参数
     * @param callback           回调
     */
    public void commitTicket(final CommitTicketParam ticketRequestParam, final CommitTicketCallback callback) {
        // Plain form submission of a ticket. It sends category, server, vip level, the pre-built
        // form_data string and device info. The email, game info and iggid fields sent by the
        // multipart variant are not included here.
        try {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put(API_COMMIT_TICKET_CATEGORY_ID_PARAM, String.valueOf(ticketRequestParam.getCategoryId()));
            paramsMap.put(API_COMMIT_TICKET_SERVER_ID_PARAM, ticketRequestParam.getServerId());
            paramsMap.put(API_COMMIT_TICKET_VIP_LEVEL_PARAM, String.valueOf(ticketRequestParam.getVipLevel()));
            // All dynamic form values travel as one field under form_data, taken as-is from
            // getFormData(), instead of being spread into separate fields as in
            // commitTicketWithCustomBody.
            paramsMap.put(API_COMMIT_TICKET_FORM_DATA_PARAM, ticketRequestParam.getFormData());

            paramsMap.put(API_COMMIT_TICKET_DEVICE_INFO_PARAM, ticketRequestParam.getDeviceInfo());
            Map<String, String> headMap = getDynamicCommonHeadParam();
            // This post overload sends no file parts, so attachments are only possible through
            // commitTicketWithCustomBody.
            IGGTSNativeRequestService.getInstance().postRequestByURLConnection(API_VERSION, API_COMMIT_TICKET, headMap, paramsMap, new IGGHttpCallback() {
                @Override
                public void onResponse(String responseBody) {
                    ResultData<ArrayList<CommitTicketRepose>> resultData = null;
                    ResultData<ArrayList<String>> resultDataErr = null;
                    IGGException exception;
                    ArrayList<CommitTicketRepose> list = null;
                    Gson gson = new Gson();

                    try {
                        // Same two-step parse as the multipart variant, except that the fallback
                        // below uses a list-of-strings payload rather than an untyped object.
                        resultData = gson.fromJson(responseBody, new TypeToken<ResultData<ArrayList<CommitTicketRepose>>>() {
                        }.getType());
                        if (resultData != null) {
                            exception = handleCommitTicketError(resultData);
                        } else {
                            exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_SUBMIT_ERROR_FOR_DATA_EMPTY,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            // The fallback succeeds only if data is absent or an array of strings.
                            // Any other shape falls to the response error in the inner catch.
                            resultDataErr = gson.fromJson(responseBody, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                            if (resultDataErr != null) {
                                exception = handleCommitTicketError(resultDataErr);
                            } else {
                                exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_SUBMIT_ERROR_FOR_DATA_EMPTY,
                                        "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                            }

                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                            exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_SUBMIT_ERROR_FOR_RESPONSE,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_RESPONSE);
                        }
                    }
                    // A non-null fallback result means the typed parse failed, so list stays null
                    // and only the mapped exception informs the caller.
                    if (resultDataErr == null) {
                        list = getResultDataContent(resultData);
                    } else {
                        getResultDataContent(resultDataErr);
                    }
                    callback.onResponse(exception, list);
                }

                @Override
                public void onFailure(Exception e) {
                    IGGException exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_SUBMIT_ERROR_FOR_REQUEST_SERVER_NETWORK,
                            "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
                    callback.onFailure(exception, e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            IGGException exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_SUBMIT_ERROR_FOR_REQUEST_SERVER_NETWORK,
                    "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
            callback.onFailure(exception, e);
        }

    }

    /**
     * 提交工单
     */
    private <T> IGGException handleCommitTicketError(ResultData<T> resultData) {

        // Compared with the multipart handler, ACCOUNT_BANNED is not special-cased, so it is
        // classified by HTTP status, and the status branches wrap the status instead of the server
        // code. For example, ACCOUNT_BANNED with status 400 yields
        // SUPPORT_TICKET_SUBMIT_ERROR_FOR_400 wrapping "400".
        IGGException exception;
        int errCode = resultData.getError().getCode();
        IGGException errorCodeException = IGGException.exception(errCode + "");
        if (errCode == IGGTSNativeBaseErrorCode.MORE_UNCOMPLETED_TICKET) {
            exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_SUBMIT_ERROR_FOR_MORE_UNCOMPLETED_TICKET, "10")
                    .underlyingException(errorCodeException);
        } else if (errCode == IGGTSNativeBaseErrorCode.EMAIL_INVALID) {
            exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_SUBMIT_ERROR_FOR_EMAIL_INVALID, "10")
                    .underlyingException(errorCodeException);
        } else if (errCode == IGGTSNativeBaseErrorCode.NO_ERROR) {
            exception = IGGException.noneException();
        } else {
            int httpStatusCode = resultData.getStatus();
            IGGException httpStatusCodeException = IGGException.exception(httpStatusCode + "");
            if (httpStatusCode == 400) {
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_SUBMIT_ERROR_FOR_400, "20")
                        .underlyingException(httpStatusCodeException);
            } else if (httpStatusCode == 500) {
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_SUBMIT_ERROR_FOR_500, "20")
                        .underlyingException(httpStatusCodeException);
            } else {//不是以上两种定义的一种
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_ERROR_FOR_UNKNOW, "10")
                        .underlyingException(httpStatusCodeException);
            }


        }


        return exception;
    }


    /**
     * 查看打包的聊天记录
     *
     * @param from            开始返回的序号
     * @param pageSize        获取多少条记录
     * @param type            记录类型
     * @param sort            排序方式
     * @param ticketId        工单id
     * @param requestCallback 网络回复数据回调
     */
    public void requestTicketChatContent(int from, int pageSize, final String type, final String sort, String ticketId, final TicketChatContentCallback requestCallback) {
        // GET for one page of a ticket's chat records. from and amount select the page, sort and
        // type are passed through, and the ticket id fills the context path.
        try {
            Map<String, String> params = new HashMap<String, String>();
            // Paging is by start index and count: from 20 with pageSize 10 sends from=20 and
            // amount=10.
            params.put(API_TICKET_CHAT_CONTENT_AMOUNT_PARAM, String.valueOf(pageSize));
            params.put(API_TICKET_CHAT_CONTENT_FROM_PARAM, String.valueOf(from));
            // sort and type are stored as given, null included. The brief-list request instead
            // converts sort through String.valueOf.
            params.put(API_TICKET_CHAT_CONTENT_SORT_PARAM, sort);
            params.put(API_TICKET_CHAT_CONTENT_TYPE_PARAM, type);
            Map<String, String> headMap = getDynamicCommonHeadParam();
            // Example: ticket id "abc" yields /support/ticket/abc/context.
            String api = String.format(Locale.ENGLISH, API_TICKET_CHAT_CONTENT, ticketId);
            IGGTSNativeRequestService.getInstance().getRequestByURLConnection(API_VERSION, api, headMap, params, new IGGHttpCallback() {
                @Override
                public void onResponse(String responseBody) {
                    ResultData<ArrayList<TicketChatContent>> resultData = null;

                    IGGException exception = null;
                    ArrayList<TicketChatContent> ticketChatContentList = null;
                    Gson gson = new Gson();
                    ResultData<ArrayList<String>> resultDataErr = null;
                    try {
                        // The typed pass expects a list of TicketChatContent. The list-of-strings
                        // fallback only serves to map an error envelope whose data is an array of
                        // strings.
                        resultData = gson.fromJson(responseBody, new TypeToken<ResultData<ArrayList<TicketChatContent>>>() {
                        }.getType());
                        if (resultData != null) {
                            exception = handleRequestTicketChatContentError(resultData);
                        } else {
                            exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_MESSAGE_ERROR_FOR_DATA_EMPTY,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            resultDataErr = gson.fromJson(responseBody, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                            if (resultDataErr != null) {
                                exception = handleRequestTicketChatContentError(resultDataErr);
                            } else {
                                exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_MESSAGE_ERROR_FOR_DATA_EMPTY,
                                        "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                            }

                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                            exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_MESSAGE_ERROR_FOR_RESPONSE,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_RESPONSE);
                        }
                    }
                    // The chat list reaches the caller only from the typed pass; after a
                    // successful fallback the caller gets null content with the mapped exception.
                    if (resultDataErr == null) {
                        ticketChatContentList = getResultDataContent(resultData);
                    } else {
                        getResultDataContent(resultDataErr);
                    }
                    requestCallback.onResponse(exception, ticketChatContentList);
                }

                @Override
                public void onFailure(Exception e) {
                    IGGException exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_MESSAGE_ERROR_FOR_REQUEST_SERVER_NETWORK,
                            "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
                    requestCallback.onFailure(exception, e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            IGGException exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_MESSAGE_ERROR_FOR_REQUEST_SERVER_NETWORK,
                    "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
            requestCallback.onFailure(exception, e);
        }

    }

    /**
     * 查看打包的聊天记录
     */
    private <T> IGGException handleRequestTicketChatContentError(ResultData<T> resultData) {
        // NO_ERROR gives the none exception. Any other code is classified by HTTP status alone,
        // with the status wrapped underneath: status 500 gives
        // SUPPORT_TICKET_MESSAGE_ERROR_FOR_500 wrapping "500", and status 403 gives the shared
        // ticket unknown error wrapping "403".
        IGGException exception;
        int errCode = resultData.getError().getCode();
        if (errCode == IGGTSNativeBaseErrorCode.NO_ERROR) {

            exception = IGGException.noneException();
        } else {
            int httpStatusCode = resultData.getStatus();
            IGGException httpStatusCodeException = IGGException.exception(httpStatusCode + "");
            if (httpStatusCode == 400) {
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_MESSAGE_ERROR_FOR_400, "20")
                        .underlyingException(httpStatusCodeException);
            } else if (httpStatusCode == 500) {
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_MESSAGE_ERROR_FOR_500, "20")
                        .underlyingException(httpStatusCodeException);
            } else {//不是以上两种定义的一种
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_ERROR_FOR_UNKNOW, "10")
                        .underlyingException(httpStatusCodeException);
            }


        }


        return exception;
    }


    /**
     * 查询用户未关闭的Ticket
     *
     * @param requestCallback 网络回复数据回调
     */
    public void requestLastUncompletedTicket(final TicketDetailCallback requestCallback) {
        // Asks for the user's last uncompleted ticket. It sends no query parameters, only the
        // common headers, and expects a single TicketDetail as data.
        try {
            IGGTSNativeRequestService.getInstance().getRequestByURLConnection(API_VERSION, API_LAST_UNCOMPLETED_TICKET, getDynamicCommonHeadParam(), null, new IGGHttpCallback() {
                @Override
                public void onResponse(String responseBody) {
                    ResultData<TicketDetail> resultData = null;
                    IGGException exception = null;
                    TicketDetail ticketDetail = null;
                    Gson gson = new Gson();
                    ResultData<ArrayList<String>> resultDataErr = null;
                    try {
                        // The response shape is the same TicketDetail used by requestTicketDetail,
                        // but errors map to the separate SUPPORT_LAST_UNCOMPLETED_TICKETS codes.
                        resultData = gson.fromJson(responseBody, new TypeToken<ResultData<TicketDetail>>() {
                        }.getType());
                        if (resultData != null) {
                            exception = handleRequestLastUncompletedTicketException(resultData);
                        } else {
                            exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_LAST_UNCOMPLETED_TICKETS_ERROR_FOR_DATA_EMPTY,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            resultDataErr = gson.fromJson(responseBody, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                            if (resultDataErr != null) {
                                exception = handleRequestLastUncompletedTicketException(resultDataErr);
                            } else {
                                exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_LAST_UNCOMPLETED_TICKETS_ERROR_FOR_DATA_EMPTY,
                                        "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                            }

                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                            exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_LAST_UNCOMPLETED_TICKETS_ERROR_FOR_RESPONSE,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_RESPONSE);
                        }
                    }
                    // As in the other endpoints, a successful fallback parse leaves ticketDetail
                    // null while the handler's exception reports the server outcome.
                    if (resultDataErr == null) {
                        ticketDetail = getResultDataContent(resultData);
                    } else {
                        getResultDataContent(resultDataErr);
                    }
                    requestCallback.onResponse(exception, ticketDetail);
                }

                @Override
                public void onFailure(Exception e) {
                    IGGException exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_LAST_UNCOMPLETED_TICKETS_ERROR_FOR_REQUEST_SERVER_NETWORK,
                            "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
                    requestCallback.onFailure(exception, e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            IGGException exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_LAST_UNCOMPLETED_TICKETS_ERROR_FOR_REQUEST_SERVER_NETWORK,
                    "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
            requestCallback.onFailure(exception, e);
        }

    }

    /**
     * 查询用户未关闭的Ticket
     */
    private <T> IGGException handleRequestLastUncompletedTicketException(ResultData<T> resultData) {
        // Code NO_ERROR means success; otherwise 400 and 500 map to last-uncompleted errors with
        // the status wrapped, and other statuses fall to the shared ticket unknown error.
        IGGException exception;
        int errCode = resultData.getError().getCode();
        if (errCode == IGGTSNativeBaseErrorCode.NO_ERROR) {

            exception = IGGException.noneException();
        } else {
            int httpStatusCode = resultData.getStatus();
            IGGException httpStatusCodeException = IGGException.exception(httpStatusCode + "");
            if (httpStatusCode == 400) {
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_LAST_UNCOMPLETED_TICKETS_ERROR_FOR_400, "20")
                        .underlyingException(httpStatusCodeException);
            } else if (httpStatusCode == 500) {
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_LAST_UNCOMPLETED_TICKETS_ERROR_FOR_500, "20")
                        .underlyingException(httpStatusCodeException);
            } else {//不是以上两种定义的一种
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_ERROR_FOR_UNKNOW, "10")
                        .underlyingException(httpStatusCodeException);
            }


        }

        return exception;
    }

    /**
     * 查询工单详情 接口
     *
     * @param pageSize        请求提交的 amount 参数
     * @param ticketId        工单id
     * @param requestCallback 网络回复数据回调
     */
    public void requestTicketDetail(int pageSize, String ticketId, final TicketDetailCallback requestCallback) {
        // GET for one ticket's detail; the ticket id fills the path and amount limits how many
        // entries the server includes.
        try {
            Map<String, String> paramsMap = new HashMap<String, String>();
            // pageSize is sent as text, so 20 becomes amount=20.
            paramsMap.put(API_TICKET_DETAIL_AMOUNT_PARAM, String.valueOf(pageSize));
            // Example: ticket id "abc" yields /support/ticket/abc.
            String api = String.format(Locale.ENGLISH, API_TICKET_DETAIL, ticketId);
            IGGTSNativeRequestService.getInstance().getRequestByURLConnection(API_VERSION, api, getDynamicCommonHeadParam(), paramsMap, new IGGHttpCallback() {
                @Override
                public void onResponse(String responseBody) {
                    ResultData<TicketDetail> resultData = null;
                    IGGException exception = null;
                    TicketDetail ticketDetail = null;
                    Gson gson = new Gson();
                    ResultData<ArrayList<String>> resultDataErr = null;
                    try {
                        // A body whose data is an array rather than an object makes this pass
                        // throw, and the list fallback then only recovers the error code and
                        // status.
                        resultData = gson.fromJson(responseBody, new TypeToken<ResultData<TicketDetail>>() {
                        }.getType());
                        if (resultData != null) {
                            exception = handleRequestTicketDetailError(resultData);
                        } else {
                            exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_ERROR_FOR_DATA_EMPTY,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            resultDataErr = gson.fromJson(responseBody, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                            if (resultDataErr != null) {
                                exception = handleRequestTicketDetailError(resultDataErr);
                            } else {
                                exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_ERROR_FOR_DATA_EMPTY,
                                        "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                            }

                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                            exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_ERROR_FOR_RESPONSE,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_RESPONSE);
                        }
                    }
                    if (resultDataErr == null) {
                        ticketDetail = getResultDataContent(resultData);
                    } else {
                        getResultDataContent(resultDataErr);
                    }
                    requestCallback.onResponse(exception, ticketDetail);
                }

                @Override
                public void onFailure(Exception e) {
                    IGGException exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_ERROR_FOR_REQUEST_SERVER_NETWORK,
                            "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
                    requestCallback.onFailure(exception, e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            IGGException exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKET_ERROR_FOR_REQUEST_SERVER_NETWORK,
                    "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
            requestCallback.onFailure(exception, e);
        }

    }

    /**
     * 查询工单详情
     */
    private <T> IGGException handleRequestTicketDetailError(ResultData<T> resultData) {
        // Same shape as the chat handler but with SUPPORT_TICKET codes: status 400 with a non-zero
        // code gives SUPPORT_TICKET_ERROR_FOR_400 wrapping "400".
        IGGException exception;
        int errCode = resultData.getError().getCode();
        if (errCode == IGGTSNativeBaseErrorCode.NO_ERROR) {
            exception = IGGException.noneException();
        } else {
            int httpStatusCode = resultData.getStatus();
            IGGException httpStatusCodeException = IGGException.exception(httpStatusCode + "");
            if (httpStatusCode == 400) {
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_ERROR_FOR_400, "20")
                        .underlyingException(httpStatusCodeException);
            } else if (httpStatusCode == 500) {
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_ERROR_FOR_500, "20")
                        .underlyingException(httpStatusCodeException);
            } else {//不是以上两种定义的一种
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_ERROR_FOR_UNKNOW, "10")
                        .underlyingException(httpStatusCodeException);
            }


        }

        return exception;
    }

    /**
     * 查询工单列表
     *
     * @param emailOrIggId    邮箱地址, 为空时不提交
     * @param filter          过滤条件, 为空时不提交
     * @param pageStart       开始返回的工单对象的序号
     * @param pageSize        获取多少条工单
     * @param sort            排序方式
     * @param requestCallback 网络回复数据回调
     */
    public void requestTicketBriefList(String emailOrIggId, String filter, int pageStart, int pageSize, String sort, final TicketBriefCallback requestCallback) {
        // GET for a page of ticket summaries. from, amount and sort are always sent; email and
        // filter are added only when non-empty.
        try {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put(API_TICKET_BRIEF_FROM_PARAM, String.valueOf(pageStart));
            paramsMap.put(API_TICKET_BRIEF_AMOUNT_PARAM, String.valueOf(pageSize));
            // String.valueOf on a null sort yields the text "null", so a missing sort is sent as
            // sort=null rather than omitted.
            paramsMap.put(API_TICKET_BRIEF_SORT_PARAM, String.valueOf(sort));
            // The email key carries whichever value emailOrIggId holds; no distinction is made
            // between an email address and an id here.
            if (!TextUtils.isEmpty(emailOrIggId)) {
                paramsMap.put(API_TICKET_BRIEF_EMAIL_PARAM, emailOrIggId);
            }

            // TextUtils.isEmpty treats null and "" alike, so an empty filter is left out of the
            // request entirely.
            if (!TextUtils.isEmpty(filter)) {
                paramsMap.put(API_TICKET_BRIEF_FILTER_PARAM, filter);
            }
            IGGTSNativeRequestService.getInstance().getRequestByURLConnection(API_VERSION, API_TICKET_BRIEF_LIST, getDynamicCommonHeadParam(), paramsMap, new IGGHttpCallback() {
                @Override
                public void onResponse(String responseBody) {
                    ResultData<ArrayList<TicketBrief>> resultData = null;
                    IGGException exception = null;
                    ArrayList<TicketBrief> ticketBriefList = null;
                    Gson gson = new Gson();
                    ResultData<ArrayList<String>> resultDataErr = null;
                    try {
                        // The typed pass expects a list of TicketBrief; the caller gets that list
                        // only when this pass succeeds.
                        resultData = gson.fromJson(responseBody, new TypeToken<ResultData<ArrayList<TicketBrief>>>() {
                        }.getType());
                        if (resultData != null) {
                            exception = handleRequestTicketBriefListError(resultData);
                        } else {
                            exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKETS_ERROR_FOR_DATA_EMPTY,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            resultDataErr = gson.fromJson(responseBody, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                            if (resultDataErr != null) {
                                exception = handleRequestTicketBriefListError(resultDataErr);
                            } else {
                                exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKETS_ERROR_FOR_DATA_EMPTY,
                                        "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                            }

                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                            exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKETS_ERROR_FOR_RESPONSE,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_RESPONSE);
                        }
                    }
                    if (resultDataErr == null) {
                        ticketBriefList = getResultDataContent(resultData);
                    } else {
                        getResultDataContent(resultDataErr);
                    }
                    requestCallback.onResponse(exception, ticketBriefList);
                }

                @Override
                public void onFailure(Exception e) {
                    IGGException exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKETS_ERROR_FOR_REQUEST_SERVER_NETWORK,
                            "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
                    requestCallback.onFailure(exception, e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            IGGException exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_TICKETS_ERROR_FOR_REQUEST_SERVER_NETWORK,
                    "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
            requestCallback.onFailure(exception, e);
        }

    }

    /**
     * 查询工单列表
     */
    private <T> IGGException handleRequestTicketBriefListError(ResultData<T> resultData) {
        // NO_ERROR yields the none exception. Other codes are mapped by status to SUPPORT_TICKETS
        // errors with the status wrapped: 400 gives SUPPORT_TICKETS_ERROR_FOR_400, and anything
        // other than 400 or 500 gives the shared ticket unknown error.
        IGGException exception;


        int errCode = resultData.getError().getCode();
        if (errCode == IGGTSNativeBaseErrorCode.NO_ERROR) {
            exception = IGGException.noneException();
        } else {
            int httpStatusCode = resultData.getStatus();
            IGGException httpStatusCodeException = IGGException.exception(httpStatusCode + "");
            if (httpStatusCode == 400) {
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKETS_ERROR_FOR_400, "20")
                        .underlyingException(httpStatusCodeException);
            } else if (httpStatusCode == 500) {
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKETS_ERROR_FOR_500, "20")
                        .underlyingException(httpStatusCodeException);
            } else {//不是以上两种定义的一种
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_TICKET_ERROR_FOR_UNKNOW, "10")
                        .underlyingException(httpStatusCodeException);
            }


        }

        return exception;
    }

    /**
     * 获取游戏信息
     *
     * @param categoryId      分类id
     * @param requestCallback 网络回复数据回调
     */
    public void requestCategorieInfo(int categoryId, final CategorieInfoCallback requestCallback) {
        // Fetches one category's information, with no query parameters and the id placed in the
        // path.
        try {
            // Locale.ENGLISH keeps %d in ASCII digits whatever the device locale, so category id
            // 12 yields /support/category/12.
            String api = String.format(Locale.ENGLISH, API_CATEGORIE_INFO, categoryId);


            IGGTSNativeRequestService.getInstance().getRequestByURLConnection(API_VERSION, api, getDynamicCommonHeadParam(), null, new IGGHttpCallback() {
                @Override
                public void onResponse(String responseBody) {
                    ResultData<CategoryInfo> resultData = null;
                    IGGException exception = null;
                    CategoryInfo categoryInfo = null;
                    Gson gson = new Gson();
                    ResultData<ArrayList<String>> resultDataErr = null;
                    try {
                        // A CategoryInfo object is expected as data. An array-valued data field
                        // sends control to the list fallback, which only maps the error.
                        resultData = gson.fromJson(responseBody, new TypeToken<ResultData<CategoryInfo>>() {
                        }.getType());
                        if (resultData != null) {
                            exception = handleRequestCategorieInfoError(resultData);
                        } else {
                            exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_CATEGORIES_ERROR_FOR_DATA_EMPTY,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            resultDataErr = gson.fromJson(responseBody, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                            if (resultDataErr != null) {
                                exception = handleRequestCategorieInfoError(resultDataErr);
                            } else {
                                exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_CATEGORIES_ERROR_FOR_DATA_EMPTY,
                                        "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                            }

                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                            exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_CATEGORIES_ERROR_FOR_RESPONSE,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_RESPONSE);
                        }
                    }
                    if (resultDataErr == null) {
                        categoryInfo = getResultDataContent(resultData);
                    } else {
                        getResultDataContent(resultDataErr);
                    }
                    requestCallback.onResponse(exception, categoryInfo);
                }

                @Override
                public void onFailure(Exception e) {
                    IGGException exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_CATEGORIES_ERROR_FOR_REQUEST_SERVER_NETWORK,
                            "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
                    requestCallback.onFailure(exception, e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            IGGException exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_CATEGORIES_ERROR_FOR_REQUEST_SERVER_NETWORK,
                    "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
            requestCallback.onFailure(exception, e);
        }


    }

    /**
     * 获取游戏信息
     */
    private <T> IGGException handleRequestCategorieInfoError(ResultData<T> resultData) {
        // Mapping mirrors the ticket handlers, but the fallback for statuses other than 400 and
        // 500 is SUPPORT_CATEGORIES_ERROR_FOR_UNKNOW rather than the shared ticket unknown code.
        // Status 404 with a non-zero code gives that error wrapping "404".
        IGGException exception;
        int errCode = resultData.getError().getCode();
        if (errCode == IGGTSNativeBaseErrorCode.NO_ERROR) {
            exception = IGGException.noneException();
        } else {
            int httpStatusCode = resultData.getStatus();
            IGGException httpStatusCodeException = IGGException.exception(httpStatusCode + "");
            if (httpStatusCode == 400) {
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_CATEGORIES_ERROR_FOR_400, "20")
                        .underlyingException(httpStatusCodeException);
            } else if (httpStatusCode == 500) {
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_CATEGORIES_ERROR_FOR_500, "20")
                        .underlyingException(httpStatusCodeException);
            } else {//不是以上两种定义的一种
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_CATEGORIES_ERROR_FOR_UNKNOW, "10")
                        .underlyingException(httpStatusCodeException);
            }


        }
        return exception;
    }

    /**
     * 获取游戏分类列表
     *
     * @param parentId        为 INVALID_PARENT_ID 时不提交 parent_id
     * @param filter          为空时不提交
     * @param requestCallback 网络回复数据回调
     */
    public void requestCategories(int parentId, final String filter, final CategoriesCallback requestCallback) {
        // Lists categories, optionally under a parent and narrowed by a filter. The parameter map
        // is created only when there is something to send, so the request service receives null
        // when neither value applies.
        try {
            Map<String, String> paramsMap = null;
            // Example: parentId -1 with an empty filter sends no parameters, and parentId 3 with
            // filter "x" sends parent_id=3 and filter=x.
            if (parentId != INVALID_PARENT_ID) {
                paramsMap = new HashMap<String, String>();
                paramsMap.put(API_CATEGORIES_PARENT_ID_PARAM, String.valueOf(parentId));
            }
            if (!TextUtils.isEmpty(filter)) {
                // The map may already exist from the parent id step, so it is created here only
                // when still null, keeping both entries in one map.
                if (paramsMap == null) {
                    paramsMap = new HashMap<String, String>();
                }
                paramsMap.put(API_CATEGORIES_FILTER_PARAM, filter);
            }

            // Category list and category info share the SUPPORT_CATEGORIES error codes, so a
            // caller cannot tell the two requests apart by error code alone.
            IGGTSNativeRequestService.getInstance().getRequestByURLConnection(API_VERSION, API_CATEGORIES, getDynamicCommonHeadParam(), paramsMap, new IGGHttpCallback() {
                @Override
                public void onResponse(String responseBody) {
                    ResultData<ArrayList<Category>> resultData = null;
                    IGGException exception = null;
                    ArrayList<Category> categories = null;
                    Gson gson = new Gson();
                    ResultData<ArrayList<String>> resultDataErr = null;
                    try {
                        resultData = gson.fromJson(responseBody, new TypeToken<ResultData<ArrayList<Category>>>() {
                        }.getType());
                        if (resultData != null) {
                            exception = handleRequestCategoriesError(resultData);
                        } else {
                            exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_CATEGORIES_ERROR_FOR_DATA_EMPTY,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            resultDataErr = gson.fromJson(responseBody, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                            if (resultDataErr != null) {
                                exception = handleRequestCategoriesError(resultDataErr);
                            } else {
                                exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_CATEGORIES_ERROR_FOR_DATA_EMPTY,
                                        "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                            }

                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                            exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_CATEGORIES_ERROR_FOR_RESPONSE,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_RESPONSE);
                        }
                    }
                    if (resultDataErr == null) {
                        // The categories reach the caller only from the typed parse; a successful
                        // fallback leaves them null beside the mapped error.
                        categories = getResultDataContent(resultData);
                    } else {
                        getResultDataContent(resultDataErr);
                    }
                    requestCallback.onResponse(exception, categories);
                }

                @Override
                public void onFailure(Exception e) {
                    IGGException exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_CATEGORIES_ERROR_FOR_REQUEST_SERVER_NETWORK,
                            "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
                    requestCallback.onFailure(exception, e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            IGGException exception = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.SUPPORT_CATEGORIES_ERROR_FOR_REQUEST_SERVER_NETWORK,
                    "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
            requestCallback.onFailure(exception, e);
        }
    }

    /**
     * 获取游戏分类列表
     */
    private <T> IGGException handleRequestCategoriesError(ResultData<T> resultData) {
        // NO_ERROR gives the none exception. Otherwise status 400 and 500 give their
        // SUPPORT_CATEGORIES errors, and any other status gives
        // SUPPORT_CATEGORIES_ERROR_FOR_UNKNOW, each wrapping the status as text, for example
        // "500".
        IGGException exception;
        int errCode = resultData.getError().getCode();
        if (errCode == IGGTSNativeBaseErrorCode.NO_ERROR) {
            exception = IGGException.noneException();
        } else {
            int httpStatusCode = resultData.getStatus();
            IGGException httpStatusCodeException = IGGException.exception(httpStatusCode + "");
            if (httpStatusCode == 400) {
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_CATEGORIES_ERROR_FOR_400, "20")
                        .underlyingException(httpStatusCodeException);
            } else if (httpStatusCode == 500) {
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_CATEGORIES_ERROR_FOR_500, "20")
                        .underlyingException(httpStatusCodeException);
            } else {//不是以上两种定义的一种
                exception = IGGException.exception(IGGTSNativeErrorCode.SUPPORT_CATEGORIES_ERROR_FOR_UNKNOW, "10")
                        .underlyingException(httpStatusCodeException);
            }


        }
        return exception;
    }
}
