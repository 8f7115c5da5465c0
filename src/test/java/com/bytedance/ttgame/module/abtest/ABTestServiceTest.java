package com.bytedance.ttgame.module.abtest;

import com.bytedance.ttgame.module.abtest.api.IABTestService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import example.ExampleGame;
import standin.ServiceModuleHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** AB experiments through the settings stand-in and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.App.class)
public class ABTestServiceTest {

    /** Server values for registered keys, defaults otherwise, a one-shot listener, and a refresh on app foreground. */
    @Test
    public void experimentsFollowTheSettingsServer() {
        ExampleGame.awaitInit();
        ActivityController<ExampleGame.HomeActivity> home = Robolectric.buildActivity(ExampleGame.HomeActivity.class).setup();
        IABTestService ab = ExampleGame.App.channel.getComponent(IABTestService.class);
        ServiceModuleHandlers.EXPERIMENTS.put("ab_color", "blue");
        AtomicInteger heard = new AtomicInteger();
        ab.registerListener(heard::incrementAndGet);
        ab.registerExperiment("ab_color", "button colour", "ui", "red");
        ab.registerExperiment("ab_size", "button size", "ui", "small");
        assertTrue(ExampleGame.idleUntil(() -> "blue".equals(ab.getExperimentValue("ab_color")) && heard.get() > 0));
        assertEquals("small", ab.getExperimentValue("ab_size"));

        ServiceModuleHandlers.EXPERIMENTS.put("ab_size", "large");
        ab.registerExperiment("ab_shape", "button shape", "ui", "round");
        assertTrue(ExampleGame.idleUntil(() -> "large".equals(ab.getExperimentValue("ab_size"))));
        assertEquals("round", ab.getExperimentValue("ab_shape"));
        assertEquals(1, heard.get());

        ServiceModuleHandlers.EXPERIMENTS.put("ab_color", "green");
        home.pause().stop();
        home.start();
        assertTrue(ExampleGame.idleUntil(() -> "green".equals(ab.getExperimentValue("ab_color"))));
    }
}
