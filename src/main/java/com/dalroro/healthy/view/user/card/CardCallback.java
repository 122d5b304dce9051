/*
 * Callbacks for reporting a status code, a pair of strings, or an object result.
 */
package com.dalroro.healthy.view.user.card;

public interface CardCallback {
    void onStatus(int status);

    void onStringsResult(int actionCode, String first, String second);

    void onObjectResult(int actionCode, Object result);
}
