package com.bytedance.ttgame.rocketapi.account;

public class AgeGateResult {
    public boolean hasPassedAgeGate;
}
