package com.bytedance.ttgame.module.webview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.module.webview.api.IWebViewService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import example.ExampleGame;
import sdk.main.BridgeWhitelist;
import standin.WebHandlers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web screen as a game opens it: page and common params, flags, buttons, page events, file chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.App.class)
public class ByteWebActivityTest {

    @Before
    public void setUp() {
        WebHandlers.WHITELIST.clear();
        WebHandlers.WHITELIST.add("example.com");
        Robolectric.buildActivity(ExampleGame.HomeActivity.class).setup();
        ExampleGame.awaitInit();
        ExampleGame.idleUntil(() -> BridgeWhitelist.whitelist != null && BridgeWhitelist.whitelist.contains("example.com"));
    }

    /** The web screens this test opened: closed after it, so that each test starts with none. */
    private final List<ActivityController<ByteWebActivity>> opened = new ArrayList<>();
    private int exits;

    @After
    public void closeAll() {
        for (ActivityController<ByteWebActivity> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.get().finish();
                controller.destroy();
            }
        }
    }

    /** Opens the screen as a game does, through the web module's service; its start intent is then run. */
    private ActivityController<ByteWebActivity> open(String url, String title) {
        Application app = RuntimeEnvironment.getApplication();
        ExampleGame.App.channel.getComponent(IWebViewService.class)
                .openWebView(app, url, title, "game_menu", () -> exits++);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<ByteWebActivity> controller = Robolectric.buildActivity(ByteWebActivity.class, intent).setup();
        opened.add(controller);
        return controller;
    }

    private static WebView webView(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.web_root)).getChildAt(1);
    }

    private static String lastEvent(WebView web) throws Exception {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        JSONObject message = new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
        return message.optString("event") + message.optJSONObject("data");
    }

    /** A whitelisted page opens with its title and the common params; its hide/orientation flags act. */
    @Test
    public void opensWhitelistedPageWithCommonParams() {
        Activity activity = open("https://h5.example.com/news?id=7&hide_nav_bar=1&hide_title_bar=1&orientation=landscape",
                "News").get();
        Uri loaded = Uri.parse(shadowOf(webView(activity)).getLastLoadedUrl());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("h5.example.com", loaded.getHost());
        assertEquals("7", loaded.getQueryParameter("id"));
        assertEquals(ExampleGame.App.channel.getDeviceID(app), loaded.getQueryParameter("device_id"));
        assertEquals(ExampleGame.App.channel.getInstallID(app), loaded.getQueryParameter("iid"));
        assertEquals("4711", loaded.getQueryParameter("aid"));
        assertEquals("GooglePlay", loaded.getQueryParameter("channel"));
        assertEquals("game_menu", loaded.getQueryParameter("from_source"));
        assertEquals("News", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.web_bottom).getVisibility());
        assertEquals(0, activity.findViewById(R.id.web_title).getLayoutParams().height);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        Activity other = open("https://other.test/page?x=1", "Other").get();
        assertEquals("https://other.test/page?x=1", shadowOf(webView(other)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, other.findViewById(R.id.web_bottom).getVisibility());
        assertTrue(open("file:///data/local/page.html", "File").get().isFinishing());
    }

    /** Back, forward and refresh act on the WebView; second-back ends its screen; close ends every web screen; the game is told once. */
    @Test
    public void buttonsActOnWebViewAndStack() {
        Activity first = open("https://other.test/a", "A").get();
        Activity second = open("https://other.test/b", "B").get();
        ShadowWebView web = shadowOf(webView(second));
        web.pushEntryToHistory("https://other.test/b");
        web.pushEntryToHistory("https://other.test/c");
        second.findViewById(R.id.btn_back).performClick();
        second.findViewById(R.id.btn_forward).performClick();
        second.findViewById(R.id.btn_refresh).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getGoForwardInvocations());
        assertEquals(1, web.getReloadInvocations());

        Activity third = open("https://other.test/d", "D").get();
        third.findViewById(R.id.btn_second_back).performClick();
        assertTrue(third.isFinishing());
        assertFalse(second.isFinishing());
        second.findViewById(R.id.btn_close).performClick();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        for (int i = opened.size() - 1; i >= 0; i--) {
            assertEquals(0, exits);
            opened.get(i).destroy();
        }
        assertEquals(1, exits);
    }

    /** A web screen recreated by a rotation is still open: the game is told of the exit once, when it closes. */
    @Test
    public void recreatedScreenExitsOnceWhenClosed() {
        ActivityController<ByteWebActivity> controller = open("https://other.test/a", "A");
        controller.recreate();
        assertEquals(0, exits);
        controller.get().finish();
        controller.destroy();
        assertEquals(1, exits);
    }

    /** Resume/pause and the bottom bar sliding away and back send their events to the page. */
    @Test
    public void pageEvents() throws Exception {
        ActivityController<ByteWebActivity> controller = open("https://other.test/events", "Events");
        WebView web = webView(controller.get());
        assertEquals("view.onPageVisible{\"code\":\"1\"}", lastEvent(web));
        View bottom = controller.get().findViewById(R.id.web_bottom);
        ExampleGame.idleUntil(() -> bottom.getHeight() > 0);
        web.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
        web.dispatchNestedPreScroll(0, bottom.getHeight() * 2, new int[2], new int[2]);
        assertEquals("view.onNavBarVisible{\"visible\":false}", lastEvent(web));
        web.dispatchNestedPreScroll(0, -bottom.getHeight() * 2, new int[2], new int[2]);
        assertEquals("view.onNavBarVisible{\"visible\":true}", lastEvent(web));
        controller.pause();
        assertEquals("view.onPageInvisible{\"code\":\"1\"}", lastEvent(web));
    }

    /** A page's file input opens the picker; the chosen Uri, or null when cancelled, goes back to the page. */
    @Test
    public void fileChooser() {
        Activity activity = open("https://other.test/upload", "Upload").get();
        WebView web = webView(activity);
        AtomicReference<Uri[]> chosen = new AtomicReference<>(new Uri[0]);
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::set, null));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent picker = request.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri file = Uri.parse("content://media/external/images/1");
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen.get());

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::set, null);
        request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen.get());
    }
}
