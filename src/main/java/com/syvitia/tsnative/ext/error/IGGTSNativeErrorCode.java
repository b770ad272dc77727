/*
 * Defines the string error codes for the support features, grouped into numbered blocks. Each code
 * has six digits: the first two are the same for every entry, the next two name the block (01 for
 * FAQ categories through 14 for support categories), and the last two number the cases within that
 * block. Interface fields are implicitly public, static and final, so these are compile-time
 * constants.
 */
package com.syvitia.tsnative.ext.error;

public interface IGGTSNativeErrorCode {
    /**
     * FAQ categories error
     */
    String FAQ_CATEGORIES_ERROR_FOR_UNKNOW                = "260101";
    /**
     * The values are strings, so codes from elsewhere must be compared with equals. Each code must
     * stay unique across all blocks, because the string alone identifies the case.
     */
    String FAQ_CATEGORIES_ERROR_FOR_REQUEST_SERVER_PARAMS = "260102";
    String FAQ_CATEGORIES_ERROR_FOR_REQUEST_SERVER_NETWORK = "260103";
    String FAQ_CATEGORIES_ERROR_FOR_RESPONSE              = "260104";
    String FAQ_CATEGORIES_ERROR_FOR_400                   = "260105";
    String FAQ_CATEGORIES_ERROR_FOR_500                   = "260106";
    String FAQ_CATEGORIES_ERROR_FOR_DATA_EMPTY            = "260107";

    /**
     * FAQ faq error
     */
    String FAQ_FAQ_ERROR_FOR_UNKNOW                = "260201";
    String FAQ_FAQ_ERROR_FOR_REQUEST_SERVER_PARAMS = "260202";
    String FAQ_FAQ_ERROR_FOR_REQUEST_SERVER_NETWORK = "260203";
    String FAQ_FAQ_ERROR_FOR_RESPONSE              = "260204";
    String FAQ_FAQ_ERROR_FOR_400                   = "260205";
    String FAQ_FAQ_ERROR_FOR_500                   = "260206";
    String FAQ_FAQ_ERROR_FOR_DATA_EMPTY            = "260207";

    /**
     * FAQ Evaluation error
     */
    String FAQ_FAQ_EVALUATION_ERROR_FOR_UNKNOW                = "260301";
    /**
     * In this block the numbering goes from 02 straight to 04 for the network case, so every later
     * suffix sits one higher than in the FAQ categories block: network is 04 and empty data is 08.
     */
    String FAQ_FAQ_EVALUATION_ERROR_FOR_REQUEST_SERVER_PARAMS = "260302";
    String FAQ_FAQ_EVALUATION_ERROR_FOR_REQUEST_SERVER_NETWORK = "260304";
    String FAQ_FAQ_EVALUATION_ERROR_FOR_RESPONSE              = "260305";
    String FAQ_FAQ_EVALUATION_ERROR_FOR_400                   = "260306";
    String FAQ_FAQ_EVALUATION_ERROR_FOR_500                   = "260307";
    String FAQ_FAQ_EVALUATION_ERROR_FOR_DATA_EMPTY            = "260308";

    /**
     * FAQs error
     */
    String FAQ_FAQS_ERROR_FOR_UNKNOW                = "260401";
    String FAQ_FAQS_ERROR_FOR_REQUEST_SERVER_PARAMS = "260402";
    String FAQ_FAQS_ERROR_FOR_REQUEST_SERVER_NETWORK = "260403";
    String FAQ_FAQS_ERROR_FOR_RESPONSE              = "260404";
    String FAQ_FAQS_ERROR_FOR_400                   = "260405";
    String FAQ_FAQS_ERROR_FOR_500                   = "260406";
    String FAQ_FAQS_ERROR_FOR_DATA_EMPTY            = "260407";

    /**
     * Search error
     */
    String FAQ_SEARCH_ERROR_FOR_UNKNOW                = "260501";
    String FAQ_SEARCH_ERROR_FOR_REQUEST_SERVER_PARAMS = "260502";
    String FAQ_SEARCH_ERROR_FOR_REQUEST_SERVER_NETWORK = "260503";
    String FAQ_SEARCH_ERROR_FOR_RESPONSE              = "260504";
    String FAQ_SEARCH_ERROR_FOR_400                   = "260505";
    String FAQ_SEARCH_ERROR_FOR_500                   = "260506";
    String FAQ_SEARCH_ERROR_FOR_DATA_EMPTY            = "260507";

    /**
     * Repay break down
     */
    String REPAY_BREAK_DOWN_ERROR_FOR_UNKNOW = "260601";
    /**
     * Block 06 has no empty-data case. Instead, 07 to 09 cover the repayment completed, canceled
     * and record-not-exist cases, so the suffixes after 06 mean something different here than in
     * the FAQ blocks.
     */
    String REPAY_BREAK_DOWN_ERROR_FOR_REQUEST_SERVER_PARAMS = "260602";
    String REPAY_BREAK_DOWN_ERROR_FOR_REQUEST_SERVER_NETWORK = "260603";
    String REPAY_BREAK_DOWN_ERROR_FOR_RESPONSE = "260604";
    String REPAY_BREAK_DOWN_ERROR_FOR_400 = "260605";
    String REPAY_BREAK_DOWN_ERROR_FOR_500 = "260606";
    String REPAY_BREAK_DOWN_ERROR_FOR_REPAYMENT_COMPLETED = "260607";
    String REPAY_BREAK_DOWN_ERROR_FOR_REPAYMENT_CANCELED = "260608";
    String REPAY_BREAK_DOWN_ERROR_FOR_RECORD_NOT_EXIST = "260609";

    /**
     * Support ticket
     */
    String SUPPORT_TICKET_ERROR_FOR_UNKNOW = "260701";

    /**
     * Support Ticket Replay Error
     */
    String SUPPORT_TICKET_REPLAY_ERROR_FOR_REQUEST_SERVER_PARAMS = "260702";
    /**
     * Block 07 is split: 01 is SUPPORT_TICKET_ERROR_FOR_UNKNOW above, and the replay cases
     * continue from 02 to 07 with no unknown case of their own.
     */
    String SUPPORT_TICKET_REPLAY_ERROR_FOR_REQUEST_SERVER_NETWORK = "260703";
    String SUPPORT_TICKET_REPLAY_ERROR_FOR_RESPONSE = "260704";
    String SUPPORT_TICKET_REPLAY_ERROR_FOR_400 = "260705";
    String SUPPORT_TICKET_REPLAY_ERROR_FOR_500 = "260706";
    String SUPPORT_TICKET_REPLAY_ERROR_FOR_DATA_EMPTY = "260707";

    /**
     * Support Ticket Submit Error
     */
    String SUPPORT_TICKET_SUBMIT_ERROR_FOR_REQUEST_SERVER_PARAMS = "260801";
    /**
     * Block 08 starts at 01 with the request-parameters case and has no unknown code, so its
     * shared suffixes are one lower than in blocks that have one. 06, 07 and 09 add cases found
     * only in this block.
     */
    String SUPPORT_TICKET_SUBMIT_ERROR_FOR_REQUEST_SERVER_NETWORK = "260802";
    String SUPPORT_TICKET_SUBMIT_ERROR_FOR_RESPONSE = "260803";
    String SUPPORT_TICKET_SUBMIT_ERROR_FOR_400 = "260804";
    String SUPPORT_TICKET_SUBMIT_ERROR_FOR_500 = "260805";
    String SUPPORT_TICKET_SUBMIT_ERROR_FOR_MORE_UNCOMPLETED_TICKET = "260806";
    String SUPPORT_TICKET_SUBMIT_ERROR_FOR_ACCOUNT_BANNED = "260807";
    String SUPPORT_TICKET_SUBMIT_ERROR_FOR_DATA_EMPTY = "260808";
    String SUPPORT_TICKET_SUBMIT_ERROR_FOR_EMAIL_INVALID = "260809";

    /**
     * Support Ticket Message Error
     */
    String SUPPORT_TICKET_MESSAGE_ERROR_FOR_REQUEST_SERVER_PARAMS = "260901";
    /**
     * Blocks 09 through 12 follow the same six-case layout, with request parameters at 01 through
     * empty data at 06.
     */
    String SUPPORT_TICKET_MESSAGE_ERROR_FOR_REQUEST_SERVER_NETWORK = "260902";
    String SUPPORT_TICKET_MESSAGE_ERROR_FOR_RESPONSE = "260903";
    String SUPPORT_TICKET_MESSAGE_ERROR_FOR_400 = "260904";
    String SUPPORT_TICKET_MESSAGE_ERROR_FOR_500 = "260905";
    String SUPPORT_TICKET_MESSAGE_ERROR_FOR_DATA_EMPTY = "260906";

    /**
     * Support Last uncompleted Tickets Error
     */
    String SUPPORT_LAST_UNCOMPLETED_TICKETS_ERROR_FOR_REQUEST_SERVER_PARAMS = "261001";
    String SUPPORT_LAST_UNCOMPLETED_TICKETS_ERROR_FOR_REQUEST_SERVER_NETWORK = "261002";
    String SUPPORT_LAST_UNCOMPLETED_TICKETS_ERROR_FOR_RESPONSE = "261003";
    String SUPPORT_LAST_UNCOMPLETED_TICKETS_ERROR_FOR_400 = "261004";
    String SUPPORT_LAST_UNCOMPLETED_TICKETS_ERROR_FOR_500 = "261005";
    String SUPPORT_LAST_UNCOMPLETED_TICKETS_ERROR_FOR_DATA_EMPTY = "261006";

    /**
     * Support Ticket Error
     */
    String SUPPORT_TICKET_ERROR_FOR_REQUEST_SERVER_PARAMS = "261101";
    /**
     * Despite the shared name prefix, these codes sit in block 11, apart from
     * SUPPORT_TICKET_ERROR_FOR_UNKNOW in block 07.
     */
    String SUPPORT_TICKET_ERROR_FOR_REQUEST_SERVER_NETWORK = "261102";
    String SUPPORT_TICKET_ERROR_FOR_RESPONSE = "261103";
    String SUPPORT_TICKET_ERROR_FOR_400 = "261104";
    String SUPPORT_TICKET_ERROR_FOR_500 = "261105";
    String SUPPORT_TICKET_ERROR_FOR_DATA_EMPTY = "261106";

    /**
     * Support Tickets Error
     */
    String SUPPORT_TICKETS_ERROR_FOR_REQUEST_SERVER_PARAMS = "261201";
    String SUPPORT_TICKETS_ERROR_FOR_REQUEST_SERVER_NETWORK = "261202";
    String SUPPORT_TICKETS_ERROR_FOR_RESPONSE = "261203";
    String SUPPORT_TICKETS_ERROR_FOR_400 = "261204";
    String SUPPORT_TICKETS_ERROR_FOR_500 = "261205";
    String SUPPORT_TICKETS_ERROR_FOR_DATA_EMPTY = "261206";

    /**
     * Support Form Error Code
     */
    String SUPPORT_FORM_ERROR_FOR_UNKNOW = "261301";
    /**
     * The form and categories blocks use the seven-case layout of the FAQ categories block, with
     * unknown at 01 and empty data at 07.
     */
    String SUPPORT_FORM_ERROR_FOR_REQUEST_SERVER_PARAMS = "261302";
    String SUPPORT_FORM_ERROR_FOR_REQUEST_SERVER_NETWORK = "261303";
    String SUPPORT_FORM_ERROR_FOR_RESPONSE = "261304";
    String SUPPORT_FORM_ERROR_FOR_400 = "261305";
    String SUPPORT_FORM_ERROR_FOR_500 = "261306";
    String SUPPORT_FORM_ERROR_FOR_DATA_EMPTY = "261307";

    /**
     * Support Categories Error Code
     */
    String SUPPORT_CATEGORIES_ERROR_FOR_UNKNOW = "261401";
    String SUPPORT_CATEGORIES_ERROR_FOR_REQUEST_SERVER_PARAMS = "261402";
    String SUPPORT_CATEGORIES_ERROR_FOR_REQUEST_SERVER_NETWORK = "261403";
    String SUPPORT_CATEGORIES_ERROR_FOR_RESPONSE = "261404";
    String SUPPORT_CATEGORIES_ERROR_FOR_400 = "261405";
    String SUPPORT_CATEGORIES_ERROR_FOR_500 = "261406";
    String SUPPORT_CATEGORIES_ERROR_FOR_DATA_EMPTY = "261407";

}
