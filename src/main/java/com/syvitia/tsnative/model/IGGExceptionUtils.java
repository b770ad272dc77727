/*
 * Builds an IGGException from a description and an error code, and attaches the numeric code as
 * the text of an underlying exception; for example, code 4003 becomes an underlying exception with
 * text "4003".
 */
package com.syvitia.tsnative.model;

import com.syvitia.sdk.error.IGGException;

public class IGGExceptionUtils {

    public static IGGException instanceIGGException(String desc,String errorCode,int code){
        IGGException igGException = IGGException.exception(desc,errorCode);
        IGGException subError = IGGException.exception(code+"");
        igGException.underlyingException(subError);
        return igGException;
    }

}
