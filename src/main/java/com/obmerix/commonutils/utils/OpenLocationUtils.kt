/*
 * Location helpers: checks whether the GPS or network provider is enabled and otherwise offers a
 * dialog that opens system location settings, reads the last passive fix when coarse permission is
 * granted, and reverse-geocodes coordinates into the first matching Address. The getters return
 * null when there is no permission, no fix, no geocoder result, or a geocoder IOException.
 */
package com.obmerix.commonutils.utils

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.util.Log
import com.obmerix.commonutils.R
import java.io.IOException

object OpenLocationUtils {

    /**
     * Returns false as soon as the dialog is shown, without waiting for a choice, so callers must
     * check again after the user returns from settings. The context must be able to host a dialog,
     * such as an Activity.
     */
    fun isOpenLocation(context: Context): Boolean {
        if (isOpenLocService(context)) {
            return true
        } else {
            AlertDialog.Builder(context).apply {
                setTitle(context.getString(R.string.public_module_hint))
                setMessage(context.getString(R.string.log_in_open_location_hint))
                setPositiveButton(context.getString(R.string.public_module_zl_set_sure)) { di, i ->
                    gotoLocServiceSettings(context)
                    di.dismiss()
                }
                setNegativeButton(context.getString(R.string.public_module_zl_set_qx)) { di, i ->
                    di.dismiss()
                }
                create().show()
            }
            return false
        }
    }

    private fun gotoLocServiceSettings(context: Context) {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // NEW_TASK lets startActivity work even when the context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    // 判断位置信息是否打开
    private fun isOpenLocService(context: Context?): Boolean {
        // A null context gives false; one enabled provider out of the two is enough for true.
        context?.let {
            val locationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // 通过GPS卫星定位
            val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            // 通过WLAN或移动网络确定的位置
            val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            if (gps || network) {
                return true
            }
        }
        return false
    }

    fun getCurrentLocation(context: Context?): Location? {
        var location: Location? = null
        // Only coarse permission is checked, and the passive provider returns the last fix any app
        // obtained without requesting a new one, so the result may be null or stale.
        if (context?.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            val lm = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            location = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
        }
        return if (location != null) {
            Log.i("GPS: ", "获取位置信息成功")
            Log.i("GPS: ", "经度：" + location!!.longitude)
            Log.i("GPS: ", "纬度：" + location!!.latitude)
            location
        } else {
            Log.i("GPS: ", "获取位置信息失败")
            null
        }
    }

    /**
     * A null context throws at Geocoder(context!!). Coordinates outside -90..90 or -180..180 make
     * getFromLocation throw IllegalArgumentException, which is not caught; only IOException leads
     * to a null return.
     */
    fun getAddress(context: Context?, latitude: Double, longitude: Double): Address? {
        var address: Address? = null
        // 创建Geocoder对象
        val geocoder = Geocoder(context!!)
        try {
            val myList = geocoder.getFromLocation(latitude, longitude, 1)

            // A null or empty result leaves address null; at most one result is asked for, so
            // index 0 is the only candidate.
            if (myList != null && !myList.isEmpty()) {
                if (myList.size > 0) {
                    address = myList[0]
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return address
    }
}
