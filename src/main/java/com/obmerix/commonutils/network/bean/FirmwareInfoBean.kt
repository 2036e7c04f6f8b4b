/*
 * Pairs a firmware device type with a name and code, and maps that type to a display label and an
 * icon. getTypeName reads the device names kept in Configuration's static fields and falls back to
 * a localized string resource when the stored name is empty. getTypeIcon picks a fixed drawable
 * for each type. Both methods switch on the mutable type property, so reassigning type changes
 * both results, while name and code are not read by either method.
 */
package com.obmerix.commonutils.network.bean

import android.content.Context
import android.text.TextUtils
import com.obmerix.commonutils.R
import com.obmerix.commonutils.utils.Configuration

class FirmwareInfoBean(var type: FirmwareType, var name: String, var code: String) {


    /**
     * Returns the stored name for the device slot that matches type. For example, RoadBike_Left
     * gives CUR_DEVICE_NAME_LEFT when it is set, and otherwise the left-thumb string.
     * Configuration is read on every call, so the result follows whatever name was stored last.
     */
    fun getTypeName(context: Context): String {
        return when (type) {
            FirmwareType.MountainBike_Back, FirmwareType.RoadBike_Back -> {

                // TextUtils.isEmpty is true for both null and zero-length text, so either case
                // falls back to the resource string.
                if (TextUtils.isEmpty(Configuration.CUR_DEVICE_NAME_BACK)) {
                    return context.getString(R.string.transmission_settings_variable_speed_mode_back_dialing)

                }
                return Configuration.CUR_DEVICE_NAME_BACK
            }
            FirmwareType.RoadBike_Front -> {
                if (TextUtils.isEmpty(Configuration.CUR_DEVICE_NAME_FRONT)) {
                    return context.getString(R.string.transmission_settings_variable_speed_mode_forward_dialing)

                }
                return Configuration.CUR_DEVICE_NAME_FRONT
            }
            FirmwareType.RoadBike_Left -> {
                if (TextUtils.isEmpty(Configuration.CUR_DEVICE_NAME_LEFT)) {
                    return context.getString(R.string.transmission_settings_left_thumb)

                }
                return Configuration.CUR_DEVICE_NAME_LEFT
            }
            FirmwareType.RoadBike_Right -> {
                if (TextUtils.isEmpty(Configuration.CUR_DEVICE_NAME_RIGHT)) {
                    return context.getString(R.string.transmission_settings_right_thumb)

                }
                return Configuration.CUR_DEVICE_NAME_RIGHT
            }
            FirmwareType.RoadBike_Ant -> {
                if (TextUtils.isEmpty(Configuration.CUR_DEVICE_NAME_METER)) {
                    return context.getString( R.string.public_module_ant_update)

                }
                return Configuration.CUR_DEVICE_NAME_METER
            }
            // The CAN type has no stored-name lookup and always yields the external-communication
            // string.
            FirmwareType.RoadBike_ACAN -> {
                return context.getString(R.string.public_module_external_communication)
            }
            FirmwareType.MountainBike_Shifter -> {
                if (TextUtils.isEmpty(Configuration.CUR_DEVICE_NAME_INSTRUCT)) {
                    return context.getString(R.string.transmission_settings_variable_speed_mode_ox_zb_title)

                }
                return Configuration.CUR_DEVICE_NAME_INSTRUCT
            }
            // The power meter and seat post follow the same pattern, each with its own name field
            // and fallback string.
            FirmwareType.RoadBike_MP -> {
                if (TextUtils.isEmpty(Configuration.CUR_DEVICE_NAME_MP)) {
                    return context.getString(R.string.public_power_meter)
                }
                return Configuration.CUR_DEVICE_NAME_MP
            }
            FirmwareType.RoadBike_AS -> {
                if (TextUtils.isEmpty(Configuration.CUR_DEVICE_NAME_AS)) {
                    return context.getString(R.string.equipment_seat_post)
                }
                return Configuration.CUR_DEVICE_NAME_AS
            }
            // The AS accessory shares the shifter's name field and fallback string, so it shows
            // the same label as MountainBike_Shifter.
            FirmwareType.RoadBike_AS_Accessories -> {
                if (TextUtils.isEmpty(Configuration.CUR_DEVICE_NAME_INSTRUCT)) {
                    return context.getString(R.string.transmission_settings_variable_speed_mode_ox_zb_title)

                }
                return Configuration.CUR_DEVICE_NAME_INSTRUCT
            }
            else -> {
                if (TextUtils.isEmpty(Configuration.CUR_DEVICE_NAME_BACK)) {
                    return context.getString(R.string.transmission_settings_variable_speed_mode_back_dialing)

                }
                return Configuration.CUR_DEVICE_NAME_BACK
            }
        }

    }

    /**
     * Returns a drawable resource id for type. Several types share one image: RoadBike_Back,
     * RoadBike_Ant and RoadBike_ACAN all give eds_ox_back.
     */
    fun getTypeIcon(): Int {
        return when (type) {
            FirmwareType.MountainBike_Back -> {
                R.drawable.logo_center
            }
            FirmwareType.MountainBike_Shifter -> {
                R.drawable.ox_finger_logo_three
            }
            FirmwareType.RoadBike_Back -> {
                R.drawable.eds_ox_back
            }
            FirmwareType.RoadBike_Front -> {
                R.drawable.eds_ox_head

            }
            FirmwareType.RoadBike_Left -> {
                R.drawable.eds_ox_left

            }
            FirmwareType.RoadBike_Right -> {
                R.drawable.eds_ox_right

            }
            FirmwareType.RoadBike_Ant -> {
                R.drawable.eds_ox_back

            }
            FirmwareType.RoadBike_ACAN -> {
                R.drawable.eds_ox_back
            }
            FirmwareType.RoadBike_MP -> {
                R.drawable.eds_pm
            }
            FirmwareType.RoadBike_AS -> {
                R.drawable.eds_as
            }
            FirmwareType.RoadBike_AS_Accessories -> {
                // The AS accessory uses the shifter's finger logo, in line with getTypeName giving
                // it the shifter's label.
                R.drawable.ox_finger_logo_three

            }
            else -> {
                R.drawable.logo_center
            }
        }
    }

    /**
     * Lists the device kinds that can carry firmware: a back code meter and up/down shifter for
     * mountain bikes, and for road bikes a back code meter, head unit, left and right shifters,
     * ANT, CAN upgrade, power meter, seat post and seat-post accessory.
     */
    enum class FirmwareType {
        MountainBike_Back,//山地控制背码表
        MountainBike_Shifter,//山地控制上下拨


        RoadBike_Back,//公路背码表,
        RoadBike_Front,//公路车头
        RoadBike_Left,//公路电变左
        RoadBike_Right,//公路电变右
        RoadBike_Ant,//公路ANT

        RoadBike_ACAN,//公路 CAN升级

        RoadBike_MP,//公路功率计
        RoadBike_AS,//公路座管
        RoadBike_AS_Accessories//公路AS辅件
    }
}
