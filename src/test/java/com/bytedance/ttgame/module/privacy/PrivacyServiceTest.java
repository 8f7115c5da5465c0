package com.bytedance.ttgame.module.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.privacy.api.IPrivacyService;
import com.bytedance.ttgame.module.privacy.ui.PrivacyActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import example.ExampleGame;
import sdk.base.SpHelper;
import sdk.main.PrivacyAgreeEvent;
import sdk.main.PrivacyListAdapter;
import sdk.main.ProtocolInfo;

/** Consent state, the consent screen and its protocol pages, as a game reaches them through Channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.App.class)
public class PrivacyServiceTest {

    private static final String KEY = "is_agree_privacy_protection";

    private final List<Boolean> answers = new ArrayList<>();
    private final ICallback<Boolean> cb = new ICallback<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            answers.add(result);
        }

        @Override
        public void onFailed(Boolean error) {
            answers.add(null);
        }
    };
    private IPrivacyService privacy;
    private SdkConfig config;

    /** Starts the game, then turns privacy protection on in the config the SDK loaded (the example's has it off). */
    @Before
    public void setUp() {
        ExampleGame.awaitInit();
        privacy = ExampleGame.App.channel.getComponent(IPrivacyService.class);
        config = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig();
        config.isNeedPrivacyProtection = true;
    }

    /** With protection on the stored choice counts; with it off the answer is true whatever is stored. */
    @Test
    public void consentStateFollowsConfigThenStoredChoice() {
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(privacy.isAgreedPrivacyProtection(app));
        SpHelper.saveBoolean(KEY, true, app);
        assertTrue(privacy.isAgreedPrivacyProtection(app));
        SpHelper.saveBoolean(KEY, false, app);
        config.isNeedPrivacyProtection = false;
        assertTrue(privacy.isAgreedPrivacyProtection(app));
    }

    /** The screen lists the default first item and the general item; Agree stores, closes, answers true once. */
    @Test
    public void agreeStoresChoiceClosesAndAnswersTrue() {
        PrivacyActivity a = open(null);
        assertEquals(html(a.getString(R.string.gsdk_privacy_protection_item_first)), item(a, 0).getText().toString());
        assertEquals(html(a.getString(R.string.gsdk_privacy_protection_item_forth)), item(a, 1).getText().toString());
        assertTrue(answers.isEmpty());
        a.findViewById(R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals(List.of(true), answers);
        assertTrue(privacy.isAgreedPrivacyProtection(a));
        EventBus.getDefault().post(new PrivacyAgreeEvent(false));
        assertEquals(List.of(true), answers);
    }

    /** The app name is the first item (landscape layout); Disagree stores false, closes, answers false. */
    @Test
    public void disagreeShowsAppNameStoresFalseAndAnswersFalse() {
        config.screenOrientation = "sensorLandscape";
        PrivacyActivity a = open("Welcome to <b>Example Game</b>");
        assertEquals("Welcome to Example Game", item(a, 0).getText().toString());
        a.findViewById(R.id.btn_disagree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals(List.of(false), answers);
        assertFalse(SpHelper.getBoolean(KEY, a, true));
    }

    /** With the choice made, or protection off, the answer is true at once and no screen opens. */
    @Test
    public void answersTrueAtOnceWhenChosenOrProtectionOff() {
        Activity home = Robolectric.buildActivity(ExampleGame.HomeActivity.class).setup().get();
        SpHelper.saveBoolean(KEY, true, home);
        privacy.privacyProtection(home, null, cb);
        SpHelper.saveBoolean(KEY, false, home);
        config.isNeedPrivacyProtection = false;
        privacy.privacyProtection(home, null, cb);
        assertEquals(List.of(true, true), answers);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Protocol links open their cloud URLs in the protocol page; Back, Close, system Back go to the list. */
    @Test
    public void protocolLinksOpenCloudUrlsAndReturnToList() {
        ICloudService cloud = ModuleManager.INSTANCE.getService(ICloudService.class);
        assertTrue(ExampleGame.idleUntil(cloud::isRequestSuccess));
        PrivacyActivity a = open(null);
        NavHostFragment host = (NavHostFragment) a.getSupportFragmentManager().findFragmentById(R.id.privacy_nav_host);
        String base = System.getProperty("gsdk.standin.url");
        String[] urls = {cloud.userProtocolUrl(), cloud.privatePolicyUrl(), cloud.privatePolicyUrl()};
        for (int i = 0; i < urls.length; i++) {
            String title = openLink(a, Math.min(i, 1));
            assertEquals(R.id.privacyProtocolFragment, host.getNavController().getCurrentDestination().getId());
            WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.webview_parent)).getChildAt(0);
            assertTrue(urls[i].startsWith(base));
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
            assertEquals(title, ((TextView) a.findViewById(R.id.rb_one)).getText().toString());
            if (i < 2) {
                a.findViewById(i == 0 ? R.id.img_back : R.id.img_close).performClick();
            } else {
                a.getOnBackPressedDispatcher().onBackPressed();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(R.id.privacyProtectionFragment, host.getNavController().getCurrentDestination().getId());
        }
        a.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(a.isFinishing());
        assertTrue(answers.isEmpty());
    }

    /** Given two protocols, the protocol page shows both titles as tabs and each tab loads its own page. */
    @Test
    public void twoProtocolsLoadEachTabsPage() {
        PrivacyActivity a = open(null);
        NavHostFragment host = (NavHostFragment) a.getSupportFragmentManager().findFragmentById(R.id.privacy_nav_host);
        Bundle args = new Bundle();
        args.putSerializable(PrivacyListAdapter.ARG_PROTOCOL_INFO, new ArrayList<>(List.of(
                new ProtocolInfo("Terms", "https://example.com/terms"), new ProtocolInfo("Policy", "https://example.com/policy"))));
        host.getNavController().navigate(R.id.action_privacy_protection_to_protocol, args);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.webview_parent)).getChildAt(0);
        assertEquals("Terms", ((TextView) a.findViewById(R.id.rb_one)).getText().toString());
        assertEquals("Policy", ((TextView) a.findViewById(R.id.rb_two)).getText().toString());
        assertEquals("https://example.com/terms", shadowOf(web).getLastLoadedUrl());
        a.findViewById(R.id.rb_two).performClick();
        assertEquals("https://example.com/policy", shadowOf(web).getLastLoadedUrl());
        a.findViewById(R.id.rb_one).performClick();
        assertEquals("https://example.com/terms", shadowOf(web).getLastLoadedUrl());
    }

    private PrivacyActivity open(String appName) {
        Activity home = Robolectric.buildActivity(ExampleGame.HomeActivity.class).setup().get();
        privacy.privacyProtection(home, appName, cb);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyActivity a = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static TextView item(Activity a, int index) {
        return (TextView) ((RecyclerView) a.findViewById(R.id.recyclerview)).getChildAt(index);
    }

    private static String html(String text) {
        return HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
    }

    private static String openLink(Activity a, int link) {
        TextView first = item(a, 0);
        Spanned text = (Spanned) first.getText();
        ClickableSpan span = text.getSpans(0, text.length(), ClickableSpan.class)[link];
        span.onClick(first);
        shadowOf(Looper.getMainLooper()).idle();
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }
}
