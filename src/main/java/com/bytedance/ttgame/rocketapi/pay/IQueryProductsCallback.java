package com.bytedance.ttgame.rocketapi.pay;

import java.util.List;

public interface IQueryProductsCallback {
    void onSuccess(List<RocketGoods> products);

    void onFailed(int code, String message);
}
