/*
 * Holds the outcome of one AsynHttpClient request: the response text, an error flag, and the
 * exception behind a failure.
 */
package com.beltetra.nfcstarutil.api;

public class AsynHttpResult {

    private String jsonResult;
    /**
     * AsynHttpClient sets this together with a non-null exception, and the response text is then
     * empty.
     */
    private boolean isError;
    private Exception exception;

    public AsynHttpResult(String jsonResult, boolean isError, Exception exception) {
        super();
        this.jsonResult = jsonResult;
        this.isError = isError;
        this.exception = exception;
    }

    /**
     * Success shortcut with no error and no exception.
     */
    public AsynHttpResult(String jsonResult) {
        this(jsonResult, false, null);
    }

    public String getJsonResult() {
        return jsonResult;
    }

    public void setJsonResult(String jsonResult) {
        this.jsonResult = jsonResult;
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean isError) {
        this.isError = isError;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

}
