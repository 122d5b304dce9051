/*
 * Adds nothing to RequestParams; only the inherited reserve Bundle travels with it.
 */
package com.unionpay.healthplugin.request;

public class GetDefaultHealthCardRequestParams extends RequestParams {
}
