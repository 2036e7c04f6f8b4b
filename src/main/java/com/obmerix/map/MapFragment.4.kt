package com.obmerix.map

import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.map.databinding.FragmentMapBinding

class MapFragment : BaseFragment<FragmentMapBinding>() {
    /**
     * To get the shift value according to the battery
     * */
    private fun getShifts(battery: Double, shifts: Int): String {
        // The battery fraction is dropped before matching, so 99.9 falls in 94..99. Values above
        // 100 or below 0 fall through to else and return shifts unchanged.
        when (battery.toInt()) {
            in 100..100 -> return shifts.toString()
            in 94..99 -> {
                var cal = (shifts * 0.059 * 1).toInt()
                cal = shifts - cal
                return cal.toString()
            }
            in 88..93 -> {
                var cal = (shifts * 0.059 * 2).toInt()
                cal = shifts - cal
                return cal.toString()
            }
            in 82..87 -> {
                var cal = (shifts * 0.059 * 3).toInt()
                cal = shifts - cal
                return cal.toString()
            }
            in 76..81 -> {
                var cal = (shifts * 0.059 * 4).toInt()
                cal = shifts - cal
                return cal.toString()
            }
            in 70..75 -> {
                var cal = (shifts * 0.059 * 5).toInt()
                var calculation = (shifts * 0.001).toInt()
                // From this band down, a floor(shifts * 0.001) term is added back. With shifts =
                // 1000 and battery 72, that is 1000 - 295 + 1 = "706".
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 64..69 -> {
                var cal = (shifts * 0.059 * 6).toInt()
                var calculation = (shifts * 0.001).toInt()
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 58..63 -> {
                var cal = (shifts * 0.059 * 7).toInt()
                var calculation = (shifts * 0.001).toInt()
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 52..57 -> {
                var cal = (shifts * 0.059 * 8).toInt()
                var calculation = (shifts * 0.001).toInt()
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 47..52 -> {
                var cal = (shifts * 0.059 * 9).toInt()
                var calculation = (shifts * 0.001).toInt()
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 41..46 -> {
                var cal = (shifts * 0.059 * 10).toInt()
                // The added-back term doubles here and triples from 11 down. With shifts = 1000
                // and battery 42, that is 1000 - 590 + 2 = "412".
                var calculation = (2 * (shifts * 0.001).toInt())
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 35..40 -> {
                var cal = (shifts * 0.059 * 11).toInt()
                var calculation = (2 * (shifts * 0.001).toInt())
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 29..34 -> {
                var cal = (shifts * 0.059 * 12).toInt()
                var calculation = (2 * (shifts * 0.001).toInt())
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 23..38 -> {
                var cal = (shifts * 0.059 * 13).toInt()
                var calculation = (2 * (shifts * 0.001).toInt())
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 17..22 -> {
                var cal = (shifts * 0.059 * 14).toInt()
                var calculation = (2 * (shifts * 0.001).toInt())
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 11..16 -> {
                var cal = (shifts * 0.059 * 15).toInt()
                var calculation = (3 * (shifts * 0.001).toInt())
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 5..10 -> {
                var cal = (shifts * 0.059 * 16).toInt()
                var calculation = (3 * (shifts * 0.001).toInt())
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 0..4 -> {
                // At 4 or below the result is always "0", whatever shifts is.
                return 0.toString()
            }
            else -> return shifts.toString()
        }
    }

    /**
     * requireContext() throws if the fragment is not attached, so call this only while it is
     * attached. getBinding() may be null, in which case each view argument passed is null.
     */
    private fun setFont() {
        PublicUtils.setFont(requireContext(), getBinding()?.rideDataLayout?.speedTv, "Number")
        PublicUtils.setFont(requireContext(), getBinding()?.rideDataLayout?.tvHeartRate, "Number")
        PublicUtils.setFont(requireContext(), getBinding()?.rideDataLayout?.tvTotalMileage, "Number")
        PublicUtils.setFont(requireContext(), getBinding()?.rideDataLayout?.tvCadence, "Number")
        PublicUtils.setFont(requireContext(), getBinding()?.rideDataLayout?.tvRidingTime, "Number")
        PublicUtils.setFont(requireContext(), getBinding()?.rideDataLayout?.tvTripDist, "Number")
    }

}
