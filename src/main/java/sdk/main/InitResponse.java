package sdk.main;

/**
 * The SDK server's init answer: a device id on success, or an error code and message.
 */
public class InitResponse {
    public String deviceId;
    public int code;
    public String message;

    public InitResponse(String deviceId, int code, String message) {
        this.deviceId = deviceId;
        this.code = code;
        this.message = message;
    }
}
