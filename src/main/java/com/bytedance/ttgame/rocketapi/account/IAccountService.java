package com.bytedance.ttgame.rocketapi.account;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;

import java.util.List;

/**
 * Sign-in, accounts and billing (the account module; not part of this SDK's tree).
 */
public interface IAccountService extends IModuleApi {
    void init(Context context);

    BsdkUserInfoContext fetchBsdkUserInfoContext();

    String getSdkOpenId(Context context);

    void login(Activity activity, IAccountCallback<UserInfoResult> callback);

    void logout(Context context, IAccountCallback<UserInfoResult> callback);

    int bindUser(Activity activity, IAccountCallback<UserInfoResult> callback);

    boolean isLogin();

    void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback);

    void initOnHomeActivity(Context context);

    void pay(Activity activity, RocketPayInfo payInfo, IPayCallback<RocketPayResult> payCallback);

    void queryGoods(Context context, QueryGoodsParams param, IPayCallback<RocketGoods> payCallback);

    void loginNoUI(Activity activity, int platformId, IAccountCallback<UserInfoResult> callback);

    void createVisitor(Activity activity, IAccountCallback<UserInfoResult> callback);

    void getHistoryAccount(IAccountCallback<List<ExtraData>> callback);

    void deleteHistoryAccount(long userId, IAccountCallback<Boolean> callback);

    void switchAccountNoUI(long userId, ISwitchCallback<UserInfoResult> callback);

    boolean isCanAutoLoginNoUI();

    void autoLoginNoUI(IAccountCallback<UserInfoResult> callback);

    void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback);

    void authBindNoUI(Activity activity, int platformId, IAccountCallback<UserInfoResult> callback);

    void unBindNoUI(Activity activity, int platformId, IAccountCallback<UserInfoResult> callback);

    void createSuccessionCode(String successionCodePassword, IAccountCallback<SuccessionCodeResult> callback);

    void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo successionCodeInfo, IAccountCallback<UserInfoResult> callback);

    void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback);

    void changeSuccessionCode(Activity activity, String successionCodePassword, IAccountCallback<SuccessionCodeResult> callback);

    void forceRebindNoUI(Activity activity, int currentPlatformId, int globalLoginPlatformId, IAccountCallback<UserInfoResult> callback);

    void lastAccountLogin(IAccountCallback<UserInfoResult> callback);

    void connectAccount(Activity activity, int source, IAccountCallback<UserInfoResult> callback);

    void querySdkOpenIdWithUserId(long userId, QuerySdkOpenIdCallback callback);

    void getLatestUserInfo(Activity activity, ILoginInfoCallback callback);

    void setupFacebookAutoEnabled(boolean isEnabledAutoEvents);

    void verifyActivationCodeWithoutUI(String code, IAccountCallback<UserInfoResult> callback);

    boolean queryAgeGateStatus();

    void modifyAgeGateStatus(boolean hasPassedAgeGate);

    void judgeAgeGate(IAccountCallback<AgeGateResult> callback);

    void ageGate(Activity activity, IAgeGateCallback callback);

    void hasOpenFriendChainPermission(int platformId, ICallback<ChainPermissionResult> callback);

    void setMinorLimit(String accessToken, String mid, String callBackUrl, IMinorsCallback callback);

    void getMinorLimit(String accessToken, String mid, IMinorsCallback callback);

    void queryProducts(List<String> skus, IQueryProductsCallback callback);

    void registerExtraPayCallback(IPayCallback<RocketPayResult> payCallback);

    void receivePreregisterAwards(Context context, RocketPayInfo payInfo, IPayCallback<RocketPayResult> payCallback);

    LatestUserInfo getLatestUserInfoSync();
}
