/*
 * Wraps a d_2 value in an unchecked exception, and getMessage and toString both render that value
 * as JSON through JsonUtils.gson. A cause that is already an ApiException hands over its d_2 as it
 * is. Any other cause gets a new d_2 built from its class name and message.
 */
package app.error;

import com.alibaba.dashscope.common.d_2;

import json.JsonUtils;

@SuppressWarnings("serial")
public final class ApiException extends RuntimeException {

    public d_2 error;

    public ApiException(final d_2 error) {
        this.error = error;
    }

    public ApiException(final Throwable cause) {
        super(cause);
        if (cause instanceof ApiException) {
            error = ((ApiException) cause).error;
        } else {
            // For example, an IOException with the message "timeout" yields "IOException:
            // timeout", and a null message yields "IOException: null".
            final String message = cause.getClass().getSimpleName() + ": " + cause.getMessage();
            final d_2 status = new d_2();
            status.a = -1;
            status.b = message;
            status.c = "network error";
            status.d = false;
            status.e = null;
            status.f = null;
            error = status;
        }
        // Copying the cause's stack trace makes this exception point to where the cause was thrown
        // rather than to this constructor.
        setStackTrace(cause.getStackTrace());
    }


    @Override
    public String getMessage() {
        return JsonUtils.gson.toJson(error);
    }

    @Override
    public String toString() {
        return super.toString() + "; status body:" + JsonUtils.gson.toJson(error);
    }
}
