package com.obmerix.stub.device;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.soltavex.support.ble.profile.ProfileManager;
import com.soltavex.support.ble.profile.sub.BikeProfileManager;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for an electronic drivetrain (device type "D0": derailleurs and shifters) or a power
 * meter ("A1") speaking the bike protocol: frames FE, key, cmd, length, data, CRC16 (the library's
 * CRC) over everything after FE, both ways; firmware packs come raw (u16 index + data). It keeps
 * the device's state and answers each frame from it; frames with a wrong key get no answer. A
 * device of the "pure" upgrade kind answers the upgrade's start and packs with a status byte
 * instead of the index of the pack it wants next. A shut-down device drops the link and answers
 * nothing more. A power meter pedals on a clock (the main looper's, at its cadence and power) and
 * reports what it measures: once when asked, then at the interval asked while reporting is on.
 */
public class BikeDevice extends StandInDevice {
    public final String type;
    public final String password;
    public int key;
    public int totalGears = 11;
    public int rearGear = 1;
    public int frontGear = 1;
    public final int[] gears = new int[32];
    public final int[] frontGears = new int[4];
    public int protect;
    public int frontProtect;
    public int chainProtect;
    /**
     * Power meter: hardware version, charging, coefficients A-D (0x4C, 0x4D) and ANT mode (0x4E).
     * Lights (0x41, three bytes): colour, count, time. The rear derailleur's pairing (0x69), the
     * automatic gearbox (0xA1: type 0 reads it, another sets it), the e-bike settings (0x61, eight
     * bytes), and the data of a transfer (0xFC, then raw packs answered under 0xFD), kept once
     * complete with its CRC matching.
     */
    public int hardwareVersion = 100;
    public int charging;
    public final long[] coefficients = {1000, 0, 0, 0};
    public int antMode = 1;
    public byte[] light = new byte[3];
    public int pairing;
    public int autoGearbox;
    public byte[] eBikeConfig = new byte[8];
    public byte[] received;
    private final Upload transfer = new Upload();
    public byte[] buttonOrder = {1, 2, 3};
    public final Map<Integer, byte[]> accessoryMacs = new HashMap<>();
    public String version = "2.53";
    /** Battery voltages in hundredths of a volt. */
    public int battery = 385;
    /** rear fault code, "0x0" = none */
    public String errorCode = "0x0";
    public int cadence = 90;
    public int power = 250;
    /** Power meter: the raw torque of the unloaded crank, and the zero a calibration took from it (0: none yet). */
    public int rawTorque = 37;
    public int torqueZero;
    /** Power meter: the rider's left-leg share of the power, in percent. */
    public int leftShare = 48;
    /** Power meter: what it measured last: the crank angle (degrees) and the balance (left share, percent). */
    public int angle;
    public int balance;
    /** Rear continuous shifting (0x62): 1 up, 2 down, 0 stopped; one gear a step while it runs. */
    public int rearShifting;
    /** Whether the rear derailleur may sleep when idle (0x63: 0 yes, 1 no). */
    public boolean rearSleep = true;
    public final String upgradeKey;
    public boolean pureUpgrade;
    /** The firmware image received, once its CRC matched. */
    public byte[] firmware;
    private final Upload upload = new Upload();
    private final ReadOut readOut = new ReadOut();
    private final Random random = new Random();
    private final Handler looper = new Handler(Looper.getMainLooper());
    /** Power meter: the pedalling clock (ms pedalled, crank revolutions, work in J, peaks) and the report interval (s). */
    private long tick = SystemClock.uptimeMillis();
    private long pedalled;
    private double revolutions;
    private double work;
    private int maxCadence;
    private int maxPower;
    private int reportEvery;
    private long clockSet;
    private long clockSetAt;
    private final Runnable reporter = new Runnable() {
        @Override
        public void run() {
            synchronized (BikeDevice.this) {
                if (reportEvery == 0) return;
                reply(0x40, report());
            }
            looper.postDelayed(this, reportEvery * 1000L);
        }
    };
    private final Runnable shifter = new Runnable() {
        @Override
        public void run() {
            synchronized (BikeDevice.this) {
                int next = rearGear + (rearShifting == 1 ? 1 : -1);
                if (rearShifting == 0 || next < 1 || next > totalGears) {
                    rearShifting = 0;
                    return;
                }
                rearGear = next;
                reply(0x98, (byte) rearGear);
            }
            looper.postDelayed(this, 250);
        }
    };

    /** type "D0" (drivetrain, upgrade key "Vgz7") or "A1" (power meter, "8pt1"). */
    public BikeDevice(String mac, String type, String password) {
        this(mac, new BikeProfileManager(), type, password);
    }

    protected BikeDevice(String mac, ProfileManager profile, String type, String password) {
        super(mac, profile);
        this.type = type;
        this.password = password;
        this.upgradeKey = type.equals("A1") ? "8pt1" : "Vgz7";
        for (int gear = 1; gear < gears.length; gear++) gears[gear] = 1000 + 100 * gear;
        for (int gear = 1; gear < frontGears.length; gear++) frontGears[gear] = 500 * gear;
    }

    /** The text the device gives to a read, built from its state. */
    public String info() {
        StringBuilder text = new StringBuilder();
        if (type.equals("A1")) {
            text.append("VERSION:V").append(version).append(",POWER:").append(battery);
            return torqueZero == 0 ? text.toString() : text.append(",T_ZERO:").append(torqueZero).toString();
        }
        text.append("TOTAL_CNT:").append(totalGears);
        for (int gear = 1; gear <= totalGears; gear++) text.append(",GEARS[").append(gear).append("]:").append(gears[gear]);
        for (int gear = 1; gear < frontGears.length; gear++) text.append(",Q_GEA[").append(gear).append("]:").append(frontGears[gear]);
        text.append(",H_Ver:").append(version).append(",Q_Ver:").append(version).append(",L_Ver:").append(version).append(",R_Ver:").append(version)
                .append(",POWER_1:").append(battery).append(",H_POWER:").append(battery)
                .append(",PTOTECT:").append(protect).append(",ERRCODE:").append(errorCode);
        return text.toString();
    }

    @Override
    protected void onWrite(byte[] bytes) {
        if (isRaw(bytes, 0xFE)) {
            onPack(bytes);
            return;
        }
        for (byte[] frame : frames(bytes, 0xFE, 4, 3)) {
            onFrame(frame[1] & 0xFF, frame[2] & 0xFF, Arrays.copyOfRange(frame, 4, frame.length - 2));
        }
    }

    protected void reply(int cmd, byte... data) {
        notifyApp(withCrc(concat(new byte[]{(byte) 0xFE, (byte) key, (byte) cmd, (byte) data.length}, data)));
    }

    private static final byte OK = 1;
    private static final byte REFUSED = 0;

    protected void onFrame(int frameKey, int cmd, byte[] d) {
        if (cmd == 0x11) {
            if (new String(d, StandardCharsets.UTF_8).equals(password)) {
                key = 1 + random.nextInt(255);
                reply(0x11, (byte) key);
            }
            return;
        }
        if (frameKey != key || key == 0) return;
        switch (cmd) {
            case 0x98: reply(cmd, (byte) rearGear); break;
            case 0x88: reply(cmd, (byte) frontGear); break;
            case 0x68: reply(cmd, concat(new byte[]{(byte) (rearGear - 1)}, u16(gears[rearGear]))); break;
            case 0x8A: reply(cmd, concat(new byte[]{(byte) frontGear}, u16(frontGears[frontGear]))); break;
            case 0x69: pairing = d[0]; reply(cmd, OK); break;
            case 0xA1:
                if (d[0] != 0) autoGearbox = d[0] & 0xFF;
                reply(cmd, (byte) autoGearbox);
                break;
            case 0x41: // power meter info: u16 firmware, u16 hardware, u32 serial, battery %, u16 voltage, charging, u16 fault, u32 calibrated
                if (d.length == 3) { light = d; reply(cmd, OK); break; }
                reply(cmd, concat(concat(concat(u16(Integer.parseInt(version.replaceAll("\\D", ""))), u16(hardwareVersion)),
                                concat(u32be(Long.parseLong(mac.replace(":", "").substring(4), 16)),
                                        new byte[]{(byte) Math.max(0, Math.min(100, (battery - 330) * 100 / 90))})),
                        concat(concat(u16(battery), new byte[]{(byte) charging}), concat(u16(Integer.decode(errorCode)), u32be(torqueZero != 0 ? 1 : 0)))));
                break;
            case 0x4D: reply(cmd, concat(concat(u32be(coefficients[0]), u32be(coefficients[1])), concat(u32be(coefficients[2]), u32be(coefficients[3])))); break;
            case 0x4C:
                if (d.length != 16) { reply(cmd, REFUSED); break; }
                for (int i = 0; i < 4; i++) coefficients[i] = u32be(d, 4 * i);
                reply(cmd, OK);
                break;
            case 0x4E: antMode = d[0]; reply(cmd, (byte) antMode); break;
            case 0xFC: reply(0xFD, u16(transfer.start(u16(d, 0), u16(d, 2)))); break;
            case 0xFF: transfer.cancel(); break;
            case 0xFA: { // start read: total packs, CRC of the padded text, type, 4 spare, pack length
                int total = readOut.start(info(), d.length > 0 ? d[0] & 0xFF : 0);
                reply(0xFA, concat(concat(u16(total), u16(readOut.crc())),
                        new byte[]{(byte) (type.equals("A1") ? 0xA1 : 0xD0), 0, 0, 0, 0, (byte) readOut.length}));
                break;
            }
            case 0xFB: { // read pack i: i + its bytes
                byte[] pack = readOut.pack(u16(d, 0));
                if (pack != null) reply(0xFB, pack);
                break;
            }
            case 0x91:
                if (d[0] < 1 || d[0] >= gears.length) { reply(cmd, REFUSED); break; }
                totalGears = d[0];
                rearGear = Math.min(rearGear, totalGears);
                reply(cmd, OK);
                break;
            case 0x92:
            case 0x82: {
                int[] table = cmd == 0x92 ? gears : frontGears;
                int gear = d[0] & 0xFF;
                if (gear < 1 || gear >= table.length) { reply(cmd, REFUSED); break; }
                table[gear] = ((d[1] & 0xFF) << 8) | (d[2] & 0xFF);
                reply(cmd, OK);
                break;
            }
            case 0x93: protect = d[0]; reply(cmd, OK); break;
            case 0x83: frontProtect = d[0]; reply(cmd, OK); break;
            case 0x94:
                if (d[0] < 1 || d[0] > totalGears) { reply(cmd, REFUSED); break; }
                rearGear = d[0];
                reply(cmd, OK);
                break;
            case 0x84:
                if (d[0] < 1 || d[0] >= frontGears.length) { reply(cmd, REFUSED); break; }
                frontGear = d[0];
                reply(cmd, OK);
                break;
            case 0x97: reply(cmd, (byte) rearGear); break;
            case 0x87: reply(cmd, (byte) frontGear); break;
            case 0x95: // fine-tune the current rear gear: 1 or 3 up, 2 or 4 down; reported 0-based
                gears[rearGear] += d[0] == 1 || d[0] == 3 ? 1 : -1;
                reply(cmd, OK);
                reply(0x68, concat(new byte[]{(byte) (rearGear - 1)}, u16(gears[rearGear])));
                break;
            case 0x85: // calibration: 1 up; trim (0x86): 2 up
            case 0x86:
                frontGears[frontGear] += d[0] == (cmd == 0x85 ? 1 : 2) ? 1 : -1;
                reply(cmd, OK);
                reply(0x8A, concat(new byte[]{(byte) frontGear}, u16(frontGears[frontGear])));
                break;
            case 0x99: // shift: 1 up, 2 down; then report the gear
                rearGear = Math.max(1, Math.min(totalGears, rearGear + (d[0] == 1 ? 1 : -1)));
                reply(cmd, OK);
                reply(0x98, (byte) rearGear);
                break;
            case 0x89:
                frontGear = Math.max(1, Math.min(frontGears.length - 1, frontGear + (d[0] == 1 ? 1 : -1)));
                reply(cmd, OK);
                reply(0x88, (byte) frontGear);
                break;
            case 0x62: // continuous rear shifting: 1 up, 2 down, 0 stop
                rearShifting = d[0];
                looper.removeCallbacks(shifter);
                if (rearShifting != 0) looper.postDelayed(shifter, 250);
                reply(cmd, OK);
                break;
            case 0x63: rearSleep = d[0] == 0; reply(cmd, OK); break;
            case 0x90:
                reply(cmd, OK);
                onDisconnected();
                powerOff();
                break;
            case 0x66: chainProtect = d[0]; reply(cmd, OK); break;
            case 0x67: reply(cmd, (byte) chainProtect); break;
            case 0x61: { // gear values: table (2 rear, 1 front), first gear, count
                if (d.length == 8) { eBikeConfig = d; reply(cmd, OK); break; }
                int[] table = d[0] == 1 ? frontGears : gears;
                byte[] values = new byte[0];
                for (int i = 0; i < (d[2] & 0xFF) && d[1] + i < table.length; i++) values = concat(values, u16(table[d[1] + i]));
                reply(cmd, values);
                break;
            }
            case 0x60: // battery: rear, right, 2 spare, front, left, 2 spare, racing mode
                reply(cmd, concat(concat(concat(u16(battery), u16(battery)), new byte[]{0, 0}),
                        concat(concat(u16(battery), u16(battery)), new byte[]{0, 0, 0})));
                break;
            case 0x9C: // button order: one byte is a preset; longer forms are echoed
                buttonOrder = d;
                if (d.length == 1) reply(cmd, OK); else reply(cmd, d);
                break;
            case 0x64: {
                byte[] saved = accessoryMacs.get(d[0] & 0xFF);
                reply(cmd, concat(new byte[]{d[0]}, saved != null ? saved : new byte[6]));
                break;
            }
            case 0x65:
                if (d.length == 7) accessoryMacs.put(d[0] & 0xFF, Arrays.copyOfRange(d, 1, 7));
                reply(cmd, OK);
                break;
            case 0x40: // sensor data reporting: mode (1 on), interval (s), the phone's time (u32 s)
                clockSet = (long) u16(d, 2) << 16 | u16(d, 4);
                clockSetAt = SystemClock.uptimeMillis();
                reportEvery = d[0] == 1 ? d[1] & 0xFF : 0;
                looper.removeCallbacks(reporter);
                if (reportEvery > 0) looper.postDelayed(reporter, reportEvery * 1000L);
                reply(cmd, report());
                break;
            case 0x4A: // calibration: started now, finished (type 2) shortly after with the zero taken
                reply(cmd, (byte) 1, (byte) 0, (byte) 0, d[0]);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    torqueZero = rawTorque;
                    reply(cmd, (byte) 2, (byte) 0, (byte) 0, d[0]);
                }, 100);
                break;
            case 0xC1: reply(cmd, (byte) (upload.total == 0 ? 0 : 100 * upload.next / upload.total)); break;
            case 0xF0: { // start upgrade: total, CRC, type, key; answer the pack wanted first
                if (!new String(d, 5, d.length - 5, StandardCharsets.UTF_8).equals(upgradeKey)) return;
                int next = upload.start(u16(d, 0), u16(d, 2));
                reply(0xF1, pureUpgrade ? new byte[]{OK} : u16(next));
                break;
            }
            default:
                break;
        }
    }

    /** A press of one of the device's buttons, which it reports under 0x44 (the app's 0x44 acknowledges it). */
    public void pressButton() {
        reply(0x44, OK);
    }

    /** A raw pack of a transfer: answered under 0xFD with the pack wanted next. */
    private void onTransfer(int index, byte[] data) {
        if (transfer.total == 0) return;
        reply(0xFD, u16(transfer.put(index, data)));
        if (!transfer.done()) return;
        received = transfer.firmware;
        transfer.cancel();
    }

    @Override
    protected synchronized void onDisconnected() {
        looper.removeCallbacks(reporter);
        looper.removeCallbacks(shifter);
        reportEvery = 0;
        rearShifting = 0;
    }

    /**
     * The power meter's sensor data, measured now: 4 timestamp, 4 time pedalled (s), cadence now,
     * average and peak, power u16 now, average and peak, torque u16 (N m), calories u32 (kcal, about
     * the work in kJ), crank angle u16, balance (left share), battery (%), voltage u16 (29 bytes).
     */
    private byte[] report() {
        long now = SystemClock.uptimeMillis();
        if (cadence > 0) pedalled += now - tick;
        revolutions += cadence * (now - tick) / 60000.0;
        work += power * (now - tick) / 1000.0;
        tick = now;
        maxCadence = Math.max(maxCadence, cadence);
        maxPower = Math.max(maxPower, power);
        angle = (int) (revolutions % 1 * 360);
        // the legs' balance drifts a little over the ride
        balance = leftShare + (int) Math.round(2 * Math.sin(revolutions / 8));
        int torque = cadence == 0 ? 0 : (int) Math.round(power * 60 / (2 * Math.PI * cadence));
        int averageCadence = pedalled == 0 ? cadence : (int) (revolutions * 60000 / pedalled);
        int averagePower = pedalled == 0 ? power : (int) (work * 1000 / pedalled);
        int percent = Math.max(0, Math.min(100, (battery - 330) * 100 / 90)); // one cell: 3.30 V empty, 4.20 V full
        return concat(concat(concat(u32be(clockSet + (now - clockSetAt) / 1000), u32be(pedalled / 1000)),
                        new byte[]{(byte) cadence, (byte) averageCadence, (byte) maxCadence}),
                concat(concat(concat(u16(power), u16(averagePower)), concat(u16(maxPower), u16(torque))),
                        concat(concat(u32be((long) (work / 1000)), u16(angle)),
                                concat(new byte[]{(byte) balance, (byte) percent}, u16(battery)))));
    }

    /** A raw firmware pack: u16 index + data. */
    private void onPack(byte[] bytes) {
        int index = u16(bytes, 0);
        byte[] data = Arrays.copyOfRange(bytes, 2, bytes.length);
        if (index == 0x02F2 && data.length > 1 && data[0] == 1 && (data[1] & 0xFF) == 0xF2) { // cancel
            upload.cancel();
            reply(0xF1, u16(0));
            return;
        }
        if (upload.total == 0) {
            onTransfer(index, data);
            return;
        }
        int next = upload.put(index, data);
        if (!upload.done()) {
            reply(0xF1, pureUpgrade ? new byte[]{OK} : u16(next));
            return;
        }
        boolean crcOk = upload.firmware != null;
        if (crcOk) firmware = upload.firmware;
        upload.cancel();
        reply(pureUpgrade ? 0xF1 : 0xFF, crcOk ? OK : REFUSED);
    }
}
