package com.obmerix.map

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import com.obmerix.commonui.OnScreen
import com.obmerix.commonui.home.Home
import com.obmerix.commonui.home.MainActivity
import com.obmerix.commonui.home.MainFragment
import com.obmerix.commonutils.dialog.RideEndDialog
import com.obmerix.commonutils.network.RetrofitHttp
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceCategory
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.map.utils.RideLocationUtils
import com.obmerix.stub.device.StandInDevice.waitUntil
import com.obmerix.testing.Backend
import com.obmerix.testing.BehindLicenceCheck
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.net.ServerSocket
import java.util.concurrent.TimeUnit

/** Riding with the live map and data, then ending the ride. */
@RunWith(RobolectricTestRunner::class)
class RidingMapActivityTest {
    private val server = Backend.start().also {
        DeviceManager.destroy()
        EventBus.getDefault().removeAllStickyEvents()
    }
    private val app = RuntimeEnvironment.getApplication()
    private var fixTime = 1_000_000L
    private val tx = "C0:11:22:33:44:01"
    private val pm = "C0:11:22:33:44:05"

    private val opened = ArrayList<ActivityController<*>>()

    /** Closes what a test opened: the app's singletons outlive a test. */
    @After
    fun stop() {
        opened.forEach { it.pause().stop().destroy() }
        RideLocationUtils.stopRide(app, tx)
        RideLocationUtils.stopRide(app, pm)
        EventBus.getDefault().removeAllStickyEvents()
        Configuration.deviceCategory = DeviceCategory.NORMAL
        server.stop()
    }

    private fun until(condition: () -> Boolean) = waitUntil {
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        condition()
    }

    /** Whether the app's HTTP client has no call running or queued (each answer is then on the main looper). */
    private fun noRequestUnderWay(): Boolean {
        val client = RetrofitHttp::class.java.getDeclaredField("client\$delegate").apply { isAccessible = true }.get(RetrofitHttp)
        val dispatcher = ((client as Lazy<*>).value as OkHttpClient).dispatcher
        return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0
    }

    private fun view(screen: Activity, id: Int): View = screen.findViewById(id)

    private fun click(screen: Activity, id: Int) = check(view(screen, id).performClick())

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** Logs in, opens the home screen and, once it has the rider's bike and last ride (and [onHome] has looked at it), taps Go on the ride tab. */
    private fun goRiding(account: String, password: String, phoneCode: String = "",
                         onHome: (MainActivity) -> Unit = {}): Pair<MainActivity, RidingMapActivity> {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        SpUtils.putNotSp("mqtt_url", ServerSocket(0).use { "tcp://127.0.0.1:${it.localPort}" })
        Backend.login(account, password, phoneCode)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened.add(it) }.get()
        // The home screen has the rider's bike once its last-ride answers are in, as they are before
        // a rider can tap Go: a first answer holding the new ride would end it (event 39), a later
        // "no ride" one would set the ride screen's status to none and stop its clock.
        val home = main.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
        until { home.isLoadRideRecord && noRequestUnderWay() }
        onHome(main)
        click(main, com.obmerix.commonui.R.id.vehicle_layout)
        click(main, com.obmerix.commonui.R.id.go_circle_layout)
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS) // 3, 2, 1, GO
        val ride = Robolectric.buildActivity(RidingMapActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        opened.add(ride)
        return main to ride.get()
    }

    /** A GPS fix 3 s after the last one, then the ride screen's next tick. */
    private fun fix(latitude: Double, metresPerSecond: Float) {
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; longitude = 114.05; speed = metresPerSecond
            time = fixTime; elapsedRealtimeNanos = fixTime * 1_000_000
        }
        fixTime += 3000
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(location)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    /** Four fixes 0.001° (111 m) apart at 5 m/s; the ride starts once the backend has opened it. */
    private fun rideNorth() {
        until { RideLocationUtils.isRide(tx) }
        for (i in 0..3) fix(22.540 + i * 0.001, 5f)
    }

    @Test
    fun locationFixesMoveTheRidesDistancePaceAndTrack() {
        val (_, ride) = goRiding("13800000001", "Ride2024a", "86")
        rideNorth()
        fix(22.543, 5f) // a repeated point is not ridden
        assertEquals("0.33", text(ride, R.id.tvDistance))
        assertEquals("3'20\"", text(ride, R.id.tvPace)) // 18 km/h
        assertEquals(4, RideLocationUtils.getData(tx)!!.ridePath.size)
        assertTrue(text(ride, R.id.tvRideTime) > "00:00:03")
    }

    @Test
    fun withMilesChosenTheRidesPaceIsPerMile() {
        // the distance unit as the ride tab's settings store it
        val (_, ride) = goRiding("13800000001", "Ride2024a", "86") { SpUtils.putSp("sp_ride_distance_unit", 1) }
        rideNorth()
        assertEquals("5'22\"" to "/mi", text(ride, R.id.tvPace) to text(ride, R.id.tvPaceUnit)) // 18 km/h is 11.18 mph
    }

    @Test
    fun thePowerMeterPanelAndTheHomeCardFollowThePowerMetersReports() {
        val meter = BehindLicenceCheck.bike(pm, "EDS PM").apply { power = 321; cadence = 77; battery = 375 }
        val (_, ride) = goRiding("rider2@example.com", "Ride2024b") { main ->
            // the home card shows the meter's one cell at 3.75 V
            Home.until { Home.text(Home.row(main, "PM"), com.obmerix.commonui.R.id.tv_battery_percent) == "50%" }
        }
        click(ride, R.id.btnSwitchToPowerMeter)
        until { text(ride, R.id.tvAveragePower) == "321" }
        assertEquals("77", text(ride, R.id.tvCadenceBottom))
        assertTrue(view(ride, R.id.tvAveragePower).isShown)

        // The meter reports again at the interval the app asked for, with what it measures then.
        val angle = text(ride, R.id.tvBestCrankAngle)
        meter.leftShare = 55
        until {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            text(ride, R.id.tvBestCrankAngle).let { it != angle && it == meter.angle.toString() } &&
                text(ride, R.id.tvBalanceValue) == "${meter.balance}_${100 - meter.balance}"
        }
        assertTrue(meter.balance in 53..57)
    }

    @Test
    fun pausingResumingAndEndingARideSavesItOnTheBackend() {
        val (main, ride) = goRiding("13800000001", "Ride2024a", "86")
        rideNorth()
        click(ride, R.id.btnStop) // pause
        assertTrue(view(ride, R.id.btnPlay).isShown)
        click(ride, R.id.btnPlay) // resume
        assertFalse(view(ride, R.id.btnPlay).isShown)
        click(ride, R.id.btnStop)
        click(ride, R.id.btnStop) // end
        assertTrue(ride.isFinishing)
        // The home screen sums the ride up (time, distance, average speed) before it clears the start time.
        val summary = ShadowDialog.getShownDialogs().filterIsInstance<RideEndDialog>().single()
        assertTrue(OnScreen.texts(summary.window!!.decorView).any { it.contains("0.33") })
        // The ride tab reloads its totals, which the backend counts from the saved ride.
        until { text(main, com.obmerix.commonui.R.id.tv_total_km) == "0.33" }
    }
}
