// Stand-in for the Cronet network engine manager: no Cronet ships, requests use the plain stack.
package sdk.base;

import android.content.Context;

public class CronetManager {
    private static final CronetManager INSTANCE = new CronetManager();

    public static CronetManager getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isCronetOpen() {
        return false;
    }
}
