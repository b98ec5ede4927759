// Stand-in for OkGo 3.x's Response (not served): the converted body or the failure of one call.
package com.lzy.okgo.model;

public final class Response<T> {

    private final T body;
    private final Throwable exception;
    private final okhttp3.Response rawResponse;

    private Response(T body, Throwable exception, okhttp3.Response rawResponse) {
        this.body = body;
        this.exception = exception;
        this.rawResponse = rawResponse;
    }

    public static <T> Response<T> success(T body, okhttp3.Response raw) {
        return new Response<T>(body, null, raw);
    }

    public static <T> Response<T> error(Throwable exception, okhttp3.Response raw) {
        return new Response<T>(null, exception, raw);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T body() {
        return body;
    }

    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    public String message() {
        return rawResponse == null ? null : rawResponse.message();
    }

    public Throwable getException() {
        return exception;
    }
}
