/* Stand-in for Google Mobile Ads, which no registry serves: no ad ever fills, as with no network fill. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The SDK's code for a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** Tells the listener, if any, on the main thread that the request got no ad. */
    public static void postNoFill(java.util.function.Consumer<LoadAdError> listener) {
        if (listener != null) {
            new android.os.Handler(android.os.Looper.getMainLooper())
                    .post(() -> listener.accept(new LoadAdError(ERROR_CODE_NO_FILL, "No fill.")));
        }
    }
}
