// Stand-in for the game-protect SDK's packet channel to the anti-cheat server: an in-memory loop-back (what is written can be read back).
package com.bytedance.gameprotect;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

public class GPPacketChannel {
    private static final byte[] EMPTY = new byte[0];

    private final ArrayDeque<byte[]> packets = new ArrayDeque<>();
    private final ArrayDeque<byte[]> texts = new ArrayDeque<>();

    public static GPPacketChannel open() {
        return new GPPacketChannel();
    }

    /** Queues {@code count} echo packets, as the anti-cheat server's echo service would answer. */
    public synchronized void testEchoRequest(int count) {
        for (int i = 0; i < count; i++) {
            packets.add("echo".getBytes(StandardCharsets.UTF_8));
            texts.add("echo".getBytes(StandardCharsets.UTF_8));
        }
    }

    public synchronized byte[] readPacket() {
        byte[] packet = packets.poll();
        return packet == null ? EMPTY : packet;
    }

    public synchronized byte[] readPacketText() {
        byte[] text = texts.poll();
        return text == null ? EMPTY : text;
    }

    public synchronized int writePacket(byte[] data) {
        packets.add(data.clone());
        return 0;
    }

    public synchronized int writePacketText(byte[] text) {
        texts.add(text.clone());
        return 0;
    }
}
