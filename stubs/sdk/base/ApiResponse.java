// Stand-in for the retrofit fork's response (relocated name): HTTP status, parsed body and error body text.
package sdk.base;

public class ApiResponse<T> {
    private final int code;
    private final T body;
    private final String errorBody;

    public ApiResponse(int code, T body, String errorBody) {
        this.code = code;
        this.body = body;
        this.errorBody = errorBody;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    /** The error answer's text (null for a successful answer). */
    public String errorBody() {
        return errorBody;
    }
}
