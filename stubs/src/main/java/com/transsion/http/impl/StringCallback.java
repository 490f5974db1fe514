package com.transsion.http.impl;

/**
 * Stand-in for the maker's HTTP library (served by no registry): receives a request's outcome as
 * text.
 */
public abstract class StringCallback {

    public abstract void onSuccess(int statusCode, String response);

    public abstract void onFailure(int statusCode, String errorMsg, Throwable throwable);
}
