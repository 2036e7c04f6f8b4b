/*
 * Robolectric tests for the home screen's ride tab, run against a stub backend. One test uploads a
 * ride record and checks the tab's totals, its history row and the per-mile pace. One saves the
 * voice switch and the distance unit. One sets a ride goal. The server starts and Home is reset in
 * a field initializer, and JUnit makes a new instance for each test, so every test gets a fresh
 * backend and Home state. Most screen updates are asynchronous, so the tests poll with Home.until
 * before they assert.
 */
package com.obmerix.commonui.home

import android.widget.EditText
import com.obmerix.commonui.R
import com.obmerix.commonui.data.DeviceRepository
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.CycleWheelView
import com.obmerix.stub.backend.BackendServer
import com.obmerix.testing.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StatisticsFragmentTest {
    private val server: BackendServer = Backend.start().also { Home.reset() }

    @After
    fun stop() {
        // Screens opened through Home are closed first, and the server is stopped after them.
        Home.close()
        server.stop()
    }

    /** Rider 1's ride tab, opened from the tab bar. */
    private fun rideTab(): MainActivity {
        val a = Home.open("13800000001", "Ride2024a", "86")
        Home.click(a, R.id.vehicle_layout)
        // The tab is built after the click, so the caller waits until the total-km view is in the
        // view tree before it uses it.
        Home.until { Home.byId(a.window.decorView, R.id.tv_total_km).isNotEmpty() }
        return a
    }

    @Test
    fun theRideTabShowsTotalsAndHistory() {
        Backend.login("13800000001", "Ride2024a", "86")
        // The time is in seconds. The record runs from end - 3600 to end, one hour, which the tab
        // later shows as 01:00:00.
        val end = System.currentTimeMillis() / 1000
        var saved = false
        DeviceRepository(RuntimeEnvironment.getApplication()).uploadRideInfo("860000000000001", "${end - 3600}", "$end",
            "22.5", "113.9", "22.6", "114.0", "12.5", "", "", "", "30", "12.5", "12.5", "312.5",
            ArrayList(), 0, ArrayList(), ArrayList(), ArrayList(), ArrayList(), ArrayList(), 30.0, 0.0, 0.0,
            object : OnResultListener<Int> {
                override fun onSuccess(result: Int) { saved = true }
                override fun onError(id: Int, e: Throwable?) {}
            })
        // The upload must finish before the tab opens, or the totals and the history would not
        // include this record.
        Home.until { saved }
        val a = rideTab()
        // The 12.5 km record is shown with two decimals, as "12.50", both in the totals and in the
        // record row.
        Home.until { Home.text(a, R.id.tv_total_km) == "12.50" && Home.text(a, R.id.tv_distance) == "12.50" }
        assertEquals("01:00:00", Home.text(a, R.id.tv_time))
        val records = Home.byId(a.window.decorView, R.id.rv_ride_records).single() as androidx.recyclerview.widget.RecyclerView
        // Clicks the item view that holds the first distance view in the list, which is the first
        // record row.
        records.findContainingItemView(Home.byId(records, R.id.tv_distance).first())!!.performClick()
        val detail = shadowOf(a).nextStartedActivity
        assertEquals("pages/trip/detail", detail.getStringExtra("webKey"))
        // With miles chosen, the record's pace is per mile (12.5 km is 7.77 mi).
        Home.click(a, R.id.layout_settings)
        Home.clickInDialog(R.id.layoutDistanceUnit)
        Home.clickInDialog(R.id.itemMile)
        Home.clickInDialog(R.id.btnConfirm)
        // The first confirm closes the unit picker and the second closes the settings dialog, as
        // the next test shows by reading the unit label between the two.
        Home.clickInDialog(R.id.btnConfirm)
        Home.until { Home.text(records, R.id.tv_pace)?.endsWith("/mi") == true }
        // 12.5 km / 1.609344 = 7.767 mi, and 3600 s / 7.767 mi = 463.5 s per mile. That is 7 min
        // 43 s, with the half second dropped.
        assertEquals("7'43\"/mi", Home.text(records, R.id.tv_pace))
    }

    @Test
    fun rideSettingsSaveTheVoiceSwitchAndTheDistanceUnit() {
        val a = rideTab()
        Home.click(a, R.id.layout_settings)
        Home.clickInDialog(R.id.ivSwitchVoice)
        Home.clickInDialog(R.id.layoutDistanceUnit)
        Home.clickInDialog(R.id.itemMile)
        Home.clickInDialog(R.id.btnConfirm)
        assertEquals(a.getString(R.string.riding_mile), Home.inDialog<android.widget.TextView>(R.id.tvDistanceUnitValue).text)
        Home.clickInDialog(R.id.btnConfirm)
        // The voice switch reads as on when nothing is stored (default true), so one tap saves
        // false.
        assertFalse(SpUtils.getBooleanSp("sp_ride_voice_on", true))
        // The unit label on the tab follows the saved unit asynchronously, so the test waits for
        // it.
        Home.until { Home.text(a, R.id.tv_total_km_unit) == a.getString(R.string.riding_mile) }
    }

    @Test
    fun aRideGoalIsShownOnTheTab() {
        val a = rideTab()
        Home.click(a, R.id.layout_target)
        // Wheel positions 1 and 2 are expected to give a 7.00 km goal on the tab.
        Home.inDialog<CycleWheelView>(R.id.wheelLeft).setSelection(1)
        Home.inDialog<CycleWheelView>(R.id.wheelRight).setSelection(2)
        Home.clickInDialog(R.id.btnConfirm)
        assertEquals("7.00" to a.getString(R.string.riding_navigation_kilometer),
            Home.text(a, R.id.tvGoalValue) to Home.text(a, R.id.tvGoalUnit))

        // The display picker followed by a numeric input switches the goal to a time goal. The
        // typed 90 is shown with the hour unit.
        Home.click(a, R.id.layoutGoalDisplay)
        Home.inDialog<CycleWheelView>(R.id.wheelLeft).setSelection(2)
        Home.inDialog<CycleWheelView>(R.id.wheelRight).setSelection(5)
        Home.clickInDialog(R.id.btnConfirm)
        Home.inDialog<EditText>(R.id.etInput).setText("90")
        Home.clickInDialog(R.id.btnConfirm)
        assertEquals("90" to a.getString(R.string.riding_voice_hour), Home.text(a, R.id.tvGoalValue) to Home.text(a, R.id.tvGoalUnit))
    }
}
