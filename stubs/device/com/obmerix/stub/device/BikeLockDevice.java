package com.obmerix.stub.device;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for a bike lock speaking the bike protocol (the bike command set's lock commands, or
 * the U-lock set): BikeDevice's frames, key exchange, read-out, upgrade and transfers, with the
 * lock's commands, and its RFID cards in place of the front derailleur (0x85-0x87). It keeps
 * whether it is locked, the rides it has not yet handed over (old data: uid, unlock time, lock
 * time, u32 each), its log, the charge unlock and outer lock settings, and the cards it knows with
 * the one held to its reader (0: none), and answers each command from them.
 */
public class BikeLockDevice extends BikeDevice {
    public boolean locked = true;
    public int uid;
    public long unlockedAt;
    public final List<byte[]> rides = new ArrayList<>();
    public final StringBuilder log = new StringBuilder();
    public int chargeUnlock;
    public int outLock;
    public final List<Long> cards = new ArrayList<>();
    public long presentedCard;
    /** The last registration: 1 when a card was taken, and the card. */
    private byte[] registration = new byte[9];

    /** A lock upgrading as a drivetrain does (upgrade key "Vgz7"). */
    public BikeLockDevice(String mac, String password) {
        super(mac, "D0", password);
    }

    @Override
    public String info() {
        return "VERSION:V" + version + ",LOCKED:" + (locked ? 1 : 0) + ",POWER:" + battery;
    }

    @Override
    protected void onFrame(int frameKey, int cmd, byte[] d) {
        if (cmd == 0x11 || frameKey != key || key == 0 || !onLock(cmd, d)) super.onFrame(frameKey, cmd, d);
    }

    /** Answers a lock command; false for the others. */
    private boolean onLock(int cmd, byte[] d) {
        switch (cmd) {
            case 0x21: // unlock: s32 uid, u32 time (and an operation type), answered 1; no data: the app's confirmation
                if (d.length < 8) return true;
                locked = false;
                uid = (int) u32be(d, 0);
                unlockedAt = u32be(d, 4);
                log.append("UNLOCK:").append(uid).append('@').append(unlockedAt).append(';');
                reply(cmd, (byte) 1);
                return true;
            case 0x22: { // lock (or the app's confirmation of it): the ride is kept; answered 1, locked
                if (!locked) {
                    locked = true;
                    long now = Math.max(unlockedAt, System.currentTimeMillis() / 1000);
                    rides.add(concat(concat(u32be(uid), u32be(unlockedAt)), u32be(now)));
                    log.append("LOCK:").append(now).append(';');
                }
                reply(cmd, (byte) 1);
                return true;
            }
            case 0x31: // lock info: locked, u16 battery, charge unlock, outer lock
                reply(cmd, concat(new byte[]{(byte) (locked ? 1 : 0)}, concat(u16(battery), new byte[]{(byte) chargeUnlock, (byte) outLock})));
                return true;
            case 0x51: { // old data: the rides kept (at most 21)
                byte[] out = new byte[0];
                for (int i = 0; i < rides.size() && i < 21; i++) out = concat(out, rides.get(i));
                reply(cmd, out);
                return true;
            }
            case 0x52:
                rides.clear();
                reply(cmd, (byte) 1);
                return true;
            case 0x42: // power: u16 battery, charging
                reply(cmd, concat(u16(battery), new byte[]{(byte) charging}));
                return true;
            case 0x43:
                chargeUnlock = d[0];
                reply(cmd, (byte) 1);
                return true;
            case 0x81:
                outLock = d[0];
                reply(cmd, (byte) outLock);
                return true;
            case 0xCC: { // log: its last 255 bytes, answered under 0xC7
                byte[] text = log.toString().getBytes(StandardCharsets.UTF_8);
                reply(0xC7, Arrays.copyOfRange(text, Math.max(0, text.length - 255), text.length));
                return true;
            }
            case 0x85: // with data: registration, taking the card held to the reader; answered (and without data) with its result
                if (d.length > 0) {
                    boolean taken = presentedCard != 0;
                    if (taken && !cards.contains(presentedCard)) cards.add(presentedCard);
                    registration = concat(new byte[]{(byte) (taken ? 1 : 0)}, card(taken ? presentedCard : 0));
                }
                reply(cmd, registration);
                return true;
            case 0x86: // delete a card (u32 high, u32 low): 1 when it was known
                reply(cmd, (byte) (d.length == 8 && cards.remove((Long) (u32be(d, 0) << 32 | u32be(d, 4))) ? 1 : 0));
                return true;
            case 0x87: { // the card at an index from 0: u32 high, u32 low; zeros past the last
                int index = d.length > 0 ? d[0] & 0xFF : 0;
                reply(cmd, card(index < cards.size() ? cards.get(index) : 0));
                return true;
            }
            default:
                return false;
        }
    }

    private static byte[] card(long id) {
        return concat(u32be(id >>> 32), u32be(id & 0xFFFFFFFFL));
    }
}
