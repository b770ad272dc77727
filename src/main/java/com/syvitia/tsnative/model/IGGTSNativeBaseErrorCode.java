/*
 * Numeric result codes shared by the request layer: 0 means no error, 1001 through 1004 cover
 * request, empty-data, parsing and network failures, and 5206 through 5208 cover server-reported
 * ticket, ban and email conditions.
 */
package com.syvitia.tsnative.model;

public interface IGGTSNativeBaseErrorCode {

    //无错误
    int NO_ERROR = 0;
    //请求服务器失败,params为空
    int ERROR_FOR_REQUEST_SERVER_PARAMS = 1001;
    //服务端返回数据为空
    int ERROR_FOR_DATA_EMPTY = 1002;
    //json解析错误
    int ERROR_FOR_RESPONSE = 1003;
    //网络请求失败
    int ERROR_FOR_REQUEST_SERVER_NETWORK = 1004;
    //已经存在N张未完成的工单
    int MORE_UNCOMPLETED_TICKET = 5206;

    //Account is banned! To appeal the decision, please contact the customer support team.
    int ACCOUNT_BANNED = 5207;
    //Email address appears to be invalid.
    int EMAIL_INVALID = 5208;

}
