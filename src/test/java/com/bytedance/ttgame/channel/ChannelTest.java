package com.bytedance.ttgame.channel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;

import com.bytedance.react.framework.GReactNativeActivity;
import com.bytedance.react.framework.GReactNativeActivityPortrait;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.account.AccountService;
import com.bytedance.ttgame.module.bridge.base.BridgeService;
import com.bytedance.ttgame.rocketapi.account.*;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.*;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.*;
import java.util.stream.Collectors;

import example.ExampleGame;
import g.base.TrackerManager;
import g.wrapper.common_business.applog_global.AppLogEventSender;
import sdk.base.SpHelper;
import sdk.main.LocaleHelper;
import standin.InitHandlers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The game-facing Channel API once the SDK has started as the example game starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.App.class)
public class ChannelTest {

    private interface IAbsentService extends IModuleApi {
    }

    /** Records the answers of any SDK callback. */
    static class Rec implements IAccountCallback, ISwitchCallback, IPayCallback, ICallback, IQueryProductsCallback,
            IAgeGateCallback, IMinorsCallback {
        Object ok;
        Object failed;
        List<Integer> codes = new ArrayList<>();

        public void onSuccess(Object result) {
            ok = result;
        }

        public void onFailed(int code, String message) {
            codes.add(code);
        }

        public void onFailed(Object error) {
            failed = error;
        }

        public void onSuccess(List products) {
            ok = products;
        }

        public void onSuccess(AgeGateResult result) {
            ok = result;
        }

        public void onSuccess(String result) {
            ok = result;
        }
    }

    private Channel ch;
    private Application app;
    private Activity act;

    @Before
    public void start() {
        ExampleGame.awaitInit();
        ch = ExampleGame.App.channel;
        app = RuntimeEnvironment.getApplication();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static List<AppLogEventSender.Event> sent(String name, int from) {
        List<AppLogEventSender.Event> all = AppLogEventSender.getSentEvents();
        return all.subList(from, all.size()).stream().filter(e -> e.name.equals(name)).collect(Collectors.toList());
    }

    /** Device, install id, basic data and channel answer from the init answer and the game's config. */
    @Test
    public void identityAndChannelInfo() {
        String did = ch.getDeviceID(app);
        assertEquals(ExampleGame.App.initResult.did, did);
        Map<String, String> basic = ch.getBasicData(app);
        assertEquals(did, basic.get("device_id"));
        assertEquals(ch.getInstallID(app), basic.get("install_id"));
        assertFalse(basic.get("install_id").isEmpty());
        assertEquals("4711", basic.get("aid"));
        assertEquals("GooglePlay", basic.get("channel"));
        assertEquals("GooglePlay", ch.getChannel(app));
        assertEquals("gp_op", ch.getChannelOp(app));
        ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().channel_data = "promo";
        assertEquals("promo", ch.getChannel(app));
    }

    /** getComponent hands out the one instance of each shipped service; null for a module that does not ship. */
    @Test
    public void componentsAreRegisteredServices() {
        List<Class<? extends IModuleApi>> apis = List.of(
                com.bytedance.ttgame.module.abtest.api.IABTestService.class,
                com.bytedance.ttgame.module.cdkey.api.ICDKeyService.class,
                com.bytedance.ttgame.module.cloud.api.ICloudService.class,
                com.bytedance.ttgame.module.crash.api.ICrashService.class,
                com.bytedance.ttgame.module.database.api.IDatabaseService.class,
                com.bytedance.ttgame.module.fileupload.api.IFileUploadService.class,
                com.bytedance.ttgame.module.gameinfo.api.IGameInfoService.class,
                com.bytedance.ttgame.module.godzilla.api.IGodzillaService.class,
                com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService.class,
                com.bytedance.ttgame.module.notice.api.INoticeService.class,
                com.bytedance.ttgame.module.privacy.api.IPrivacyService.class,
                com.bytedance.ttgame.module.redpacket.api.IRedPacketService.class,
                com.bytedance.ttgame.module.secure.api.ISecureService.class,
                com.bytedance.ttgame.module.monitor.api.IMonitorService.class,
                com.bytedance.ttgame.framework.module.network.IRetrofitService.class,
                IMainInternalService.class,
                IAccountService.class);
        for (Class<? extends IModuleApi> api : apis) {
            assertTrue(api.getName(), api.isInstance(ch.getComponent(api)));
        }
        assertNull(ch.getComponent(IAbsentService.class));
    }

    /** Game, SDK and launch events reach AppLog (onEventWithAdjust: the event alone, no adjust module ships). */
    @Test
    public void eventsAreSent() throws Exception {
        int from = AppLogEventSender.getSentEvents().size();
        JSONObject data = new JSONObject().put("level", 3);
        ch.onEvent("game_evt", data);
        ch.onEventWithAdjust("adjust_evt", "tok", data);
        ch.requestTrackSDKEvent("sdk_evt", data);
        assertSame(data, sent("game_evt", from).get(0).params);
        assertEquals(1, sent("adjust_evt", from).size());
        assertSame(data, sent("sdk_evt", from).get(0).params);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("examplegame://home?gd_label=promo"));
        ch.onLaunchEvent(Robolectric.buildActivity(Activity.class, link).setup().get());
        ch.onLaunchEvent(act);
        List<AppLogEventSender.Event> launches = sent("launch_log", from);
        assertEquals(link.getData().toString(), launches.get(0).params.get("deep_link").toString());
        assertEquals("promo", launches.get(0).params.getString("gd_label"));
        assertEquals("enter_launch", launches.get(1).params.getString("launch_method"));
    }

    /** Account calls reach the stand-in; the user context handed out at init follows the signed-in user. */
    @Test
    public void accountThroughStandIn() {
        Rec r = new Rec();
        ch.login(act, r);
        UserInfoResult user = (UserInfoResult) r.ok;
        assertTrue(ch.isLogin());
        assertEquals(user.sdkOpenId, ch.getSdkOpenId(app));
        assertEquals(String.valueOf(user.userId), BridgeService.INSTANCE.getBsdkUserInfo().getUserId());
        ch.switchLogin(act, r);
        ch.logout(app, r);
        assertFalse(ch.isLogin());
        assertNull(BridgeService.INSTANCE.getBsdkUserInfo().getUserId());
        ch.autoLoginNoUI(r);
        assertEquals(user.userId, ((UserInfoResult) r.ok).userId);
        ch.createVisitor(act, r);
        assertTrue(((UserInfoResult) r.ok).isVisitor);
        ch.loginNoUI(act, 7, r);
        assertEquals(7, ((UserInfoResult) r.ok).platformId);
        assertEquals(String.valueOf(((UserInfoResult) r.ok).userId), BridgeService.INSTANCE.getBsdkUserInfo().getUserId());
        assertEquals(List.of(AccountService.CODE_NEEDS_SIGN_IN_SERVER), r.codes);
    }

    /** Pay, goods, products and pre-registration awards answer unpaid. */
    @Test
    public void billingAnswersUnpaid() {
        Rec r = new Rec();
        ch.pay(act, new RocketPayInfo(), r);
        ch.queryGoods(app, new QueryGoodsParams(), r);
        ch.queryProducts(List.of("gem_1"), r);
        ch.receivePreregisterAwards(app, new RocketPayInfo(), r);
        assertNull(r.ok);
        assertEquals(Collections.nCopies(4, AccountService.CODE_NOT_PAID), r.codes);
    }

    /** The age-gate flag is kept and judged; age gate, minors and friend chain answer through their callbacks. */
    @Test
    public void ageGateMinorsFriendChain() {
        Rec r = new Rec();
        ch.modifyAgeGateStatus(true);
        assertTrue(ch.queryAgeGateStatus());
        ch.judgeAgeGate(r);
        assertTrue(((AgeGateResult) r.ok).hasPassedAgeGate);
        ch.modifyAgeGateStatus(false);
        ch.judgeAgeGate(r);
        assertFalse(((AgeGateResult) r.ok).hasPassedAgeGate);
        ch.ageGate(act, r);
        ch.setMinorLimit("token", "mid", "https://cb", r);
        ch.getMinorLimit("token", "mid", r);
        assertEquals(Collections.nCopies(3, AccountService.CODE_NEEDS_SIGN_IN_SERVER), r.codes);
        ch.hasOpenFriendChainPermission(1, r);
        assertFalse(((ChainPermissionResult) r.failed).hasPermission);
    }

    /** The activity is asked for what is not granted; the listener gets the result; each choice is reported with the game info. */
    @Test
    public void permissionsRequestAndDispatch() throws Exception {
        ch.setGameInfo(app, new JSONObject().put("role_id", "r1"));
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        List<int[]> results = new ArrayList<>();
        ch.requestPermission(act, perms, (p, g) -> results.add(g));
        ShadowActivity.PermissionsRequest req = shadowOf(act).getLastRequestedPermission();
        assertArrayEquals(perms, req.requestedPermissions);
        assertTrue(results.isEmpty());
        int from = AppLogEventSender.getSentEvents().size();
        int[] grants = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        ch.dispatchPermissionResult(act, req.requestCode, perms, grants);
        assertSame(grants, results.get(0));
        List<AppLogEventSender.Event> clicks = sent("permission_click", from);
        assertEquals("r1", clicks.get(0).params.getString("role_id"));
        assertEquals(perms[0], clicks.get(0).params.getString("permission_name"));
        assertEquals(0, clicks.get(0).params.getInt("permission_id"));
        assertEquals(-2, clicks.get(1).params.getInt("permission_id"));

        ch.dispatchPermissionResult(act, req.requestCode, perms, grants);
        assertEquals(1, results.size());
        shadowOf(app).grantPermissions(perms);
        ch.requestPermission(act, perms, (p, g) -> results.add(g));
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}, results.get(1));
        assertSame(req, shadowOf(act).getLastRequestedPermission());
    }

    /** Device state answers from Android's; the receivers report changes until removed. */
    @Test
    public void deviceState() {
        app.getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        assertTrue(ch.isHeadsetPlugged(app));
        List<Boolean> states = new ArrayList<>();
        ch.headsetRegisterReceiver(app, states::add);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        ch.batteryRegisterReceiver(app, states::add);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, false), states);
        ch.headsetUnregisterReceiver(app);
        ch.batteryUnregisterReceiver(app);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, states.size());

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals(0.15, ch.getBatteryLevel(app), 1e-9);
        assertTrue(ch.isCharging(app));

        ch.setScreenBrightness(act, 0.7f);
        assertEquals(0.7f, ch.getScreenBrightness(act), 1e-6);

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, ch.getCurrentNetState(app));
    }

    /** Debug, BOE and sandbox switches are kept at once and take effect at the next start; its requests carry the BOE lane. */
    @Test
    public void debugSwitchesTakeEffectAtNextStart() {
        ch.setDebug(app, true);
        ch.setBoe(app, true, "ppe_lane_a");
        ch.setSandbox(app, true);
        assertFalse(ch.isDebugEnable());
        assertTrue(ch.isBOEEnable(app));
        assertTrue(ch.isSandboxEnable(app));
        assertEquals("ppe_lane_a", boeLaneOfNextStart());
        SdkConfig config = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig();
        assertTrue(ch.isDebugEnable());
        assertTrue(config.mIsBoe && config.mIsSandBox);

        ch.setBoe(app, false, "ppe_lane_a");
        assertFalse(ch.isBOEEnable(app));
        assertNull(app.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE).getString("boe_header", null));
        assertNull(boeLaneOfNextStart());
    }

    /** A new start (a new process: no init yet), as the example game makes it; the BOE lane its init request carried. */
    private String boeLaneOfNextStart() {
        Channel.sIsInitialized = false;
        InitHandlers.lastBoeLane = "none yet";
        Channel next = new Channel();
        next.initAfterAttachBaseContext(app);
        boolean[] answered = new boolean[1];
        next.init(app, new InitCallback() {
            public void onSuccess(InitResult result) { answered[0] = true; }

            public void onFailed(int code, String message) { answered[0] = true; }
        });
        assertTrue(ExampleGame.idleUntil(() -> answered[0]));
        return InitHandlers.lastBoeLane;
    }

    /** A link of the routerScheme opens the page its route names, at start and through onNewIntent (main activity only). */
    @Test
    public void deepLinksAreRouted() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("examplegame://gmrn?x=1"));
        ExampleGame.HomeActivity home = Robolectric.buildActivity(ExampleGame.HomeActivity.class, link).setup().get();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(GReactNativeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link.getData(), opened.getData());

        Uri portrait = Uri.parse("examplegame://rnpage_p");
        ch.onNewIntent(home, new Intent(Intent.ACTION_VIEW, portrait));
        opened = shadowOf(home).getNextStartedActivity();
        assertEquals(GReactNativeActivityPortrait.class.getName(), opened.getComponent().getClassName());
        assertEquals(portrait, opened.getData());
        ch.onNewIntent(home, new Intent(Intent.ACTION_VIEW, Uri.parse("othergame://gmrn")));
        ch.onNewIntent(home, new Intent());
        ch.onNewIntent(act, link);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    /** The chosen locale is kept, re-applied at the next start and on a configuration change; an unknown tag means the system's. */
    @Test
    public void changeLanguageIsKept() {
        ch.changeLanguage(app, "ja");
        assertEquals(Locale.JAPAN, Locale.getDefault());
        assertEquals(Locale.JAPAN, app.getResources().getConfiguration().getLocales().get(0));
        Locale.setDefault(Locale.US);
        LocaleHelper.install(app);
        assertEquals(Locale.JAPAN, Locale.getDefault());
        Locale.setDefault(Locale.US);
        app.onConfigurationChanged(new Configuration());
        assertEquals(Locale.JAPAN, Locale.getDefault());

        ch.changeLanguage(app, "xx");
        assertEquals(Resources.getSystem().getConfiguration().getLocales().get(0), Locale.getDefault());
    }

    /** setGMPatchVersion keeps the version for the next start and puts the new one into the tracking params. */
    @Test
    public void gmPatchVersion() {
        ch.setGMPatchVersion(app, "1.0.2");
        assertEquals("1.0.2", TrackerManager.getInstance().get("gm_patch_version"));
        assertEquals("1.0.2", GameSdkConfig.getGMPatchVersion());
        assertEquals("1.0.2", SpHelper.getString("gm_patch_version", app));
    }
}
