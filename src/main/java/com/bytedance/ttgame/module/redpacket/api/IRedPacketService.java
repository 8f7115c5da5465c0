package com.bytedance.ttgame.module.redpacket.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

public interface IRedPacketService extends IModuleApi {

    /** Sends the invitation code found on the clipboard to the server (when rn.invite_on is set in the game's config). */
    void relateRedPacket();
}
