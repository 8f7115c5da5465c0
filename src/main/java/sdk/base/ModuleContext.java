package sdk.base;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;

/**
 * What a module's Lifecycle is given when it starts.
 */
public interface ModuleContext {
    Context getContext();

    /** The host Application. */
    Context getHostCtx();

    SdkConfig getSdkConfig();
}
