/*
 * Shared module constants: API status codes matching HTTP 200, 400 and 500, two numbered ways of
 * going to a question, and a three-value VIP type.
 */
package com.syvitia.tsnative.module;

public class Constant {
    public interface APIStatus {
        int API_REQUEST_SUCCEED = 200;
        int API_REQUEST_REJECT = 400;
        int API_INTERNAL_ERROR = 500;
    }

    public interface IGGTSNativeGotoQuestionWayTypes {
        int GOTO_QUESTION_WAY_1 = 1;
        int GOTO_QUESTION_WAY_2 = 2;
    }

    public enum VIPType{
        VIP,
        NO_VIP,
        PROFILE
    }
}
