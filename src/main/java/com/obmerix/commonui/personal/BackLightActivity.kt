/*
 * Lets the user set system screen brightness with a horizontal and a vertical seek bar kept in
 * step, each showing 1–100 percent. initView asks for write-settings permission when it is
 * missing. It then converts the current SCREEN_BRIGHTNESS into a percent by dividing by 2047. When
 * the user releases either bar, the percent is scaled back by 2047 and written after automatic
 * mode is turned off. The other bar and the percent label are then updated. onActivityResult
 * re-checks the permission after the system settings page returns.
 */
package com.obmerix.commonui.personal

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.SeekBar
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.ActivityBackLightBinding
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.utils.Kit
import java.math.BigDecimal

class BackLightActivity : BaseActivity<ActivityBackLightBinding>() {
    companion object{

        private const val TAG = "BackLightActivity"
        fun start(context: Context){
            val intent = Intent(context,BackLightActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Links the request in allowModifySettings to the check in onActivityResult.
     */
    private val REQUEST_CODE_WRITE_SETTINGS = 1000

    override fun getViewBinding(): ActivityBackLightBinding {
        return ActivityBackLightBinding.inflate(layoutInflater)
    }

    override fun initView() {
        allowModifySettings()
        getBaseTitleView()?.visibility=View.VISIBLE
        getTitleTv()?.text=getString(R.string.personal_center_set_up_system_set_light)
        // setMin only exists from API 26, so older devices keep a minimum of 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getBinding()?.seekbar?.min = 1
        }

        getBinding()?.seekbar?.max=100

        Log.e(TAG,"首次获取当前亮度"+getScreenBrightness())
        // For example, a brightness of 1024 gives 1024/2047 = 0.50 at two decimal places, so
        // progress is 50. The fallback of 125 gives 0.06, so progress is 6. Results above max are
        // clamped by the SeekBar.
        getBinding()?.seekbarVertical?.progress = (div(getScreenBrightness().toDouble(),2047.0,2)*100).toInt()
        getBinding()?.seekbar?.progress = (div(getScreenBrightness().toDouble(),2047.0,2)*100).toInt()

        // The label is read back from the bar, so it shows the clamped value.
        val i = getBinding()?.seekbar?.progress
        getBinding()?.tvPercent?.text = "$i%"

    }

    override fun initData() {

    }

    override fun initSubscribe() {

    }
    /*
     * 除法法运算,提供(相对)精确的除法运算.当发生除不尽的情况时,由scale参数指定精度，以后的数字四舍五入.
     * @param v1 被除数
     * @param v2 除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     **/
    fun div(v1:Double, v2:Double, scale:Int):Double{
        // Zero is accepted, which rounds to a whole number.
        if(scale < 0){
            throw IllegalArgumentException( "The scale must be a positive integer or zero");
        }
        // Building from the string keeps the decimal digits as printed rather than the binary
        // expansion of the double. ROUND_HALF_UP turns 0.125 into 0.13.
        val b1 = BigDecimal(v1.toString());
        val b2 = BigDecimal(v2.toString());
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble();
    }
    /**
     * 获取屏幕亮度
     * @return screen brightness
     */
    private fun getScreenBrightness(): Int {
        // Returns 125 when the setting is absent.
        return Settings.System.getInt(
                contentResolver,
                Settings.System.SCREEN_BRIGHTNESS,
                125
        )
    }

    /**
     * 设置手动调节模式
     */
    private fun setScreenManualMode() {
        val contentResolver = contentResolver
        try {
            // The call has no default, so a missing setting throws; the catch below then leaves
            // the mode as it was.
            val mode = Settings.System.getInt(
                    contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE
            )
            // Only automatic mode is changed; manual mode is left untouched.
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(
                        contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * 设置亮度值，先关闭自动调节模式，再保存设置的亮度值
     */
    private fun saveScreenBrightness(value: Int) {
        setScreenManualMode()
        try {
            // Only SecurityException is caught here; it raises the same refusal toast as the
            // permission dialog.
            Settings.System.putInt(
                    contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS,
                    value
            )
        } catch (e: SecurityException) {
            e.printStackTrace()
            Kit.showToast(R.string.log_in_refuse_settings_prompt)
        }
    }




    private fun allowModifySettings(){
        // Runs each time the screen is built. Refusing only shows a toast, while accepting opens
        // the system write-settings page for this package.
        if (!Settings.System.canWrite(this)) { //没有权限
            val alertDialog = AlertDialog.Builder(
                    this, android.R.style.Theme_Material_Light_Dialog_Alert
            )
            alertDialog.setTitle(getString(R.string.personal_center_set_up_brightness_prompt))
            alertDialog.setMessage(getString(R.string.front_page_bluetooth_connection_please_click_to_enable))
            alertDialog.setNegativeButton(
                    getString(R.string.public_module_refuse)
            ) { _, _ ->
                Kit.showToast(R.string.log_in_refuse_settings_prompt)
            }
                .setPositiveButton(
                        getString(R.string.front_page_bluetooth_connection_to_open)
                ) { _, _ ->
                    startActivityForResult(
                            Intent(
                                    Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                    Uri.parse("package:$packageName")
                            ), REQUEST_CODE_WRITE_SETTINGS
                    )
                }
            // Cancelling by back or an outside tap closes the dialog without either button's
            // action.
            alertDialog.setCancelable(true)
            alertDialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The outcome is judged by canWrite rather than resultCode.
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            if (!Settings.System.canWrite(applicationContext)) { //没有权限
                Kit.showToast(R.string.log_in_refuse_settings_prompt)
            }
        }
    }



    override fun initListener() {
        getBinding()?.seekbar?.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            // Nothing happens while dragging; brightness is written once, on release.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                var b :Double?= null
                val progress = seekBar?.progress
                if (progress != null) {
                    // For example, progress 50 gives 0.5, and 2047 × 0.5 = 1023.5, which toInt
                    // truncates to 1023. Progress 100 gives 2047.
                    b = progress * 0.01
                }

                if (b != null) {
                    saveScreenBrightness((2047 * b).toInt())
                }
                // Brightness is read back only for the log line.
                val screenBrightness = getScreenBrightness()
                Log.e(TAG,"当前百分比$b"+"当前亮度"+screenBrightness)

                if (progress != null) {
                    // Setting progress from code calls onProgressChanged, not onStopTrackingTouch,
                    // so mirroring does not write the brightness a second time.
                    getBinding()?.seekbarVertical?.progress = progress
                }

                getBinding()?.tvPercent?.text = "$progress%"
            }
        })

        getBinding()?.seekbarVertical?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Mirrors the horizontal bar's handler, but copies progress back onto the horizontal
            // bar.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                var b : Double? = null
                val progress = seekBar?.progress
                if (progress != null) {
                    b = progress * 0.01
                }
                if (b != null) {
                    saveScreenBrightness((2047 * b).toInt())
                }
                val screenBrightness = getScreenBrightness()
                Log.e(TAG,"当前百分比$b"+"当前亮度"+screenBrightness)
                if (progress != null) {
                    getBinding()?.seekbar?.progress = progress
                }
                getBinding()?.tvPercent?.text = "$progress%"
            }
        })
    }
}
