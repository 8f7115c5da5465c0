package com.bytedance.ttgame.module.gameinfo;

import com.bytedance.ttgame.channel.Channel;
import com.bytedance.ttgame.module.gameinfo.api.GameInfoError;
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService;
import com.bytedance.ttgame.module.gameinfo.api.RoleInfo;
import com.bytedance.ttgame.module.gameinfo.api.RoleList;
import com.bytedance.ttgame.module.gameinfo.api.ServerInfo;
import com.bytedance.ttgame.module.gameinfo.api.ServerList;
import com.bytedance.ttgame.module.gameinfo.api.ServerRoleList;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import example.ExampleGame;
import g.wrapper.common_business.applog_global.AppLogEventSender;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Game servers, roles and server ping through IGameInfoService, as a game reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.App.class)
public class GameInfoServiceTest {
    private Channel channel;
    private IGameInfoService service;
    private Object answer;
    private UserInfoResult user;
    private final IAccountCallback<UserInfoResult> account = new IAccountCallback<UserInfoResult>() {
        @Override
        public void onSuccess(UserInfoResult result) {
            user = result;
        }

        @Override
        public void onFailed(int code, String message) {
            user = null;
        }
    };

    @Before
    public void setUp() {
        ExampleGame.awaitInit();
        channel = ExampleGame.App.channel;
        service = channel.getComponent(IGameInfoService.class);
    }

    private <T> IGameInfoService.GetGameInfoCallback<T> callback() {
        answer = null;
        return new IGameInfoService.GetGameInfoCallback<T>() {
            @Override
            public void onSuccess(T data) {
                answer = data;
            }

            @Override
            public void onFail(GameInfoError error) {
                answer = error;
            }
        };
    }

    @SuppressWarnings("unchecked")
    private <T> T await() {
        assertTrue(ExampleGame.idleUntil(() -> answer != null));
        return (T) answer;
    }

    private static List<String> serverListEvents() {
        return AppLogEventSender.getSentEvents().stream().filter(e -> e.name.contains("serverlist"))
                .map(e -> e.name + ":" + e.params.optString("error_code")).collect(Collectors.toList());
    }

    /** Server list by game version and the signed-in user's servers and roles, with the server-list events. */
    @Test
    public void serverAndRoleLists() {
        AppLogEventSender.clearSentEvents();
        service.getServerList("1.5.0", callback());
        assertEquals(Arrays.asList("1", "2"), ((ServerList) await()).getServerList().stream()
                .map(ServerInfo::getServerId).collect(Collectors.toList()));
        assertEquals(Arrays.asList("start_get_serverlist:", "get_serverlist_success:0"), serverListEvents());

        channel.loginNoUI(Robolectric.buildActivity(ExampleGame.HomeActivity.class).setup().get(), 1, account);
        String openId = user.sdkOpenId;
        service.getServerAndRoleList("2.0.0", callback());
        ServerRoleList serverRoles = await();
        assertEquals(3, serverRoles.getServerList().size());
        assertEquals(Arrays.asList(openId + "_1", openId + "_2", openId + "_3"), serverRoles.getRoleList().stream()
                .map(RoleInfo::getRoleId).collect(Collectors.toList()));
        service.getRoleList(callback());
        assertEquals(serverRoles.getRoleList(), ((RoleList) await()).getRoleList());
        assertEquals(2, serverListEvents().size());
    }

    /** A server error reaches the callback as a GameInfoError; the server-list fail event carries its code. */
    @Test
    public void serverErrorsAnswerGameInfoError() {
        channel.logout(RuntimeEnvironment.getApplication(), account);
        AppLogEventSender.clearSentEvents();
        service.getServerList(null, callback());
        GameInfoError error = await();
        assertEquals(Integer.valueOf(41001), error.getCode());
        assertEquals("game_version is required", error.getMessage());
        assertEquals(Arrays.asList("start_get_serverlist:", "get_serverlist_fail:41001"), serverListEvents());
        service.getRoleList(callback());
        assertEquals(Integer.valueOf(41002), ((GameInfoError) await()).getCode());
        assertEquals(2, serverListEvents().size());
    }

    /** A network error answers the callback of the request that failed, with code -1. */
    @Test
    public void networkErrorsAnswerTheRequestingCallback() {
        String server = System.getProperty(StandInServer.URL_PROPERTY);
        System.setProperty(StandInServer.URL_PROPERTY, "http://127.0.0.1:1/");
        try {
            service.getServerList("1.0.0", callback());
            assertEquals(Integer.valueOf(-1), ((GameInfoError) await()).getCode());
            service.getServerAndRoleList("1.0.0", callback());
            assertEquals(Integer.valueOf(-1), ((GameInfoError) await()).getCode());
        } finally {
            System.setProperty(StandInServer.URL_PROPERTY, server);
        }
    }

    /** Each server's ping address is pinged and reported, the last report final; pingMethod answers a time. */
    @Test
    public void pingServers() {
        service.getServerList("1.0.0", callback());
        List<ServerInfo> servers = new ArrayList<>(((ServerList) await()).getServerList());
        servers.add(new ServerInfo("9", "No address", "", 0));
        List<String> updates = new ArrayList<>();
        List<Boolean> finals = new ArrayList<>();
        service.pingServerList(servers, (server, error, isFinal) -> {
            updates.add(server.getServerId() + ":" + error.getMessage() + ":" + error.getCode());
            finals.add(isFinal);
        });
        assertTrue(ExampleGame.idleUntil(() -> updates.size() == 3));
        updates.sort(null);
        assertTrue(updates.get(0).matches("1:success:(0|112)") && updates.get(1).matches("2:success:(0|112)"));
        assertEquals("9:ip is empty:112", updates.get(2));
        assertEquals(Arrays.asList(false, false, true), finals);
        assertTrue(Float.parseFloat(service.pingMethod("127.0.0.1", 2, 1000)) >= 0);
    }
}
