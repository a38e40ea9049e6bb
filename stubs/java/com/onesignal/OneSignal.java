/* Stand-in for the OneSignal push notification SDK (the service is not rebuilt here): does nothing. */
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public void init() {
        }
    }
}
