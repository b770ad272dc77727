// Stand-in for the game SDK's error value (outside code). An error has a code, an optional
// situation (where it arose), an optional message and an optional underlying error; the "none"
// error means success.
package com.syvitia.sdk.error;

public class IGGException {
    private static final String NONE_CODE = "0";

    private final String code;
    private final String situation;
    private final String message;
    private IGGException underlying;

    private IGGException(String code, String situation, String message, IGGException underlying) {
        this.code = code;
        this.situation = situation;
        this.message = message;
        this.underlying = underlying;
    }

    public static IGGException noneException() {
        return new IGGException(NONE_CODE, null, null, null);
    }

    public static IGGException exception(String code) {
        return new IGGException(code, null, null, null);
    }

    public static IGGException exception(String code, String situation) {
        return new IGGException(code, situation, null, null);
    }

    public static IGGException exception(String code, String situation, String message, IGGException underlying) {
        return new IGGException(code, situation, message, underlying);
    }

    /** Sets the error this one was caused by and returns this error. */
    public IGGException underlyingException(IGGException underlying) {
        this.underlying = underlying;
        return this;
    }

    public IGGException getUnderlyingException() {
        return underlying;
    }

    public String getCode() {
        return code;
    }

    public boolean isNone() {
        return NONE_CODE.equals(code);
    }

    public boolean isOccurred() {
        return !isNone();
    }

    /**
     * The code a player can report: the codes of this error and of each underlying one, joined by
     * "-", with the situation after the first, e.g. "260304(31)-1004".
     */
    public String getReadableUniqueCode() {
        StringBuilder readable = new StringBuilder(code);
        if (situation != null) {
            readable.append('(').append(situation).append(')');
        }
        for (IGGException cause = underlying; cause != null; cause = cause.underlying) {
            readable.append('-').append(cause.getCode());
        }
        return readable.toString();
    }
}
