package com.obmerix.stub.device;

import com.soltavex.support.ble.profile.sub.BikeProfileManager;

import java.util.Arrays;

/**
 * Stand-in for a bike accessory speaking the AS protocol: app to device 01, cmd, data (a frame a
 * write, no checksum); device to app FF, 0, 0, cmd, value (5 bytes). It takes a firmware upload:
 * 0x01 start (pack counts of the 128- and 16-byte splits, CRC of the 16-byte split) answered with
 * the pack size its firmware takes: 2, "send 128-byte packs", from version 2.47 on (the version
 * above which the app sends 128-byte packs to a drivetrain), else 0, "send 16-byte packs"; 0x02
 * pack (u16 index + data) answered 1 when taken, else 0. The CRC covers the 16-byte split, so the
 * padding that 128-byte packs add past it is not checked.
 */
public class AccessoryDevice extends StandInDevice {
    public String version = "2.53";
    /** The firmware image received, once its CRC matched. */
    public byte[] firmware;
    private final Upload upload = new Upload();

    public AccessoryDevice(String mac) {
        super(mac, new BikeProfileManager());
    }

    @Override
    protected void onWrite(byte[] bytes) {
        if (bytes.length < 2 || bytes[0] != 1) return;
        byte[] d = Arrays.copyOfRange(bytes, 2, bytes.length);
        if (bytes[1] == 0x01) {
            boolean longPacks = Float.parseFloat(version) > 2.46f;
            upload.start(u16(d, longPacks ? 0 : 2), u16(d, 4), 16 * u16(d, 2));
            reply(0x01, longPacks ? 2 : 0);
        } else if (bytes[1] == 0x02) {
            int index = u16(d, 0);
            boolean taken = index < upload.put(index, Arrays.copyOfRange(d, 2, d.length));
            if (upload.done() && upload.firmware != null) firmware = upload.firmware;
            reply(0x02, taken ? 1 : 0);
        }
    }

    private void reply(int cmd, int value) {
        notifyApp(new byte[]{(byte) 0xFF, 0, 0, (byte) cmd, (byte) value});
    }
}
