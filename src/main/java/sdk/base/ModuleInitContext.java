package sdk.base;

import android.app.Application;
import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;

public class ModuleInitContext implements ModuleContext {
    private final Context context;
    private final Context hostCtx;
    private final SdkConfig sdkConfig;

    public ModuleInitContext(Context context, SdkConfig sdkConfig) {
        this.context = context;
        this.sdkConfig = sdkConfig;
        if (context instanceof Application || context.getApplicationContext() == null) {
            this.hostCtx = context;
        } else {
            this.hostCtx = context.getApplicationContext();
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Context getHostCtx() {
        return hostCtx;
    }

    @Override
    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }
}
