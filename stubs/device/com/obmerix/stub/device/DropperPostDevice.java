package com.obmerix.stub.device;

import com.soltavex.support.ble.profile.sub.DpProfileManager;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for a dropper seat post (device type 0x11) speaking the DP protocol. App to device:
 * FE 68 type 01 cmd len data sum 16; device to app: FE 68 type 01 cmd len data sum 16, where sum is
 * the low byte of the sum of the bytes between FE and the sum; values are little-endian. It keeps
 * the post's state and answers each frame from it; a frame with a wrong sum gets no answer. Its
 * parameters (0x10 query, 0x50 settings) read back as they were written; the sensor read (0x11)
 * gives the motor's angles and the gyroscope's axes; connection control (0xE0) keeps its mode.
 */
public class DropperPostDevice extends StandInDevice {
    public String mainVersion = "AS-M-1.0.4";
    public String slaveVersion = "AS-S-1.0.2";
    public int maxVoltage = 4200;
    public int minVoltage = 3300;
    public int currentVoltage = 3900;
    public int mode;
    public long startingAngle = 15;
    public long stoppingAngle = 345;
    public int motorTime = 120;
    public int cycleTests;
    public int upgradeMode;
    /** Parameters: support point and total angle, origin and end distances, motor timeout and overcurrent, gyroscope. */
    public int pointAngle = 90;
    public long totalAngle = 330;
    public long originDistance;
    public long endpointsDistance = 150;
    public int motorTimeout = 3000;
    public int overcurrentThreshold = 1500;
    public int overcurrentDuration = 200;
    public int gyroscope = 1;
    public int gyroscopeSensitivity = 5;
    public int faultInfo;
    /** Sensors: the motor's angle now and turned in total, the gyroscope's axes. */
    public long motorAngle = 15;
    public long motorTotalAngle = 48_200;
    public int sensorX = 12;
    public int sensorY = 980;
    public int sensorZ = 35;
    public int connection = 1;
    private byte[] pending = new byte[0];

    public DropperPostDevice(String mac) {
        super(mac, new DpProfileManager());
    }

    @Override
    protected void onWrite(byte[] bytes) {
        pending = concat(pending, bytes);
        while (pending.length >= 6 && pending.length >= (pending[5] & 0xFF) + 8) {
            int size = (pending[5] & 0xFF) + 8;
            byte[] frame = Arrays.copyOf(pending, size);
            pending = Arrays.copyOfRange(pending, size, pending.length);
            if ((frame[0] & 0xFF) == 0xFE && sum(frame, size - 2) == (frame[size - 2] & 0xFF)) {
                onFrame(frame[4] & 0xFF, Arrays.copyOfRange(frame, 6, size - 2));
            }
        }
        if (pending.length > 0 && (pending[0] & 0xFF) != 0xFE) pending = new byte[0];
    }

    private static int sum(byte[] frame, int end) {
        int sum = 0;
        for (int i = 1; i < end; i++) sum += frame[i] & 0xFF;
        return sum & 0xFF;
    }

    private void reply(int cmd, byte... data) {
        byte[] frame = concat(new byte[]{(byte) 0xFE, 0x68, 0x11, 0x01, (byte) cmd, (byte) data.length}, data);
        frame = concat(frame, new byte[]{0, 0x16});
        frame[frame.length - 2] = (byte) sum(frame, frame.length - 2);
        notifyApp(frame);
    }

    private static byte[] le(long value, int size) {
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) out[i] = (byte) (value >> (8 * i));
        return out;
    }

    private static long leValue(byte[] bytes, int at, int size) {
        long value = 0;
        for (int i = size - 1; i >= 0; i--) value = value << 8 | (bytes[at + i] & 0xFF);
        return value;
    }

    private static byte[] ascii(String text) {
        return Arrays.copyOf(text.getBytes(StandardCharsets.US_ASCII), 40);
    }

    private void onFrame(int cmd, byte[] d) {
        switch (cmd) {
            case 0xF0: // debug info: five u32 angles, seven u16
                reply(cmd, concat(concat(concat(le(startingAngle, 4), le(stoppingAngle, 4)),
                                concat(le(stoppingAngle, 4), le(startingAngle, 4))),
                        concat(concat(le(0, 4), le(motorTime, 2)), concat(concat(le(0, 2), le(currentVoltage, 2)),
                                concat(concat(le(currentVoltage, 2), le(cycleTests, 2)), concat(le(faultInfo, 2), le(mode, 2)))))));
                break;
            case 0x10: // parameters: u16 point angle, three u32, three u16, two u8, u16 fault info, u16 status
                reply(cmd, concat(concat(concat(le(pointAngle, 2), le(totalAngle, 4)), concat(le(originDistance, 4), le(endpointsDistance, 4))),
                        concat(concat(concat(le(motorTimeout, 2), le(overcurrentThreshold, 2)), le(overcurrentDuration, 2)),
                                concat(new byte[]{(byte) gyroscope, (byte) gyroscopeSensitivity}, concat(le(faultInfo, 2), le(mode, 2))))));
                break;
            case 0x50: { // settings, in the layout of the query
                if (d.length != 26) { reply(cmd, (byte) 0); break; }
                pointAngle = (int) leValue(d, 0, 2);
                totalAngle = leValue(d, 2, 4);
                originDistance = leValue(d, 6, 4);
                endpointsDistance = leValue(d, 10, 4);
                motorTimeout = (int) leValue(d, 14, 2);
                overcurrentThreshold = (int) leValue(d, 16, 2);
                overcurrentDuration = (int) leValue(d, 18, 2);
                gyroscope = d[20] & 0xFF;
                gyroscopeSensitivity = d[21] & 0xFF;
                faultInfo = (int) leValue(d, 22, 2);
                mode = (int) leValue(d, 24, 2);
                reply(cmd, (byte) 1);
                break;
            }
            case 0x11: // sensors: u32 angle now, u32 angle turned, u16 x, y, z
                reply(cmd, concat(concat(le(motorAngle, 4), le(motorTotalAngle, 4)),
                        concat(concat(le(sensorX, 2), le(sensorY, 2)), le(sensorZ, 2))));
                break;
            case 0xE0:
                connection = d[0] & 0xFF;
                reply(cmd, (byte) 1);
                break;
            case 0x19:
                reply(cmd, concat(ascii(mainVersion), ascii(slaveVersion)));
                break;
            case 0x20: // battery of the channel asked for (2 host, 1 slave): channel, max, min, current
                reply(cmd, concat(new byte[]{d[0]}, concat(concat(le(maxVoltage, 2), le(minVoltage, 2)), le(currentVoltage, 2))));
                break;
            case 0xA0: // simulated button: the post changes mode and reports it under 0x01
                mode = d[0] & 0xFF;
                reply(0x01, (byte) mode);
                break;
            case 0xE8:
                upgradeMode = d[0] & 0xFF;
                reply(cmd, (byte) 1);
                break;
            default:
                break;
        }
    }
}
