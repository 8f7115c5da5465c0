// Stand-in for the log-upload SDK's environment: null until configured; keeps the file lists it is asked to upload, sends nothing.
package sdk.base;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UploadEnvironment {
    private static volatile UploadEnvironment current;

    public final List<List<String>> uploads = new CopyOnWriteArrayList<>();

    /** null while log upload is not configured */
    public static UploadEnvironment get() {
        return current;
    }

    public static void set(UploadEnvironment environment) {
        current = environment;
    }

    public void upload(List<String> files) {
        uploads.add(new ArrayList<>(files));
    }
}
