/*
 * Sends configuration and shifting commands over a per-device session to the front and rear
 * shifting units and to the finger-switch keys, and publishes each reply into a LiveData field for
 * the UI to observe. Each public method looks up the session for the device's MAC and either sends
 * the command at once or asks DeviceManager to connect, handing a listener this view model and the
 * same arguments. Most internal command methods post event 69 before sending and event 70 with the
 * reply. Most calls use timeout(1000). Success stores the reply's outcome, and failure stores an
 * empty MyResult with an error code. Several commands write to the same LiveData, so an observer
 * sees only the latest reply among them.
 */
package com.obmerix.commonutils.data.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.soltavex.support.ble.core.IResp
import com.soltavex.support.ble.core.ISession
import com.soltavex.support.ble.core.ISessionCall
import com.soltavex.support.ble.core.SessionCallback
import com.soltavex.support.ble.protocol.base.model.BooleanResult
import com.soltavex.support.ble.protocol.bike.model.BLShutdownResult
import com.soltavex.support.ble.protocol.bike.model.DeviceMacResult
import com.soltavex.support.ble.protocol.bike.model.FingerOrderResult
import com.soltavex.support.ble.protocol.bike.model.GearValuesInfoResult
import com.soltavex.support.ble.rover.CommandManager
import com.soltavex.support.ble.utils.BufferConverter
import com.soltavex.support.ble.utils.HexString
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.MyResult
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.GearSetResultBean
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.ClickUtils
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.PublicUtils

/**
 * Holds no session of its own. Each call fetches the session from DeviceManager by device.mac, so
 * calls for the same device go through whatever session DeviceManager currently holds for that
 * MAC.
 */
class BikeViewModel : ViewModel() {

    /**
     * Receives rear current-gear replies only. Front replies go to _setCurrentFontGearResult, so a
     * screen that changes both sides must observe both fields.
     */
    private val _setCurrentGearResult = MutableLiveData<MyResult<Boolean>>()
     /**
      * Each public getter returns the MutableLiveData itself, not a read-only LiveData. Any holder
      * can therefore assign to it as well as observe it; the private modifier only hides the
      * underscore name.
      */
     val setCurrentGearResult: MutableLiveData<MyResult<Boolean>> get() = _setCurrentGearResult

    private val _setCurrentFontGearResult = MutableLiveData<MyResult<Boolean>>()
     val setCurrentFontGearResult: MutableLiveData<MyResult<Boolean>> get() = _setCurrentFontGearResult

    /**
     * Shared by front and rear fine tuning. The first GearSetResultBean argument is 0 from the
     * rear command and 1 from the front command, so observers tell the side apart by that field
     * and not by which LiveData fired.
     */
    private val _fineTuneGearResult = MutableLiveData<MyResult<GearSetResultBean>>()
    val fineTuneGearResult: MutableLiveData<MyResult<GearSetResultBean>> get() = _fineTuneGearResult

    /**
     * Shared the same way as _fineTuneGearResult: 0 marks a rear threshold reply and 1 a front
     * one. Failures carry no side marker.
     */
    private val _setProtectionThresholdResult = MutableLiveData<MyResult<GearSetResultBean>>()
    val setProtectionThresholdResult: MutableLiveData<MyResult<GearSetResultBean>> get() = _setProtectionThresholdResult

    private val _setTotalGearResult = MutableLiveData<MyResult<Boolean>>()
    val setTotalGearResult: MutableLiveData<MyResult<Boolean>> get() = _setTotalGearResult

    private val _setGearUpValueResult = MutableLiveData<MyResult<Boolean>>()
    val setGearUpValueResult: MutableLiveData<MyResult<Boolean>> get() = _setGearUpValueResult

    private val _switchFingerOrderResult = MutableLiveData<MyResult<Boolean>>()
    val switchFingerOrderResult: MutableLiveData<MyResult<Boolean>> get() = _switchFingerOrderResult

    private val _shutdownResult = MutableLiveData<MyResult<Boolean>>()
    val shutdownResult: MutableLiveData<MyResult<Boolean>> get() = _shutdownResult

    /**
     * Written by switchFingerOrder2, switchFingerOrderOxTwo, switchFingerOrderTXR and
     * switchFingerOrderTXT. Each stores the FingerOrderResult from the device's reply, so only the
     * newest reply of any of them is held.
     */
    private val _switchFingerOrder2Result = MutableLiveData<MyResult<FingerOrderResult>>()
    val switchFingerOrder2Result: MutableLiveData<MyResult<FingerOrderResult>> get() = _switchFingerOrder2Result

    /**
     * Failures here use error code 0, not the -1 used by most gear commands.
     */
    private val _getDeviceMacResult  = MutableLiveData<MyResult<DeviceMacResult>>()
    val getDeviceMacResult: MutableLiveData<MyResult<DeviceMacResult>> get() = _getDeviceMacResult

    private val _updateDeviceMacResult  = MutableLiveData<MyResult<Boolean>>()
    val updateDeviceMacResult: MutableLiveData<MyResult<Boolean>> get() = _updateDeviceMacResult

    /**
     * Only frontChildFineTuneGearCommand writes here, and always with side marker 1.
     */
    private val _frontChildAdjustResult  = MutableLiveData<MyResult<GearSetResultBean>>()
    val frontChildAdjustResult: MutableLiveData<MyResult<GearSetResultBean>> get() = _frontChildAdjustResult

    /**
     * Internal rather than private, so code anywhere in the module can assign it, not only this
     * class.
     */
    internal val _rearShiftingResult  = MutableLiveData<MyResult<Boolean>>()
    val rearShiftingResult: MutableLiveData<MyResult<Boolean>> get() = _rearShiftingResult

    private val _setRearLiftingResult  = MutableLiveData<MyResult<Boolean>>()
    val setRearLiftingResult: MutableLiveData<MyResult<Boolean>> get() = _setRearLiftingResult

    private val _setfrontLiftingResult  = MutableLiveData<MyResult<Boolean>>()
    val setfrontLiftingResult: MutableLiveData<MyResult<Boolean>> get() = _setfrontLiftingResult

    /**
     * Holds the read-back chain-protection state as true or false. A failed read is also stored as
     * false.
     */
    private val _backSettingResult  = MutableLiveData<MyResult<Boolean>>()
    val backSettingResult: MutableLiveData<MyResult<Boolean>> get() = _backSettingResult

    /**
     * Stores true only when the device confirms the setting. Every other outcome is stored as
     * false.
     */
    private val _setBackSettingResult  = MutableLiveData<MyResult<Boolean>>()
    val setBackSettingResult: MutableLiveData<MyResult<Boolean>> get() = _setBackSettingResult
    companion object {
        /**
         * Log tag used by the LogUtils and Log calls in this class.
         */
        private val TAG = "BikeViewModel"
    }

    // 设置当前档位
    // type 为 1 表示前拨（gear 为 1 时发送 2，否则发送 5），其他表示后拨
    fun setCurrentGear(context: Context, device: DeviceBean, gear:Int, type: Int) {
        // Every public command method has this shape. It sends at once only when a session exists
        // and isConnect is true. Otherwise it connects with the device's password and typeKey,
        // using an empty string when typeKey is null, and passes a listener the device, this view
        // model and the arguments.
        val session = DeviceManager.getSession(device.mac)
        if(session != null && session.isConnect){
            // Only type 1 takes the front path. Every other value, including 0 or 2, sends gear to
            // the rear command unchanged.
            if (type==1){
                var mgear = 2
                // The starting value of mgear is always overwritten. Gears such as 0, 2 or 7 all
                // collapse to 5, so the front side only ever receives 2 or 5.
                if(gear==1){mgear = 2}else{mgear = 5}

                LogUtils.i(TAG, "---------------------------   执行调整前档位指令，"+mgear)
                setCurrentFontGearCommand(session,  mgear)
            }else{
                setCurrentGearCommand(session, gear)
            }

        }else{
            // The listener receives the raw gear and type. The 1 to 2/5 mapping above runs only on
            // the already-connected path.
            DeviceManager.connect(device.mac, device.password, device.typeKey?:"", SetCurrentGearListener( device, this, gear, type))
        }
    }

    /**
     * Sends the rear gear as given and publishes to _setCurrentGearResult. Unlike most commands it
     * posts no event 69 or 70.
     */
    internal  fun setCurrentGearCommand(session : ISession?, gear : Int) {
        session?.call(CommandManager.blCommand.setCurrentGear(gear))
            ?.timeout(1000)
            ?.enqueue(object : SessionCallback<BooleanResult>{
                override fun onSuccess(call: ISessionCall<BooleanResult>, data: IResp<BooleanResult>) {
                    // If onSuccess arrives with a null result, nothing is assigned and observers
                    // get no update at all. Only onFailure reports an error code. The same holds
                    // for every callback below that uses data?.result?.let.
                    data?.result?.let {
                        // Assigning value, not postValue, requires these callbacks to be delivered
                        // on the main thread.
                        _setCurrentGearResult.value = MyResult(it.isSuccess)
                        Log.d("修改后档成功", it.isSuccess.toString())
                    }
                }

                override fun onFailure(call: ISessionCall<BooleanResult>, e: Throwable) {
                    // -1 is the failure code used by most commands in this class. shutdown and the
                    // two MAC commands use 0 instead.
                    _setCurrentGearResult.value = MyResult<Boolean>(null, -1)
                }
            })
    }
    /**
     * Front counterpart of setCurrentGearCommand. When called from setCurrentGear, gear is already
     * the mapped 2 or 5.
     */
    internal fun setCurrentFontGearCommand(session : ISession?, gear : Int){
        LogUtils.i(TAG, "---------------------------   前拨档位设置")
        session?.call(CommandManager.blCommand.frontGearChange(gear))
            ?.timeout(1000)
            ?.enqueue(object : SessionCallback<BooleanResult>{
                override fun onSuccess(call: ISessionCall<BooleanResult>, data: IResp<BooleanResult>) {
                    data?.result?.let {
                        _setCurrentFontGearResult.value = MyResult(it.isSuccess)
                        LogUtils.i(TAG, "---------------------------   修改前档成功"+it.isSuccess)
                    }
                }

                override fun onFailure(call: ISessionCall<BooleanResult>, e: Throwable) {
                    _setCurrentFontGearResult.value = MyResult<Boolean>(null, -1)
                    LogUtils.i(TAG, "---------------------------   前拨档位设置onFailure")
                }
            })
    }



    /**
     * type 1 fine-tunes the front side and any other value the rear. direction is forwarded to the
     * device unchanged.
     */
    fun fineTuneGear(context: Context,device: DeviceBean, type:Int, direction: Int) {
        val session = DeviceManager.getSession(device.mac)
        if(session != null && session.isConnect){
            if(type == 1)
                fontFineTuneGearCommand(session, direction)
            else
                fineTuneGearCommand(context, session, direction)
        }else{
            // FineTuneGearListener also receives type and context, because the rear command
            // takes a context and the side is chosen by type.
            DeviceManager.connect(device.mac, device.password, device.typeKey?:"", FineTuneGearListener(device, type, this, direction,context))
        }
    }

    /**
     * Event 69 is posted before the send, so the log shows the request even if no reply ever
     * comes. The label treats only direction 1 as an increase: 0, 2 or -1 are all logged as a
     * decrease while the raw value is still sent.
     */
    internal fun fineTuneGearCommand(mContext: Context, session : ISession?, direction: Int)
    {
        // 事件 69 记录发送的指令，70 记录指令结果
        BusUtils.post(CommonEvent(69,("后拨初始校准:"+(if(direction==1) "增加" else "减少")+",发送值:"+direction)))

        session?.call(CommandManager.blCommand.fineTuneGear(direction))
            ?.timeout(1000)
            ?.enqueue(object : SessionCallback<BooleanResult>{
                override fun onSuccess(call: ISessionCall<BooleanResult>, data: IResp<BooleanResult>) {
                    data?.result?.let {
                        // Event 70 is posted only when a result object arrived, so a null result
                        // leaves the request logged without an outcome.
                        _fineTuneGearResult.value = MyResult(GearSetResultBean(0, it.isSuccess)) //0表示后拨
                        Log.d("修改成功", it.isSuccess.toString())
                        BusUtils.post(CommonEvent(70,("后拨初始校准"+it.isSuccess)))
                    }
                }

                override fun onFailure(call: ISessionCall<BooleanResult>, e: Throwable) {
                    // The failure value has no side marker. An observer of the shared field cannot
                    // tell whether the front or the rear request failed.
                    _fineTuneGearResult.value = MyResult<GearSetResultBean>(null, -1)
                }
            })
    }

    /**
     * Same flow as fineTuneGearCommand but with the front command and side marker 1. It takes no
     * context.
     */
    internal fun fontFineTuneGearCommand(session : ISession?, direction: Int)
    {
        BusUtils.post(CommonEvent(69,("前拨初始校准:"+(if(direction==1) "增加" else "减少")+",发送值:"+direction)))

        session?.call(CommandManager.blCommand.fineTuneFrontGear(direction))
            ?.timeout(1000)
            ?.enqueue(object : SessionCallback<BooleanResult>{
                override fun onSuccess(call: ISessionCall<BooleanResult>, data: IResp<BooleanResult>) {
                    data?.result?.let {
                        _fineTuneGearResult.value = MyResult(GearSetResultBean(1, it.isSuccess))  //1表示前拨
                        Log.d("修改成功", it.isSuccess.toString())
                        BusUtils.post(CommonEvent(70,("前拨初始校准"+it.isSuccess)))
                    }
                }

                override fun onFailure(call: ISessionCall<BooleanResult>, e: Throwable) {
                    _fineTuneGearResult.value = MyResult<GearSetResultBean>(null, -1)
                }
            })
    }

    // 前拨子档位校准
    // direction 为 1 时向前微调，否则向后微调
    fun frontChildAdjust( context: Context,device: DeviceBean, direction: Int) {
        // There is no type parameter here. The sub-gear adjustment always goes to the front unit.
        val session = DeviceManager.getSession(device.mac)
        if (session != null && session.isConnect) {
            frontChildFineTuneGearCommand(session, direction)
        } else {
            DeviceManager.connect(
                device.mac,
                device.password,
                device.typeKey ?:"",
                FrontChildAdjustListener(device, this, direction)
            )
        }
    }
    internal fun frontChildFineTuneGearCommand(session : ISession?, direction: Int)
    {
        // Only direction 1 is labelled forward. Any other value is labelled backward in the event
        // and still sent as given.
        BusUtils.post(CommonEvent(69,("前拨子档位微调:"+(if(direction==1) "子档位向前微调" else "子档位向后微调")+",发送值:"+direction)))

        session?.call(CommandManager.blCommand.frontGearFineTune(direction))
            ?.timeout(1000)
            ?.enqueue(object : SessionCallback<BooleanResult>{
                override fun onSuccess(call: ISessionCall<BooleanResult>, data: IResp<BooleanResult>) {
                    data?.result?.let {
                        _frontChildAdjustResult.value = MyResult(GearSetResultBean(1, it.isSuccess)) //1表示前拨
                        Log.d("修改成功", it.isSuccess.toString())
                        BusUtils.post(CommonEvent(70,("前拨子档位微调"+it.isSuccess)))
                    }
                }

                override fun onFailure(call: ISessionCall<BooleanResult>, e: Throwable) {
                    _frontChildAdjustResult.value = MyResult<GearSetResultBean>(null, -1)
                }
            })
    }

    /**
     * type 1 sets the front threshold and other values the rear. threshold is passed on with no
     * range check in this class.
     */
    fun setProtectionThreshold(device: DeviceBean, type: Int ,threshold: Int) {
        val session = DeviceManager.getSession(device.mac)
        if(session != null && session.isConnect){
            if(type == 1){
                setFontProtectionThresholdCommand(session, threshold)
            }else{
                setProtectionThresholdCommand(session, threshold)
            }

        }else{
            // The listener takes threshold before type, the reverse of this method's parameter
            // order. Keep that in mind when editing either call.
            DeviceManager.connect(device.mac, device.password, device.typeKey ?:"", SetProtectionThresholdListener(device, this, threshold, type))
        }
    }

    /**
     * Rear threshold replies are published with side marker 0 into the shared
     * _setProtectionThresholdResult.
     */
    internal fun setProtectionThresholdCommand(session : ISession?, threshold: Int) {
        BusUtils.post(CommonEvent(69,("设置后拨阈值:"+threshold)))

        session?.call(CommandManager.blCommand.setProtectionThreshold(threshold))
            ?.timeout(1000)
            ?.enqueue(object : SessionCallback<BooleanResult>{
                override fun onSuccess(call: ISessionCall<BooleanResult>, data: IResp<BooleanResult>) {
                    data?.result?.let {
                        _setProtectionThresholdResult.value = MyResult(GearSetResultBean(0, it.isSuccess))
                        Log.d("修改成功", it.isSuccess.toString())
                        BusUtils.post(CommonEvent(70,("后拨阈值设置"+it.isSuccess)))
                    }
                }

                override fun onFailure(call: ISessionCall<BooleanResult>, e: Throwable) {
                    _setProtectionThresholdResult.value = MyResult<GearSetResultBean>(null, -1)
                }
            })
    }

    internal fun setFontProtectionThresholdCommand(session : ISession?, threshold: Int) {
        BusUtils.post(CommonEvent(69,("设置前拨阈值:"+threshold)))
        session?.call(CommandManager.blCommand.setFrontProtectionThreshold(threshold))
            ?.timeout(1000)
            ?.enqueue(object : SessionCallback<BooleanResult>{
                override fun onSuccess(call: ISessionCall<BooleanResult>, data: IResp<BooleanResult>) {
                    data?.result?.let {
                        _setProtectionThresholdResult.value = MyResult(GearSetResultBean(1, it.isSuccess)) //1 表示前拨
                        Log.d("修改成功", it.isSuccess.toString())
                        BusUtils.post(CommonEvent(70,("前拨阈值设置"+it.isSuccess)))
                    }
                }

                override fun onFailure(call: ISessionCall<BooleanResult>, e: Throwable) {
                    _setProtectionThresholdResult.value = MyResult<GearSetResultBean>(null, -1)
                }
            })
    }

    /**
     * Sets the number of available gears. The same flow serves both sides because no type is
     * taken.
     */
    fun setTotalGear(device: DeviceBean, gear: Int) {
        val session = DeviceManager.getSession(device.mac)
        if(session != null && session.isConnect){
            setTotalGearCommand(session, gear)
        }else{
            DeviceManager.connect(device.mac, device.password, device.typeKey ?:"", SetTotalGearListener(device, this, gear))
        }
    }



    /**
     * gear is captured by the callback and logged with the reply. For example, a successful reply
     * for 11 logs "true :11".
     */
    internal fun setTotalGearCommand(session : ISession?, gear: Int) {
        BusUtils.post(CommonEvent(69,("修改最大档位值:"+gear)))

        session?.call(CommandManager.blCommand.setTotalGear(gear))
            ?.timeout(1000)
            ?.enqueue(object : SessionCallback<BooleanResult>{
                override fun onSuccess(call: ISessionCall<BooleanResult>, data: IResp<BooleanResult>) {
                    data?.result?.let {
                        _setTotalGearResult.value = MyResult(it.isSuccess)
                        Log.d("修改成功最大档位值", it.isSuccess.toString()+" :"+gear)
                        BusUtils.post(CommonEvent(70,("修改最大档位值"+it.isSuccess)))
                    }
                }

                override fun onFailure(call: ISessionCall<BooleanResult>, e: Throwable) {
                    _setTotalGearResult.value = MyResult<Boolean>(null, -1)
                }
            })
    }

    /**
     * currentGearType selects the side inside setGearUpValueCommand, not here, so the listener
     * receives it unchanged.
     */
    fun setGearUpValue(device: DeviceBean, gear: Int, gearValue: Int, currentGearType: Int) {
        LogUtils.i(TAG, "---------------------------   设置档位上行值"+gear+" : "+gearValue)

        val session = DeviceManager.getSession(device.mac)
        if(session != null && session.isConnect){
            setGearUpValueCommand(session, gear, gearValue,currentGearType)
        }else{
            DeviceManager.connect(device.mac, device.password, device.typeKey ?:"", SetGearUpValueListener(device, this, gear, gearValue, currentGearType))
        }
    }

    internal fun setGearUpValueCommand(session : ISession?, gear: Int, gearValue: Int, currentGearType: Int) {
        BusUtils.post(CommonEvent(69,("设置"+(if(currentGearType == 0) "后拨" else "前拨")+gear+"档位上行值:"+gearValue)))
        // currentGearType 0 sends setGearUpValue and any other value sends setFrontGearLimit. This
        // is the reverse of the type == 1 test used by other methods: 1 and 2 both select the
        // front command here.
        session?.call(
            if (currentGearType == 0) CommandManager.blCommand.setGearUpValue(gear, gearValue)
            else CommandManager.blCommand.setFrontGearLimit(gear, gearValue)
        )
            ?.timeout(1000)
            ?.enqueue(object : SessionCallback<BooleanResult>{
                override fun onSuccess(call: ISessionCall<BooleanResult>, data: IResp<BooleanResult>) {
                    data?.result?.let {
                        // Both sides publish to the same _setGearUpValueResult with no side
                        // marker. The caller has to remember which side it asked for.
                        _setGearUpValueResult.value = MyResult(it.isSuccess)
                        Log.d("修改成功", it.isSuccess.toString())
                        BusUtils.post(CommonEvent(70,("设置档位上行值"+it.isSuccess)))
                    }
                }

                override fun onFailure(call: ISessionCall<BooleanResult>, e: Throwable) {
                    _setGearUpValueResult.value = MyResult<Boolean>(null, -1)


                }
            })
    }

    /**
     * Sends a single order value. The multi-key variants below write to a different LiveData.
     */
    fun switchFingerOrder(device: DeviceBean, order: Int) {
        val session = DeviceManager.getSession(device.mac)
        if(session != null && session.isConnect){
            switchFingerOrderCommand(session, order)
        }else{
            DeviceManager.connect(
                device.mac,
                device.password,
                device.typeKey ?:"",
                SwitchFingerOrderListener(device, this, order)
            )
        }
    }

    /**
     * The reply's isSuccess goes to _switchFingerOrderResult, not to the shared
     * _switchFingerOrder2Result.
     */
    internal fun switchFingerOrderCommand(session : ISession?, order: Int) {
        BusUtils.post(CommonEvent(69,("切换指拨按钮方向:"+order)))
        session?.call(CommandManager.blCommand.switchFingerOrder(order))
            ?.timeout(1000)
            ?.enqueue(object : SessionCallback<BooleanResult>{
                override fun onSuccess(call: ISessionCall<BooleanResult>, data: IResp<BooleanResult>) {
                    data?.result?.let {
                        _switchFingerOrderResult.value = MyResult(it.isSuccess)
                        Log.d("修改成功", it.isSuccess.toString())
                        BusUtils.post(CommonEvent(70,("切换指拨按钮方向"+it.isSuccess)))
                    }
                }

                override fun onFailure(call: ISessionCall<BooleanResult>, e: Throwable) {
                    _switchFingerOrderResult.value = MyResult<Boolean>(null, -1)
                }
            })
    }

    fun setBackDialSleep(device: DeviceBean, isSleep : Boolean) {

        // This public overload and the internal one share the name setBackDialSleep and differ
        // only in taking a DeviceBean or an ISession.
        LogUtils.i(TAG, "---------------------------   后拨是否休眠"+isSleep)
        val session = DeviceManager.getSession(device.mac)
        if(session != null && session.isConnect){
            setBackDialSleep(session, isSleep)
        }else{
            DeviceManager.connect(device.mac, device.password, device.typeKey ?:"", SetBackDialSleepListener( device, this, isSleep))
        }
    }
    // isSleep 为 true 时发送 0，否则发送 1
    internal fun setBackDialSleep(session : ISession?, isSleep : Boolean) {
        // The logged value matches the sent value: isSleep true is logged and sent as 0, false as
        // 1.
        BusUtils.post(CommonEvent(69,("设置后拨休眠模式:"+if(isSleep) 0 else 1)))

        session?.call(CommandManager.blCommand.backDialSleep(if(isSleep) 0 else 1))
            ?.timeout(1000)
            ?.enqueue(SetBackDialSleepCallback(isSleep)
            )
    }


    fun rearShifting(device: DeviceBean, type: Int) {
        // type is forwarded to the device unchanged on both the connected and the connecting path.
        LogUtils.i(TAG, "---------------------------   后拨连续换档位"+type)
        val session = DeviceManager.getSession(device.mac)
        if(session != null && session.isConnect){
            rearShifting(session, type)

        }else{
            DeviceManager.connect(device.mac, device.password, device.typeKey ?:"", RearShiftingListener(device, this, type))
        }
    }

    /**
     * No event 69 is posted for this command. The reply goes to RearShiftingCallback, which
     * receives type and this view model.
     */
    internal fun rearShifting(session : ISession?, type: Int) {
        session?.call(CommandManager.blCommand.rearShifting(type))
            ?.timeout(1000)
            ?.enqueue(
                RearShiftingCallback(type, this)
            )
    }

    fun shutdown(device: DeviceBean) {

        LogUtils.i(TAG, "---------------------------   设备关机")
        val session = DeviceManager.getSession(device.mac)
        if(session != null && session.isConnect){
            shutdown(session)
        }else{
            DeviceManager.connect(device.mac, device.password, device.typeKey ?:"", ShutdownListener(device, this))
        }
    }

    internal fun shutdown(session : ISession?) {
        // The event text is a fixed string and does not depend on the session or device.
        BusUtils.post(CommonEvent(69,"设备关机:193"))
        session?.call(CommandManager.blCommand.shutdown())
            ?.timeout(1000)
            ?.enqueue(object : SessionCallback<BLShutdownResult>{
                override fun onSuccess(call: ISessionCall<BLShutdownResult>, data: IResp<BLShutdownResult>) {
                    // Any non-null result counts as success; the BLShutdownResult contents are not
                    // inspected. A null result and onFailure both give MyResult(null, 0), so
                    // observers see the same value for both.
                    if (data?.result != null) {
                        Log.d("设备关机：成功", "")
                        _shutdownResult.value = MyResult(true)
                        BusUtils.post(CommonEvent(70,"设备关机成功"))

                    } else {
                        _shutdownResult.value = MyResult<Boolean>(null, 0)
                    }
                }

                override fun onFailure(call: ISessionCall<BLShutdownResult>, e: Throwable) {
                    _shutdownResult.value = MyResult<Boolean>(null, 0)
                }
            })
    }

    //切换指拨按键顺序2
    fun switchFingerOrder2(device: DeviceBean, abKey : Int, aKey : Int, cKey : Int) {
        // Takes three keys. The internal overload fills in the fourth.
        val session = DeviceManager.getSession(device.mac)
        if(session != null && session.isConnect){
            switchFingerOrder2(session, abKey, aKey, cKey)
        }else{
            DeviceManager.connect(device.mac, device.password, device.typeKey ?:"", SwitchFingerOrder2Listener(device, this, abKey, aKey, cKey))
        }
    }

    internal fun  switchFingerOrder2(session : ISession?, abKey : Int, aKey : Int, cKey : Int) {
        BusUtils.post(CommonEvent(69,"切换指拨按键顺字:abKey:"+abKey + "aKey:"+aKey + "cKey:"+cKey))
        Log.i(TAG,"切换指拨按键顺字:abKey:"+abKey + "aKey:"+aKey + "cKey:"+cKey)
        // Uses the same OXTwo command as switchFingerOrderOxTwo with the fourth key fixed at 0.
        // The call is therefore the same as switchFingerOrderOxTwo(session, abKey, aKey, cKey, 0).
        session?.call(CommandManager.blCommand.switchFingerOrderOXTwo((abKey), (aKey), (cKey),
            0))
            ?.timeout(1000)
            ?.enqueue(object : SessionCallback<FingerOrderResult>{
                override fun onSuccess(call: ISessionCall<FingerOrderResult>, data: IResp<FingerOrderResult>) {
                    // The reply's keys, not the requested ones, are published and logged, so the
                    // event shows the order carried in the device's answer.
                    data.result?.let {
                        _switchFingerOrder2Result.value = MyResult(it)
                        BusUtils.post(CommonEvent(70,"切换指拨按键顺字:abKey:"+it.abKey + "aKey:"+it.aKey + "cKey:"+it.cKey))
                        Log.d("切换指拨按键顺字 ：","成功")
                    }
                }

                override fun onFailure(call: ISessionCall<FingerOrderResult>, e: Throwable) {
                    _switchFingerOrder2Result.value = MyResult<FingerOrderResult>(null, -1)
                }
            })
    }
    /**
     * Four-key variant: bKey is sent as given instead of being fixed at 0.
     */
    fun  switchFingerOrderOxTwo(device: DeviceBean, abKey : Int, aKey : Int, cKey : Int,bKey :Int) {
        val session = DeviceManager.getSession(device.mac)
        if(session != null && session.isConnect){
            switchFingerOrderOxTwo(session, abKey, aKey, cKey,bKey)
        }else{
            DeviceManager.connect(device.mac, device.password, device.typeKey ?:"", SwitchFingerOrderOxTwoListener(device, this, abKey, aKey, cKey,bKey))
        }
    }

    internal fun  switchFingerOrderOxTwo(session : ISession?, abKey : Int, aKey : Int, cKey : Int,bKey :Int)  {
        BusUtils.post(CommonEvent(69,"切换指拨按键顺字:abKey:"+abKey + "aKey:"+aKey + "cKey:"+cKey+"bKey:" +bKey))

        session?.call(CommandManager.blCommand.switchFingerOrderOXTwo(abKey, aKey, cKey, bKey))
            ?.timeout(1000)
            ?.enqueue(object : SessionCallback<FingerOrderResult>{
                override fun onSuccess(call: ISessionCall<FingerOrderResult>, data: IResp<FingerOrderResult>) {
                    data.result?.let {
                        _switchFingerOrder2Result.value = MyResult(it)
                        // Gson serialises the whole reply object for the debug log.
                        Log.d("切换指拨按键顺字 ：","成功"+  Gson().toJson(it))
                        BusUtils.post(CommonEvent(70,"切换指拨按键顺字:abKey:"+it.abKey + "aKey:"+it.aKey + "cKey:"+it.cKey+"bKey:"+it.bKey))
                    }
                }

                override fun onFailure(call: ISessionCall<FingerOrderResult>, e: Throwable) {
                    _switchFingerOrder2Result.value = MyResult<FingerOrderResult>(null, -1)
                }
            })
    }
    /**
     * Six-key variant. Its reply lands in the same _switchFingerOrder2Result as the three- and
     * four-key variants.
     */
    fun  switchFingerOrderTXR(device: DeviceBean, abKey : Int, aKey : Int, cKey : Int,bKey :Int,dKey :Int,eKey :Int) {
        val session = DeviceManager.getSession(device.mac)
        if(session != null && session.isConnect){
            switchFingerOrderTXR(session, abKey, aKey, cKey, bKey,dKey,eKey)
        }else{
            DeviceManager.connect(device.mac, device.password, device.typeKey ?:"", SwitchFingerOrderTXRListener(device, this, abKey, aKey, cKey,bKey,dKey,eKey))
        }
    }

    internal fun switchFingerOrderTXR(session : ISession?, abKey : Int, aKey : Int, cKey : Int,bKey:Int,dKey:Int,eKey:Int) {
        BusUtils.post(CommonEvent(69,"切换指拨按键顺字:abKey:"+abKey + ",aKey:"+aKey + ",cKey:"+cKey+",bKey:" +bKey+",dKey:" +dKey+",eKey:" +eKey))
        session?.call(CommandManager.blCommand.switchFingerOrderTXR(abKey, aKey, cKey, bKey,dKey,eKey))
            ?.timeout(1000)
            ?.enqueue(object : SessionCallback<FingerOrderResult>{
                override fun onSuccess(call: ISessionCall<FingerOrderResult>, data: IResp<FingerOrderResult>) {
                    data?.result?.let {
                        _switchFingerOrder2Result.value = MyResult(it)
                        BusUtils.post(CommonEvent(70,"切换指拨按键顺字:abKey:"+it.abKey + ",aKey:"+it.aKey + ",cKey:"+it.cKey+",bKey:"+it.bKey+",dKey:" +it.dKey+",eKey:" +it.eKey))

                        Log.d("切换指拨按键顺字","成功")
                    }
                }

                override fun onFailure(call: ISessionCall<FingerOrderResult>, e: Throwable) {
                    _switchFingerOrder2Result.value = MyResult<FingerOrderResult>(null, -1)
                }
            })
    }
    /**
     * Eight-key variant. It calls the command builder named switchFingerOrderTXTT.
     */
    fun  switchFingerOrderTXT(device: DeviceBean, abKey : Int, aKey : Int, cKey : Int,bKey:Int,dKey:Int,eKey:Int,fKey:Int,gKey:Int) {
        val session = DeviceManager.getSession(device.mac)
        if(session != null && session.isConnect){
            switchFingerOrderTXT(session, abKey, aKey, cKey, bKey,dKey,eKey,fKey,gKey)
        }else{
            DeviceManager.connect(device.mac, device.password, device.typeKey ?:"", SwitchFingerOrderTXTListener(device, this, abKey, aKey, cKey,bKey,dKey,eKey,fKey,gKey))
        }
    }

    internal fun switchFingerOrderTXT(session : ISession?, abKey : Int, aKey : Int, cKey : Int,bKey:Int,dKey:Int,eKey:Int,fKey:Int,gKey:Int) {
        BusUtils.post(CommonEvent(69,"切换指拨按键顺字:abKey:"+abKey + ",aKey:"+aKey + ",cKey:"+cKey+",bKey:" +bKey+",dKey:" +dKey+",eKey:" +eKey+",fKey:" +fKey+",gKey:" +gKey))
        session?.call(CommandManager.blCommand.switchFingerOrderTXTT(abKey, aKey, cKey, bKey,dKey,eKey,fKey,gKey))
            ?.timeout(1000)
            ?.enqueue(object : SessionCallback<FingerOrderResult>{
                override fun onSuccess(call: ISessionCall<FingerOrderResult>, data: IResp<FingerOrderResult>) {
                    data?.result?.let {
                        _switchFingerOrder2Result.value = MyResult(it)
                        BusUtils.post(CommonEvent(70,"切换指拨按键顺字:abKey:"+it.abKey + ",aKey:"+it.aKey + ",cKey:"+it.cKey+",bKey:"+it.bKey+",dKey:" +it.dKey+",eKey:" +it.eKey + ",fKey:" +it.fKey+",gKey:" +it.gKey))
                        Log.d("切换指拨按键顺字","成功切换指拨按键顺字:"+"abKey:"+it.abKey + ",aKey:"+it.aKey + ",cKey:"+it.cKey+",bKey:"+it.bKey+",dKey:" +it.dKey+",eKey:" +it.eKey + ",fKey:" +it.fKey+",gKey:" +it.gKey)
                        // Second log of the same reply listing fKey, dKey, eKey, bKey, aKey and
                        // gKey in that order; cKey and abKey are not in it.
                        Log.d("切换指拨按键顺字2","成功切换指拨按键顺字:"+"fKey:" +it.fKey+",dKey:" +it.dKey+",eKey:" +it.eKey + ",bKey:"+it.bKey+",aKey:"+it.aKey + ",gKey:" +it.gKey)
                    }
                }

                override fun onFailure(call: ISessionCall<FingerOrderResult>, e: Throwable) {
                    _switchFingerOrder2Result.value = MyResult<FingerOrderResult>(null, -1)
                }
            })
    }


    //isLifting: true 升档； false 降档
    fun rearLifting(device: DeviceBean, isLifting: Boolean) {

        // When ClickUtils.isFastClick returns true for the "rearlifting" key, the call returns
        // before any session lookup or connect, so no command and no LiveData update follow.
        if(ClickUtils.isFastClick(0x4B, "rearlifting"))return

        LogUtils.i(TAG, "---------------------------   后拨升降档命令")
        val session = DeviceManager.getSession(device.mac)
        if(session != null && session.isConnect){
            rearLifting(session, isLifting)

        }else{
            DeviceManager.connect(device.mac, device.password, device.typeKey ?:"", RearLiftingListener(device, this, isLifting))
        }
    }


    internal fun rearLifting(session : ISession?, isLifting: Boolean) { //true 升档； false降档

        // true is sent as 1 and false as 2. No event 69 or 70 is posted for lifting commands.
        session?.call(CommandManager.blCommand.rearLifting(if (isLifting) 1 else 2))
            ?.timeout(1000)
            ?.enqueue(object : SessionCallback<BooleanResult>{
                override fun onSuccess(call: ISessionCall<BooleanResult>, data: IResp<BooleanResult>) {
                    data?.result?.let {
                        _setRearLiftingResult.value = MyResult(it.isSuccess)
                        Log.d("后拨升降档成功", it.isSuccess.toString())
                    }
                }

                override fun onFailure(call: ISessionCall<BooleanResult>, e: Throwable) {
                    _setRearLiftingResult.value = MyResult<Boolean>(null, -1)
                }
            })
    }

    fun frontLifting(device: DeviceBean, isLifting: Boolean) {

        // Unlike rearLifting, there is no fast-click guard here, so repeated taps each send a
        // command.
        LogUtils.i(TAG, "---------------------------   前拨升降档")
        val session = DeviceManager.getSession(device.mac)
        if(session != null && session.isConnect){
            frontLifting(session, isLifting)

        }else{
            DeviceManager.connect(device.mac, device.password, device.typeKey ?:"", FrontLiftingListener(device, this, isLifting))
        }
    }


    internal fun frontLifting(session : ISession?, isLifting: Boolean) { //true 升档； false降档

        // Same encoding as rearLifting: 1 for up and 2 for down. Results go to
        // _setfrontLiftingResult.
        session?.call(CommandManager.blCommand.frontLifting(if (isLifting) 1 else 2))
            ?.timeout(1000)
            ?.enqueue(object : SessionCallback<BooleanResult>{
                override fun onSuccess(call: ISessionCall<BooleanResult>, data: IResp<BooleanResult>) {
                    data?.result?.let {
                        _setfrontLiftingResult.value = MyResult(it.isSuccess)
                        Log.d("前拨升降档成功", it.isSuccess.toString())
                    }
                }

                override fun onFailure(call: ISessionCall<BooleanResult>, e: Throwable) {
                    _setfrontLiftingResult.value = MyResult<Boolean>(null, -1)
                }
            })
    }


    /**
     * 获取设备 L指拨 R指拨 前拨 MAC地址
     * deviceType 54 L指拨 56 R指拨 57 前拨
     */
    fun getDeviceMac(device: DeviceBean, deviceType : Int) {
        // deviceType is forwarded unchanged on both paths. No check against the documented values
        // happens here.
        LogUtils.i(TAG, "---------------------------   获取设备MAC地址"+deviceType)
        val session = DeviceManager.getSession(device.mac)
        if(session != null && session.isConnect){
            getDeviceMac(session,deviceType)

        }else{
            DeviceManager.connect(device.mac, device.password, device.typeKey ?:"", GetDeviceMacListener(device, this, deviceType))
        }
    }


    internal fun getDeviceMac(session : ISession?, deviceType : Int) {
        // The label is used only in the event text. An unknown type gives an empty label, but the
        // command still receives deviceType unchanged; for example, 55 is sent as 55.
        val str = when(deviceType){
            54 -> "L指拨"
            56 -> "R指拨"
            57 -> "前拨"
            else -> ""
        }
        BusUtils.post(CommonEvent(69,"获取设备MAC地址:$str"))
        session?.call(CommandManager.blCommand.getDeviceMac(deviceType))
            ?.timeout(1000)
            ?.enqueue(object : SessionCallback<DeviceMacResult>{
                override fun onSuccess(call: ISessionCall<DeviceMacResult>, data: IResp<DeviceMacResult>) {
                    data?.result?.let {
                        Log.d("获取设备MAC地址：", it.toString())
                        _getDeviceMacResult.value = MyResult(it)
                        BusUtils.post(CommonEvent(70,"获取设备MAC地址:${it.mac}"))
                    }
                }

                override fun onFailure(call: ISessionCall<DeviceMacResult>, e: Throwable) {
                    // A null result in onSuccess sets nothing, while onFailure stores code 0.
                    _getDeviceMacResult.value = MyResult<DeviceMacResult>(null, 0)
                }
            })
    }


    /**
     * 更换设备 L指拨 R指拨 前拨 MAC地址
     * deviceType 54 L指拨 56 R指拨 57 前拨
     */
    fun updateDeviceMac(device: DeviceBean, deviceType: Int, mac: String) {
        // mac is passed as text and converted to bytes only when the command is built.
        LogUtils.i(TAG, "---------------------------   更换设备MAC地址"+deviceType+"："+mac)
        val session = DeviceManager.getSession(device.mac)
        if(session != null && session.isConnect){
            updateDeviceMac(session, deviceType, mac)

        }else{
            DeviceManager.connect(device.mac, device.password, device.typeKey ?:"", UpdateDeviceMacListener(device, this, deviceType, mac))
        }
    }

    internal fun updateDeviceMac(session : ISession?, deviceType: Int, mac: String) {
        val str = when(deviceType){
            54 -> "L指拨"
            56 -> "R指拨"
            57 -> "前拨"
            else -> ""
        }

        BusUtils.post(CommonEvent(69,"更换"+str+"设备MAC地址:"+mac))
        // mac is split on ":" by HexString.toBytes before sending, so a MAC with no colons is not
        // split the same way.
        session?.call(CommandManager.blCommand.updateDeviceMac(
            deviceType, HexString.toBytes(mac,":")))
            ?.timeout(1000)
            ?.enqueue(object : SessionCallback<BooleanResult>{
                override fun onSuccess(call: ISessionCall<BooleanResult>, data: IResp<BooleanResult>) {
                    val updateSuccess = data?.result
                    Log.d("更换设备MAC地址：", updateSuccess.toString())
                    // Any non-null result posts its isSuccess flag and event 70 with that flag. A null
                    // result posts (null, 0) and event 70 with false. onFailure posts (null, 0)
                    // without an event.
                    updateSuccess?.let {
                        _updateDeviceMacResult.value = MyResult(it.isSuccess)
                        BusUtils.post(CommonEvent(70,"更换设备MAC地址:"+it.isSuccess))
                    } ?: kotlin.run {
                        _updateDeviceMacResult.value = MyResult<Boolean>(null, 0)
                        BusUtils.post(CommonEvent(70,"更换设备MAC地址:false"))
                    }
                }

                override fun onFailure(call: ISessionCall<BooleanResult>, e: Throwable) {
                    _updateDeviceMacResult.value = MyResult<Boolean>(null, 0)
                }
            })
    }

    /**
     * 获取后拨功能配置指令
     */
    fun backSetting(device: DeviceBean) {
        // Reads the chain-protection state back from the device. Its result goes to
        // _backSettingResult.
        LogUtils.i(TAG, "---------------------------   获取后拨功能配置指令")
        val session = DeviceManager.getSession(device.mac)
        if (session != null && session.isConnect) {
            backSetting(session)
        } else {
            DeviceManager.connect(
                device.mac,
                device.password,
                device.typeKey ?: "",
                BackSettingListener(device, this)
            )
        }
    }
    /**
     * Public and takes a non-null session, so it calls without ?. and cannot be skipped by a null
     * session. No timeout is applied to this call, unlike the commands that use timeout(1000).
     */
    fun backSetting(session: ISession) {
        BusUtils.post(
            CommonEvent(
                69,
                "获取后拨功能配置指令:103"
            )
        )
       session.call(CommandManager.blCommand.backSetting()).enqueue(object :
           SessionCallback<GearValuesInfoResult> {
           override fun onSuccess(call: ISessionCall<GearValuesInfoResult>, data: IResp<GearValuesInfoResult>) {
               data?.result?.let {
                   // openProtect is BufferConverter's u8 read of it.data. 0 means protection off,
                   // and any other value, such as 1 or 255, means on.
                   val openProtect = BufferConverter(it.data).u8
                   LogUtils.d(TAG, "获取后拨功能配置指令: " + PublicUtils.toString(it.data) + openProtect)
                   if (openProtect == 0) {
                       BusUtils.post(
                           CommonEvent(
                               70,
                               "获取后拨功能配置指令:获取后拨功能配置:链条保护关闭"
                           )
                       )
                       _backSettingResult.value = MyResult(false)
                   } else {
                       BusUtils.post(
                           CommonEvent(
                               70,
                               "获取后拨功能配置:链条保护开"
                           )
                       )
                       _backSettingResult.value = MyResult(true)
                   }
               } ?: run {
                   // A missing result and onFailure both publish false, the same value as
                   // "protection off". Observers cannot tell an error from a disabled setting.
                   _backSettingResult.value = MyResult(false)
               }
           }

           override fun onFailure(call: ISessionCall<GearValuesInfoResult>, e: Throwable) {
               _backSettingResult.value = MyResult(false)
           }
       })
    }

    /**
     * 设置后拨功能配置指令
     */
    fun backSetting(device: DeviceBean, isOpenProtect: Boolean) {
        // Writes the chain-protection flag. Its outcome goes to _setBackSettingResult, separate
        // from the read-back field.
        LogUtils.i(TAG, "---------------------------   后拨功能配置指令")
        val session = DeviceManager.getSession(device.mac)
        if (session != null && session.isConnect) {
            backSetting(session, isOpenProtect)
        } else {
            DeviceManager.connect(
                device.mac,
                device.password,
                device.typeKey ?: "",
                BackSettingProtectListener(device, this, isOpenProtect)
            )
        }
    }
    /**
     * Like the read overload, it needs a non-null session and sets no timeout on the call.
     */
    fun backSetting(session: ISession, isOpenProtect: Boolean) {
        BusUtils.post(
            CommonEvent(
                69,
                "后拨功能配置，打开链条倾斜保护" + isOpenProtect
            )
        )
        // The flag is sent as 1 or 0 together with a new seven-byte array whose bytes are all 0.
        session.call(
            CommandManager.blCommand.backSetting(
                if (isOpenProtect) 1 else 0,ByteArray(7))
        ).enqueue(object : SessionCallback<BooleanResult> {
            override fun onSuccess(call: ISessionCall<BooleanResult>, data: IResp<BooleanResult>) {
                data?.result?.let {
                    LogUtils.d(TAG, "后拨功能配置指令: " + it.isSuccess)
                    BusUtils.post(
                        CommonEvent(
                            70,
                            "后拨功能配置指令" + it.isSuccess
                        )
                    )
                    // isSuccess is copied to the LiveData. A null result and onFailure also give
                    // false, so false does not by itself mean the device refused.
                    if (it.isSuccess) {
                        _setBackSettingResult.value = MyResult(true)
                    } else {
                        _setBackSettingResult.value = MyResult(false)
                    }
                } ?: run {
                    _setBackSettingResult.value = MyResult(false)
                }
            }

            override fun onFailure(call: ISessionCall<BooleanResult>, e: Throwable) {
                _setBackSettingResult.value = MyResult(false)
            }
        })
    }



}
