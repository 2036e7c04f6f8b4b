package com.obmerix.stub.device;

import com.soltavex.support.ble.profile.sub.ScooterProfileManager;

import java.util.Arrays;

/**
 * Stand-in for a meter (target ID 0x21) speaking the 55AA protocol. App to device: 55 AA, L, 11,
 * target ID, cmd, L + 1 data bytes, check; device to app: 55 AA, L, 21, 11, cmd, cmd, L data
 * bytes, check. The check is the sum of the bytes after 55 AA, xor 0xFFFFF, low 16 bits
 * little-endian. It answers reads (0x01: u16 address, count) from its registers and sets its clock
 * from the app's time events (0x02, event 2: u32 seconds); values are little-endian. A read it
 * cannot serve (past its registers) is refused with the reply that carries no command (command
 * 0x06, cmd 0, the refused command as data), which the library files apart from every command's
 * reply.
 */
public class MeterDevice extends StandInDevice {
    /** Registers: speed (km/h), battery (%), assist level, lights, trip (km). */
    public final byte[] registers = {24, 87, 3, 1, 12};
    /** The time the app last sent, in seconds. */
    public long clock;

    public MeterDevice(String mac) {
        super(mac, new ScooterProfileManager());
    }

    @Override
    protected void onWrite(byte[] bytes) {
        for (byte[] frame : frames(bytes, 0x55, 7, 2)) {
            byte[] d = Arrays.copyOfRange(frame, 6, frame.length - 2);
            if (frame[5] == 0x01) {
                int address = (d[0] & 0xFF) | (d[1] & 0xFF) << 8;
                int end = address + (d[2] & 0xFF);
                if (end > registers.length) refuse(0x01);
                else reply(0x01, Arrays.copyOfRange(registers, address, end));
            } else if (frame[5] == 0x02 && d[0] == 2) {
                clock = (d[1] & 0xFFL) | (d[2] & 0xFFL) << 8 | (d[3] & 0xFFL) << 16 | (d[4] & 0xFFL) << 24;
            }
        }
    }

    @Override
    protected boolean checks(byte[] frame) {
        return Arrays.equals(check(frame, frame.length - 2), Arrays.copyOfRange(frame, frame.length - 2, frame.length));
    }

    private static byte[] check(byte[] frame, int end) {
        int sum = 0;
        for (int i = 2; i < end; i++) sum += frame[i] & 0xFF;
        sum ^= 0xFFFFF;
        return new byte[]{(byte) sum, (byte) (sum >> 8)};
    }

    private void reply(int cmd, byte[] data) {
        send(cmd, cmd, data);
    }

    private void refuse(int cmd) {
        send(0x06, 0x00, new byte[]{(byte) cmd});
    }

    private void send(int command, int cmd, byte[] data) {
        byte[] frame = concat(new byte[]{0x55, (byte) 0xAA, (byte) data.length, 0x21, 0x11, (byte) command, (byte) cmd}, data);
        notifyApp(concat(frame, check(frame, frame.length)));
    }
}
