package example;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.bytedance.ttgame.channel.Channel;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: a game joining the SDK as a game does (Application.attachBaseContext, onCreate, its home activity), run
 * under Robolectric as its Android host against the stand-in server, printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.App.class)
public class ExampleGame {

    public static class App extends Application {
        public static Channel channel;
        public static InitResult initResult;
        public static String initError;
        public static int initAnswers;

        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            StandInServer.start();
            channel = new Channel();
            channel.initAfterAttachBaseContext(this);
        }

        @Override
        public void onCreate() {
            super.onCreate();
            initResult = null;
            initError = null;
            initAnswers = 0;
            channel.init(this, new InitCallback() {
                @Override
                public void onSuccess(InitResult result) {
                    initResult = result;
                    initAnswers++;
                }

                @Override
                public void onFailed(int code, String message) {
                    initError = code + " " + message;
                    initAnswers++;
                }
            });
        }
    }

    public static class HomeActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            App.channel.initOnHomeActivity(this);
        }
    }

    /** Runs the main looper until the init callback has answered (the init request goes to the stand-in server). */
    public static void awaitInit() {
        idleUntil(() -> App.initResult != null || App.initError != null);
    }

    /** Runs the main looper (where the SDK answers) until the condition holds, for 10 s at most. */
    public static boolean idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        awaitInit();
        Channel channel = App.channel;
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("stand-in server: " + System.getProperty(StandInServer.URL_PROPERTY));
        System.out.println("init: " + (App.initResult != null
                ? "success, did=" + App.initResult.did + ", code=" + App.initResult.code : "failed " + App.initError));
        System.out.println("device id: " + channel.getDeviceID(app) + ", install id: " + channel.getInstallID(app));
        System.out.println("channel: " + channel.getChannel(app) + ", channel op: " + channel.getChannelOp(app)
                + ", sdk version: " + channel.getGSDKVersion());
        System.out.println("basic data: " + channel.getBasicData(app));
        assertNotNull(App.initError, App.initResult);
    }
}
