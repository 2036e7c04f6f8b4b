package com.obmerix.commonui.home

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.net.Uri
import com.obmerix.commonui.data.DeviceRepository
import com.obmerix.commonui.set.DfuService
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.BindResult
import no.nordicsemi.android.dfu.DfuBaseService
import com.obmerix.commonui.R
import com.obmerix.stub.backend.BackendServer
import com.obmerix.stub.device.BikeDevice
import com.obmerix.testing.Backend
import com.obmerix.testing.BehindLicenceCheck
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpgradeDetailsActivityTest {
    private val server: BackendServer = Backend.start().also { Home.reset() }

    @After
    fun stop() {
        Home.close()
        server.stop()
    }

    /** The upgrade screen as the card's upgrade check opens it, for a connected stand-in at an old version. */
    private fun upgradeScreen(account: String, password: String, phoneCode: String, mac: String, typeKey: String,
                              row: String): Pair<UpgradeDetailsActivity, BikeDevice> {
        val device = BehindLicenceCheck.bike(mac, typeKey).apply { version = "2.50" }
        // The second helper returns Unit in its pair, and that is replaced by the device here.
        return upgradeScreen(account, password, phoneCode, row).first to device
    }

    private fun upgradeScreen(account: String, password: String, phoneCode: String, row: String): Pair<UpgradeDetailsActivity, Unit> {
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val home = Home.open(account, password, phoneCode)
        Home.until { Home.text(home, R.id.tv_status) == home.getString(R.string.connected) }
        var intent: Intent? = null
        // Clicking repeats until an activity starts, because the upgrade-check view may not exist
        // yet. When it is missing, firstOrNull makes the click a no-op instead of a crash.
        Home.until {
            Home.byId(Home.row(home, row), R.id.upgrade_check_tv).firstOrNull()?.performClick()
            intent = shadowOf(home).nextStartedActivity
            intent != null
        }
        return Home.start(UpgradeDetailsActivity::class.java, intent) to Unit
    }

    @Test
    fun aDrivetrainUpgradeDownloadsTheFirmwareAndSendsItToTheDevice() {
        val (screen, device) = upgradeScreen("13800000001", "Ride2024a", "86", "C0:11:22:33:44:01", "EDS TX", "RD")
        Home.click(screen, R.id.upgrade_btn)
        Home.until { device.firmware != null }
        val file = File("stubs/backend/seed/files/firmware/fw_52_2.53.bin").readBytes()
        // a rear derailleur above 2.46 takes 128-byte packs, the last one padded
        assertArrayEquals(file.copyOf((file.size + 127) / 128 * 128), device.firmware)
        Home.later(5)
        // The button text turns to the completed label only after the transfer, so the test polls
        // for it.
        Home.until { Home.text(screen, R.id.upgrade_btn) == screen.getString(R.string.upgrade_details_completed) }
    }

    @Test
    fun aPowerMeterUpgradeGoesThroughTheHorseshoeOta() {
        val (screen, device) = upgradeScreen("rider2@example.com", "Ride2024b", "", "C0:11:22:33:44:05", "EDS PM", "PM")
        Home.click(screen, R.id.upgrade_btn)
        Home.until { device.firmware != null }
        val file = File("stubs/backend/seed/files/firmware/fw_60_2.53.bin").readBytes()
        // The power meter's firmware is compared with the same 128-byte padding as the
        // drivetrain's.
        assertArrayEquals(file.copyOf((file.size + 127) / 128 * 128), device.firmware)
        Home.later(5)
        Home.until { Home.text(screen, R.id.upgrade_btn) == screen.getString(R.string.upgrade_details_completed) }
    }

    @Test
    fun aSeatPostAccessoryUpgradeHandsTheFileToTheNordicDfuService() {
        // Rider 3's accessory is bound through the repository first, so the home screen has an SW
        // row to check.
        Backend.login("13800000003", "Ride2024c", "86")
        var bound = false
        DeviceRepository(RuntimeEnvironment.getApplication()).bindDevice("C0:11:22:33:44:06", "", "", "EDS_AS",
            object : OnResultListener<BindResult> {
                override fun onSuccess(result: BindResult) { bound = true }
                override fun onError(id: Int, e: Throwable?) {}
            })
        Home.until { bound }
        val post = BehindLicenceCheck.dropperPost("C0:11:22:33:44:06")
        val (screen, _) = upgradeScreen("13800000003", "Ride2024c", "86", "SW")
        Home.click(screen, R.id.upgrade_btn)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        Home.until { shadowOf(adapter).leScanCallbacks.isNotEmpty() }
        // the start command goes out on the session's worker while the scan starts at once
        Home.until { post.upgradeMode != 0 }
        assertEquals("the accessory (0x01) is told to start its upgrade", 0x01, post.upgradeMode)
        // The accessory restarts in its boot loader and advertises the DFU service (0xFE59).
        val bootLoader = adapter.getRemoteDevice("C0:11:22:33:44:F6")
        // The advertisement is one AD structure. Length 3 and type 3 (complete list of 16-bit
        // service UUIDs) are followed by the UUID 0xFE59 in little-endian order.
        shadowOf(adapter).leScanCallbacks.first().onLeScan(bootLoader, -40, byteArrayOf(3, 3, 0x59, 0xFE.toByte()))
        // Reads the next service the app started, which should be the DFU service.
        val dfu = shadowOf(RuntimeEnvironment.getApplication() as Application).nextStartedService
        assertEquals(DfuService::class.java.name, dfu.component?.className)
        assertEquals("C0:11:22:33:44:F6", dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS))
        // The file URI the service is given must point to a firmware file already on disk.
        assertTrue(File(Uri.parse(dfu.getParcelableExtra<Uri>(DfuBaseService.EXTRA_FILE_URI).toString()).path!!).exists())
    }
}
