package com.bytedance.ttgame.module.monitor;

import android.content.Context;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;

import com.bytedance.ttgame.main.internal.IMainInternalService.LogLevel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import example.ExampleGame;
import sdk.base.ApmAgent;
import sdk.base.ApmMonitor;
import sdk.base.MonitorConfig;
import sdk.base.NetworkMonitor;
import sdk.base.UploadEnvironment;
import sdk.main.LaunchConfigLoader;
import sdk.main.LogManager;
import sdk.wrapper.common_business.alog.ALog;
import standin.InitHandlers;
import standin.WebHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Monitoring as a game meets it: APM events, the launch trace, request monitoring and file logging. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.App.class)
public class MonitorTest {

    /** The example game shipping its config asset with openLaunchTrace on. */
    public static class TraceApp extends ExampleGame.App {
        static int launches;
        private AssetManager assets;

        @Override
        protected void attachBaseContext(Context base) {
            launches++;
            super.attachBaseContext(base);
        }

        @Override
        public AssetManager getAssets() {
            if (assets == null) {
                try {
                    String name = LaunchConfigLoader.CONFIG_ASSET;
                    JSONObject config = new JSONObject(new String(super.getAssets().open(name).readAllBytes(), StandardCharsets.UTF_8));
                    File apk = File.createTempFile("trace", ".apk");
                    apk.deleteOnExit();
                    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                        zip.putNextEntry(new ZipEntry("assets/" + name));
                        zip.write(config.put("openLaunchTrace", true).toString().getBytes(StandardCharsets.UTF_8));
                    }
                    assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            return assets;
        }
    }

    private static ApmMonitor.Record last(String method, String path) {
        ApmMonitor.Record found = null;
        for (ApmMonitor.Record r : ApmMonitor.records(method)) {
            if (String.valueOf(r.get("url")).contains(path)) {
                found = r;
            }
        }
        return found;
    }

    /** Channel.monitorEvent reaches the APM, which the monitor module started with the game's config; no trace while the config keeps it off. */
    @Test
    public void monitorEvent() throws Exception {
        ExampleGame.awaitInit();
        MonitorConfig config = ApmAgent.getInstance().getConfig();
        assertEquals("GooglePlay", config.channel);
        assertEquals("4711", config.aid);
        assertEquals(TraceApp.launches, ApmAgent.getInstance().traceStarts.size());
        JSONObject tags = new JSONObject().put("stage", "3");
        JSONObject category = new JSONObject().put("result", "win");
        JSONObject value = new JSONObject().put("cost", 120);
        ExampleGame.App.channel.monitorEvent("battle_end", tags, category, value);
        List<ApmMonitor.Record> events = ApmMonitor.records("monitorEvent");
        ApmMonitor.Record event = events.get(events.size() - 1);
        assertEquals("battle_end", event.get("serviceName"));
        assertSame(tags, event.get("metric"));
        assertSame(category, event.get("category"));
        assertSame(value, event.get("logExtra"));
    }

    /** With openLaunchTrace in the game's config, initAfterAttachBaseContext starts the APM launch trace once. */
    @Test
    @Config(application = TraceApp.class)
    public void launchTrace() {
        ExampleGame.awaitInit();
        assertEquals(1, ApmAgent.getInstance().traceStarts.size());
    }

    /** A good request reports its timing, a failing one its error class, both through SdkMonitorManager. */
    @Test
    public void requestMonitoring() {
        ExampleGame.awaitInit();
        ApmMonitor.Record ok = last("monitorSLA", InitHandlers.INIT_PATH);
        assertEquals(200, ok.get("status"));
        assertEquals(InitHandlers.INIT_PATH, ok.get("traceCode"));
        assertTrue(((JSONObject) ok.get("extra")).has("timing_total"));

        WebHandlers.whitelistStatus = 503;
        try {
            Robolectric.buildActivity(ExampleGame.HomeActivity.class).setup();
            assertTrue(ExampleGame.idleUntil(() -> last("monitorApiError", "/gsdk/web/whitelist") != null));
        } finally {
            WebHandlers.whitelistStatus = 200;
        }
        ApmMonitor.Record error = last("monitorApiError", "/gsdk/web/whitelist");
        assertEquals(503, error.get("status"));
        assertEquals(NetworkMonitor.HttpStatusException.class.getName(), ((JSONObject) error.get("extra")).optString("ex_name"));
        assertEquals(503, last("monitorSLA", "/gsdk/web/whitelist").get("status"));
    }

    /** LogManager answers 1 before init, then writes each line through ALog to the day file; flush needs an upload environment. */
    @Test
    public void fileLogging() throws Exception {
        assertEquals(1, LogManager.INSTANCE.log(LogLevel.INFO, "Game", "too early"));
        assertFalse(LogManager.INSTANCE.flush());
        LogManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        assertEquals(0, LogManager.INSTANCE.log(LogLevel.WARN, "Game", "boss defeated"));
        assertEquals(0, LogManager.INSTANCE.log(LogLevel.ERROR, "Net", "timeout"));
        List<String> files = ALog.getFiles(0, System.currentTimeMillis());
        String text = new String(Files.readAllBytes(Paths.get(files.get(0))), StandardCharsets.UTF_8);
        assertTrue(text.contains("W/Game: boss defeated\n"));
        assertTrue(text.contains("E/Net: timeout\n"));

        assertFalse(LogManager.INSTANCE.flush());
        UploadEnvironment upload = new UploadEnvironment();
        UploadEnvironment.set(upload);
        try {
            assertTrue(LogManager.INSTANCE.flush());
            assertTrue(ExampleGame.idleUntil(() -> !upload.uploads.isEmpty()));
            assertEquals(files, upload.uploads.get(0));
        } finally {
            UploadEnvironment.set(null);
        }
    }
}
