package com.zallarix.huazhi.api.response;

/**
 * A failed API request as the Retrofit layer reports it: a message for the user and a code
 * (0 unknown, 1 timeout or login needed, 16 no connection, 256 server or parse error, -1 login
 * required).
 */
public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public HttpException(String message, int code) {
        super(message);
        this.code = code;
    }

    public HttpException(Throwable cause, int code) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = code;
    }

    /**
     * A reply whose status type reports a failure; title is the server's message.
     */
    public HttpException(int type, String title, int code) {
        super(title);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
