package com.bytedance.ttgame.module.crash;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.module.crash.api.ICrashService;
import com.bytedance.ttgame.module.godzilla.impl.ui.LowStorageTipDialogActivity;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import example.ExampleGame;
import g.wrapper.common_business.applog_global.AppLogEventSender;
import sdk.base.ApmMonitor;
import sdk.base.Npth;
import sdk.main.CrashConfigFetcher;
import sdk.main.NpthInfoProvider;
import standin.ServiceModuleHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The crash API and the crash guard as Channel.init starts them (crash and godzilla modules). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.App.class)
public class CrashTest {

    /** The settings server hands out one crash portrait. */
    @BeforeClass
    public static void crashSettings() {
        ServiceModuleHandlers.APP_SETTINGS.add("godzilla_crash_setting", JsonParser.parseString(
                "{\"portraits\":[{\"throwable_class_name\":\"java.lang.IllegalStateException\",\"message\":\"known bug\"}]}"));
    }

    private static void crashOn(String thread, RuntimeException e) throws InterruptedException {
        Thread t = new Thread(() -> {
            throw e;
        }, thread);
        t.start();
        t.join();
    }

    private static boolean warned(String thread) {
        for (ApmMonitor.Record r : ApmMonitor.records("monitorCommonLog")) {
            if (r.get("log").toString().contains("uncaught crash on thread " + thread)) {
                return true;
            }
        }
        return false;
    }

    /** getComponent(ICrashService) hands params, tags, scene, script stack and both report forms to the crash SDK that the crash module set up. */
    @Test
    public void crashApi() {
        ExampleGame.awaitInit();
        assertTrue(ExampleGame.idleUntil(Npth::isInited));
        assertTrue(Npth.getInfoProvider() instanceof NpthInfoProvider);
        assertTrue(Npth.getConfigManager().getJavaCrashUrl().endsWith("/monitor/collect/c/crash"));
        ICrashService crash = ExampleGame.App.channel.getComponent(ICrashService.class);
        crash.addCustomParams(Map.of("guild", "g1"));
        crash.addTags(Map.of("server", "s7"));
        crash.addSceneTag("arena");
        crash.setScriptStackCallback(() -> "main.lua:42");
        crash.reportCrash("nil value", "LuaError", "at main.lua:42");
        Npth.Report lua = Npth.REPORTS.get(Npth.REPORTS.size() - 1);
        assertEquals("LuaError", lua.name);
        assertEquals("nil value", lua.reason);
        assertEquals("at main.lua:42", lua.stack);
        assertEquals("s7", lua.tags.get("server"));
        assertEquals("g1", lua.userData.get("guild"));
        assertEquals("arena", lua.userData.get("scene"));
        assertEquals("2.11.0-dev11", lua.userData.get("sdkVersion"));
        assertEquals("main.lua:42", lua.scriptStack);

        int before = Npth.REPORTS.size();
        crash.reportCrash("", "", "", null, null);
        crash.reportCrash("JsError", "undefined", "at game.js:7", Map.of("level", "3"), Map.of("mode", "pvp"));
        assertTrue(ExampleGame.idleUntil(() -> Npth.REPORTS.size() > before));
        Npth.Report js = Npth.REPORTS.get(before);
        assertEquals("JsError", js.name);
        assertEquals("undefined", js.reason);
        assertEquals("3", js.filters.get("level"));
        assertEquals("pvp", js.customParams.get("mode"));
    }

    /** The started crash guard: disk-full SQLite error on a worker opens the low-storage tip, a crash matching the fetched portrait is swallowed and reported, any other reaches the crash callback. */
    @Test
    public void crashGuard() throws Exception {
        ExampleGame.awaitInit();
        assertTrue(ExampleGame.idleUntil(() -> CrashConfigFetcher.INSTANCE.getCrashPortraits().size() == 1));
        Application app = RuntimeEnvironment.getApplication();

        crashOn("db-worker", new SQLiteFullException("database or disk is full"));
        assertTrue(ExampleGame.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent tip = shadowOf(app).getNextStartedActivity();
        assertEquals(LowStorageTipDialogActivity.class.getName(), tip.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(LowStorageTipDialogActivity.class, tip).setup().get();
        TextView text = (TextView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.gsdk_low_storage_tip), text.getText().toString());

        crashOn("game-worker", new IllegalStateException("a known bug in render"));
        JSONObject hit = null;
        for (AppLogEventSender.Event e : AppLogEventSender.getSentEvents()) {
            if (e.name.equals("godzilla_hit_crash_portrait_result")) {
                hit = e.params;
            }
        }
        assertTrue(hit.getString("crash_msg").contains("message=known bug"));

        crashOn("io-worker", new SQLiteException("no such table: role"));
        ExampleGame.idleUntil(() -> true);
        assertTrue(warned("io-worker"));
        assertFalse(warned("db-worker"));
        assertFalse(warned("game-worker"));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
