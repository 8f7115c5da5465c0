package com.bytedance.ttgame.module.cdkey;

import android.content.Context;

import com.bytedance.ttgame.channel.Channel;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.module.cdkey.api.CDKeyInfo;
import com.bytedance.ttgame.module.cdkey.api.GMUserInfo;
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.cloud.api.ICloudServiceCallback;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoDao;
import com.bytedance.ttgame.module.database.api.UserInfoEntity;
import com.bytedance.ttgame.module.fileupload.api.Callback;
import com.bytedance.ttgame.module.fileupload.api.IFileUploadService;
import com.bytedance.ttgame.module.notice.api.INoticeService;
import com.bytedance.ttgame.module.notice.api.Notice;
import com.bytedance.ttgame.module.notice.api.NoticeFetchError;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.sdk.module.account.pojo.ProtocolAddressData;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import example.ExampleGame;
import sdk.main.DatabaseManager;
import standin.ServiceModuleHandlers;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** CDKey/gift exchange, cloud config, database, file upload and notices as a game reaches them through Channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.App.class)
public class ServiceModulesTest {

    private final List<Object> answers = new CopyOnWriteArrayList<>();

    private final Answers callback = new Answers();

    @SuppressWarnings("rawtypes")
    private class Answers implements ICDKeyService.CDKeyExchangeCallback, ICDKeyService.ExchangeCallback, Callback,
            INoticeService.FetchNoticesCallback, ICloudServiceCallback, IAccountCallback {
        public void onSuccess() {
            answers.add(0);
        }

        public void onFailed(int code, String message) {
            answers.add(code);
        }

        public void onSuccess(List<Notice> notices) {
            answers.add(notices);
        }

        public void onFail(NoticeFetchError error) {
            answers.add(error.code + " " + error.message);
        }

        public void onSuccess(Object result) {
            answers.add(result);
        }
    }

    private Channel signedIn() {
        ExampleGame.awaitInit();
        ExampleGame.App.channel.login(Robolectric.buildActivity(ExampleGame.HomeActivity.class).setup().get(), callback);
        answers.clear();
        return ExampleGame.App.channel;
    }

    private Object next(int count) {
        assertTrue(ExampleGame.idleUntil(() -> answers.size() >= count));
        return answers.get(count - 1);
    }

    /** CDKey and GM gift exchanges reach the server with the user's token and role and answer its verdict. */
    @Test
    public void cdkeyAndGiftExchange() {
        ICDKeyService service = signedIn().getComponent(ICDKeyService.class);
        ServiceModuleHandlers.CDKEYS.add("KEY-1");
        CDKeyInfo info = new CDKeyInfo();
        info.cdkey = "KEY-1";
        info.role_id = "r1";
        info.server_id = "s1";
        service.cdkeyExchange(info, callback);
        assertEquals(0, next(1));
        assertEquals("s1/r1", ServiceModuleHandlers.EXCHANGED_CDKEYS.get("KEY-1"));
        service.cdkeyExchange(info, callback);
        assertEquals(ServiceModuleHandlers.CODE_ALREADY_EXCHANGED, next(2));
        info.cdkey = "KEY-404";
        service.cdkeyExchange(info, callback);
        assertEquals(ServiceModuleHandlers.CODE_UNKNOWN_CDKEY, next(3));

        service.gmGiftExchange(gift(true, "act-9", "p-1"), callback);
        assertEquals(0, next(4));
        assertEquals("p-1", ServiceModuleHandlers.EXCHANGED_GIFTS.get("act-9/s1/r1"));
    }

    /** The gift exchange's client-side rejections answer at once, before any request. */
    @Test
    public void giftExchangeRejectsWithoutRequest() {
        Channel channel = signedIn();
        ICDKeyService service = channel.getComponent(ICDKeyService.class);
        service.gmGiftExchange(gift(false, "act-1", "p-1"), callback);
        service.gmGiftExchange(gift(true, "", "p-1"), callback);
        service.gmGiftExchange(gift(true, "act-1", null), callback);
        channel.logout(RuntimeEnvironment.getApplication(), callback);
        answers.remove(answers.size() - 1);
        service.gmGiftExchange(gift(true, "act-1", "p-1"), callback);
        assertEquals(List.of(-20004, -20000, -20000, -20001), answers);
    }

    private static GMUserInfo gift(boolean fromH5, String activityId, String processId) {
        GMUserInfo info = new GMUserInfo();
        info.fromH5 = fromH5;
        info.activityId = activityId;
        info.processId = processId;
        info.serverId = "s1";
        info.roleID = "r1";
        return info;
    }

    /** Channel loads the cloud config after init; a reload takes the server's changes; values answer from it. */
    @Test
    public void cloudConfig() {
        ExampleGame.awaitInit();
        ICloudService cloud = ExampleGame.App.channel.getComponent(ICloudService.class);
        assertTrue(ExampleGame.idleUntil(cloud::isRequestSuccess));
        synchronized (ServiceModuleHandlers.CLOUD_CONFIG) {
            ServiceModuleHandlers.CLOUD_CONFIG.addProperty("bind_limit", 7);
            ServiceModuleHandlers.CLOUD_CONFIG.add("config", JsonParser.parseString("{\"hide_login_way\":[3]}"));
        }
        cloud.loadCloudInfo(callback);
        ProtocolAddressData data = (ProtocolAddressData) next(1);
        assertTrue(data.userProtocolUrl, data.userProtocolUrl.contains("/gsdk/protocol/user?aid=4711"));
        assertEquals(data.userProtocolUrl, cloud.userProtocolUrl());
        assertTrue(data.privatePolicyUrl.contains("/gsdk/protocol/privacy?aid=4711"));
        assertTrue(cloud.isHideLoginWay(3));
        assertEquals(false, cloud.isHideLoginWay(4));
        assertEquals(7, cloud.fetchValue("bind_limit"));
        assertEquals(Boolean.TRUE, cloud.fetchValue("display_visitor"));
        assertEquals(Boolean.FALSE, cloud.fetchValue("pass_emulator"));
    }

    /** A row goes into SQLite encrypted and comes back decrypted through the DAO proxy; an entity marked encrypted is stored as is. */
    @Test
    public void databaseEncryptsRows() {
        ExampleGame.awaitInit();
        UserInfoDao dao = ExampleGame.App.channel.getComponent(IDatabaseService.class).getUserInfoDao();
        int before = dao.loadAll().size();
        UserInfoEntity plain = new UserInfoEntity();
        plain.accessToken = "token-1";
        plain.userId = 12345L;
        dao.insert(plain);
        dao.insert(plain);

        UserInfoEntity stored = DatabaseManager.getInstance().getSdkDatabase().loadUserInfoDao().loadAll().get(before);
        assertTrue(stored.encrypted);
        assertNotEquals("token-1", stored.accessToken);
        assertNotEquals(Long.valueOf(12345L), stored.userId);
        List<UserInfoEntity> rows = dao.loadAll();
        assertEquals("token-1", rows.get(before).accessToken);
        assertEquals(Long.valueOf(12345L), rows.get(before).userId);
        assertEquals(false, rows.get(before).encrypted);
        assertEquals("token-1", rows.get(before + 1).accessToken);
        assertEquals(Long.valueOf(12345L), rows.get(before + 1).userId);
    }

    /** The file and its fields reach the upload server; the default type and scene apply. */
    @Test
    public void fileUpload() throws Exception {
        ExampleGame.awaitInit();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "game.log");
        Files.write(file.toPath(), "level 3 cleared".getBytes());
        int before = ServiceModuleHandlers.UPLOADS.size();
        ExampleGame.App.channel.getComponent(IFileUploadService.class)
                .uploadFileAtPath(null, "", Map.of("role", "r1"), file.getPath(), callback);
        assertEquals(0, next(1));
        Map<String, String> upload = ServiceModuleHandlers.UPLOADS.get(before);
        assertEquals("4711", upload.get("app_id"));
        assertEquals("gameLogFile", upload.get("event_type"));
        assertEquals("gameLog", upload.get("scene"));
        assertEquals("15", upload.get("size"));
        assertEquals("r1", JsonParser.parseString(upload.get("params")).getAsJsonObject().get("role").getAsString());
        assertEquals(ExampleGame.App.channel.getDeviceID(RuntimeEnvironment.getApplication()), upload.get("device_id"));
    }

    /** The notices of the game's audience come back from the server. */
    @Test
    public void notices() {
        Channel channel = signedIn();
        ServiceModuleHandlers.addNotice("en", "sg", "login", "Maintenance", "Down at 3:00");
        Context context = RuntimeEnvironment.getApplication();
        channel.getComponent(INoticeService.class)
                .fetchNotices(context, Map.of("game_language", "en", "game_region", "sg", "scene", "login"), callback);
        List<?> notices = (List<?>) next(1);
        assertEquals(1, notices.size());
        assertEquals("Maintenance", ((Notice) notices.get(0)).title);
    }

    /** Missing params answer -80001 without a request; a network failure answers -1 with its message. */
    @Test
    public void noticeErrors() throws Exception {
        ExampleGame.awaitInit();
        Context context = RuntimeEnvironment.getApplication();
        INoticeService service = ExampleGame.App.channel.getComponent(INoticeService.class);
        service.fetchNotices(context, Map.of("game_language", "en", "game_region", "sg"), callback);
        assertEquals("-80001 " + context.getString(R.string.gsdk_notice_param_error), answers.get(0));

        String url = System.getProperty(StandInServer.URL_PROPERTY);
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(StandInServer.URL_PROPERTY, "http://127.0.0.1:" + closedPort + "/");
        try {
            service.fetchNotices(context, Map.of("game_language", "en", "game_region", "sg", "scene", "login"), callback);
            assertEquals("-1 " + context.getString(R.string.gsdk_notice_notwork_unavailable), next(2));
        } finally {
            System.setProperty(StandInServer.URL_PROPERTY, url);
        }
    }
}
