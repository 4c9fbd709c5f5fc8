/*
 * Stand-in (not the app): an error answer of the backend stand-in, sent in the server's own error
 * shape {"errno": code, "msg": text, "data": null}. 10015 is the code the app's ErrorCodeHandler
 * reads as "log in again".
 */
package server;

public class ApiError extends RuntimeException {

    public static final int BAD_REQUEST = 40000;
    public static final int NOT_FOUND = 40004;
    public static final int NO_DATA = 40404;
    /** A file with no route: sent with HTTP 404, as a file host answers. */
    public static final int NO_FILE = 404;
    public static final int LOGIN_REQUIRED = 10015;
    public static final int WRONG_PASSWORD = 10001;
    public static final int WRONG_CODE = 10002;
    public static final int USER_EXISTS = 10003;
    /** A third-party login that no account is bound to yet: the app goes on to the bind-registration screen. */
    public static final int NOT_BOUND = 15601;

    public final int errno;

    public ApiError(int errno, String msg) {
        super(msg);
        this.errno = errno;
    }

    static ApiError noData(String what) {
        return new ApiError(NO_DATA, "no data: " + what);
    }
}
