package com.obmerix.stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.soltavex.support.ble.profile.ProfileManager;
import com.soltavex.support.ble.utils.CRC;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for a Bluetooth LE device the app pairs with (drivetrain, power meter, dropper seat
 * post), for host runs under Robolectric's Bluetooth shadows. It registers a GATT table built from
 * the session's ProfileManager at a MAC address, accepts the connection when the app connects,
 * sees every write the app makes, and answers through notifications (20 bytes each), as a device
 * does. Subclasses keep the device's state and compute each reply from it; a device turned off
 * drops its link and takes no new one. Shared here: the
 * framing of the CRC-16 protocols (a lead byte, a header holding the data length, the data, then
 * CRC16, big-endian, of everything after the lead), a text read out in packs and a firmware image
 * taken in packs.
 */
public abstract class StandInDevice {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected final String mac;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic notify;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private byte[] pending = new byte[0];
    /** Off (after a shutdown): it takes no connection and answers no write. */
    private volatile boolean off;

    protected StandInDevice(String mac, ProfileManager profile) {
        this.mac = mac;
        service = new BluetoothGattService(profile.getService(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(profile.getNotify(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(profile.getWrite(),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac))
                .setGattConnectionInterceptor(this::accept);
    }

    /** A new connection from the app: offer the service, watch its writes, connect shortly. */
    private void accept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        if (off) { // nothing answers: the stack gives up with its usual failure (GATT error 133)
            BluetoothGattCallback caller = shadow.getGattCallback();
            new Handler(Looper.getMainLooper()).post(() ->
                    caller.onConnectionStateChange(newGatt, 133, BluetoothProfile.STATE_DISCONNECTED));
            return;
        }
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        BluetoothGattCallback appCallback = shadow.getGattCallback();
        gatt = newGatt;
        app = appCallback;
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                appCallback.onConnectionStateChange(g, status, newState);
                if (newState == BluetoothProfile.STATE_DISCONNECTED) onDisconnected();
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                appCallback.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                appCallback.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                appCallback.onDescriptorWrite(g, descriptor, status);
                new Handler(Looper.getMainLooper()).post(StandInDevice.this::onSubscribed);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                byte[] written = characteristic.getValue().clone();
                appCallback.onCharacteristicWrite(g, characteristic, status);
                synchronized (StandInDevice.this) {
                    if (!off) onWrite(written);
                }
            }
        });
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(mac));
    }

    /** One write from the app, in order. */
    protected abstract void onWrite(byte[] bytes);

    /** The app has turned on notifications; a device that speaks first does it here. */
    protected void onSubscribed() {
    }

    /** The link has dropped; a device that reports on its own stops here. */
    protected void onDisconnected() {
    }

    /** Turns the device off: it drops the link shortly after (its last reply goes out first), then answers nothing. */
    protected void powerOff() {
        off = true;
        BluetoothGatt dropped = gatt;
        new Handler(Looper.getMainLooper()).postDelayed(() -> shadowOf(dropped).notifyDisconnection(mac), 100);
    }

    /** Whether a write is raw transmission data: it comes outside a frame and does not start with the lead. */
    protected boolean isRaw(byte[] written, int lead) {
        return pending.length == 0 && (written[0] & 0xFF) != lead;
    }

    /**
     * Adds a write to the bytes not yet framed and returns the complete frames of a CRC-16
     * protocol: header bytes (lead included), the data length at lengthAt, data, two check bytes. A
     * frame that fails its check is dropped, and so are bytes that do not start with the lead.
     */
    protected List<byte[]> frames(byte[] written, int lead, int header, int lengthAt) {
        pending = concat(pending, written);
        List<byte[]> frames = new ArrayList<>();
        while (pending.length > lengthAt && pending.length >= header + (pending[lengthAt] & 0xFF) + 2) {
            int size = header + (pending[lengthAt] & 0xFF) + 2;
            byte[] frame = Arrays.copyOf(pending, size);
            pending = Arrays.copyOfRange(pending, size, pending.length);
            if (checks(frame)) frames.add(frame);
        }
        if (pending.length > 0 && (pending[0] & 0xFF) != lead) pending = new byte[0];
        return frames;
    }

    /** Whether a frame's check bytes (the last two) match: CRC16 of everything after the lead. */
    protected boolean checks(byte[] frame) {
        return u16(frame, frame.length - 2) == CRC.INSTANCE.crc16(frame, 1, frame.length - 3);
    }

    /** The frame with its CRC16 (of everything after the lead) appended. */
    protected static byte[] withCrc(byte[] frame) {
        return concat(frame, u16(CRC.INSTANCE.crc16(frame, 1, frame.length - 1)));
    }

    protected static byte[] u16(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    protected static int u16(byte[] bytes, int at) {
        return (bytes[at] & 0xFF) << 8 | (bytes[at + 1] & 0xFF);
    }

    /** Sends a frame to the app as notifications of at most 20 bytes. */
    @SuppressWarnings("deprecation")
    protected synchronized void notifyApp(byte[] frame) {
        for (int i = 0; i < frame.length; i += 20) {
            byte[] chunk = Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20));
            notify.setValue(chunk);
            app.onCharacteristicChanged(gatt, notify, chunk);
        }
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** Four bytes, big-endian. */
    protected static byte[] u32be(long value) {
        return concat(u16((int) (value >> 16)), u16((int) value));
    }

    protected static long u32be(byte[] bytes, int at) {
        return (long) u16(bytes, at) << 16 | u16(bytes, at + 2);
    }

    /** A text the device hands out in packs of the length the app asks for (16 by default), zero-padded. */
    protected static final class ReadOut {
        int length = 16;
        byte[] buffer = new byte[0];

        /** Starts a read of the text; returns the number of packs. */
        int start(String text, int requested) {
            length = requested > 0 ? requested : 16;
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            buffer = Arrays.copyOf(bytes, (bytes.length + length - 1) / length * length);
            return buffer.length / length;
        }

        int crc() {
            return CRC.INSTANCE.crc16(buffer);
        }

        /** Pack index: the index (u16) and its bytes; null past the end. */
        byte[] pack(int index) {
            if ((index + 1) * length > buffer.length) return null;
            return concat(u16(index), Arrays.copyOfRange(buffer, index * length, (index + 1) * length));
        }
    }

    /**
     * A firmware image the device takes in packs, in order of their index. The same upload (total
     * and CRC) resumes where it stopped. The image is kept once the last pack is in and the CRC of
     * all packs matches.
     */
    protected static final class Upload {
        /** The image received, once its CRC matched. */
        byte[] firmware;
        int total;
        int next;
        private int crc;
        private int checked;
        private byte[] received = new byte[0];

        /** Starts (or resumes) an upload; returns the pack wanted first. */
        int start(int total, int crc) {
            return start(total, crc, 0);
        }

        /** The same, with the CRC covering the first checked bytes of the image (0: all of it). */
        int start(int total, int crc, int checked) {
            if (total != this.total || crc != this.crc || checked != this.checked) {
                this.total = total;
                this.crc = crc;
                this.checked = checked;
                next = 0;
                received = new byte[0];
                firmware = null;
            }
            return next;
        }

        /** Takes pack index (any other than the one wanted is left); returns the pack wanted next. */
        int put(int index, byte[] data) {
            if (index == next && next < total) {
                received = concat(received, data);
                next++;
                if (next == total && received.length >= checked
                        && CRC.INSTANCE.crc16(received, 0, checked > 0 ? checked : received.length) == crc) firmware = received;
            }
            return next;
        }

        boolean done() {
            return total > 0 && next == total;
        }

        void cancel() {
            total = 0;
            next = 0;
        }
    }
}
