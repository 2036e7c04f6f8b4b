package com.obmerix.stub.device;

import com.soltavex.support.ble.profile.ProfileManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for a box lock speaking the box command set in A3_A4 frames (see A3A4Device, whose key
 * exchange, unlock and lock it shares). It keeps its voltage (mV), firmware version, settings
 * (low-battery unlock and its threshold, lock mode, installation mode, buzzer), the unlocks it has
 * recorded (uid and time, u32 each, read back by their id from 1) and its timer events (id, u32
 * time, event, period), and answers each command from them: lock info (49) in 7 bytes, or in the
 * 12 of the newer locks when newInfo is set; a key update (50) replaces the password; a reset (64)
 * restores the factory state.
 */
public class BoxLockDevice extends A3A4Device {
    public boolean newInfo;
    public int voltage = 3900;
    public final int[] version = {1, 0, 8};
    public int lowBatteryUnlock;
    public int lowBatteryLimit = 3300;
    public int lockMode;
    public int installMode;
    public int buzzer = 1;
    public final List<byte[]> history = new ArrayList<>();
    public final Map<Integer, byte[]> timers = new TreeMap<>();

    public BoxLockDevice(String mac, ProfileManager profile, String password) {
        super(mac, profile, password, false);
    }

    @Override
    protected void onCommand(int cmd, byte[] d) {
        switch (cmd) {
            case 5: // unlock: recorded, then answered as A3A4Device does
                if (d.length >= 9 && d[0] == 1) history.add(Arrays.copyOfRange(d, 1, 9));
                super.onCommand(cmd, d);
                break;
            case 49: { // lock info: u16 voltage, then status and settings; the low-battery unlock triggers below the threshold
                byte status = (byte) (locked ? 1 : 0);
                byte[] tail = {(byte) version[0], (byte) version[1], (byte) version[2]};
                if (!newInfo) {
                    reply(cmd, concat(concat(u16(voltage), new byte[]{status, (byte) lowBatteryUnlock}), tail));
                    break;
                }
                int triggered = lowBatteryUnlock == 1 && voltage < lowBatteryLimit ? 1 : 0;
                reply(cmd, concat(concat(concat(u16(voltage), new byte[]{status, (byte) lowBatteryUnlock}), u16(lowBatteryLimit)),
                        concat(new byte[]{(byte) triggered, (byte) lockMode, (byte) installMode}, tail)));
                break;
            }
            case 50:
                password = new String(d, StandardCharsets.UTF_8);
                reply(cmd, (byte) 1);
                break;
            case 55: // two bytes: installation mode (type, mode), answered with it; one: the unlock of that id
                if (d.length == 2) {
                    installMode = d[1];
                    reply(cmd, (byte) installMode);
                } else {
                    reply(cmd, record(d[0] & 0xFF));
                }
                break;
            case 56: { // the unlocks from that id on, each id, uid, time (at most 28)
                byte[] out = new byte[0];
                for (int id = Math.max(1, d[0] & 0xFF); id <= history.size() && out.length < 28 * 9; id++) out = concat(out, record(id));
                reply(cmd, out);
                break;
            }
            case 65:
                history.clear();
                reply(cmd, (byte) 1);
                break;
            case 63:
                lowBatteryUnlock = d[0];
                reply(cmd, (byte) 1);
                break;
            case 61:
                lockMode = d[0] & 0xFF;
                reply(cmd, (byte) 1);
                break;
            case 62:
                buzzer = d[0];
                reply(cmd, (byte) 1);
                break;
            case 57: // add a timer event: id, u32 time, event, period
                if (d.length == 7) timers.put(d[0] & 0xFF, d);
                reply(cmd, (byte) (d.length == 7 ? 1 : 0));
                break;
            case 58:
                reply(cmd, (byte) (timers.remove(d[0] & 0xFF) != null ? 1 : 0));
                break;
            case 59:
                timers.clear();
                reply(cmd, (byte) 1);
                break;
            case 60: { // the timer event of that id, or nothing
                byte[] timer = timers.get(d[0] & 0xFF);
                reply(cmd, timer != null ? timer : new byte[0]);
                break;
            }
            case 64:
                history.clear();
                timers.clear();
                lowBatteryUnlock = 0;
                lockMode = 0;
                installMode = 0;
                buzzer = 1;
                reply(cmd, (byte) 1);
                break;
            default:
                super.onCommand(cmd, d);
                break;
        }
    }

    /** The unlock of that id (from 1): id, uid, time; the id alone when there is none. */
    private byte[] record(int id) {
        if (id < 1 || id > history.size()) return new byte[]{(byte) id};
        return concat(new byte[]{(byte) id}, history.get(id - 1));
    }
}
