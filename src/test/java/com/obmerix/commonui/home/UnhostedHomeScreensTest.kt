/*
 * Tests that start HelpActivity and NearbyDeviceActivity directly through Robolectric, as a host
 * would, against a stub backend logged in as rider 3. The help test clicks each of the six rows.
 * It checks that each row opens a WebActivity whose URL serves a page with a heading. The nearby
 * test grants permissions, enables location and Bluetooth, and feeds the screen one LE scan
 * result. It then checks that tapping the found bike binds it on the backend.
 */
package com.obmerix.commonui.home

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.location.LocationManager
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.obmerix.commonui.OnScreen
import com.obmerix.commonui.R
import com.obmerix.commonui.data.DeviceRepository
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.TotalDeviceBean
import com.obmerix.commonutils.view.GuideWebActivity
import com.obmerix.commonutils.view.WebActivity
import com.obmerix.stub.backend.BackendServer
import com.obmerix.stub.device.StandInDevice.waitUntil
import com.obmerix.testing.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.net.URL
import java.util.concurrent.TimeUnit
import com.obmerix.commonutils.R as UtilsR

/** Help and the nearby-device screen, which no line of the app starts: the host starts them. */
@RunWith(RobolectricTestRunner::class)
class UnhostedHomeScreensTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // Each test gets a fresh backend and a login, so the screens' backend calls run as this
        // account.
        server = Backend.start()
        Backend.login("13800000003", "Ride2024c", "86")
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The explicit intent names the class itself, and setup() drives the activity through create,
     * start and resume.
     */
    private fun <T : Activity> hostStart(type: Class<T>): T =
        Robolectric.buildActivity(type, Intent(RuntimeEnvironment.getApplication(), type)).setup().get()

    @Test
    fun everyHelpRowOpensItsPage() {
        val help = hostStart(HelpActivity::class.java)
        val list = help.binding!!.mainRv
        // Position 5 being bound means all six rows, 0 to 5, exist before the loop clicks them.
        waitUntil { list.findViewHolderForAdapterPosition(5) != null }
        for (row in 0..5) {
            list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            val intent = shadowOf(help).nextStartedActivity
            assertEquals(WebActivity::class.java.name, intent.component!!.className)
            val page = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
            val url = shadowOf(page.findViewById<WebView>(UtilsR.id.web_view)).lastLoadedUrl
            // readText fetches the page from the stub server. An HTTP error makes it throw, so a
            // row without a page fails the test, with the URL as the assertion message.
            assertTrue(url, URL(url).readText().contains("<h1>")) // a missing page answers 404, which throws here
        }
    }

    @Test
    fun nearbyDeviceBindsAFoundBike() {
        val app = RuntimeEnvironment.getApplication()
        // Permissions, location and the adapter are all set up before the screen starts, so it
        // goes straight to scanning.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val screen = hostStart(NearbyDeviceActivity::class.java)
        // Starting the screen first opens a guide web page.
        assertEquals(GuideWebActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        waitUntil { shadowOf(adapter).leScanCallbacks.isNotEmpty() }
        // The radio reports the bike's advertisement; the scan window then closes.
        val bike = adapter.getRemoteDevice("C0:11:22:33:44:07")
        shadowOf(bike).setName("EDS GeX")
        // The callback list is copied first, so a callback that stops the scan and removes itself
        // does not disturb the loop.
        shadowOf(adapter).leScanCallbacks.toList().forEach { it.onLeScan(bike, -50, ByteArray(0)) }
        // Advancing the main looper by ten seconds lets the timed end of the scan run.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        waitUntil { screen.findViewById<RecyclerView>(R.id.nearby_device_head_list)?.findViewHolderForAdapterPosition(0) != null }
        val list = screen.findViewById<RecyclerView>(R.id.nearby_device_head_list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { OnScreen.shows(R.string.front_page_add_device_lf_bind_success) }
        var devices: TotalDeviceBean? = null
        // The device list is read back from the backend, so the test shows that the bind was
        // stored and not only announced.
        DeviceRepository(app).getNewDeviceList(object : OnResultListener<TotalDeviceBean> {
            override fun onSuccess(result: TotalDeviceBean) { devices = result }
            override fun onError(id: Int, e: Throwable?) = throw AssertionError(id)
        })
        waitUntil { devices != null }
        // Exactly one lock is bound, and it is the scanned bike.
        assertEquals(listOf("C0:11:22:33:44:07"), devices!!.lockList.map { it.mac })
    }
}
