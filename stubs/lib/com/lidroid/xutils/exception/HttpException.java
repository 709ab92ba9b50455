// Stand-in for xUtils 2's HttpException (com.lidroid.xutils.exception): only the members this app calls.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause);
    }
}
