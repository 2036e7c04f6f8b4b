package com.obmerix.stub.device;

import com.soltavex.support.ble.profile.ProfileManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
    public String password;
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
    /**
     * The Indigo command set's state: the lock (an unlock takes the app's time; a lock query locks
     * an unlocked vehicle and answers, then and later, how long the ride took and when it ended),
     * the command whose result the app has not yet confirmed (0x05 or 0x15, 0 for none), the log,
     * kept while its switch is on, the GPS fix in millionths of a degree, the remote control mode,
     * the speed limit mode (0-3), the last voice played (0-99), the restarts, the pass-through
     * commands taken and the fault code.
     */
    public boolean locked = true;
    public long unlockedAt;
    public long lockedAt;
    public int unconfirmed;
    public boolean logging;
    public final StringBuilder log = new StringBuilder();
    public int satellites = 9;
    public long longitude = 113_943_210;
    public long latitude = 22_543_100;
    public int control;
    public int speedLimitMode = 3;
    public int voice = -1;
    public int restarts;
    public final List<String> transmitted = new ArrayList<>();
    public int fault;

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
            case 0x05: // unlock: mode 1, uid, time, type, answered [1, time]; mode 2 confirms it
                if (d.length >= 9 && d[0] == 1) {
                    locked = false;
                    unlockedAt = u32be(d, 5);
                    unconfirmed = cmd;
                    note("UNLOCK:" + u32be(d, 1) + "@" + unlockedAt);
                    reply(cmd, concat(new byte[]{1}, u32be(unlockedAt)));
                } else if (d[0] == 2 && unconfirmed == cmd) {
                    unconfirmed = 0;
                }
                break;
            case 0x15: // lock query: mode 1 (a uid and time may follow), answered [locked, ride time, time locked]; mode 2 confirms it
                if (d[0] == 1) {
                    if (!locked) {
                        locked = true;
                        lockedAt = d.length >= 9 ? u32be(d, 5) : Math.max(unlockedAt, System.currentTimeMillis() / 1000);
                        unconfirmed = cmd;
                        note("LOCK:" + lockedAt);
                    }
                    reply(cmd, concat(new byte[]{(byte) (locked ? 1 : 0)}, concat(u32be(Math.max(0, lockedAt - unlockedAt)), u32be(lockedAt))));
                } else if (d[0] == 2 && unconfirmed == cmd) {
                    unconfirmed = 0;
                }
                break;
            case 0xD9: { // log data: its last 254 bytes and a reserved byte
                byte[] text = log.toString().getBytes(StandardCharsets.UTF_8);
                reply(cmd, concat(Arrays.copyOfRange(text, Math.max(0, text.length - 254), text.length), new byte[1]));
                break;
            }
            case 0xDA: { // log switch: 1 on, 0 off; answered [mode, 0 when done]
                boolean known = d[0] == 0 || d[0] == 1;
                if (known) logging = d[0] == 1;
                reply(cmd, d[0], (byte) (known ? 0 : 1));
                break;
            }
            case 0x81: { // remote control: 1 control, 2 protection restored; answered 1 when done
                boolean known = d[0] == 1 || d[0] == 2;
                if (known) control = d[0];
                if (known) note("CONTROL:" + control);
                reply(cmd, (byte) (known ? 1 : 0));
                break;
            }
            case 0x92: // restart, unanswered
                restarts++;
                note("RESTART");
                break;
            case 0x61: { // setup: reserved, speed limit mode, u16 reserved
                boolean known = d[1] >= 0 && d[1] <= 3;
                if (known) speedLimitMode = d[1];
                reply(cmd, (byte) (known ? 1 : 0));
                break;
            }
            case 0xA2: { // voice playback: mode, reserved
                boolean known = d[0] >= 0 && d[0] <= 99;
                if (known) voice = d[0];
                reply(cmd, (byte) (known ? 1 : 0));
                break;
            }
            case 0x63: // GPS: satellites, u32 longitude, u32 latitude, u32 reserved
                reply(cmd, concat(concat(new byte[]{(byte) satellites}, u32be(longitude)), concat(u32be(latitude), u32be(0))));
                break;
            case 0xDC: // pass-through command: its text
                transmitted.add(new String(d, StandardCharsets.UTF_8));
                reply(cmd, (byte) 1);
                break;
            case 0x10: // error query: the fault code
                reply(cmd, (byte) fault);
                break;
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

    /** Adds an entry to the log while its switch is on. */
    protected void note(String entry) {
        if (logging) log.append(entry).append(';');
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
