package com.bytedance.ttgame.module.netdiagnose;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback;
import com.bytedance.ttgame.module.loccom.impl.LocationCommon;
import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService;
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResult;
import com.bytedance.ttgame.module.netdiagnose.api.data.PingIPResult;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import example.ExampleGame;
import sdk.wrapper.common_business.applog_global.AppLogBridge;
import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Network diagnosis, download speed and IP location, through the services as a game reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.App.class)
public class NetDiagnoseServiceTest {
    private Application app;
    private INetDiagnoseService service;

    @Before
    public void setUp() {
        ExampleGame.awaitInit();
        app = RuntimeEnvironment.getApplication();
        service = ExampleGame.App.channel.getComponent(INetDiagnoseService.class);
    }

    /** Network type, gateway, DNS and IP address answer from the Android network state; host names resolve. */
    @Test
    public void networkDiagnosis() {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0101A8C0;
        dhcp.dns1 = 0x3501A8C0;
        dhcp.dns2 = 0x08080808;
        shadowOf(app.getSystemService(WifiManager.class)).setDhcpInfo(dhcp);
        ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, service.getNetworkType(app));
        assertEquals("192.168.1.1", service.getGatewayAddress(app));
        assertEquals(Arrays.asList("192.168.1.53", "8.8.8.8"), service.getDnsList(app).getIpv4Dns());
        network.setActiveNetworkInfo(null);
        assertEquals(0, service.getNetworkType(app));
        assertEquals("", service.getGatewayAddress(app));
        assertTrue(service.getDnsList(app).getIpv4Dns().isEmpty());
        assertNull(service.getIPAddress(app).getIpv4Address());
        assertTrue(Arrays.asList(service.resolveHostName("localhost")).contains("127.0.0.1"));
        assertArrayEquals(new String[0], service.resolveHostName(""));
    }

    /** pingMethod counts packets and computes delay statistics from IGameInfoService.pingMethod; bad input answers none. */
    @Test
    public void pingStatistics() {
        PingIPResult result = service.pingMethod(app, "127.0.0.1", 3);
        assertEquals(3, result.getTotalPacket());
        assertEquals(3, result.getReceivedPacket());
        assertEquals(0f, result.getPacketLoss(), 0f);
        assertTrue(result.getMinDelay() <= result.getAvgDelay() && result.getAvgDelay() <= result.getMaxDelay());
        assertEquals(0, service.pingMethod(app, "", 3).getTotalPacket());
        assertEquals(0, service.pingMethod(app, "localhost", 0).getTotalPacket());
    }

    /** downloadSpeed downloads the stand-in server's file and answers its size and speed; failures answer -1. */
    @Test
    public void downloadSpeed() {
        String url = System.getProperty(StandInServer.URL_PROPERTY) + "gsdk/netdiagnose/speed_test_file?size=300000";
        AtomicReference<DownloadSpeedResult> result = new AtomicReference<>();
        service.downloadSpeed(app, url, result::set);
        assertTrue(ExampleGame.idleUntil(() -> result.get() != null));
        DownloadSpeedResult r = result.get();
        assertEquals(0, r.getErrorCode());
        assertEquals(300000, r.getFileSize());
        assertEquals(300000 * 1000.0 / Math.max(r.getCostTime(), 1), r.getSpeed(), 0.001);
        assertEquals(300000, new File(app.getCacheDir(), "download_speed_test_file").length());

        result.set(null);
        service.downloadSpeed(app, System.getProperty(StandInServer.URL_PROPERTY) + "gsdk/no_file", result::set);
        assertTrue(ExampleGame.idleUntil(() -> result.get() != null));
        assertEquals(-1, result.get().getErrorCode());
        assertTrue(result.get().getErrorMsg(), result.get().getErrorMsg().contains("404"));
        result.set(null);
        service.downloadSpeed(app, "", result::set);
        assertEquals(-1, result.get().getErrorCode());
    }

    /** Location by IP from the stand-in server; reportLocation reports it to AppLog and caches it for the next launch. */
    @Test
    public void locationByIpReportedAndCached() {
        AtomicReference<Location> located = new AtomicReference<>();
        LocationCommon.getLocationByIp(app, new LocationCallback<Location>() {
            @Override
            public void onSuccess(Location result) {
                located.set(result);
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
        assertTrue(ExampleGame.idleUntil(() -> located.get() != null));
        assertEquals("SG", located.get().getCountryCode());
        assertEquals("Downtown Core", located.get().getDistrictAsci());

        AppLogBridge.setCustomParams(null);
        Robolectric.buildActivity(ExampleGame.HomeActivity.class).setup();
        assertTrue(ExampleGame.idleUntil(() -> LocationCommon.getLocationInfoFromSp(app) != null));
        assertEquals("sg", AppLogBridge.getCustomParams().getString("country"));
        assertEquals("Singapore", AppLogBridge.getCustomParams().getString("city"));
        assertEquals("Downtown Core", LocationCommon.getLocationInfoFromSp(app).getDistrictAsci());
        AppLogBridge.setCustomParams(null);
        LocationCommon.reportCountryCache(app);
        assertEquals("Central Singapore", AppLogBridge.getCustomParams().getString("province"));
    }
}
