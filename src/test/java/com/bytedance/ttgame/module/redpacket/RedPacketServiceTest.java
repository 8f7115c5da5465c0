package com.bytedance.ttgame.module.redpacket;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.bytedance.ttgame.module.redpacket.api.IRedPacketService;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.utils.ClipboardUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import example.ExampleGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.ServiceModuleHandlers.RELATIONS;

/** Red-packet relation of the invitation code on the clipboard (rn.invite_on is set in the game's config). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.App.class)
public class RedPacketServiceTest {

    /** On app foreground and on relateRedPacket() the code goes to the server with the user's token; success clears it. */
    @Test
    public void invitationCodeIsRelatedAndCleared() {
        ExampleGame.awaitInit();
        ActivityController<ExampleGame.HomeActivity> home = Robolectric.buildActivity(ExampleGame.HomeActivity.class).setup();
        AtomicReference<UserInfoResult> user = new AtomicReference<>();
        ExampleGame.App.channel.login(home.get(), new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult result) {
                user.set(result);
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
        Context app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        int before = RELATIONS.size();
        home.pause().stop();
        clipboard.setPrimaryClip(ClipData.newPlainText("invite", "join me: C12345678!"));
        home.start();
        assertTrue(ExampleGame.idleUntil(() -> ClipboardUtils.INSTANCE.getText(app).isEmpty()));
        Map<String, String> relation = RELATIONS.get(before);
        assertEquals("C12345678", relation.get("invitation_number"));
        assertEquals(user.get().token, relation.get("access_token"));
        assertEquals("2", relation.get("get_invite_num_way"));

        clipboard.setPrimaryClip(ClipData.newPlainText("invite", "C7654321"));
        ExampleGame.App.channel.getComponent(IRedPacketService.class).relateRedPacket();
        assertTrue(ExampleGame.idleUntil(() -> ClipboardUtils.INSTANCE.getText(app).isEmpty()));
        assertEquals("C7654321", RELATIONS.get(before + 1).get("invitation_number"));
    }
}
