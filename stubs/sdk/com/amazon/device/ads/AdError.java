// Stand-in for Amazon Mobile Ads' AdError.
package com.amazon.device.ads;

public final class AdError {

    /**
     * Only NETWORK_ERROR exists here; Amazon's ErrorCode has more codes, such as NO_FILL.
     */
    public enum ErrorCode {
        NETWORK_ERROR
    }

    private final ErrorCode code;
    private final String message;

    AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
