/* Stand-in for the Splunk Mint crash reporter (the service is not rebuilt here): does nothing. */
package com.splunk.mint;

import android.content.Context;

public class Mint {
    public static void initAndStartSession(Context context, String apiKey) {
    }
}
