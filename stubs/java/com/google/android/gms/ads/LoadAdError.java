/* Stand-in for Google Mobile Ads' load error (not rebuilt): a code and a message, kept for the debugger. */
package com.google.android.gms.ads;

public final class LoadAdError {

    private final int mCode;
    private final String mMessage;

    public LoadAdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }
}
