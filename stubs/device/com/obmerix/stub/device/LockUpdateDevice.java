package com.obmerix.stub.device;

import com.soltavex.support.ble.profile.sub.PersonalLockProfileManager;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for a personal lock taking a firmware update over Bloom frames. App to device: AB, cmd,
 * length, the 4-byte input key (the password, zero-padded), data masked (xor) with the
 * organisation key repeated, CRC16; device to app: DE, cmd, length, data, CRC16 (of everything
 * after the lead). Frames with another input key get no answer. Once the app listens, the lock
 * reports itself under cmd 255; it takes the upload as the A3_A4 devices do, packs in cmd 0 frames.
 */
public class LockUpdateDevice extends A3A4Device {
    private final byte[] keyOrg;

    public LockUpdateDevice(String mac, String password, byte[] keyOrg) {
        super(mac, new PersonalLockProfileManager(), password, false);
        this.keyOrg = keyOrg;
        deviceType = 0x41;
    }

    @Override
    protected void onSubscribed() {
        reply(255, (byte) 1);
    }

    @Override
    protected void onWrite(byte[] bytes) {
        byte[] inputKey = Arrays.copyOf(password.getBytes(StandardCharsets.UTF_8), 4);
        for (byte[] frame : frames(bytes, 0xAB, 7, 2)) {
            if (!Arrays.equals(Arrays.copyOfRange(frame, 3, 7), inputKey)) continue;
            byte[] data = Arrays.copyOfRange(frame, 7, frame.length - 2);
            for (int i = 0; i < data.length && keyOrg.length > 0; i++) data[i] ^= keyOrg[i % keyOrg.length];
            if (frame[1] == 0) onPack(data); else onCommand(frame[1] & 0xFF, data);
        }
    }

    @Override
    protected void reply(int cmd, byte... data) {
        notifyApp(withCrc(concat(new byte[]{(byte) 0xDE, (byte) cmd, (byte) data.length}, data)));
    }
}
