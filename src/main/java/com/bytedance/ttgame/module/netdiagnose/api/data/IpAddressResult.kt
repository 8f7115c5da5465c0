package com.bytedance.ttgame.module.netdiagnose.api.data

data class IpAddressResult(
    var ipv4Address: String? = null,
    var ipv6Address: String? = null
)
