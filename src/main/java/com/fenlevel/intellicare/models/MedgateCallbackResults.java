/*
 * Result of a callback request. isSuccess is kept as a string rather than a boolean, and error
 * carries code and message strings when the response includes one.
 */
package com.fenlevel.intellicare.models;

public class MedgateCallbackResults {
    public CallbackErrorResponse error;
    public String isSuccess;

    public CallbackErrorResponse getError() {
        return error;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public class CallbackErrorResponse {
        String code, message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
