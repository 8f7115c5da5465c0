package com.bytedance.ttgame.channel;

import android.content.Context;

import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import example.ExampleGame;
import sdk.wrapper.common_business.device_register_global.DeviceRegisterManager;
import standin.InitHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK start as the example game joins it (the first init of this JVM). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.App.class)
public class ChannelStartTest {

    /** init gets the device id the stand-in server assigns to this install; a second init re-delivers it to its own callback only. */
    @Test
    public void initDeliversServerDeviceIdAndReDeliversIt() {
        ExampleGame.awaitInit();
        Context app = RuntimeEnvironment.getApplication();
        InitResult first = ExampleGame.App.initResult;
        assertNull(ExampleGame.App.initError);
        assertEquals(0, first.code);
        assertEquals(InitHandlers.deviceIdOf(DeviceRegisterManager.getOpenUdid(app)), first.did);
        assertEquals(first.did, ExampleGame.App.channel.getDeviceID(app));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(1, ExampleGame.App.initAnswers);

        ExampleGame.App.initResult = null;
        List<InitResult> again = new ArrayList<>();
        ExampleGame.App.channel.init(app, new InitCallback() {
            @Override
            public void onSuccess(InitResult result) {
                again.add(result);
            }

            @Override
            public void onFailed(int code, String message) {
                again.add(null);
            }
        });
        assertTrue(ExampleGame.idleUntil(() -> !again.isEmpty()));
        assertEquals(1, again.size());
        assertEquals(first.did, again.get(0).did);
        assertEquals(0, again.get(0).code);
        assertNull(ExampleGame.App.initResult);
    }
}
