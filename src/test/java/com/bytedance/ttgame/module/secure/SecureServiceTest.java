package com.bytedance.ttgame.module.secure;

import android.app.Activity;

import com.bytedance.gameprotect.GameProtect;
import com.bytedance.gameprotect.UserConfig;
import com.bytedance.ttgame.channel.Channel;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.EmulatorResult;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.cloud.api.ICloudServiceCallback;
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.module.secure.api.PopCheckCodeCallback;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback;
import com.bytedance.ttgame.sdk.module.account.pojo.ProtocolAddressData;
import com.ss.sys.ces.out.StcSDKFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import example.ExampleGame;
import g.wrapper.common_business.applog_global.AppLogInfoHolder;
import standin.ServiceModuleHandlers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The security SDK module and the emulator check, through Channel and ISecureService as a game reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.App.class)
public class SecureServiceTest {
    private Channel channel;
    private ISecureService service;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        ExampleGame.awaitInit();
        channel = ExampleGame.App.channel;
        service = channel.getComponent(ISecureService.class);
    }

    private final IEmulatorCallback<Boolean> recorder = new IEmulatorCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean isEmulator, String msg) {
            answers.add(isEmulator + ":" + msg);
        }

        @Override
        public void onFailed(int code, String msg) {
            answers.add(code + ":" + msg);
        }
    };

    /** Answered before the call returns: no wait for the server fallback. */
    private String isEmulator() {
        answers.clear();
        channel.isEmulator(recorder);
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    private boolean canShowVisitor(String key, boolean value) {
        synchronized (ServiceModuleHandlers.CLOUD_CONFIG) {
            ServiceModuleHandlers.CLOUD_CONFIG.addProperty(key, value);
        }
        boolean[] loaded = new boolean[1];
        channel.getComponent(ICloudService.class).loadCloudInfo(new ICloudServiceCallback<ProtocolAddressData>() {
            public void onSuccess(ProtocolAddressData data) { loaded[0] = true; }

            public void onFailed(int code, String message) { }
        });
        assertTrue(ExampleGame.idleUntil(() -> loaded[0]));
        return service.canShowVisitor();
    }

    /** The "secure" lifecycle starts the security SDK with the game's config; the service's calls reach the SDKs. */
    @Test
    public void secureModuleReachesSdks() {
        UserConfig config = GameProtect.getUserConfig();
        assertEquals("4711", config.getAppId());
        assertEquals(2, config.getRegion());
        assertEquals("com.bytedance.ttgame.main", GameProtect.getExtraInfo().get("official_package"));
        assertTrue(ExampleGame.idleUntil(() -> AppLogInfoHolder.getDeviceId().equals(GameProtect.getDeviceId())));

        Activity activity = Robolectric.buildActivity(ExampleGame.HomeActivity.class).setup().get();
        UserInfoResult[] user = new UserInfoResult[1];
        channel.loginNoUI(activity, 1, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult result) {
                user[0] = result;
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
        service.setUserInfo(1, "sso-1", String.valueOf(user[0].userId));
        assertEquals(user[0].userId, GameProtect.getUserId());
        assertEquals(user[0].sdkOpenId, GameProtect.getUniqueId());
        service.setSession("session-1");
        assertEquals("session-1", StcSDKFactory.getInstance().getSession());
        service.reportNow("login");
        List<String> reported = StcSDKFactory.getInstance().getReportedEvents();
        assertEquals("login", reported.get(reported.size() - 1));
        service.setPriority(3);
        assertEquals(3, GameProtect.getPriority());
        assertEquals(0, service.uploadPacketData("data".getBytes(StandardCharsets.UTF_8)));
        assertArrayEquals("data".getBytes(StandardCharsets.UTF_8), service.getGPPacketData());
        assertEquals(0, service.uploadPacketText("text".getBytes(StandardCharsets.UTF_8)));
        assertArrayEquals("text".getBytes(StandardCharsets.UTF_8), service.getGPPacketText());

        List<String> dialog = new ArrayList<>();
        service.popCheckCode(activity, "sc", "{}", 1, new PopCheckCodeCallback() {
            public void dialogOnClose(int checkCode) { dialog.add("close"); }

            public void dialogOnError(String errorMsg) { dialog.add("error"); }

            public void dialogOnReady() { dialog.add("ready"); }

            public void dialogOnResult(boolean verifyResult, String authCode) { dialog.add("result:" + verifyResult); }
        });
        assertEquals(Arrays.asList("ready", "result:false"), dialog);
    }

    /** The security SDK's verdict answers at once, from the device's Build fields, through Channel and the service. */
    @Test
    public void emulatorVerdictFromSecuritySdk() {
        assertEquals("false:", isEmulator());
        ShadowBuild.setFingerprint("google/sdk_gphone64_arm64/emu64a:15/AE3A.240806.019/1:user/release-keys");
        assertEquals("true:sdk_gphone", isEmulator());
        answers.clear();
        service.isEmulator(new ISecureEmulatorCallback() {
            public void OnSuccess(boolean isEmulator, String type) { answers.add(isEmulator + ":" + type); }

            public void OnFailed(int code, String msg) { answers.add(code + ":" + msg); }
        });
        assertEquals(Arrays.asList("true:sdk_gphone"), answers);
    }

    /** The server's check (the fallback): errors answer onFailed unless a verdict is cached. */
    @Test
    public void serverEmulatorCheckRules() {
        ShadowBuild.setFingerprint("");
        ShadowBuild.setModel("");
        assertEquals("41003:device fields are required", serverVerdict());
        ShadowBuild.setModel("generic_x86");
        assertEquals("true:success", serverVerdict());
        ShadowBuild.setModel("");
        assertEquals("true:success", serverVerdict());
    }

    /** Where the cloud config limits emulators, the visitor entry follows the verdict the start got (not an emulator). */
    @Test
    public void visitorFollowsStartVerdict() {
        assertTrue(canShowVisitor("display_visitor", false));
        assertFalse(canShowVisitor("display_visitor_conf", false));
    }

    private String serverVerdict() {
        answers.clear();
        ModuleManager.INSTANCE.getService(IMainInternalService.class).isEmulator(new ICallback<EmulatorResult>() {
            public void onSuccess(EmulatorResult result) { answers.add(result.isEmulator + ":" + result.errorMsg); }

            public void onFailed(EmulatorResult result) { answers.add(result.errorCode + ":" + result.errorMsg); }
        });
        assertTrue(ExampleGame.idleUntil(() -> !answers.isEmpty()));
        return answers.get(0);
    }
}
