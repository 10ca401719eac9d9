/*
 * Maps server error codes to Android string resource ids, and getCodeString turns a code into a
 * localized message through Context.getString. Any code without an entry, including SUCCESS,
 * yields the fixed text "Error!".
 */
package com.daltetor.audio.bean;

import android.content.Context;

import res.StringRes2;

import java.util.HashMap;
import java.util.Map;

public class ResponseCode {
    public static final int SUCCESS               = 0;
    public static final int CODE_ERROR            = 2009;
    public static final int CODE_EXPIRED          = 2008;
    public static final int CODE_TYPE_ERROR       = 2004;
    public static final int USER_ERROR            = 2003;
    public static final int PASSWORD_ERROR        = 2025;
    public static final int USERNAME_HAS_EXISTED  = 2002;
    public static final int USER_ID_HAS_EXISTED   = 2034;
    public static final int USER_ID_FORMAT_ERROR  = 2005;
    public static final int VCODE_FREQUENTLY_SENT = 2014;
    public static final int OLD_PASSWORD_ERROR    = 2038;
    /**
     * Filled by an anonymous HashMap subclass's instance initializer; several codes share one
     * message, for example 2008, 2009 and 2004 all map to codeErrorMessage. The map is public,
     * static and mutable.
     */
    public static Map<Integer,Integer> strIdMap = new HashMap<Integer, Integer>()
    {{
        put(USER_ERROR, StringRes2.userErrorMessage);
        put(PASSWORD_ERROR, StringRes2.passwordErrorMessage);
        put(CODE_ERROR, StringRes2.codeErrorMessage);
        put(CODE_EXPIRED, StringRes2.codeErrorMessage);
        put(CODE_TYPE_ERROR, StringRes2.codeErrorMessage);
        put(USERNAME_HAS_EXISTED, StringRes2.accountExistsMessage);
        put(OLD_PASSWORD_ERROR, StringRes2.oldPasswordErrorMessage);
        put(USER_ID_HAS_EXISTED, StringRes2.accountExistsMessage);
        put(USER_ID_FORMAT_ERROR, StringRes2.idFormatErrorMessage);
        put(VCODE_FREQUENTLY_SENT, StringRes2.codeSentTooOftenMessage);
    }};
    /**
     * Example: code 2025 finds passwordErrorMessage and returns that resource's text; code 0 has
     * no entry and returns "Error!", so callers should check for success first.
     */
    public static String getCodeString(Context context, int code){
        if(strIdMap.containsKey(code)){
            Integer i = strIdMap.get(code);
            // Also covers an entry whose value is null, which containsKey alone would not rule
            // out.
            return (i == null) ? "Error!" : context.getString(i);
        }
        return "Error!";
    }
}
