package com.jd.yocial.baselib.net.response;

/**
 * Stand-in for the host's base library: the envelope of every server reply; code 0 is success.
 */
public class BaseResponse<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
