package com.bytedance.ttgame.framework.module.util

import sdk.main.BuildConfig

fun isCnFlavor(): Boolean = BuildConfig.FLAVOR.startsWith("cn")

fun isI18nFlavor(): Boolean = BuildConfig.FLAVOR.startsWith("i18n")
