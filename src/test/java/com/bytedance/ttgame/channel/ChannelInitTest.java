package com.bytedance.ttgame.channel;

import android.app.Application;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import example.ExampleGame;
import g.wrapper.common_business.applog_global.AppLogEventSender;
import sdk.wrapper.common_business.device_register_global.DeviceRegisterManager;
import standin.InitHandlers;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The SDK start when the init server answers an error code (computed from the game's non-numeric appId). */
@RunWith(RobolectricTestRunner.class)
public class ChannelInitTest {

    /** The error answer gives onFailed(code, message) once and a fail event; the next init asks again and succeeds once. */
    @Test
    public void errorAnswerFailsOnceThenNextInitAsksAgain() {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Channel channel = new Channel();
        channel.initAfterAttachBaseContext(app);
        SdkConfig config = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig();
        String appId = config.appId;
        config.appId = "demo";
        List<String> answers = new ArrayList<>();
        InitCallback callback = new InitCallback() {
            @Override
            public void onSuccess(InitResult result) {
                answers.add(result.code + " " + result.did);
            }

            @Override
            public void onFailed(int code, String message) {
                answers.add(code + " " + message);
            }
        };
        channel.init(app, callback);
        assertTrue(ExampleGame.idleUntil(() -> !answers.isEmpty()));
        assertEquals(List.of(InitHandlers.CODE_INVALID_AID + " invalid aid: demo"), answers);
        JSONObject fail = AppLogEventSender.getSentEvents().stream()
                .filter(e -> e.name.equals(EventUtil.EVENT_INIT_FAIL)).reduce((x, y) -> y).get().params;
        assertEquals(String.valueOf(InitHandlers.CODE_INVALID_AID), fail.optString("error_code"));
        assertEquals("", channel.getDeviceID(app));

        config.appId = appId;
        channel.init(app, callback);
        assertTrue(ExampleGame.idleUntil(() -> answers.size() > 1));
        String did = InitHandlers.deviceIdOf(DeviceRegisterManager.getOpenUdid(app));
        assertEquals(List.of(answers.get(0), "0 " + did), answers);
        assertEquals(did, channel.getDeviceID(app));
    }
}
