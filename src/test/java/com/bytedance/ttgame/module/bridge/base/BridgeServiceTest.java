package com.bytedance.ttgame.module.bridge.base;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService;
import com.bytedance.ttgame.module.webview.ByteWebActivity;
import com.bytedance.ttgame.module.webview.WebViewService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import example.ExampleGame;
import g.wrapper.common_business.applog_global.AppLogEventSender;
import sdk.base.ApmMonitor;
import sdk.base.SpHelper;
import sdk.main.BridgeWhitelist;
import standin.StandInServer;
import standin.WebHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bridge whitelist from the server and a page's bridge calls reaching the SDK's modules, with their privilege. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.App.class)
public class BridgeServiceTest {

    private static boolean startWith(String... domains) {
        WebHandlers.WHITELIST.clear();
        WebHandlers.WHITELIST.addAll(Arrays.asList(domains));
        Robolectric.buildActivity(ExampleGame.HomeActivity.class).setup();
        ExampleGame.awaitInit();
        return ExampleGame.idleUntil(() -> Arrays.asList(domains).equals(SpHelper.getStringList(
                BridgeWhitelist.BRIDGE_WHITE_LIST_KEY, RuntimeEnvironment.getApplication())));
    }

    @Before
    public void setUp() {
        startWith("example.com");
    }

    private static WebView page(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ByteWebActivity.class)
                .putExtra(WebViewService.BYTE_URL, url);
        Activity activity = Robolectric.buildActivity(ByteWebActivity.class, intent).setup().get();
        return (WebView) ((ViewGroup) activity.findViewById(R.id.web_root)).getChildAt(1);
    }

    private static JSONObject call(WebView web, String func, JSONObject params) throws Exception {
        String msg = new JSONObject().put("func", func).put("params", params).put("callbackId", "cb-" + func).toString();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "gsdkbridge://call?msg=" + Uri.encode(msg)));
        String js = shadowOf(web).getLastEvaluatedJavascript();
        JSONObject answer = new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
        assertEquals("cb-" + func, answer.getString("callbackId"));
        return answer;
    }

    /** BridgeService.init, run as the game's home activity starts, takes the server's whitelist and caches it. */
    @Test
    public void whitelistFromServer() {
        assertTrue(startWith("trusted.test", "h5-\\d+\\.game\\.test"));
        assertEquals(Arrays.asList("trusted.test", "h5-\\d+\\.game\\.test"), BridgeWhitelist.whitelist);
        assertTrue(BridgeService.INSTANCE.isSafeDomain("https://trusted.test/a"));
        assertTrue(BridgeService.INSTANCE.isSafeDomain("https://pay.TRUSTED.test/a"));
        assertTrue(BridgeService.INSTANCE.isSafeDomain("https://h5-42.game.test/"));
        assertFalse(BridgeService.INSTANCE.isSafeDomain("https://nottrusted.test/"));
        assertFalse(BridgeService.INSTANCE.isSafeDomain("https://trusted.test.evil.test/"));
        assertFalse(BridgeService.INSTANCE.isSafeDomain("https://h5-x.game.test/"));
    }

    /** The cached whitelist answers when none was fetched; a failed fetch is reported as white_list_fail. */
    @Test
    public void whitelistCacheAndFailure() {
        BridgeWhitelist.whitelist = null;
        assertTrue(BridgeService.INSTANCE.hasWhiteList());
        assertTrue(BridgeService.INSTANCE.isSafeDomain("https://www.example.com/"));
        int before = ApmMonitor.records("monitorEvent").size();
        String server = System.getProperty(StandInServer.URL_PROPERTY);
        System.setProperty(StandInServer.URL_PROPERTY, "http://127.0.0.1:1/");
        try {
            BridgeService.INSTANCE.getWhiteList(false);
            assertTrue(ExampleGame.idleUntil(() -> ApmMonitor.records("monitorEvent").stream().skip(before)
                    .anyMatch(r -> "white_list_fail".equals(r.get("serviceName"))
                            && ((JSONObject) r.get("logExtra")).optString("url").endsWith("/gsdk/web/whitelist"))));
        } finally {
            System.setProperty(StandInServer.URL_PROPERTY, server);
        }
    }

    /** A whitelisted page's calls reach the app, device, title, view and network modules and answer the page. */
    @Test
    public void bridgeCallsReachModules() throws Exception {
        WebView web = page("https://h5.example.com/event");
        Activity activity = (Activity) web.getContext();
        Context app = RuntimeEnvironment.getApplication();

        JSONObject info = call(web, "getAppInfo", new JSONObject());
        assertEquals(1, info.getInt("code"));
        assertEquals(ExampleGame.App.channel.getDeviceID(app), info.getJSONObject("data").getString("device_id"));
        assertEquals("4711", info.getJSONObject("data").getString("aid"));

        assertEquals(1, call(web, "setTitle", new JSONObject().put("title", "Event")).getInt("code"));
        assertEquals("Event", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        call(web, "setClipboardData", new JSONObject().put("content", "GIFT-2024"));
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        JSONObject gpu = call(web, "getGpuInfo", new JSONObject());
        assertEquals(1, gpu.getInt("code"));
        assertTrue(gpu.getJSONObject("data").has("maxTextureSize"));

        INetDiagnoseService net = ExampleGame.App.channel.getComponent(INetDiagnoseService.class);
        JSONObject network = call(web, "getInfo", new JSONObject());
        assertEquals(net.getNetworkType(activity), network.getJSONObject("data").getInt("networkType"));

        call(web, "view.enableNavBar", new JSONObject().put("enable", false));
        assertEquals(View.GONE, activity.findViewById(R.id.web_bottom).getVisibility());

        call(web, "registerExperiments", new JSONObject().put("key", "h5_color").put("defaultValue", "blue"));
        JSONObject experiment = call(web, "getExperimentValue", new JSONObject().put("key", "h5_color"));
        assertEquals("blue", experiment.getJSONObject("data").getString("result"));

        int sent = AppLogEventSender.getSentEvents().size();
        call(web, "sendLogV3", new JSONObject().put("event", "h5_click").put("params", "{\"button\":\"go\"}"));
        List<AppLogEventSender.Event> events = AppLogEventSender.getSentEvents();
        assertEquals("h5_click", events.get(sent).name);
        assertEquals("go", events.get(sent).params.getString("button"));
    }

    /** An unknown method answers an error; a page off the whitelist gets noPrivilege and nothing is done. */
    @Test
    public void privilegeAndErrors() throws Exception {
        WebView trusted = page("https://h5.example.com/");
        assertEquals(0, call(trusted, "noSuchMethod", new JSONObject()).getInt("code"));

        WebView stranger = page("https://evil.test/");
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        clipboard.clearPrimaryClip();
        JSONObject copy = call(stranger, "setClipboardData", new JSONObject().put("content", "stolen"));
        assertEquals(-1, copy.getInt("code"));
        assertEquals("noPrivilege", copy.getString("msg"));
        assertFalse(clipboard.hasPrimaryClip());
        assertEquals(-1, call(stranger, "getAppInfo", new JSONObject()).getInt("code"));
        assertEquals(-1, call(stranger, "getGpuInfo", new JSONObject()).getInt("code"));
    }
}
