package com.bytedance.ttgame.module.netdiagnose.api.data

data class DnsAddressResult(
    var ipv4Dns: MutableList<String> = ArrayList(),
    var ipv6Dns: MutableList<String> = ArrayList()
)
