/*
 * Serializable holder for the outcome of one engine call: a success flag, the raw response object,
 * an error message, the method name and a timeout flag. setTimeOut keeps the timeout and success
 * flags consistent. toString formats success and failure differently for logs.
 */
package com.syledor.tapatalkpro.net;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.Serializable;

public class EngineResponse implements Serializable {

    private static final long serialVersionUID = -1972269737458159575L;
    private boolean success = false;
    private Object response = null;
    private String errorMessage = null;
    private String method = null;
    private boolean isTimeOut = false;

    /**
     * For example, with method "login", a success with no response gives "login :
     * Response=(null)". A timed-out failure with no message gives "login : Timeout=true,
     * Error=(null)".
     */
    @Override
    public String toString() {
        String string = "";
        if (!StringUtil.isEmpty(method))
            string += method + " : ";
        if (isSuccess()) {
            if (response == null) {
                return string + "Response=(null)";
            }
            return string + response.toString();
        } else {
            string += "Timeout=" + isTimeOut() + ", ";
            if (StringUtil.isEmpty(errorMessage)) {
                string += "Error=(null)";
            } else {
                string += "Error=" + errorMessage;
            }

            return string;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getResponse() {
        return this.response;
    }

    public void setResponse(Object _response) {
        this.response = _response;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String _errorMessage) {
        this.errorMessage = _errorMessage;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String _method) {
        this.method = _method;
    }

    public boolean isTimeOut() {
        return isTimeOut;
    }

    /**
     * Setting a timeout forces success to false. Clearing the timeout leaves success unchanged.
     */
    public void setTimeOut(boolean isTimeOut) {
        this.isTimeOut = isTimeOut;
        if(isTimeOut)
            this.success = false;
    }

    /**
     * With a forum, the message names both the method and the forum's name; without one, it uses
     * the generic network message with only the method.
     */
    public static String defaultErrorMsg (Context context, String method, TapatalkForum forum, Exception e) {
        if (forum == null) {
            return context.getString(R.string.network_error_param, method);
        } else {
            return context.getString(R.string.engine_response_exception_msg, method,
                    forum.getName());
        }
    }

}
