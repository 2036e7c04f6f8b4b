package com.obmerix.stub.device;

import com.soltavex.support.ble.profile.ProfileManager;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;

/**
 * Stand-in for the devices of the A3_A4 protocol: scooters (scooter and Indigo command sets),
 * wristbands, beacons and personal locks (RFID). Frames: A3 (app to device) or A4 (device to app),
 * key, cmd, length, data, CRC16 of everything after the lead; firmware packs come raw (u16 index +
 * data). The key exchange (0x01) takes the password, as it is or zero-padded to 8 bytes, and gives
 * a new key: answered [1, key], or [0, 0] for a wrong password; a wristband answers [key] alone and
 * leaves a wrong password unanswered. Other frames must carry the key. The device reads out its
 * info text (0xFA start, 0xFC pack, both answered under 0xFB) and takes a firmware upload (0xFB
 * start and each pack answered under 0xFC with the pack wanted next; the last pack under 0xFD with
 * type, index and 0 when the image's CRC matched); a start with another device type or upgrade key
 * gets no answer.
 */
public class A3A4Device extends StandInDevice {
    public final String password;
    public final boolean keyOnly;
    public int key;
    public int deviceType = 0x31;
    public String upgradeKey = "Vgz7";
    public String info = "VERSION:V1.0.8,BATTERY:87,ODO:1532";
    /** The firmware image received, once its CRC matched. */
    public byte[] firmware;
    private final Upload upload = new Upload();
    private final ReadOut readOut = new ReadOut();
    private final Random random = new Random();

    public A3A4Device(String mac, ProfileManager profile, String password, boolean keyOnly) {
        super(mac, profile);
        this.password = password;
        this.keyOnly = keyOnly;
    }

    @Override
    protected void onWrite(byte[] bytes) {
        if (isRaw(bytes, 0xA3)) {
            onPack(bytes);
            return;
        }
        for (byte[] frame : frames(bytes, 0xA3, 4, 3)) {
            byte[] data = Arrays.copyOfRange(frame, 4, frame.length - 2);
            if (frame[2] == 0x01) {
                onKey(data);
            } else if (key != 0 && (frame[1] & 0xFF) == key) {
                onCommand(frame[2] & 0xFF, data);
            }
        }
    }

    protected void reply(int cmd, byte... data) {
        notifyApp(withCrc(concat(new byte[]{(byte) 0xA4, (byte) key, (byte) cmd, (byte) data.length}, data)));
    }

    private void onKey(byte[] data) {
        int end = data.length;
        while (end > 0 && data[end - 1] == 0) end--;
        boolean right = new String(data, 0, end, StandardCharsets.UTF_8).equals(password);
        if (right) key = 1 + random.nextInt(255);
        if (!keyOnly) reply(0x01, (byte) (right ? 1 : 0), (byte) (right ? key : 0));
        else if (right) reply(0x01, (byte) key);
    }

    protected void onCommand(int cmd, byte[] d) {
        switch (cmd) {
            case 0xFA: { // start read: type, total packs, CRC, device type, 4-byte VIF key, pack length
                int total = readOut.start(info, d.length > 0 ? d[0] & 0xFF : 0);
                reply(0xFB, concat(concat(new byte[]{0}, concat(u16(total), u16(readOut.crc()))),
                        new byte[]{(byte) deviceType, 0, 0, 0, 0, (byte) readOut.length}));
                break;
            }
            case 0xFC: { // read pack i
                byte[] pack = readOut.pack(u16(d, 0));
                if (pack != null) reply(0xFB, pack);
                break;
            }
            case 0xFB: // start write: type, total packs, CRC, device type, upgrade key
                if ((d[5] & 0xFF) != deviceType || !new String(d, 6, d.length - 6, StandardCharsets.UTF_8).equals(upgradeKey)) return;
                reply(0xFC, u16(upload.start(u16(d, 1), u16(d, 3))));
                break;
            default:
                break;
        }
    }

    /** A firmware pack: u16 index + data. */
    protected void onPack(byte[] bytes) {
        if (upload.total == 0) return;
        int index = u16(bytes, 0);
        int next = upload.put(index, Arrays.copyOfRange(bytes, 2, bytes.length));
        if (!upload.done()) {
            reply(0xFC, u16(next));
            return;
        }
        if (upload.firmware != null) firmware = upload.firmware;
        reply(0xFD, concat(concat(new byte[]{(byte) deviceType}, u16(index)), new byte[]{(byte) (upload.firmware != null ? 0 : 1)}));
        upload.cancel();
    }
}
