/*
 * Builds and sends the FAQ requests: category listing, paged questions of a category, keyword
 * search, lookup of one question, and posting an evaluation of a question. Each public method
 * assembles a path and an optional parameter map, adds the dynamic common headers from the base
 * class, and hands them to the IGGTSNativeRequestService singleton together with an anonymous
 * IGGHttpCallback. Replies are parsed with Gson into a ResultData of the expected payload type,
 * and the four lookups retry as a ResultData of a string list when that parse fails. A
 * per-endpoint handler then turns the embedded error code and HTTP status into an IGGException.
 * Transport errors and IOExceptions go to the caller's onFailure with a network error code, while
 * every reply that arrives goes to onResponse together with the chosen exception.
 */
package com.syvitia.tsnative.model.faq.request;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.ext.error.IGGTSNativeErrorCode;
import com.syvitia.tsnative.model.IGGExceptionUtils;
import com.syvitia.tsnative.model.IGGHttpCallback;
import com.syvitia.tsnative.model.IGGModuleBaseRequest;
import com.syvitia.tsnative.model.IGGTSNativeBaseErrorCode;
import com.syvitia.tsnative.model.IGGTSNativeRequestService;
import com.syvitia.tsnative.model.bean.ResultData;
import com.syvitia.tsnative.model.faq.bean.FAQInfo;
import com.syvitia.tsnative.model.faq.bean.FAQKeywordSearchResult;
import com.syvitia.tsnative.model.faq.bean.FAQType;
import com.syvitia.tsnative.model.faq.response.CommitEvaluationCallback;
import com.syvitia.tsnative.model.faq.response.FAQCategoriesCallback;
import com.syvitia.tsnative.model.faq.response.FAQListCallback;
import com.syvitia.tsnative.model.faq.response.FAQSearchByIdCallback;
import com.syvitia.tsnative.model.faq.response.FAQSearchCallback;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FAQRequestService extends IGGModuleBaseRequest {

    /**
     * Sentinel for requestFAQCategories: when it is passed as parentId, the parent_id query
     * parameter is left out and the request is sent with no parameter map.
     */
    public static final int INVALID_PARENT_ID = -1;

    /** API Routing: FAQ Categories  */
    private static final String API_FAQ_CATEGORIES = "/faq/categories";
    /**
     * Query key holding the parent category id, sent as a decimal string only when the id differs
     * from INVALID_PARENT_ID.
     */
    private static final String API_FAQ_CATEGORIES_PARENT_ID_PARAM = "parent_id";

    /** API Routing: FAQ  */
    private static final String API_FAQ = "/faq/category/%d/questions";
    /**
     * Query keys for paging a category's question list: the start index and the number of
     * questions, both sent as decimal strings.
     */
    private static final String API_FAQ_FROM_PARAM = "from";
    private static final String API_FAQ_AMOUNT_PARAM = "amount";

    /** API Routing: Search FAQ  */
    private static final String API_FAQ_SEARCH = "/faq/questions";
    /**
     * Query key carrying the keywords, which are URL-encoded as UTF-8 before they are placed in
     * the map.
     */
    private static final String API_FAQ_SEARCH_KEYWORDS_PARAM = "keywords";
    private static final String API_FAQ_SEARCH_QUESTION_IDS_PARAM = "question_ids";

    /** API Routing: Search FAQ by id */
    private static final String API_FAQ_SEARCH_BY_ID = "/faq/question/%d";
    /** API Routing: FAQ evaluation */
    private static final String API_FAQ_EVALUATION = "/faq/question/%d/reply";
    /**
     * Form keys for the evaluation POST: type takes the evaluation type string, and values takes
     * JSON object text built around the content key below.
     */
    private static final String API_FAQ_EVALUATION_TYPE_PARAM = "type";
    private static final String API_FAQ_EVALUATION_VALUES_PARAM = "values";
    private static final String API_FAQ_EVALUATION_VALUES_PARAM_JSON_CONTENT_KEY = "content";

    /** Send evaluation to Game Specify question
     * @param questionId 选中的faq文章id
     * @param type 评估类型：useful/useless
     * @param content 评估内容
     * */
    public void commitEvaluationByQuestionId(int questionId, String type,String content,
                                             final CommitEvaluationCallback callback) {
        try {

            // Both arguments are required. A missing one is reported through onFailure with the
            // params error and a null cause, and no request is sent.
            if (type == null || content == null) {
                IGGException iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_FAQ_EVALUATION_ERROR_FOR_REQUEST_SERVER_PARAMS,
                        "10", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_PARAMS);
                callback.onFailure(iggException,null);
                return;
            }

            Map<String,String> params = new HashMap<>();
            params.put(API_FAQ_EVALUATION_TYPE_PARAM,type);

            // Example: type "useful" and content "good" give params type=useful and
            // values={"content":"good"}; Gson's JsonObject escapes any quotes inside the content.
            JsonObject object = new JsonObject();
            object.addProperty(API_FAQ_EVALUATION_VALUES_PARAM_JSON_CONTENT_KEY,content);
            params.put(API_FAQ_EVALUATION_VALUES_PARAM,object.toString());

            // Locale.ENGLISH keeps %d as ASCII digits whatever the device locale is; questionId 42
            // gives /faq/question/42/reply.
            String urlSuffix = String.format(Locale.ENGLISH, FAQRequestService.API_FAQ_EVALUATION, questionId);
            // Posts the form parameters with the common headers; the result reaches the caller
            // only through the anonymous callback.
            IGGTSNativeRequestService.getInstance().postRequestByURLConnection(API_VERSION,urlSuffix, getDynamicCommonHeadParam(),params,new IGGHttpCallback() {
                @Override
                public void onResponse(String response) {

                    Gson gson = new Gson();
                    ResultData<ArrayList<String>> resultData = null;
                    IGGException iggException = null;
                    try {
                        // The evaluation reply is read directly as ResultData of a string list. A
                        // null parse result, which Gson returns for empty input, maps to the
                        // data-empty error.
                        resultData =gson.fromJson(response, new TypeToken<ResultData<ArrayList<String>>>(){}.getType());
                        if (resultData != null) {
                            iggException = handleCommitEvaluationByQuestionIdError(resultData);
                        } else {
                            iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_FAQ_EVALUATION_ERROR_FOR_DATA_EMPTY,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        // Malformed JSON maps to the response error, and resultData stays null in
                        // that case.
                        iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_FAQ_EVALUATION_ERROR_FOR_RESPONSE,
                                "20", IGGTSNativeBaseErrorCode.ERROR_FOR_RESPONSE);
                    }
                    // The content is passed along with whichever exception was chosen, so the
                    // caller has to inspect iggException to tell success from a server-side error.
                    ArrayList<String> content = getResultDataContent(resultData);
                    callback.onResponse(iggException,content);
                }

                @Override
                public void onFailure(Exception e) {
                    // HTTP-layer failures get the network error code, and the original exception
                    // is passed as the cause.
                    IGGException iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_FAQ_EVALUATION_ERROR_FOR_REQUEST_SERVER_NETWORK,
                            "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
                    callback.onFailure(iggException,e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException thrown while starting the request is reported the same way as a
            // transport failure.
            IGGException iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_FAQ_EVALUATION_ERROR_FOR_REQUEST_SERVER_NETWORK,
                    "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
            callback.onFailure(iggException,e);
        }
    }

    /**
     * Maps a parsed reply to an IGGException. NO_ERROR yields the none-exception; any other code
     * picks the 400, 500 or FAQ_FAQ_EVALUATION_ERROR_FOR_UNKNOW code by HTTP status, and each
     * wraps an exception built from the status text. It calls getError().getCode() directly, so
     * the reply must carry an error object.
     */
    private <T> IGGException handleCommitEvaluationByQuestionIdError(ResultData<T> resultData) {

        IGGException iggException;
        int errorCode = resultData.getError().getCode();

        if (errorCode == IGGTSNativeBaseErrorCode.NO_ERROR) {
            iggException = IGGException.noneException();
        } else {
            // The status is consulted only when the error code is not NO_ERROR, so a reply with
            // NO_ERROR and status 500 still counts as success. Example: another code with status
            // 500 gives FAQ_FAQ_EVALUATION_ERROR_FOR_500 wrapping an exception made from "500".
            int httpStatusCode = resultData.getStatus();
            IGGException httpStatusCodeException = IGGException.exception(httpStatusCode + "");
            if (httpStatusCode == 400) {
                iggException = IGGException.exception(IGGTSNativeErrorCode.FAQ_FAQ_EVALUATION_ERROR_FOR_400, "20").underlyingException(httpStatusCodeException);
            } else if (httpStatusCode == 500) {
                iggException = IGGException.exception(IGGTSNativeErrorCode.FAQ_FAQ_EVALUATION_ERROR_FOR_500, "20").underlyingException(httpStatusCodeException);
            } else {
                iggException = IGGException.exception(IGGTSNativeErrorCode.FAQ_FAQ_EVALUATION_ERROR_FOR_UNKNOW, "10").underlyingException(httpStatusCodeException);
            }
        }
        return iggException;
    }

    /** Send search by id to Game Specify question
     * @param questionId 择指的faq文章id
     * */
    public void requestSearchFAQById(int questionId,
                                     final FAQSearchByIdCallback callback) {
        try {

            // The id travels in the path, so the GET below sends no query parameters; questionId 7
            // gives /faq/question/7.
            String urlSuffix = String.format(Locale.ENGLISH, FAQRequestService.API_FAQ_SEARCH_BY_ID, questionId);
            IGGTSNativeRequestService.getInstance().getRequestByURLConnection(API_VERSION,urlSuffix, getDynamicCommonHeadParam(),null,new IGGHttpCallback() {
                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    ResultData<FAQInfo> resultData = null;
                    ResultData<ArrayList<String>> resultDataArray = null;
                    IGGException iggException = null;
                    try {
                        // First try the expected shape, a single FAQInfo in the data field.
                        resultData =gson.fromJson(response, new TypeToken<ResultData<FAQInfo>>(){}.getType());
                        if (resultData != null) {
                            iggException = handleRequestSearchFAQByIdError(resultData);
                        } else {
                            iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_SEARCH_ERROR_FOR_DATA_EMPTY,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        // If the data field does not fit FAQInfo, the reply is read again with
                        // string-list data, so its error code and status can still be mapped
                        // instead of reporting only a syntax error.
                        try {
                            resultDataArray =gson.fromJson(response, new TypeToken<ResultData<ArrayList<String>>>(){}.getType());
                            if (resultDataArray != null) {
                                iggException = handleRequestSearchFAQByIdError(resultDataArray);
                            } else {
                                iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_SEARCH_ERROR_FOR_DATA_EMPTY,
                                        "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                            }
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                            iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_SEARCH_ERROR_FOR_RESPONSE,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_RESPONSE);
                        }
                    }
                    // After a successful fallback parse the caller gets a null FAQInfo even when
                    // the mapped exception is the none-exception. Otherwise the content comes from
                    // the typed result, which is null when the first parse threw.
                    FAQInfo faqInfo = null;
                    if (resultDataArray == null) {
                        faqInfo = getResultDataContent(resultData);
                    } else {
                        getResultDataContent(resultDataArray);
                    }
                    callback.onResponse(iggException,faqInfo);
                }

                @Override
                public void onFailure(Exception e) {
                    IGGException iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_SEARCH_ERROR_FOR_REQUEST_SERVER_NETWORK,
                            "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
                    callback.onFailure(iggException,e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            IGGException iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_SEARCH_ERROR_FOR_REQUEST_SERVER_NETWORK,
                    "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
            callback.onFailure(iggException,e);
        }
    }

    /**
     * Same mapping as the evaluation handler, using the FAQ_SEARCH codes; it accepts either the
     * FAQInfo result or the string-list fallback.
     */
    private <T> IGGException handleRequestSearchFAQByIdError(ResultData<T> resultData) {

        IGGException iggException;
        int errorCode = resultData.getError().getCode();

        if (errorCode == IGGTSNativeBaseErrorCode.NO_ERROR) {
            iggException = IGGException.noneException();
        } else {
            int httpStatusCode = resultData.getStatus();
            IGGException httpStatusCodeException = IGGException.exception(httpStatusCode + "");
            if (httpStatusCode == 400) {
                iggException = IGGException.exception(IGGTSNativeErrorCode.FAQ_SEARCH_ERROR_FOR_400, "20").underlyingException(httpStatusCodeException);
            } else if (httpStatusCode == 500) {
                iggException = IGGException.exception(IGGTSNativeErrorCode.FAQ_SEARCH_ERROR_FOR_500, "20").underlyingException(httpStatusCodeException);
            } else {
                iggException = IGGException.exception(IGGTSNativeErrorCode.FAQ_SEARCH_ERROR_FOR_UNKNOW, "10").underlyingException(httpStatusCodeException);
            }
        }

        return iggException;
    }


    /** Send search by keywords to Game Specify question
     * @param keywords 输入的关键字
     * */
    public void requestSearchFAQByKeywords(String keywords,
                                           final FAQSearchCallback callback) {
        try {
            Map<String,String> params = new HashMap<>();
            // URLEncoder.encode declares UnsupportedEncodingException, which is an IOException, so
            // an encoding failure lands in the catch below and is reported as a network error.
            // Example: "lost item" becomes "lost+item".
            keywords = URLEncoder.encode(keywords,"UTF-8");
            params.put(API_FAQ_SEARCH_KEYWORDS_PARAM,keywords);

            // GET /faq/questions with keywords as the only query parameter.
            IGGTSNativeRequestService.getInstance().getRequestByURLConnection(API_VERSION,FAQRequestService.API_FAQ_SEARCH, getDynamicCommonHeadParam(),params,new IGGHttpCallback() {
                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    ResultData<FAQKeywordSearchResult> resultData = null;
                    ResultData<ArrayList<String>> resultDataArray = null;
                    IGGException iggException = null;
                    try {
                        // The expected payload is a FAQKeywordSearchResult; the string-list
                        // fallback below mirrors requestSearchFAQById.
                        resultData =gson.fromJson(response, new TypeToken<ResultData<FAQKeywordSearchResult>>(){}.getType());
                        if (resultData != null) {
                            iggException = handleRequestSearchFAQByKeywordsError(resultData);
                        } else {
                            iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_SEARCH_ERROR_FOR_DATA_EMPTY,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            resultDataArray =gson.fromJson(response, new TypeToken<ResultData<ArrayList<String>>>(){}.getType());
                            if (resultDataArray != null) {
                                iggException = handleRequestSearchFAQByKeywordsError(resultDataArray);
                            } else {
                                iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_SEARCH_ERROR_FOR_DATA_EMPTY,
                                        "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                            }
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                            iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_SEARCH_ERROR_FOR_RESPONSE,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_RESPONSE);
                        }
                    }
                    // A fallback parse leaves searchResult null; otherwise the result is taken
                    // from the typed parse, which is null if that parse threw.
                    FAQKeywordSearchResult searchResult = null;
                    if (resultDataArray == null) {
                        searchResult = getResultDataContent(resultData);
                    } else {
                        getResultDataContent(resultDataArray);
                    }
                    callback.onResponse(iggException,searchResult);
                }

                @Override
                public void onFailure(Exception e) {
                    IGGException iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_SEARCH_ERROR_FOR_REQUEST_SERVER_NETWORK,
                            "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
                    callback.onFailure(iggException,e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            IGGException iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_SEARCH_ERROR_FOR_REQUEST_SERVER_NETWORK,
                    "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
            callback.onFailure(iggException,e);
        }
    }

    /**
     * Differs from the other handlers only in the last branch: a status other than 400 or 500 maps
     * to FAQ_SEARCH_ERROR_FOR_REQUEST_SERVER_PARAMS.
     */
    private <T> IGGException handleRequestSearchFAQByKeywordsError(ResultData<T> resultData) {

        IGGException iggException;
        int errorCode = resultData.getError().getCode();

        if (errorCode == IGGTSNativeBaseErrorCode.NO_ERROR) {
            iggException = IGGException.noneException();
        } else {
            int httpStatusCode = resultData.getStatus();
            IGGException httpStatusCodeException = IGGException.exception(httpStatusCode + "");
            if (httpStatusCode == 400) {
                iggException = IGGException.exception(IGGTSNativeErrorCode.FAQ_SEARCH_ERROR_FOR_400, "20").underlyingException(httpStatusCodeException);
            } else if (httpStatusCode == 500) {
                iggException = IGGException.exception(IGGTSNativeErrorCode.FAQ_SEARCH_ERROR_FOR_500, "20").underlyingException(httpStatusCodeException);
            } else {
                iggException = IGGException.exception(IGGTSNativeErrorCode.FAQ_SEARCH_ERROR_FOR_REQUEST_SERVER_PARAMS, "10").underlyingException(httpStatusCodeException);
            }
        }

        return iggException;
    }

    /** Send FAQ List to Game Specify question
     * @param from 起始索引
     * @param amount 取题目个数
     * @param categoriesId FAQ 类别ID
     * */
    public void requestFAQListByCategoriesId(int from,int amount,int categoriesId,
                                             final FAQListCallback callback) {
        try {
            Map<String,String> params = new HashMap<>();
            // Both values are passed as given, with no range checks; from 0 and amount 20 send
            // from="0" and amount="20".
            params.put(API_FAQ_FROM_PARAM,String.valueOf(from));
            params.put(API_FAQ_AMOUNT_PARAM,String.valueOf(amount));

            // categoriesId fills the path, so 3 gives /faq/category/3/questions.
            String urlSuffix = String.format(Locale.ENGLISH,FAQRequestService.API_FAQ, categoriesId);
            IGGTSNativeRequestService.getInstance().getRequestByURLConnection(API_VERSION,urlSuffix, getDynamicCommonHeadParam(),params,new IGGHttpCallback() {
                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    ResultData<ArrayList<FAQInfo>> resultData = null;
                    ResultData<ArrayList<String>> resultDataArray = null;
                    IGGException iggException = null;
                    try {
                        // The expected payload is a list of FAQInfo, with the string-list fallback
                        // below if it does not fit.
                        resultData =gson.fromJson(response, new TypeToken<ResultData<ArrayList<FAQInfo>>>(){}.getType());
                        if (resultData != null) {
                            iggException = handleRequestFAQListByCategoriesIdError(resultData);
                        } else {
                            iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_FAQS_ERROR_FOR_DATA_EMPTY,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            resultDataArray =gson.fromJson(response, new TypeToken<ResultData<ArrayList<String>>>(){}.getType());
                            if (resultDataArray != null) {
                                iggException = handleRequestFAQListByCategoriesIdError(resultDataArray);
                            } else {
                                iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_FAQS_ERROR_FOR_DATA_EMPTY,
                                        "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                            }
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                            iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_FAQS_ERROR_FOR_RESPONSE,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_RESPONSE);
                        }
                    }
                    // After a successful fallback parse faqInfos stays null even when the mapped
                    // exception is the none-exception, so an empty page and a fallback reply look
                    // the same to the caller apart from that exception.
                    ArrayList<FAQInfo> faqInfos = null;
                    if (resultDataArray == null) {
                        faqInfos = getResultDataContent(resultData);
                    } else {
                        getResultDataContent(resultDataArray);
                    }
                    callback.onResponse(iggException,faqInfos);
                }

                @Override
                public void onFailure(Exception e) {
                    IGGException iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_FAQS_ERROR_FOR_REQUEST_SERVER_NETWORK,
                            "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
                    callback.onFailure(iggException,e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            IGGException iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_FAQS_ERROR_FOR_REQUEST_SERVER_NETWORK,
                    "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
            callback.onFailure(iggException,e);
        }
    }

    /**
     * Same mapping as the other handlers, using the FAQ_FAQS codes for 400, 500 and other
     * statuses.
     */
    private <T> IGGException handleRequestFAQListByCategoriesIdError(ResultData<T> resultData) {
        IGGException iggException;
        int errorCode = resultData.getError().getCode();

        if (errorCode == IGGTSNativeBaseErrorCode.NO_ERROR) {
            iggException = IGGException.noneException();
        } else {
            int httpStatusCode = resultData.getStatus();
            IGGException httpStatusCodeException = IGGException.exception(httpStatusCode + "");
            if (httpStatusCode == 400) {
                iggException = IGGException.exception(IGGTSNativeErrorCode.FAQ_FAQS_ERROR_FOR_400, "20").underlyingException(httpStatusCodeException);
            } else if (httpStatusCode == 500) {
                iggException = IGGException.exception(IGGTSNativeErrorCode.FAQ_FAQS_ERROR_FOR_500, "20").underlyingException(httpStatusCodeException);
            } else {
                iggException = IGGException.exception(IGGTSNativeErrorCode.FAQ_FAQS_ERROR_FOR_UNKNOW, "10").underlyingException(httpStatusCodeException);
            }
        }
        return iggException;
    }

    /**
     * Send FAQ Categories to Game Specify question
     *
     * @param parentId 母类别id，等于-1时不传parent_id参数
     */
    public void requestFAQCategories(int parentId, final FAQCategoriesCallback callback) {
        try {
            // params stays null for INVALID_PARENT_ID, so the request service receives no
            // parameter map at all; parentId 5 sends parent_id="5".
            Map<String,String> params = null;
            if (parentId != INVALID_PARENT_ID) {
                params = new HashMap<>();
                params.put(API_FAQ_CATEGORIES_PARENT_ID_PARAM,String.valueOf(parentId));
            }

            IGGTSNativeRequestService.getInstance().getRequestByURLConnection(API_VERSION,API_FAQ_CATEGORIES, getDynamicCommonHeadParam(),params,new IGGHttpCallback() {
                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    ResultData<ArrayList<FAQType>> resultData = null;
                    ResultData<ArrayList<String>> resultDataArray = null;
                    IGGException iggException = null;
                    try {
                        // The expected payload is a list of FAQType, with the same string-list
                        // fallback as the other lookups.
                        resultData =gson.fromJson(response, new TypeToken<ResultData<ArrayList<FAQType>>>(){}.getType());
                        if (resultData != null) {
                            iggException = handleRequestFAQCategoriesError(resultData);
                        } else {
                            iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_CATEGORIES_ERROR_FOR_DATA_EMPTY,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            resultDataArray =gson.fromJson(response, new TypeToken<ResultData<ArrayList<String>>>(){}.getType());
                            if (resultDataArray != null) {
                                iggException = handleRequestFAQCategoriesError(resultDataArray);
                            } else {
                                iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_CATEGORIES_ERROR_FOR_DATA_EMPTY,
                                        "20", IGGTSNativeBaseErrorCode.ERROR_FOR_DATA_EMPTY);
                            }
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                            iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_CATEGORIES_ERROR_FOR_RESPONSE,
                                    "20", IGGTSNativeBaseErrorCode.ERROR_FOR_RESPONSE);
                        }
                    }
                    // After a successful fallback parse faqTypes stays null; otherwise the list
                    // comes from the typed result, which is null if the first parse threw.
                    ArrayList<FAQType> faqTypes = null;
                    if (resultDataArray == null) {
                        faqTypes = getResultDataContent(resultData);
                    } else {
                        getResultDataContent(resultDataArray);
                    }
                    callback.onResponse(iggException,faqTypes);
                }

                @Override
                public void onFailure(Exception e) {
                    IGGException iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_CATEGORIES_ERROR_FOR_REQUEST_SERVER_NETWORK,
                            "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
                    callback.onFailure(iggException,e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            IGGException iggException = IGGExceptionUtils.instanceIGGException(IGGTSNativeErrorCode.FAQ_CATEGORIES_ERROR_FOR_REQUEST_SERVER_NETWORK,
                    "31", IGGTSNativeBaseErrorCode.ERROR_FOR_REQUEST_SERVER_NETWORK);
            callback.onFailure(iggException,e);
        }
    }

    /**
     * Same mapping as the other handlers, using the FAQ_CATEGORIES codes for 400, 500 and other
     * statuses.
     */
    private <T> IGGException handleRequestFAQCategoriesError(ResultData<T> resultData) {

        IGGException iggException;
        int errorCode = resultData.getError().getCode();

        if (errorCode == IGGTSNativeBaseErrorCode.NO_ERROR) {
            iggException = IGGException.noneException();
        } else {
            int httpStatusCode = resultData.getStatus();
            IGGException httpStatusCodeException = IGGException.exception(httpStatusCode + "");
            if (httpStatusCode == 400) {
                iggException = IGGException.exception(IGGTSNativeErrorCode.FAQ_CATEGORIES_ERROR_FOR_400, "20").underlyingException(httpStatusCodeException);
            } else if (httpStatusCode == 500) {
                iggException = IGGException.exception(IGGTSNativeErrorCode.FAQ_CATEGORIES_ERROR_FOR_500, "20").underlyingException(httpStatusCodeException);
            } else {
                iggException = IGGException.exception(IGGTSNativeErrorCode.FAQ_CATEGORIES_ERROR_FOR_UNKNOW, "10").underlyingException(httpStatusCodeException);
            }
        }
        return iggException;
    }
}
