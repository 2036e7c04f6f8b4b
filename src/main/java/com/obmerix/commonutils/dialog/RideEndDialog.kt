/*
 * Shows an end-of-ride summary. setDevice and setDistance store the figures, and initData builds
 * an HTML description from them with custom tags that MyTagHandler styles. It also sets the device
 * icon and wires the close and share buttons. Without a device, the icon and description are left
 * as they are. init then posts two timers: after 2.5 s isEnd becomes true and the close button
 * appears, and after 5 s the dialog dismisses itself unless a button press has cleared
 * isAuToClose. Until isEnd is true, both buttons only show a toast. When a device is set,
 * setDistance must be called before show, because the distance string is parsed as a number.
 */
package com.obmerix.commonutils.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import com.obmerix.commonutils.R
import com.obmerix.commonutils.databinding.DialogRideEndBinding
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.MyTagHandler
import com.obmerix.commonutils.utils.PublicUtils

class RideEndDialog(context: Context?) : Dialog(context!!, R.style.myDialog) {

    //定义回调事件，用于dialog的点击事件
    private var listener: OnConfirmListener? = null
    private var deviceBean: DeviceBean? = null
    /**
     * Kilometres as a decimal string; it is multiplied by 1000 below and compared with 200.
     */
    private var currentRideDistance = ""
    private var currentFWRideTime = 0 //时间s
    private var currentAverageSpeed = ""
    private var isEnd = false//是否结束
    private var isAuToClose = true//是否自动 关闭
    private lateinit var binding: DialogRideEndBinding

    open interface OnConfirmListener {
        fun onConfirm()
    }

    fun setOnConfirmListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DialogRideEndBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setCancelable(true)//false dialog以外 的界面禁用，true 可以取消掉
        setCanceledOnTouchOutside(true)//设置点击外部的时候，dialog是否消失。。
        initData()
    }

    private fun initData() {

        PublicUtils.setFont(context, binding.rideEndTv, "Italic")
        deviceBean?.let {

            //图像
            binding.deviceImg.setImageResource(DeviceManager.getDeviceIcon(it.typeKey ?: ""))

            // A time of 0 or less is shown as 1.
            val time = if (currentFWRideTime <= 0) 1 else currentFWRideTime
            // Formatted to two decimals by PublicUtils; a null result is shown as 0.
            val distance = PublicUtils.doubleRetainTwo(currentRideDistance.toDouble()) ?: "0"
            val averageSpeed = currentAverageSpeed
            val rideEndDescription: String
            // Each value is wrapped in its own tag so that MyTagHandler can style it.
            val tag0 = "<tag0>" + time + "</tag0>" //时间
            val tag1 = "<tag1>" + distance + " " + context.getString(R.string.riding_navigation_kilometer) + "</tag1>" //距离
            val tag2 = "<tag2>" + averageSpeed + " " + context.getString(R.string.riding_navigation_km_h) + "</tag2>" // 速度
            // For example, 0.25 gives 250, so the text shows time, distance and speed; 0.2 gives
            // exactly 200, so the text shows the time only.
            if ((currentRideDistance.toDouble() * 1000) > 200) {
                rideEndDescription = java.lang.String.format(context.getString(R.string.riding_riding_data_ride_end_description), tag0, tag1, tag2)
                binding.rideEndDescriptionTv.text = Html.fromHtml(rideEndDescription, null, MyTagHandler(context, null, 3, R.color.white, false))
            } else {
                rideEndDescription = java.lang.String.format(context.getString(R.string.riding_riding_data_ride_end_description_2), tag0)
                binding.rideEndDescriptionTv.text = Html.fromHtml(rideEndDescription, null, MyTagHandler(context, null, 1, R.color.white, false))

            }
            // Lets LinkMovementMethod receive touches on the spans; the transparent highlight
            // hides the colour shown on press.
            binding.rideEndDescriptionTv.isClickable = true
            binding.rideEndDescriptionTv.movementMethod = LinkMovementMethod.getInstance()
            binding.rideEndDescriptionTv.highlightColor = Color.TRANSPARENT
        }

        //关闭
        binding.closeBtn.setOnClickListener {
            if (isEnd){
                // Clearing this makes the 5 s timer skip its dismiss.
                isAuToClose = false
                dismiss()
            }else{
                Kit.showErrorToast(context.getString(R.string.public_module_closing))
            }
        }
        //分享连接
        binding.shareFriendsBtn.setOnClickListener {
            if (isEnd){
                // Share does not dismiss; with isAuToClose false, the dialog stays open until it
                // is closed by hand or by the listener.
                isAuToClose = false
                listener?.onConfirm()
            }else{
                Kit.showErrorToast(context.getString(R.string.public_module_closing))
            }
        }

        init()
    }

    fun setDevice(deviceBean: DeviceBean?) {
        this.deviceBean = deviceBean
    }

    /**
     * distance must parse as a double, such as "1.5"; fwRideTime is in seconds.
     */
    fun setDistance(distance: String, fwRideTime: Int, averageSpeed: String){
        currentRideDistance = distance
        currentFWRideTime = fwRideTime
        currentAverageSpeed = averageSpeed
    }

    /**
     * Public, so calling it again posts two new timers; the timers posted earlier are not removed
     * and still run.
     */
    fun init(){
        isEnd = false
        //延时2.5s 显示关闭按钮
        var handler1 = Handler()
        handler1.postDelayed({
            isEnd = true
            binding.closeBtn.visibility = View.VISIBLE
        }, 2500)

        //延时5s dialog在此消失
        isAuToClose = true
        Handler().postDelayed({
            // Read when the timer fires, so any button press in the first 5 s cancels the auto
            // close.
            if (isAuToClose){
                dismiss()
            }
        }, 5000)
    }

}
