// Stand-in for the account module (sign-in and billing, a separate product): one signed-in user in memory; calls that need the sign-in server fail with a code; billing answers unpaid.
package com.bytedance.ttgame.module.account;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.rocketapi.account.AgeGateResult;
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext;
import com.bytedance.ttgame.rocketapi.account.ChainPermissionResult;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IAccountService;
import com.bytedance.ttgame.rocketapi.account.IAgeGateCallback;
import com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.LatestUserInfo;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AccountService implements IAccountService {
    /** The call needs the sign-in server, which this stand-in does not have. */
    public static final int CODE_NEEDS_SIGN_IN_SERVER = -5001;
    /** There is no account to sign in with (no one signed in before / unknown user id). */
    public static final int CODE_NO_ACCOUNT = -5002;
    /** Billing is not rebuilt: nothing is ever paid. */
    public static final int CODE_NOT_PAID = -5003;

    private static final String NEEDS_SERVER = "the sign-in server is not available";
    private static final String NOT_PAID = "billing is not available: not paid";

    private static final int PLATFORM_VISITOR = 0;
    private static final int PLATFORM_DEFAULT = 1;

    private long nextUserId = 10001;
    private UserInfoResult current;
    private UserInfoResult last;
    private final Map<Long, UserInfoResult> history = new LinkedHashMap<>();
    private boolean ageGatePassed;
    private boolean facebookAutoEvents;
    private IPayCallback<RocketPayResult> extraPayCallback;

    private final BsdkUserInfoContext userInfoContext = new BsdkUserInfoContext() {
        @Override
        public String getUserId() {
            UserInfoResult user = current;
            return user == null ? null : String.valueOf(user.userId);
        }

        @Override
        public String getUserType() {
            UserInfoResult user = current;
            return user == null ? null : (user.isVisitor ? "visitor" : "user");
        }
    };

    private synchronized UserInfoResult signIn(UserInfoResult user) {
        current = user;
        last = user;
        history.put(user.userId, user);
        GameSdkConfig.setUniqueId(user.sdkOpenId);
        GameSdkConfig.setsUserId(user.userId);
        GameSdkConfig.setAccessToken(user.token);
        GameSdkConfig.setUserCreateTime(String.valueOf(System.currentTimeMillis() / 1000));
        return user;
    }

    private synchronized UserInfoResult newUser(int platformId, boolean visitor) {
        UserInfoResult user = new UserInfoResult();
        user.userId = nextUserId++;
        user.sdkOpenId = String.valueOf(7000000000L + user.userId);
        user.token = UUID.randomUUID().toString();
        user.platformId = platformId;
        user.isVisitor = visitor;
        return user;
    }

    private synchronized void signOut() {
        current = null;
        GameSdkConfig.setUniqueId("");
        GameSdkConfig.setsUserId(0);
        GameSdkConfig.setAccessToken("");
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public BsdkUserInfoContext fetchBsdkUserInfoContext() {
        return userInfoContext;
    }

    @Override
    public synchronized String getSdkOpenId(Context context) {
        return current == null ? "" : current.sdkOpenId;
    }

    @Override
    public void login(Activity activity, IAccountCallback<UserInfoResult> callback) {
        callback.onSuccess(signIn(newUser(PLATFORM_DEFAULT, false)));
    }

    @Override
    public void logout(Context context, IAccountCallback<UserInfoResult> callback) {
        UserInfoResult user;
        synchronized (this) {
            user = current;
        }
        if (user == null) {
            callback.onFailed(CODE_NO_ACCOUNT, "nobody is signed in");
            return;
        }
        signOut();
        callback.onSuccess(user);
    }

    @Override
    public int bindUser(Activity activity, IAccountCallback<UserInfoResult> callback) {
        callback.onFailed(CODE_NEEDS_SIGN_IN_SERVER, NEEDS_SERVER);
        return CODE_NEEDS_SIGN_IN_SERVER;
    }

    @Override
    public synchronized boolean isLogin() {
        return current != null;
    }

    @Override
    public void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback) {
        callback.onFailed(CODE_NEEDS_SIGN_IN_SERVER, NEEDS_SERVER);
    }

    @Override
    public void initOnHomeActivity(Context context) {
    }

    @Override
    public void pay(Activity activity, RocketPayInfo payInfo, IPayCallback<RocketPayResult> payCallback) {
        payCallback.onFailed(CODE_NOT_PAID, NOT_PAID);
    }

    @Override
    public void queryGoods(Context context, QueryGoodsParams param, IPayCallback<RocketGoods> payCallback) {
        payCallback.onFailed(CODE_NOT_PAID, NOT_PAID);
    }

    @Override
    public void loginNoUI(Activity activity, int platformId, IAccountCallback<UserInfoResult> callback) {
        callback.onSuccess(signIn(newUser(platformId, false)));
    }

    @Override
    public void createVisitor(Activity activity, IAccountCallback<UserInfoResult> callback) {
        callback.onSuccess(signIn(newUser(PLATFORM_VISITOR, true)));
    }

    @Override
    public void getHistoryAccount(IAccountCallback<List<ExtraData>> callback) {
        List<ExtraData> list = new ArrayList<>();
        synchronized (this) {
            for (UserInfoResult user : history.values()) {
                ExtraData data = new ExtraData();
                data.userId = user.userId;
                data.sdkOpenId = user.sdkOpenId;
                data.platformId = user.platformId;
                list.add(data);
            }
        }
        callback.onSuccess(list);
    }

    @Override
    public void deleteHistoryAccount(long userId, IAccountCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            removed = history.remove(userId) != null;
            if (last != null && last.userId == userId) {
                last = null;
            }
        }
        callback.onSuccess(removed);
    }

    @Override
    public void switchAccountNoUI(long userId, ISwitchCallback<UserInfoResult> callback) {
        UserInfoResult user;
        synchronized (this) {
            user = history.get(userId);
        }
        if (user == null) {
            callback.onFailed(CODE_NO_ACCOUNT, "no account " + userId + " on this device");
            return;
        }
        callback.onSuccess(signIn(user));
    }

    @Override
    public synchronized boolean isCanAutoLoginNoUI() {
        return last != null;
    }

    @Override
    public void autoLoginNoUI(IAccountCallback<UserInfoResult> callback) {
        lastAccountLogin(callback);
    }

    @Override
    public void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback) {
        callback.onFailed(CODE_NEEDS_SIGN_IN_SERVER, NEEDS_SERVER);
    }

    @Override
    public void authBindNoUI(Activity activity, int platformId, IAccountCallback<UserInfoResult> callback) {
        callback.onFailed(CODE_NEEDS_SIGN_IN_SERVER, NEEDS_SERVER);
    }

    @Override
    public void unBindNoUI(Activity activity, int platformId, IAccountCallback<UserInfoResult> callback) {
        callback.onFailed(CODE_NEEDS_SIGN_IN_SERVER, NEEDS_SERVER);
    }

    @Override
    public void createSuccessionCode(String successionCodePassword, IAccountCallback<SuccessionCodeResult> callback) {
        callback.onFailed(CODE_NEEDS_SIGN_IN_SERVER, NEEDS_SERVER);
    }

    @Override
    public void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo successionCodeInfo, IAccountCallback<UserInfoResult> callback) {
        callback.onFailed(CODE_NEEDS_SIGN_IN_SERVER, NEEDS_SERVER);
    }

    @Override
    public void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback) {
        callback.onFailed(CODE_NEEDS_SIGN_IN_SERVER, NEEDS_SERVER);
    }

    @Override
    public void changeSuccessionCode(Activity activity, String successionCodePassword, IAccountCallback<SuccessionCodeResult> callback) {
        callback.onFailed(CODE_NEEDS_SIGN_IN_SERVER, NEEDS_SERVER);
    }

    @Override
    public void forceRebindNoUI(Activity activity, int currentPlatformId, int globalLoginPlatformId, IAccountCallback<UserInfoResult> callback) {
        callback.onFailed(CODE_NEEDS_SIGN_IN_SERVER, NEEDS_SERVER);
    }

    @Override
    public void lastAccountLogin(IAccountCallback<UserInfoResult> callback) {
        UserInfoResult user;
        synchronized (this) {
            user = last;
        }
        if (user == null) {
            callback.onFailed(CODE_NO_ACCOUNT, "no account signed in before");
            return;
        }
        callback.onSuccess(signIn(user));
    }

    @Override
    public void connectAccount(Activity activity, int source, IAccountCallback<UserInfoResult> callback) {
        callback.onFailed(CODE_NEEDS_SIGN_IN_SERVER, NEEDS_SERVER);
    }

    @Override
    public void querySdkOpenIdWithUserId(long userId, QuerySdkOpenIdCallback callback) {
        UserInfoResult user;
        synchronized (this) {
            user = history.get(userId);
        }
        if (user == null) {
            callback.onFailed(CODE_NEEDS_SIGN_IN_SERVER, NEEDS_SERVER);
        } else {
            callback.onSuccess(user.sdkOpenId);
        }
    }

    @Override
    public void getLatestUserInfo(Activity activity, ILoginInfoCallback callback) {
        LatestUserInfo info = getLatestUserInfoSync();
        if (info == null) {
            callback.onFailed(CODE_NO_ACCOUNT, "nobody is signed in");
        } else {
            callback.onSuccess(info);
        }
    }

    @Override
    public synchronized void setupFacebookAutoEnabled(boolean isEnabledAutoEvents) {
        facebookAutoEvents = isEnabledAutoEvents;
    }

    @Override
    public void verifyActivationCodeWithoutUI(String code, IAccountCallback<UserInfoResult> callback) {
        callback.onFailed(CODE_NEEDS_SIGN_IN_SERVER, NEEDS_SERVER);
    }

    @Override
    public synchronized boolean queryAgeGateStatus() {
        return ageGatePassed;
    }

    @Override
    public synchronized void modifyAgeGateStatus(boolean hasPassedAgeGate) {
        ageGatePassed = hasPassedAgeGate;
    }

    @Override
    public void judgeAgeGate(IAccountCallback<AgeGateResult> callback) {
        AgeGateResult result = new AgeGateResult();
        result.hasPassedAgeGate = queryAgeGateStatus();
        callback.onSuccess(result);
    }

    @Override
    public void ageGate(Activity activity, IAgeGateCallback callback) {
        callback.onFailed(CODE_NEEDS_SIGN_IN_SERVER, NEEDS_SERVER);
    }

    @Override
    public void hasOpenFriendChainPermission(int platformId, ICallback<ChainPermissionResult> callback) {
        callback.onFailed(new ChainPermissionResult());
    }

    @Override
    public void setMinorLimit(String accessToken, String mid, String callBackUrl, IMinorsCallback callback) {
        callback.onFailed(CODE_NEEDS_SIGN_IN_SERVER, NEEDS_SERVER);
    }

    @Override
    public void getMinorLimit(String accessToken, String mid, IMinorsCallback callback) {
        callback.onFailed(CODE_NEEDS_SIGN_IN_SERVER, NEEDS_SERVER);
    }

    @Override
    public void queryProducts(List<String> skus, IQueryProductsCallback callback) {
        callback.onFailed(CODE_NOT_PAID, NOT_PAID);
    }

    @Override
    public synchronized void registerExtraPayCallback(IPayCallback<RocketPayResult> payCallback) {
        extraPayCallback = payCallback;
    }

    @Override
    public void receivePreregisterAwards(Context context, RocketPayInfo payInfo, IPayCallback<RocketPayResult> payCallback) {
        payCallback.onFailed(CODE_NOT_PAID, NOT_PAID);
    }

    @Override
    public synchronized LatestUserInfo getLatestUserInfoSync() {
        if (current == null) {
            return null;
        }
        LatestUserInfo info = new LatestUserInfo();
        info.userId = current.userId;
        info.sdkOpenId = current.sdkOpenId;
        info.platformId = current.platformId;
        return info;
    }
}
