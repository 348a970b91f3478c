package net.tsz.afinal.http;

/**
 * Replacement for afinal's AjaxCallBack (afinal is not served by any registry): what FinalHttp
 * calls on the main thread when a request ends. Both methods are empty; callers override them.
 */
public abstract class AjaxCallBack<T> {

    /** The request answered with a status below 300; t is the response body. */
    public void onSuccess(T t) {
    }

    /**
     * The request failed: errorNo is the HTTP status (300 or more) with the body (or the status
     * message) in strMsg and t null, or 0 for an I/O error with t the exception.
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
