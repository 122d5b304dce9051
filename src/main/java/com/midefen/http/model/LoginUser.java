package com.midefen.http.model;

/**
 * 请求所带的用户
 */
public class LoginUser {
}
