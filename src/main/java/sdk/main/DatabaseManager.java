package sdk.main;

import android.content.Context;

/** Opens the SDK database once and hands it out. */
public class DatabaseManager {
    private static volatile DatabaseManager sInstance;

    private final SdkDatabase sdkDatabase;

    private DatabaseManager(Context context) {
        sdkDatabase = new SdkDatabase(context);
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseManager(context);
        }
    }

    public static DatabaseManager getInstance() {
        return sInstance;
    }

    public SdkDatabase getSdkDatabase() {
        return sdkDatabase;
    }
}
