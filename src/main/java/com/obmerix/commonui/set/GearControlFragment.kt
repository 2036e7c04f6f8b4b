/*
 * Drives a drivetrain settings screen that shows one device tab at a time (RD, FD, ST, AS, SW,
 * power meter), plus overlays, inside one scroll view. State comes from the LiveData results of
 * four ViewModels, observed in initSubscribe, and from sticky bus events handled in getDeviceBean
 * and onGearUpdate. Both paths write shared fields such as currentGear, currentHeadGear, totalGear
 * and gearAllInfoBean, then redraw through updateGearUI, updateBattery and the overlay updaters.
 * Overlays call baseFunHide when shown and baseFunShow when closed. A flywheel change runs as a
 * chain: setTotalGear, one setGearUpValue per gear, an optional front pass, then a full info
 * reload.
 */
package com.obmerix.commonui.set

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.renderer.RadarChartRenderer
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonui.databinding.IncludeInitialCalibrationFrontOneBinding
import com.obmerix.commonui.dialog.AsResetDialog
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.AsEdsViewModel
import com.obmerix.commonutils.data.viewmodel.BikeViewModel
import com.obmerix.commonutils.data.viewmodel.CommonViewModel
import com.obmerix.commonutils.data.viewmodel.HorseshoeViewModel
import com.obmerix.commonutils.dialog.GearNotSupportDialog
import com.obmerix.commonutils.dialog.OperateSuccessAutoCancelDialog
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.dialog.SelectSpeedDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.event.DeviceEvent
import com.obmerix.commonutils.event.DeviceListEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceListResult
import com.obmerix.commonutils.network.bean.GearAllInfoBean
import com.obmerix.commonutils.network.bean.GearMaxBean
import com.obmerix.commonutils.network.bean.GearUiBean
import com.obmerix.commonutils.network.bean.SpeedSelectBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.network.bean.TypeVo.GearsType.MountainBike
import com.obmerix.commonutils.network.bean.TypeVo.GearsType.OXTwoBike
import com.obmerix.commonutils.network.bean.TypeVo.GearsType.RoadBIkeR
import com.obmerix.commonutils.network.bean.TypeVo.GearsType.RoadBIkeT
import com.obmerix.commonutils.network.bean.TypeVo.GearsType.RtoMBike
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.ClickUtils
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceCategory
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.GearShiftHelper
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.CycleWheelView
import com.obmerix.commonutils.view.CycleWheelViewTwo
import com.obmerix.commonutils.view.TextSwitchView
import com.obmerix.commonutils.view.WebActivity
import com.soltavex.support.ble.protocol.bike.model.FrontGearFineResult
import com.soltavex.support.ble.protocol.bike.model.SensorDataReportingResult
import com.soltavex.support.ble.protocol.bike.model.backGearFineResult
import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin
import org.greenrobot.eventbus.Subscribe

/**
 * 变速控制 Fragment
 *
 * Shows one tab per bike component and keeps the selected tab pointing at a visible one.
 *
 * This fragment shows the settings of one gear type tab at a time. switchDeviceTab is where tab
 * styling and section visibility are set for each type.
 *
 * 这是变速器控制页面，主要分为 变速器描述显示、齿位调节和功能区域
 *
 * Fragment for the gear control settings; it also drives the IC front-derailleur calibration
 * screens shown in place of the regular settings.
 *
 * Gear settings screen with two fine-tune overlays: a rear gear bar and a front chainring/FD
 * layer. Opening an overlay hides the base settings blocks; closing it restores them.
 */
class GearControlFragment : BaseFragment<FragmentGearControlBinding>() {

    /**
     * Two parallel sets of tab codes. switchDeviceTab compares against the TYPE_* values and
     * onHiddenChanged against the GEAR_* values, and both share the numbers 0 to 5. Many methods
     * also compare currentGearType with bare literals 0 to 6, so renumbering a constant means
     * changing those literals as well.
     */
    companion object {
        private const val TAG = "GearControlFragment"

        // Gear type tabs
        private const val TYPE_RD = 0
        private const val TYPE_FD = 1
        private const val TYPE_ST = 2
        private const val TYPE_AS = 3
        private const val TYPE_SW = 4
        private const val TYPE_POWERMETER = 5
        /**
         * Tab 6 has its own rules. updateBattery shows the seat-post slave voltage for it and
         * turns off pair mode, and setupSwSetting sends it to the single-button layout whatever
         * the bike type.
         */
        private const val TYPE_SW_SEATPOST = 6

        const val GEAR_RD = 0
        const val GEAR_FD = 1
        const val GEAR_ST = 2
        const val GEAR_AS = 3
        const val GEAR_SW = 4
        const val GEAR_MONITOR = 5
    }

    /**
     * Code of the selected tab, from 0 to 6. updateBattery, updateGearUI, the shift helper and
     * most click handlers branch on it. Tab 1 makes updateGearUI draw two front positions instead
     * of the rear cassette. It is reset to 0 when the RD device's mac changes.
     */
    private var currentGearType: Int = 0

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentGearControlBinding {
        return FragmentGearControlBinding.inflate(
            inflater,
            container,
            false
        )
    }

    /** 设备信息 */
    internal var deviceBean: DeviceBean? = null


    /** 当前设备类型（档位） */
    private var currentDeviceType: TypeVo.GearsType = TypeVo.GearsType.MountainBike
    /**
     * Gear type cached by setupStSetting. It stays null until that method runs with a deviceBean.
     * updateStButtonLayout and updateStDisconnectOverlays read it to choose popup options and the
     * side of the sleep overlay.
     */
    private var stCurrentDeviceType: TypeVo.GearsType? = null

    /** 当前选中档位 */
    private var currentGear: Int = 0
    /**
     * Rear gear count taken from the getDeviceAllInfo result and 0 until the first result arrives.
     * While it is 0, updateGearUI draws nothing outside the FD tab, and several panels substitute
     * a default count (6, 12 or 13).
     */
    private var totalGear: Int = 0
    /**
     * Initial value sent with the latest setGearUpValue of a one-click restore. The
     * setGearUpValueResult observer writes it into local device info under a key built from
     * curGear.
     */
    private var gearValue: Int = 0
    /**
     * One-based gear index walked by the one-click restore loops. The rear pass stops once it
     * passes maxRate2, the front pass once it passes the size of the front gear list.
     */
    private var curGear: Int = 1
    private var maxGear: String = "0"

    /**
     * True shows the right shifter side in the ST layout; swTxttIsRight and swTxrIsRight do the
     * same for the TXTT and TXR layouts. Event 92 with "3" sets all of these to false and with "4"
     * sets them to true. switchDeviceTab also moves them to the awake side when only one side
     * sleeps.
     */
    private var stIsRight: Boolean = false

    private var swTxttIsRight: Boolean = false

    private var swTxrIsRight: Boolean = false

    /** 当前后拨档位 */
    private var currentBackGear: Int = 0

    /** 当前后拨总档位数 */
    private var backTotalGear: Int = 0

    /**
     * Power meter and seat-post devices taken from the device list by category. A mac saved in
     * SharedPreferences wins; without one, the first device of that category is used. Either stays
     * null when the list has no such device.
     */
    private var currentDevicePm: DeviceBean? = null
    private var currentDeviceAS: DeviceBean? = null

    /**
     * Each ViewModel is scoped to this fragment and created lazily, because requireActivity only
     * works after attach. The first access must therefore come after onAttach.
     */
    private val commonViewModel: CommonViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(requireActivity()))[CommonViewModel::class.java]
    }
    internal val bikeViewModel: BikeViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(requireActivity()))[BikeViewModel::class.java]
    }
    private val deviceViewModel: DeviceViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(requireActivity()))[DeviceViewModel::class.java]
    }
    private val asEdsViewModel: AsEdsViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(requireActivity()))[AsEdsViewModel::class.java]
    }
    private val horseshoeViewModel: HorseshoeViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(requireActivity()))[HorseshoeViewModel::class.java]
    }

    /** 是否有座管（AS）设备 */
    private fun hasSeatPost(): Boolean = currentDeviceAS != null

    /** 套件中是否有 shifterType 为 "1" 的前拨 */
    private fun hasFrontDerailleur(): Boolean {
        // A null or empty kit list counts as having no front derailleur. Otherwise any kit with
        // shifterType "1" is enough.
        val kitBeanList = deviceBean?.kitBeanList
        if (kitBeanList.isNullOrEmpty()) return false
        return kitBeanList.any { it.shifterType == "1" }
    }

    /** 套件中是否有 shifterType 为 "3"、"4" 或 "6" 的变速手柄 */
    private fun hasShifter(): Boolean {
        val kitBeanList = deviceBean?.kitBeanList
        if (kitBeanList.isNullOrEmpty()) return false
        // True when any kit has shifterType "3", "4" or "6". updateStButtonLayout, setupTabs and
        // the overlays treat these as the shifter kits.
        return kitBeanList.any {
            it.shifterType == "3" || it.shifterType == "4" || it.shifterType == "6"
        }
    }

    /** 同时有 shifterType "3" 与 "4" 的手柄时为双手柄 */
    private fun hasDualShifters(): Boolean {
        // Type "6" passes the filter but never decides the outcome: only "3" and "4" together give
        // true. For example, kits ["3","6"] give false and ["3","4"] give true. A null kit list
        // gives false.
        val kitBeanList = deviceBean?.kitBeanList ?: return false
        val shifterTypes = kitBeanList
            .filter { listOf("3", "4", "6").contains(it.shifterType) }
            .map { it.shifterType }
        return shifterTypes.contains("3") && shifterTypes.contains("4")
    }

    /**
     * Both checks return false when there is no deviceBean, so setupTabs keeps the ST tab
     * available for devices that are still unknown.
     */
    private fun isRoadBIkeT(): Boolean {
        val device = deviceBean ?: return false
        return DeviceUtil.checkGearsType(device.typeKey) == TypeVo.GearsType.RoadBIkeT
    }

    private fun isRoadBIkeR(): Boolean {
        val device = deviceBean ?: return false
        return DeviceUtil.checkGearsType(device.typeKey) == TypeVo.GearsType.RoadBIkeR
    }

    /**
     * 0 or 1, sent with switchFingerOrder. On success it is stored as a single digit under
     * SP_KEYSWITCH, where setupStSetting and setupSwSettingOx read it back.
     */
    private var currentFingerOrder: Int = 0
    /**
     * Brand labels of the brand wheel. mutableSetOf keeps insertion order, so the positions from
     * toList().indexOf match the wheel's label positions.
     */
    private val nameList: MutableSet<String> = mutableSetOf()

    /**
     * Selected brand label and selected speed label, such as "12S". Joined as "brand|speed", they
     * form the key into keyToBeanMap.
     */
    private var curSelectOne: String = ""
    private var curSelectTwo: String = ""
    /**
     * Last brand picked that was not "other". When a new speed still lists this brand, the speed
     * wheel listener restores it.
     */
    private var curSelectOneTemp: String = ""
    /**
     * Guard flags for programmatic wheel changes. One wheel's listener clears the other's flag
     * before moving it, and that listener then only resets its flag to true and returns, without
     * picking a bean.
     */
    private var isRefreshOne: Boolean = true
    private var isRefreshTwo: Boolean = true

    /**
     * Brand label mapped to its speed labels. processBrandDataForFlywheel pads each set to
     * "3S".."14S" and reorders it numerically.
     */
    private val nameToRateMaxMap: MutableMap<String, MutableSet<String>> = mutableMapOf()
    /**
     * "brand|NS" key mapped to its beans. The first bean becomes selectSpeed; padded keys hold a
     * placeholder bean that has only name and rateMax.
     */
    private val keyToBeanMap: MutableMap<String, MutableList<SpeedSelectBean>> = mutableMapOf()
    /**
     * Rear flywheel bean chosen on the wheels. It is null when the key has no beans. Its gearList
     * supplies maxList and the fine-tune reference values.
     */
    private var selectSpeed: SpeedSelectBean? = null
    private var selectSpeedFront: SpeedSelectBean? = null
    /**
     * Brand beans from the server, kept only when PublicUtils.isProductTypeMatching accepts them
     * for this deviceBean. The rear and front lists are filled by separate requests.
     */
    private var listBrand: ArrayList<SpeedSelectBean>? = null
    private var listBrandFront: ArrayList<SpeedSelectBean>? = null
    /**
     * Speed count being written by setTotalGear, parsed from curSelectTwo. 0 means nothing is
     * pending or parsing failed, and the setTotalGearResult observer ignores a success in that
     * case.
     */
    private var maxRate2: Int = 0
    /**
     * Every brand label, not filtered by speed. getSpeedtoBrand rebuilds nameList from it each
     * time the speed wheel moves.
     */
    private val nameListAll: MutableSet<String> = mutableSetOf()
    /**
     * Per-gear initial values (initData) used by oneClickRestore and as the fine-tune maximum. The
     * setTotalGearResult observer fills it from selectSpeed, and ftRefreshTrimDisplay fills it the
     * same way when it is empty.
     */
    private var maxList: ArrayList<GearMaxBean> = ArrayList()
    /**
     * Latest full device read. Event 56 merges a newer partial read into it, keeping the lists and
     * counts of the previous one.
     */
    private var gearAllInfoBean: GearAllInfoBean? = null
    private var gearUiList: ArrayList<GearUiBean> = ArrayList()

    /**
     * Set while the TXTT or TXR layouts are built so getStOrderIcon swaps the icons of orders 4
     * and 5. setupStSetting and the other SW layouts clear it.
     */
    private var isTxttIconSwap = false

    /**
     * Raw front gear value. Handlers in this fragment only store 1 or 4 here, 0 means not yet
     * read, and readers convert it with PublicUtils.getHeandGear, falling back to 1 when it is 0.
     */
    private var currentHeadGear: Int = 0
    /**
     * Front gear values captured by doSetTotalGear before a flywheel change.
     * checkAndClearFdFtCacheIfNeeded compares them with the values read afterwards, then clears
     * this field, so each snapshot is compared only once.
     */
    private var oldHeadGearValues: List<String>? = null

    /**
     * Button order codes of the ST layout, one digit each in the saved SP_KEYSWITCH string.
     * stOrderList holds them in display order, and that order depends on the bike type (see
     * setupStSetting). The TXR layout also reads and writes these fields.
     */
    private var stOrderA: Int = 2
    private var stOrderAb: Int = 1
    private var stOrderC: Int = 3
    private var stOrderB: Int = 1
    private var stOrderD: Int = 4
    private var stOrderE: Int = 5
    private var stOrderF: Int = 1
    private var stOrderG: Int = 2
    /**
     * Views of the buttons currently shown, kept at the same index. Every layout rebuild clears
     * and refills them.
     */
    private var stOrderList: MutableList<Int> = mutableListOf()
    private var stButtonList: MutableList<View> = mutableListOf()
    private var stTextList: MutableList<ImageView> = mutableListOf()
    private var stDownArrowList: MutableList<View> = mutableListOf()

    /**
     * swOrderAb (6) is the only entry of the single-button seat-post layout. The OX layout uses
     * swOrderAb and swOrderA when its saved order is skipped.
     */
    private var swOrderAb: Int = 6
    private var swOrderA: Int = 1
    private var swOrderC: Int = 2
    private var swOrderList: MutableList<Int> = mutableListOf()
    private var swButtonList: MutableList<View> = mutableListOf()
    private var swTextList: MutableList<ImageView> = mutableListOf()
    private var swDownArrowList: MutableList<View> = mutableListOf()
    private var swOxIsRight: Boolean = false

    /**
     * Eight order codes of the TXTT layout. swTxttOrderList shows six of them in the order F, E,
     * D, B, A, G, while Ab and C are sent with the rest but have no button.
     */
    private var swTxttOrderAb: Int = 1
    private var swTxttOrderA: Int = 2
    private var swTxttOrderC: Int = 3
    private var swTxttOrderB: Int = 1
    private var swTxttOrderD: Int = 4
    private var swTxttOrderE: Int = 5
    private var swTxttOrderF: Int = 1
    private var swTxttOrderG: Int = 2
    private var swTxttOrderList: MutableList<Int> = mutableListOf()
    private var swTxttButtonList: MutableList<View> = mutableListOf()
    private var swTxttTextList: MutableList<ImageView> = mutableListOf()
    private var swTxttDownArrowList: MutableList<View> = mutableListOf()

    /**
     * The TXR layout lists five values built from the shared stOrder* fields; stOrderC is sent but
     * never shown.
     */
    private var swTxrOrderList: MutableList<Int> = mutableListOf()
    private var swTxrButtonList: MutableList<View> = mutableListOf()
    private var swTxrTextList: MutableList<ImageView> = mutableListOf()
    private var swTxrDownArrowList: MutableList<View> = mutableListOf()

    private var ftFineTuneTimer: CountDownTimer? = null
    /**
     * Tab requested by event 92 while the fragment is hidden. onHiddenChanged uses it on the next
     * show and clears it.
     */
    private var pendingTabType: Int? = null
    /**
     * +1 or -1 from the last fine-tune tap. The offset stored for the current gear moves by this
     * amount only when the device reports success.
     */
    private var pendingFtDirection: Int = 0
    /**
     * Competition mode waiting for confirmation from setProtectionThresholdResult. While it is
     * null, a success result changes nothing.
     */
    internal var pendingCompMode: Boolean? = null

    /**
     * Main plus and minus handler, created in setupGearTouchListeners during initListener. Each
     * panel below has its own helper whose provider reads that panel's fields.
     */
    private lateinit var gearShiftHelper: GearShiftHelper
    private var ftGearShiftHelper: GearShiftHelper? = null
    private var ftFdFrontHelper: GearShiftHelper? = null
    private var ftFdRearHelper: GearShiftHelper? = null
    private var agFrontHelper: GearShiftHelper? = null
    private var agRearHelper: GearShiftHelper? = null
    private var icFrontOneFrontHelper: GearShiftHelper? = null
    private var icFrontOneRearHelper: GearShiftHelper? = null

    // rvGears 档位条适配器
    private var adapter: GearBarAdapter? = null
    private var agTopAdapter: GearBarAdapter? = null
    private var agBottomAdapter: GearBarAdapter? = null
    private var cpFrontAdapter: GearBarAdapter? = null
    private var ftAdapter: GearBarAdapter? = null
    private var ftFdFrontAdapter: GearBarAdapter? = null
    private var ftFdRearAdapter: GearBarAdapter? = null
    private var gmFrontAdapter: GearBarAdapter? = null
    private var gmRearAdapter: GearBarAdapter? = null
    private var icAdapter: GearBarAdapter? = null
    private var icFrontOneFrontAdapter: GearBarAdapter? = null
    private var icFrontOneRearAdapter: GearBarAdapter? = null

    /**
     * Lets initData show the connect prompt only on the first load that finds nothing connected.
     * onHiddenChanged shows it again on every show.
     */
    private var isFirstLoad: Boolean = true
    /**
     * Local copy of the device's chain protection state, true until backSettingResult reports
     * otherwise. setBackSettingResult flips it instead of reading a value.
     */
    private var isChainProtect: Boolean = true

    /**
     * While true, the next getDeviceAllInfoResult only closes the dialog and resets the flag, and
     * its data is dropped.
     */
    private var isGetInfoIng: Boolean = false

    private var deviceList: ArrayList<DeviceBean> = ArrayList()

    private var connectPromptDialog: PromptDialog? = null
    private var cancelDialog: OperateSuccessAutoCancelDialog? = null

    /**
     * Lets setupTabs return early while the current tab is still visible. Event and device
     * handlers clear it to force a full rebuild.
     */
    private var isTabsInitialized: Boolean = false
    /**
     * Set by a tab tap. It keeps DeviceEvent status 3 from jumping back to tab 0 and is cleared
     * when the RD device changes.
     */
    private var hasUserManuallySelectedTab: Boolean = false

    /**
     * State of the gear adjustment panel. Counts default to 13 rear and 2 front, and
     * showAdjustGear recomputes all of them on each show.
     */
    private var agCurrentBottomGear: Int = 0
    private var agCurrentTopGear: Int = 0
    private var agOriginalHeadGear: Int = 0
    private var isAgInitialized: Boolean = false
    private var agGearCountTop: Int = 13
    private var agGearCountBottom: Int = 2
    private var agTopList: ArrayList<GearUiBean> = ArrayList()
    private var agBottomList: ArrayList<GearUiBean> = ArrayList()

    /**
     * 1 while the AS button is held longer than the long-press delay, 0 otherwise.
     */
    private var asCurrentStatus: Int = 0
    /**
     * Seat-post voltages in millivolts; updateBattery divides by 1000. The host value comes from
     * devType 2 results and the slave value from devType 1 results.
     */
    private var asHostVoltage: Int = 0
    private var asSlaveVoltage: Int = 0
    /**
     * Makes the getHostPowerResult observer ask for channel 1 only once after each
     * querySeatPostVoltage call.
     */
    private var isAsHost01Loaded: Boolean = false

    private var isPowerMeterInitialized: Boolean = false
    /**
     * Power meter battery percent from sensor reports; -1 means no report yet and shows as 0.
     */
    private var pmBatteryPercent: Int = -1

    /**
     * Offset stored for the current front and rear combination (see getFdCombinedGear), loaded
     * when the FD fine-tune panel opens and after each redraw.
     */
    private var ftFdFineTuneValue: Int = 0
    private var ftFdMaximum: Int = 0
    /**
     * Raw head gear captured when the FD fine-tune panel opens and reset to 0 when it closes.
     * ftRefreshFdTrimDisplay uses it as the list index instead of currentHeadGear while it is
     * non-zero.
     */
    private var ftFdOriginalHeadGear: Int = 0
    private var ftMaximum: Int = 0
    /**
     * Offset stored for the current rear gear, read from rdFtOffsetKey(mac, currentGear) and shown
     * next to the base value.
     */
    private var ftTrimOffset: Int = 0
    private var ftGearList: ArrayList<GearUiBean> = ArrayList()
    /**
     * 1 while the left hold button is pressed, 2 for the right one. The timer may flip it per bike
     * type before sending.
     */
    private var ftFineTuneDirection: Int = 2
    private var ftFdFrontList: ArrayList<GearUiBean> = ArrayList()
    private var ftFdRearList: ArrayList<GearUiBean> = ArrayList()
    private var ftFdFrontCount: Int = 2
    private var ftFdRearCount: Int = 13
    private var ftFdCurrentFrontGear: Int = 1
    private var ftFdCurrentRearGear: Int = 1

    /**
     * Repeating timers of the two initial calibration panels; a touch down starts them and a touch
     * up or cancel stops them.
     */
    private var icFrontTimer: CountDownTimer? = null
    private var icTimer: CountDownTimer? = null
    private var icGearList: ArrayList<GearUiBean> = ArrayList()
    private var icCommandDirection: Int = 2
    private var icFrontCommandDirection: Int = 2
    private var icFrontOneCurrentFrontGear: Int = 0
    private var icFrontOneCurrentRearGear: Int = 0
    private var icFrontOneFrontList: ArrayList<GearUiBean> = ArrayList()
    private var icFrontOneRearList: ArrayList<GearUiBean> = ArrayList()
    private var icFrontOneFrontCount: Int = 2
    private var icFrontOneRearCount: Int = 13

    /**
     * Set by event 92 so the next show keeps the requested tab even when its device is not
     * connected, and shows the disconnect overlay instead.
     */
    private var isFromHomePageJump: Boolean = false
    /**
     * Set from PublicUtils.isFrontShifterExist when the device list result arrives. It decides
     * whether front brand lists are fetched and whether a front restore pass may follow the rear
     * one.
     */
    private var isFront: Boolean = false
    /**
     * True when a front flow started from fine tuning. It switches titles, label targets and the
     * page opened after gear adjustment.
     */
    internal var isFrontCalibrationFromFineTune: Boolean = false
    /**
     * Mark a one-click restore in progress and whether it is the front pass; the
     * setGearUpValueResult observer uses them to pick the next step.
     */
    private var isOpenOneClick: Boolean = false
    private var isOpenOneClickFront: Boolean = false
    /**
     * Set when a total gear count was written, so the next full info result opens the flywheel
     * success dialog.
     */
    private var isTipsSuccess: Boolean = false
    /**
     * Time of the last optimistic front shift on the FD tab. Event 441 ignores a conflicting value
     * within one second of it.
     */
    private var lastFrontShiftOptimisticTime: Long = 0L
    /**
     * Mac of the RD device when last seen. onHiddenChanged and getDeviceBean compare against it to
     * detect a device switch.
     */
    private var lastKnownRdMac: String? = null

    private var radarChartUpdateRunnable: Runnable? = null
    /**
     * Main-thread handler and one-second period for the radar chart refresh loop.
     */
    private val radarChartUpdateInterval: Long = 1000L
    private val radarChartHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Registers on the bus first. A sticky event can therefore reach the handlers before the setup
     * calls below, and those handlers use nullable adapters and bindings, so an early call only
     * skips drawing.
     */
    override fun initView() {
        BusUtils.register(this)
        PublicUtils.setStatusBarView(requireActivity(), binding?.statusBarView)
        binding?.rvGears?.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        adapter = GearBarAdapter(128)
        binding?.rvGears?.adapter = adapter
        // Recenters the main bar row after every layout pass, because rows change width as gear
        // counts change.
        binding?.rvGears?.viewTreeObserver?.addOnGlobalLayoutListener { centerGearBars() }
        setupTabs()
        setupFunctionArea()
        setupInitialCalibration()
        setupInitialCalibrationFront()
        setupInitialCalibrationFrontOne()
        setupFlywheelSetting()
        setupGearMirror()
        setupChainProtection()
        setupFineTuneGear()
        setupFineTuning()
        setupFdFineTune()
        setupCompetitionMode()
        binding?.tvGearParamLink?.text = getString(R.string.transmission_settings_gear_params) + "\u2192"
        // 非角色 "1" 的账户显示微调数值
        if (SpUtils.getStringNotSp("current_account_role") != "1") {
            // Role "1" accounts never see the raw trim value; every other role does.
            binding?.includeFineTuneGear?.ftTrimValue?.visibility = View.VISIBLE
        }
        // Applies the role and front derailleur rules as soon as the views exist, before any
        // device data has arrived.
        updateChainProtectionVisibility()
    }

    /**
     * Looks at the three device kinds separately and counts the screen as connected when any one
     * is. With nothing connected it shows the overlay, offers the connect prompt once, and still
     * refreshes battery and brand data. Otherwise it requests reads only for the devices that are
     * connected.
     */
    override fun initData() {

        val bike = deviceBean
        val isBLEConnected = bike?.let { DeviceManager.isConnect(it.mac) } ?: false

        // The AS and power meter checks pass an empty mac when a device has none, so a device
        // without a mac counts as disconnected.
        val isANTConnected = currentDeviceAS?.let { DeviceManager.isConnect(it.mac ?: "") } ?: false
        val isPmConnected = currentDevicePm?.let { DeviceManager.isConnect(it.mac ?: "") } ?: false

        val isAnyDeviceConnected = isBLEConnected || isANTConnected || isPmConnected

        val isMountainBike = bike?.let {
            DeviceUtil.checkGearsType(it.typeKey) == TypeVo.GearsType.MountainBike
        } ?: false
        // Mountain bikes never get the fine-tune button, even before any device data arrives.
        binding?.btnFineTune?.visibility = if (isMountainBike) View.GONE else View.VISIBLE

        updateDeviceTypeIcons()

        if (!isAnyDeviceConnected) {
            updateDisconnectOverlay(true)
            if (isFirstLoad) {
                isFirstLoad = false
                promptConnectDeviceIfDisconnected()
            }
            updateBattery()
            deviceViewModel.listBrandGear()
            return
        }

        updateDisconnectOverlay(false)

        if (isBLEConnected && bike != null) {
            // Road types also post event 53, which onGearUpdate answers by rebuilding tabs, and
            // query chain protection. The backSettingResult observer then asks for the front gear,
            // so the front read follows the protection read.
            when (DeviceUtil.checkGearsType(bike.typeKey)) {
                TypeVo.GearsType.RoadBIke,
                TypeVo.GearsType.RoadBIkeR,
                TypeVo.GearsType.RoadBIkeT -> {
                    // Tells getDeviceAllInfo whether this fragment is the page being shown.
                    val isCurrentPage = !isHidden
                    BusUtils.post(CommonEvent(53, null))
                    commonViewModel.getDeviceAllInfo(requireContext(), bike, true, isCurrentPage)
                    bikeViewModel.backSetting(bike)
                }

                else -> {
                    val isCurrentPage = !isHidden
                    commonViewModel.getDeviceAllInfo(requireContext(), bike, true, isCurrentPage)
                }
            }
            // Current rear gear; its result sets both currentGear and currentBackGear.
            commonViewModel.getCurrentGear(requireContext(), bike)
        }

        // The seat post reads its voltage through its own session, separate from the bike session.
        if (isANTConnected) {
            querySeatPostVoltage()
        }

        updateBattery()
        deviceViewModel.listBrandGear()
        updateChainProtectionVisibility()
    }

    /** Chain protection is hidden for mountain bikes and when there is no front derailleur. */
    private fun updateChainProtectionVisibility() {
        val isMountainBike = deviceBean?.let {
            DeviceUtil.checkGearsType(it.typeKey) == TypeVo.GearsType.MountainBike
        } ?: false
        if (isMountainBike || !hasFrontDerailleur()) {
            binding?.chainProtectionLayout?.visibility = View.GONE
        } else {
            binding?.chainProtectionLayout?.visibility =
                 if (isChainProtectionVisible() && hasFrontDerailleur()) View.VISIBLE else View.GONE
        }
    }

    /**
     * gearShiftHelper is created here, after initView, so nothing in initView may touch it.
     */
    override fun initListener() {
        setupGearTouchListeners()

        // Both tabs open the adjustment page. On the FD tab the flag is cleared first so
        // confirming leads to showFineTuningPage; on other tabs confirming leads to initial
        // calibration.
        binding?.btnInitialCalibration?.setOnClickListener {
            if (currentGearType == 1) {
                isFrontCalibrationFromFineTune = false
                showAdjustGear()
            } else {
                showAdjustGear()
            }
        }
        // On the FD tab the flag is set and the front fine-tune panel opens directly; other tabs
        // open the rear fine-tune panel.
        binding?.btnFineTune?.setOnClickListener {
            if (currentGearType == 1) {
                isFrontCalibrationFromFineTune = true
                showFdFineTune()
            } else {
                showFineTuneGear()
            }
        }

        binding?.flywheelSettingLayout?.setOnClickListener { showFlywheelSetting() }

        binding?.tvGearParamLink?.setOnClickListener {
            // Passes 1 for the FD tab and 0 for all others.
            FineTuneGearNewUiActivity.start(requireContext(), if (currentGearType == 1) 1 else 0)
        }

        binding?.includePowerMeter?.btnCalibration?.setOnClickListener { performPowerMeterCalibration() }

        binding?.includePowerMeter?.switchAutoStop?.setOnCheckedChangeListener { _, isChecked ->
            handleAutoStopSwitch(isChecked)
        }
        // Tapping the row toggles the switch, and the switch's own listener then forwards the new
        // state.
        binding?.includePowerMeter?.autoStopLayout?.setOnClickListener {
            binding?.includePowerMeter?.switchAutoStop?.setChecked(
                !(binding?.includePowerMeter?.switchAutoStop?.isChecked!!)
            )
        }
    }

    /**
     * Every observer is bound to the fragment lifecycle. Each result carries either error or
     * success, and most handlers close the request dialog in both cases.
     */
    override fun initSubscribe() {
        // 按键切换结果
        bikeViewModel.switchFingerOrderResult.observe(this) { result ->
            result?.error?.let { error ->
                Kit.showErrorToast(error)
                RequestDialog.dismiss(requireActivity())
            }

            // Saves the order as one digit under SP_KEYSWITCH so setupStSetting and
            // setupSwSettingOx show it on the next build.
            result?.success?.let { success ->
                RequestDialog.dismiss(requireActivity())
                // 更新数据库
                PublicUtils.upDataDeviceInfo(
                    "KeySwitch:",
                    ",", currentFingerOrder.toString()
                )
                SpUtils.putNotSp(
                    SpUtils.SP_KEYSWITCH(deviceBean?.mac ?: ""),
                    currentFingerOrder.toString()
                )
                // 显示成功提示
                Kit.showSuccessToast(getString(com.obmerix.commonui.R.string.transmission_settings_update_set_success))
            }
        }

        // 竞速模式设置结果
        bikeViewModel.setProtectionThresholdResult.observe(this) { result ->
            result?.error?.let { error ->
                RequestDialog.dismiss(requireActivity())
                // Any failure shows a generic message; the error text is not shown.
                Kit.showErrorToast(getString(R.string.public_module_unknown_error))
            }

            result?.success?.let { _ ->
                RequestDialog.dismiss(requireActivity())
                // Only a result for a mode this screen asked for is applied. The pending value is
                // cleared first, so a repeated delivery changes nothing.
                val mode = pendingCompMode ?: return@let
                pendingCompMode = null
                // 写入本地状态
                SpUtils.putNotSp("SP_COMPETITION_MODE", mode)
                // 同步开关显示
                binding?.root?.findViewById<TextSwitchView>(com.obmerix.commonui.R.id.switch_competition_mode)?.setChecked(mode, false)
                // Both switches are updated together so the main row and the overlay agree.
                binding?.includeCompetitionMode?.cmToggle?.setChecked(mode, false)
                // 竞速开启时不允许背拨休眠
                deviceBean?.let { device ->
                    bikeViewModel.setBackDialSleep(device, !mode)
                }
                // 更新数据库
                PublicUtils.upDataDeviceInfo(
                    "RACINGMODE:",
                    ",", if (mode) "1" else "0"
                )
                // Stores "1" when the mode is on and "2" when it is off.
                PublicUtils.upDataDeviceInfo(
                    "PTOTECT:",
                    ",", if (!mode) "2" else "1"
                )
                // 通知竞速模式状态变化
                BusUtils.post(CommonEvent(89, mode))
            }
        }

        // 微调结果
        bikeViewModel.fineTuneGearResult.observe(this) { result ->
            result?.error?.let { error ->
                Kit.showErrorToast(error.toString())
                RequestDialog.dismiss(requireActivity())
            }

            // Success while the rear fine-tune panel is visible moves the stored offset. For
            // example, offset 2 with pendingFtDirection -1 becomes 1 and is saved under
            // rdFtOffsetKey(mac, currentGear).
            result?.success?.let { data ->
                RequestDialog.dismiss(requireActivity())
                if (data.result) {
                    // 若细撑微调面板正在显示，更新本地偏移量
                    if (binding?.includeFineTuneGear?.fineTuneGearArea?.visibility == View.VISIBLE) {
                        ftTrimOffset += pendingFtDirection
                        binding?.includeFineTuneGear?.ftTrimValueFrequency?.text = ftTrimOffset.toString()
                        // 持久化到当前档位
                        deviceBean?.mac?.let { mac ->
                            SpUtils.putSp(SpUtils.rdFtOffsetKey(mac, currentGear), ftTrimOffset)
                        }
                        ftRefreshGearBars()
                        ftRefreshTrimDisplay()
                        return@let
                    }
                }
                // A rejected step on gear 1 with the panel open offers the not-supported dialog
                // for the rear (type 0).
                if (!data.result
                    && binding?.includeFineTuneGear?.fineTuneGearArea?.visibility == View.VISIBLE
                    && currentGear == 1
                ) {
                    showGearNotSupportDialog()
                }
            }
        }

        // 前拨微调结果
        bikeViewModel.frontChildAdjustResult.observe(this) { result ->
            result?.error?.let { error ->
                Kit.showErrorToast(error.toString())
                RequestDialog.dismiss(requireActivity())
            }

            result?.success?.let { data ->
                RequestDialog.dismiss(requireActivity())
                if (data.result) {
                    // 若细撑微调面板正在显示，更新本地偏移量
                    if (binding?.includeFdFineTune?.ftFdArea?.visibility == View.VISIBLE) {
                        // Same bookkeeping as the rear, keyed by getFdCombinedGear, so each front
                        // and rear combination keeps its own offset.
                        ftFdFineTuneValue += pendingFtDirection
                        binding?.includeFdFineTune?.ftFdFineTuneDisplay?.text = ftFdFineTuneValue.toString()
                        // 持久化到当前组合档位
                        deviceBean?.mac?.let { mac ->
                            SpUtils.putSp(SpUtils.fdFtOffsetKey(mac, getFdCombinedGear()), ftFdFineTuneValue)
                        }
                        ftRefreshTrimDisplay()
                        return@let
                    }
                }
                if (!data.result
                    && binding?.includeFdFineTune?.ftFdArea?.visibility == View.VISIBLE
                ) {
                    // A rejection only triggers the front not-supported dialog when the front is
                    // at position 1, the rear is in its lower half by index and the step was
                    // negative. For example, totalGear 12 and currentGear 5 gives 5 ≤ 6, which
                    // counts as the lower half.
                    val isFrontSingle = ftFdCurrentFrontGear == 1
                    val isLowGear = totalGear > 0 && currentGear > 0 && currentGear <= totalGear / 2
                    val isDecreasing = pendingFtDirection < 0
                    if (isFrontSingle && isLowGear && isDecreasing) {
                        showGearNotSupportDialog(1)
                    }
                }
            }
        }

        // 多键按键切换结果
        bikeViewModel.switchFingerOrder2Result.observe(this) { result ->
            result?.error?.let { error ->
                Kit.showErrorToast(getString(R.string.public_module_unknown_error))
                RequestDialog.dismiss(requireActivity())
            }

            // Rebuilds the saved order string by concatenating the returned key fields as ab, a,
            // c, b, d, e, f, g, cut to 8, 6, 4 or 3 digits by bike type. The setup methods read
            // this string back by digit position.
            result?.success?.let { data ->
                Kit.showSuccessToast(getString(com.obmerix.commonui.R.string.transmission_settings_update_set_success))
                RequestDialog.dismiss(requireActivity())

                // 更新数据库
                val deviceType = DeviceUtil.checkGearsType(deviceBean?.typeKey ?: "")
                when (deviceType) {
                    TypeVo.GearsType.RoadBIkeT -> {
                        // 8个字段顺序拼接
                        val keyData = "${data.abKey}${data.aKey}${data.cKey}${data.bKey}${data.dKey}${data.eKey}${data.fKey}${data.gKey}"
                        PublicUtils.upDataDeviceInfo(
                            "KeySwitch:",
                            ",", keyData
                        )
                        SpUtils.putNotSp(SpUtils.SP_KEYSWITCH(deviceBean?.mac ?: ""), keyData)
                    }
                    TypeVo.GearsType.RoadBIkeR -> {
                        // 6个字段顺序拼接
                        val keyData = "${data.abKey}${data.aKey}${data.cKey}${data.bKey}${data.dKey}${data.eKey}"
                        PublicUtils.upDataDeviceInfo(
                            "KeySwitch:",
                            ",", keyData
                        )
                        SpUtils.putNotSp(SpUtils.SP_KEYSWITCH(deviceBean?.mac ?: ""), keyData)
                    }
                    TypeVo.GearsType.OXTwoBike -> {
                        // 4个字段顺序拼接
                        val keyData = "${data.abKey}${data.aKey}${data.cKey}${data.bKey}"
                        PublicUtils.upDataDeviceInfo(
                            "KeySwitch:",
                            ",", keyData
                        )
                        SpUtils.putNotSp(SpUtils.SP_KEYSWITCH(deviceBean?.mac ?: ""), keyData)
                    }
                    else -> {
                        // 基础3个字段拼接
                        val keyData = "${data.abKey}${data.aKey}${data.cKey}"
                        PublicUtils.upDataDeviceInfo(
                            "KeySwitch:",
                            ",", keyData
                        )
                        SpUtils.putNotSp(SpUtils.SP_KEYSWITCH(deviceBean?.mac ?: ""), keyData)
                    }
                }

            }
        }

        // 设备档位信息
        commonViewModel.getDeviceAllInfoResult.observe(this) { result ->
            Configuration.setCanCloseDialog(true)
            if (isGetInfoIng) {
                RequestDialog.dismiss(requireActivity())
                isGetInfoIng = false
                return@observe
            }
            // The success dialog opens before the fields below are replaced, but its confirm
            // button runs later, so setFlywheelSuccess compares front values against this new
            // result.
            if (isTipsSuccess) {
                isTipsSuccess = false
                showFlywheelSuccessDialog()
            }
            RequestDialog.dismiss(requireActivity())

            result?.success?.let { data ->
                gearAllInfoBean = data
                // The rear count goes into both totalGear and backTotalGear; only event 47 can set
                // backTotalGear on its own.
                totalGear = data.totalGear
                backTotalGear = data.totalGear
                updateGearUI()
                updateBattery()
                updateFdDisconnectOverlay()
                updateStDisconnectOverlays()
                updateSwDisconnectOverlays()
                updateSwOxDisconnectOverlays()
            }

        }

        // 下拉后拨
        bikeViewModel.setRearLiftingResult.observe(this) { result ->
            result?.success?.let { data ->
                updateGearUI()
            }
        }

        // 上拉后拨
        bikeViewModel.setfrontLiftingResult.observe(this) { result ->
            result?.success?.let { data ->
                updateGearUI()
            }
        }

        // 飞轮品牌列表
        deviceViewModel.listBrandGearResult.observe(this) { result ->
            result?.success?.let { data ->
                updateFlywheelBrand(data)
                processBrandDataForFlywheel(data)
            }
            result?.error?.let {
                Kit.showErrorToast(it)
            }
        }

        //前拨品牌列表
        deviceViewModel.listBrandGearTwoResult.observe(this) { result ->
            result?.success?.let { data ->
                // 过滤出与当前设备匹配的前拨品牌数据
                listBrandFront = ArrayList<SpeedSelectBean>().also { list ->
                    data.forEach { bean ->
                        if (PublicUtils.isProductTypeMatching(bean, deviceBean)) {
                            list.add(bean)
                        }
                    }
                }
                // 如果细撑微调前拨面板正在显示，刷新齿位条显示
                if (binding?.includeFdFineTune?.ftFdArea?.visibility == View.VISIBLE) {
                    ensureSelectSpeedFront()
                    ftRefreshFdTrimDisplay()
                }
            }
            result?.error?.let {
                Kit.showErrorToast(it)
            }
        }

        // 设置飞轮结果
        bikeViewModel.setGearUpValueResult.observe(this) { result ->
            result?.error?.let { error ->
                RequestDialog.dismiss(requireActivity())
                isOpenOneClick = false
                isOpenOneClickFront = false
                try {
                    Kit.showSingleton(getString(R.string.public_module_unknown_error))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            result?.success?.let { success ->
                if (isOpenOneClick && !isOpenOneClickFront) {
                    deviceBean?.let {
                        val deviceType = DeviceUtil.checkGearsType(it.typeKey)
                        currentDeviceType = deviceType
                        when (deviceType) {
                            TypeVo.GearsType.RoadBIke,
                            TypeVo.GearsType.RtoMBike,
                            TypeVo.GearsType.OXTwoBike,
                            TypeVo.GearsType.RoadBIkeR -> {
                                val key = "H_GEA[$curGear]:"
                                PublicUtils.upDataDeviceInfo(key, ",", "$gearValue")
                            }
                            else -> {
                                val key = "GEARS[$curGear]:"
                                PublicUtils.upDataDeviceInfo(key, ",", "$gearValue")
                            }
                        }
                    }
                }
                // Moves the running restore to its next gear; front and rear passes are tracked
                // apart.
                if (isOpenOneClick) {
                    if (isOpenOneClickFront) {
                        oneClickRestoreProcessFront()
                    } else {
                        oneClickRestoreProcess()
                    }
                }
            }
        }

        // 设置总档结果
        bikeViewModel.setTotalGearResult.observe(this) { result ->
            result?.error?.let { error ->
                RequestDialog.dismiss(requireActivity())
                Kit.showErrorToast(error)
            }
            // A success with a parsed count stores the count, takes the gear list of the chosen
            // bean as maxList, marks the success dialog as due and starts the per-gear restore.
            result?.success?.let { success ->
                if (maxRate2 != 0) {
                    PublicUtils.upDataDeviceInfo(
                        "TOTAL_CNT:",
                        ",",
                        "$maxRate2"
                    )
                    maxGear = maxRate2.toString()
                    SpUtils.putSp("tem_total_cnt", "$maxRate2")
                    SpUtils.putNotSp("back_all_gear", maxRate2)
                    maxList = selectSpeed?.gearList ?: arrayListOf()
                    isTipsSuccess = true
                    oneClickRestore()
                }
            }
        }

        // 设备列表（用于获取品牌 remarks）
        deviceViewModel.getNewDeviceListResult.observe(this) { result ->
            result ?: return@observe
            result.success?.let { list ->
                if (list.isNotEmpty()) {
                    val mac = SpUtils.getStringNotSp("current_device_mac") ?: ""
                    if (!TextUtils.isEmpty(mac)) {
                        list.forEach { bean ->
                            if (bean.mac == mac) {
                                isFront = PublicUtils.isFrontShifterExist(deviceBean)
                                val remarks = bean.remarks
                                val backGear = SpUtils.getIntNotSp("back_all_gear", 0)
                                var flag = false
                                listBrand?.forEach { type ->
                                    if (type.id == remarks && type.rateMax == backGear.toString()) {
                                        flag = true
                                    }
                                }
                                // The "ios_zb" value is the one oneClickRestore stores when no
                                // reference gear list applied, so it never selects a brand.
                                if (!remarks.isNullOrEmpty() && remarks != "ios_zb" && flag) {
                                    // 情况1：找到有效品牌，设置选中状态
                                    if (!remarks.isNullOrEmpty()) {
                                        listBrand?.forEach { brandBeanYt ->
                                            if (brandBeanYt.id == remarks) {
                                                curSelectOne = brandBeanYt.name
                                                curSelectTwo = brandBeanYt.rateMax + "S"
                                                // 找到匹配的数据
                                                val currentKey = curSelectOne + "|" + curSelectTwo
                                                val beanList = keyToBeanMap[currentKey]
                                                // 根据 curSelectOne 获取品牌索引
                                                val selectedIndex = nameList.toList().indexOf(curSelectOne)
                                                // 刷新品牌轮盘
                                                binding?.includeFlywheelSetting?.fwWheelBrand?.setSelection(selectedIndex)

                                                // 根据 curSelectTwo 获取速数索引
                                                val speedIndex = nameToRateMaxMap[curSelectOne]!!.toList().indexOf(brandBeanYt.rateMax + "S")
                                                // 刷新速数轮盘
                                                binding?.includeFlywheelSetting?.fwWheelSpeed?.setSelection(speedIndex)

                                                // Only the first bean of the key becomes
                                                // selectSpeed.
                                                beanList?.forEachIndexed { index, selectedBean ->
                                                    if (index == 0) { // 取第一个
                                                        selectSpeed = selectedBean
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // 情况2：没有找到品牌信息或品牌不可用，默认到第一个品牌
                                    curSelectTwo = "${backGear}S"

                                    // 刷新速数轮盘，定位到 curSelectTwo 在当前品牌速数列表中的索引
                                    val speedList = nameToRateMaxMap[curSelectOne]?.toList() ?: emptyList()
                                    if (speedList.isEmpty()) {
                                        return@observe
                                    }
                                    val speedIndex = speedList.indexOf(curSelectTwo)
                                    binding?.includeFlywheelSetting?.fwWheelSpeed?.setSelection(speedIndex)
                                    // The brand falls back to the first label after the speed
                                    // wheel has been positioned with the previous brand's list.
                                    curSelectOne = nameList.toList()[0]
                                }

                            }
                        }
                    }
                }
            }
            // 使品牌和速数轮盘可见
            binding?.includeFlywheelSetting?.fwWheelBrand?.visibility = View.VISIBLE
            binding?.includeFlywheelSetting?.fwWheelSpeed?.visibility = View.VISIBLE
        }

        // 刷新档位-这个只给后拨使用
        commonViewModel.getCurrentGearResult.observe(this) { result ->
            result?.success?.let { data ->
                currentGear = data
                // The rear gear is also copied into currentBackGear, which the FD gear parameter
                // and the front panels read.
                currentBackGear = data  // 同步后拨实际档位
                updateGearUI()
            }
        }

        // 刷新前拨档位
        commonViewModel.getCurrentFontGearResult.observe(this) { result ->
            result?.success?.let { data ->
                currentHeadGear = if (data == 1) 1 else 4
                updateGearUI()
            }
        }

        // 查询防链击结果
        bikeViewModel.backSettingResult.observe(this) { result ->
            result?.success?.let { data ->
                isChainProtect = data
                Configuration.setCUR_DEVICE_BACK_PROTECT(data)
                updateChainProtectUI()

                // 查询完防链击后，查询前拨当前档位
                deviceBean?.let { device ->
                    commonViewModel.getCurrentFontGear(requireContext(), device)
                }
            }
            result?.error?.let {
                Kit.showErrorToast(it)
            }
        }

        // 设置防链击结果
        bikeViewModel.setBackSettingResult.observe(this) { result ->
            result?.success?.let { data ->
                isChainProtect = !isChainProtect
                Configuration.setCUR_DEVICE_BACK_PROTECT(isChainProtect)
                updateChainProtectUI()

                // 防链击开启且前拨在2档、后拨低于3档时，自动将后拨调到3档
                if (isChainProtect &&
                    currentGear != 0 && currentHeadGear != 0 &&
                    PublicUtils.getHeandGear(currentHeadGear) == 2 &&
                    currentGear < 3
                ) {
                    deviceBean?.let {
                        bikeViewModel.setCurrentGear(requireContext(), it, 3, 0)
                    }
                }
            }
            result?.error?.let {
                Kit.showErrorToast(getString(R.string.public_module_unknown_error))
            }
        }

        // 监听 AS-EDS 获取电量结果
        asEdsViewModel.getHostPowerResult.observe(this) { result ->
            result?.success?.let { data ->
                // 根据通道类型区分主机和从机
                if (data.devType == 2) {
                    // 主机通道
                    asHostVoltage = data.currentVoltage
                    if (currentGearType == 3) {
                        updateBattery()
                    }
                    // 首次获取后，再查询通道1
                    if (!isAsHost01Loaded) {
                        isAsHost01Loaded = true
                        currentDeviceAS?.let { device ->
                            DeviceManager.getSession(device.mac ?: "")?.let { session ->
                                if (session.isConnect) {
                                    asEdsViewModel.getHostPower(session,1)
                                }
                            }
                        }
                    }
                } else if (data.devType == 1) {
                    // 从机通道
                    asSlaveVoltage = data.currentVoltage
                    if (currentGearType == 6) {
                        updateBattery()
                    }
                }
            }
        }
    }

    // ==================== 飞轮品牌展示 ====================

    private fun updateFlywheelBrand(customGearList: java.util.ArrayList<SpeedSelectBean>) {
        val device = deviceBean ?: return
        val flyId = device.remarks
        if (flyId.isNullOrEmpty() || flyId == "ios_zb") {
            binding?.tvFlywheelValue?.text =
                if (totalGear > 0) "${totalGear}S" else "--"
            return
        }
        // 通过 remarks(即 id) 匹配品牌名称
        val match = customGearList.firstOrNull { PublicUtils.isProductTypeMatching(it, device) && it.id == flyId }
        if (match != null) {
            binding?.tvFlywheelValue?.text = "${match.name} ${match.rateMax}S"
        } else {
            binding?.tvFlywheelValue?.text =
                if (totalGear > 0) "${totalGear}S" else "--"
        }
    }

    /**
     * 显示调整档位独立页面
     */
    internal fun showAdjustGear() {
        setCalibrationGradientBg(true)
        baseFunHide()
        binding?.flywheelSettingLayout?.setVisibility(View.GONE)
        binding?.gearMirrorLayout?.setVisibility(View.GONE)
        binding?.chainProtectionLayout?.setVisibility(View.GONE)
        binding?.competitionModeLayout?.setVisibility(View.GONE)
        binding?.includeGearMirror?.gearMirrorArea?.setVisibility(View.GONE)
        binding?.includeChainProtection?.chainProtectionArea?.setVisibility(View.GONE)
        binding?.includeFlywheelSetting?.flywheelSettingArea?.setVisibility(View.GONE)
        binding?.includeCompetitionMode?.competitionModeArea?.setVisibility(View.GONE)
        binding?.includeFineTuneGear?.fineTuneGearArea?.setVisibility(View.GONE)

        val ag = binding?.includeAdjustGear ?: return

        // —— 数据计算 ——
        val oldHead = if (currentHeadGear > 0) PublicUtils.getHeandGear(currentHeadGear) else 2
        agOriginalHeadGear = if (currentHeadGear > 0) currentHeadGear else 2
        agGearCountTop = if (totalGear > 0) totalGear else 6
        agGearCountBottom = 2
        agCurrentTopGear = if (currentGear > 0) currentGear else agGearCountTop
        // Keeps stale readings inside the bar range: currentGear 14 with 12 gears becomes 12.
        agCurrentTopGear = agCurrentTopGear.coerceIn(1, agGearCountTop)
        agCurrentBottomGear = oldHead.coerceIn(1, agGearCountBottom)

        // —— 只在首次初始化时绑定控件与监听 ——
        if (!isAgInitialized) {
            isAgInitialized = true
            // 上方链轮 RecyclerView
            ag.agTopRv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            agTopAdapter = GearBarAdapter(maxHeightDp = 120, showTargetGear = true)
            ag.agTopRv.adapter = agTopAdapter

            // 下方链盘 RecyclerView
            ag.agBottomRv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            agBottomAdapter = GearBarAdapter(maxHeightDp = 80, showTargetGear = true)
            ag.agBottomRv.adapter = agBottomAdapter

            // 返回按钮
            ag.agBackBtn.setOnClickListener {
                if (currentGearType == 1) {
                    setCalibrationGradientBg(false)
                    binding?.includeAdjustGear?.adjustGearArea?.setVisibility(View.GONE)
                    baseFunShow()
                } else {
                    this.hideAdjustGear()
                }
            }

            // 确定按钮
            ag.agConfirmBtn.setOnClickListener {
                if (currentGearType == 1) {
                    val hasFD = hasFrontDerailleur()
                    val canConfirm = agCurrentTopGear == 1 && (!hasFD || agCurrentBottomGear == 1)
                    if (canConfirm) {
                        this.hideAdjustGear()
                        if (isFrontCalibrationFromFineTune) {
                            showFdFineTune()
                        } else {
                            showFineTuningPage()
                        }
                    } else {
                        Kit.showErrorToast(getString(R.string.transmission_settings_change_gears_specified_position))
                    }
                } else {
                    val hasFD = hasFrontDerailleur()
                    val canConfirm = agCurrentTopGear == 1 && (!hasFD || agCurrentBottomGear == 1)
                    if (canConfirm) {
                        this.hideAdjustGear()
                        showInitialCalibration()
                    } else {
                        Kit.showErrorToast(getString(R.string.transmission_settings_change_gears_specified_position))
                    }
                }
            }

            // 当前档位按钮（带下划线文字，点击直接进入初始校准/精调页面）
            ag.agSetCurrentGearBtn.paint.flags =
                ag.agSetCurrentGearBtn.paint.flags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
            ag.agSetCurrentGearBtn.setOnClickListener {
                if (currentGearType == 1) {
                    this.hideAdjustGear()
                    if (isFrontCalibrationFromFineTune) {
                        showFdFineTune()
                    } else {
                        showFineTuningPage()
                    }
                } else {
                    this.hideAdjustGear()
                    showInitialCalibration()
                }
            }

            // 绑定换挡按键
            agBindGearShiftHelpers()
        }

        // —— 每次 show 都刷新变化的状态 ——
        val showFD = hasFrontDerailleur()
        ag.agBottomLayout.setVisibility(if (showFD) View.VISIBLE else View.GONE)

        // 底部说明文字：有FD和无FD区别
        val tipStr = if (showFD) {
            getString(R.string.transmission_settings_before_initial_calibration_largest_chainring)
        } else {
            getString(R.string.transmission_settings_initial_calibration_largest_chainring)
        }
        ag.agTips.setText(tipStr)

        // 标题根据模式切换
        if (currentGearType == 1) {
            ag.agTitle.setText(
                getString(
                    if (isFrontCalibrationFromFineTune) R.string.transmission_settings_variable_speed_mode_fine_tune_the_gear
                    else R.string.transmission_settings_initial_calibration_lf_cs_jz
                )
            )
        } else {
            ag.agTitle.setText(getString(R.string.transmission_settings_initial_calibration_lf_cs_jz))
        }

        // 刷新档位柱颜色 + 当前档位标签
        agRefreshTopGearBars()
        agRefreshBottomGearBars()

        ag.adjustGearArea.setVisibility(View.VISIBLE)
    }

    /**
     * 隐藏调整档位页面
     */
    private fun hideAdjustGear() {
        setCalibrationGradientBg(false)
        binding?.includeAdjustGear?.adjustGearArea?.setVisibility(View.GONE)
        baseFunShow()
        if (currentGearType != 1) {
            val isMountainBike = deviceBean != null &&
                    DeviceUtil.checkGearsType(deviceBean!!.typeKey) == TypeVo.GearsType.MountainBike
            binding?.flywheelSettingLayout?.setVisibility(View.VISIBLE)
            if (isMountainBike) {
                binding?.gearMirrorLayout?.setVisibility(View.GONE)
                binding?.chainProtectionLayout?.setVisibility(View.GONE)
                binding?.competitionModeLayout?.setVisibility(View.GONE)
            } else {
                binding?.gearMirrorLayout?.setVisibility(View.VISIBLE)
                updateChainProtectionVisibility()
                binding?.competitionModeLayout?.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * 为上方链轮（后拨）和下方链盘（前拨）的左右按键绑定换挡逻辑
     */
    private fun agBindGearShiftHelpers() {
        val ag = binding?.includeAdjustGear ?: return

        // 后拨（上方链轮）
        agRearHelper = GearShiftHelper(
            requireContext(), bikeViewModel, { deviceBean },
            object : GearShiftHelper.ShiftStateProvider {
                override fun getGearType() = 0
                override fun getCurrentGear() = agCurrentTopGear
                override fun getCurrentHeadGear() = agOriginalHeadGear
                override fun getTotalGear() = agGearCountTop
                override fun getBackTotalGear() = agGearCountTop
                override fun onGearChanged(isLifting: Boolean) {
                    agRefreshTopGearBars()
                }
                override fun clearReadTask() { }
            }
        )
        agRearHelper?.bindGearTouch(ag.agTopLeft, ag.agTopRight)

        // 前拨（下方链盘）
        agFrontHelper = GearShiftHelper(
            requireContext(), bikeViewModel, { deviceBean },
            object : GearShiftHelper.ShiftStateProvider {
                override fun getGearType() = 1
                override fun getCurrentGear() = agCurrentBottomGear
                override fun getCurrentHeadGear() = agOriginalHeadGear
                override fun getTotalGear() = agGearCountBottom
                override fun getBackTotalGear() = agGearCountBottom
                override fun onGearChanged(isLifting: Boolean) {
                    agRefreshBottomGearBars()
                }
                override fun clearReadTask() { }
            }
        )
        agFrontHelper?.bindGearTouch(ag.agBottomLeft, ag.agBottomRight)
    }

    /**
     * 刷新上方链轮档位柱显示
     */
    private fun agRefreshTopGearBars() {
        val ag = binding?.includeAdjustGear ?: return

        agTopList.clear()
        val gCount = agGearCountTop
        val flag = gCount - agCurrentTopGear
        for (i in 0 until gCount) {
            val state = when {
                i > flag -> 1
                i == flag -> 3
                else -> 2
            }
            agTopList.add(GearUiBean(gCount, i, state))
        }
        agTopAdapter?.setList(agTopList)

        // 居中显示
        ag.agTopRv.post {
            agCenterGearBars(ag.agTopRv)
            agUpdateTopGearLabelPosition()
        }

        agUpdateTopGearLabel()
        agUpdateConfirmButtonState()
    }

    /**
     * 刷新下方链盘档位显示
     */
    private fun agRefreshBottomGearBars() {
        val ag = binding?.includeAdjustGear ?: return

        agBottomList.clear()
        val gCount = agGearCountBottom
        val flag = gCount - agCurrentBottomGear
        for (i in 0 until gCount) {
            val state = when {
                i > flag -> 1
                i == flag -> 3
                else -> 2
            }
            agBottomList.add(GearUiBean(gCount, i, state))
        }
        agBottomAdapter?.setList(agBottomList)

        ag.agBottomRv.post {
            agCenterGearBars(ag.agBottomRv)
        }

        agUpdateBottomGearLabel()
        agUpdateConfirmButtonState()
    }

    /**
     * 更新确定按钮状态
     */
    private fun agUpdateConfirmButtonState() {
        val ag = binding?.includeAdjustGear ?: return
        val hasFD = hasFrontDerailleur()
        val canConfirm = agCurrentTopGear == 1 && (!hasFD || agCurrentBottomGear == 1)
        if (canConfirm) {
            ag.agConfirmBtn.setBackgroundResource(com.obmerix.commonui.R.drawable.selector_skip_btn_new_gray)
            ag.agConfirmBtn.setTextColor(0xFF111111.toInt())
        } else {
            ag.agConfirmBtn.setBackgroundResource(com.obmerix.commonui.R.drawable.selector_skip_btn_new_disabled)
            ag.agConfirmBtn.setTextColor(0xFF626363.toInt())
        }
    }

    /**
     * Centers the row by giving half of the free width to each side. For example, width 1000 with
     * 600 of bars gives 200 on both sides. Nothing changes when the bars overflow, and only
     * attached children are measured.
     */
    private fun agCenterGearBars(rv: RecyclerView) {
        val childCount = rv.childCount
        var totalWidth = 0
        for (i in 0 until childCount) {
            val child = rv.getChildAt(i)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            totalWidth += child.measuredWidth + lp.leftMargin + lp.rightMargin
        }
        val paddingH = (rv.width - totalWidth) / 2
        if (paddingH > 0) {
            rv.setPadding(paddingH, rv.paddingTop, paddingH, rv.paddingBottom)
            rv.clipToPadding = false
        }
    }

    /**
     * Places the label's center on the right edge of the bars, 3 dp further left. For example,
     * left 0, width 1000 and bars 600 give an edge at 800, and a 100 px label then sits at 750
     * minus 3 dp. When the bars overflow, the row's right edge is used.
     */
    private fun agUpdateTopGearLabelPosition() {
        val ag = binding?.includeAdjustGear ?: return
        val rv = ag.agTopRv
        val childCount = rv.childCount
        if (childCount == 0) return

        var totalWidth = 0
        for (i in 0 until childCount) {
            val child = rv.getChildAt(i)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            totalWidth += child.measuredWidth + lp.leftMargin + lp.rightMargin
        }

        val paddingH = (rv.width - totalWidth) / 2
        val rightBound = if (paddingH > 0) {
            rv.left + paddingH + totalWidth
        } else {
            rv.left + rv.width
        }

        val labelX = rightBound.toFloat() - ag.agTopLabelLayout.measuredWidth / 2f
        ag.agTopLabelLayout.translationX = labelX - PublicUtils.dip2px(requireContext(), 3f)
    }

    /** 排挡调节 目标档位总数 标签 */
    private fun agUpdateTopGearLabel() {
        val ag = binding?.includeAdjustGear ?: return
        val gearCount = if (SpUtils.getBooleanNotSp("gear_mirror")) "$agGearCountTop" else "1"
        ag.agTopLabel.text = getString(R.string.transmission_settings_target_gear, gearCount)

        // 更新智能变速区域档位标签
        if (currentGearType != 1) {
            ag.agSetCurrentGearBtn.text = getString(
                R.string.transmission_settings_set_current_gear_as_initial, gearCount
            )
        }
        // 更新智能变速区域大标签（档位号显示）
        val currentGear = PublicUtils.mirrorGearPosition(
            "$agCurrentTopGear",
            "$agGearCountTop",
            0
        )
        ag.agTopName.text = getString(com.obmerix.commonui.R.string.transmission_settings_variable_speed_mode_current_gear) + " $currentGear"
    }

    /** 排挡调节 目标档位下总数 标签 */
    private fun agUpdateBottomGearLabel() {
        val ag = binding?.includeAdjustGear ?: return
        val gearCount = if (SpUtils.getBooleanNotSp("gear_mirror")) "2" else "1"
        ag.agBottomLabel.text = getString(R.string.transmission_settings_target_gear, gearCount)

        // 更新智能变速区域档位标签
        if (currentGearType == 1) {
            ag.agSetCurrentGearBtn.text = getString(
                R.string.transmission_settings_set_current_gear_as_initial, gearCount
            )
        }
        // 更新智能变速区域大标签（档位号显示）
        val currentGear = PublicUtils.mirrorGearPosition(
            "$agCurrentBottomGear",
            "$agGearCountBottom",
            1
        )
        ag.agBottomName.text = getString(com.obmerix.commonui.R.string.transmission_settings_variable_speed_mode_current_gear) + " $currentGear"
    }

    /**
     * Needs a connected AS session. It resets the one-shot flag and asks for channel 2; the result
     * observer then asks for channel 1.
     */
    private fun querySeatPostVoltage() {

        val mac = currentDeviceAS?.mac ?: return
        val session = DeviceManager.getSession(mac)
        if (session == null || !session.isConnect()) return

        isAsHost01Loaded = false
        asEdsViewModel.getHostPower(session, 2)
    }

    // ==================== 电量显示更新 ====================

    /**
     * 根据当前设备类型和电量数据更新电量显示画面。
     */
    private fun updateBattery() {

        val binding = this.binding ?: return
        val circleLeft = binding.circleBatteryLeft ?: return
        val circleRight = binding.circleBatteryRight ?: return
        binding.batteryLeftGroup ?: return
        val batteryGroupRight = binding.batteryRightGroup ?: return
        val tvLeft = binding.batteryLeftLabel ?: return

        when (currentGearType) {
            0 -> {
                val bean = gearAllInfoBean
                val power = bean?.power ?: 0
                circleLeft.setProgress(
                    commonViewModel.batteryToPercent(power).toInt().coerceIn(0, 100))
                tvLeft.visibility = View.GONE
                batteryGroupRight.visibility = View.GONE
            }

            1 -> {
                val bean = gearAllInfoBean
                val power = bean?.headPower ?: 0
                circleLeft.setProgress(
                    commonViewModel.batteryToPercent(power).toInt().coerceIn(0, 100)
                )
                tvLeft.visibility = View.GONE
                batteryGroupRight.visibility = View.GONE
            }

            2,
            4,
            6,
                -> {
                val bean = gearAllInfoBean
                // Two dials appear only for dual shifters, never on tab 6.
                val isPairMode = currentGearType != 6 && hasDualShifters()
                if (isPairMode) {
                    tvLeft.text = "L"
                    tvLeft.visibility = View.VISIBLE
                    circleLeft.setVoltage(
                        (bean?.leftPower
                            ?: 0.0).toFloat(), 3.3f
                    )
                    circleRight.setVoltage(
                        (bean?.rightPower
                            ?: 0.0).toFloat(), 3.3f
                    )
                    batteryGroupRight.visibility = View.VISIBLE
                } else {
                    tvLeft.visibility = View.GONE
                    batteryGroupRight.visibility = View.GONE
                    val volt: Float
                    if (currentGearType == 6) {
                        // AS slave 电压，毫伏转伏
                        volt = asSlaveVoltage / 1000f
                    } else {
                        // 排挡类型区分：
                        // - OXTwoBike: 使用 rightPower
                        // - 其他: 依次取 fingerPower、rightPower、leftPower 中第一个大于 0 的值
                        val deviceType = deviceBean?.typeKey ?: ""
                        val gearsType = DeviceUtil.checkGearsType(deviceType)
                        // OXTwoBike always reads the right side. Other types take the first
                        // positive value among finger, right and left, so finger 0 and right 2.9
                        // give 2.9.
                        val rawPower = if (gearsType == TypeVo.GearsType.OXTwoBike) {
                            bean?.rightPower ?: 0.0
                        } else {
                            when {
                                bean != null && bean.fingerPower > 0 -> bean.fingerPower
                                bean != null && bean.rightPower > 0 -> bean.rightPower
                                bean != null && bean.leftPower > 0 -> bean.leftPower
                                else -> 0.0
                            }
                        }
                        volt = rawPower.toFloat()
                    }
                    circleLeft.setVoltage(volt, 3.3f)
                }
            }

            3,
                -> {
                tvLeft.visibility = View.GONE
                batteryGroupRight.visibility = View.GONE
                // 7900 mV becomes 7.9 V on the 8.4 V scale; no reading shows an empty dial.
                val volt = if (asHostVoltage > 0) asHostVoltage / 1000f else 0f
                if (volt > 0) {
                    circleLeft.setVoltage(volt, 8.4f)
                } else {
                    circleLeft.setProgress(0)
                }
            }

            5 -> {
                tvLeft.visibility = View.GONE
                batteryGroupRight.visibility = View.GONE
                if (pmBatteryPercent >= 0) {
                    circleLeft.setProgress(pmBatteryPercent.coerceIn(0, 100))
                } else {
                    circleLeft.setProgress(0)
                }
            }
        }
    }

    /**
     * Rebuilds tab visibility from the device list and live sessions. Every tab needs its device
     * connected, and RD, FD, ST and SW all depend on a connected NORMAL-category device.
     */
    private fun setupTabs() {
        if (isCurrentTabVisible() && isTabsInitialized) {
            return
        }

        isTabsInitialized = true

        val rearDerailleurConnected = isRearDerailleurConnected()

        if (hasRearDerailleurDevice() && rearDerailleurConnected) {
            binding?.tabRd?.visibility = View.VISIBLE
            binding?.tabRd?.setOnClickListener { onTabClicked(0) }
        } else {
            binding?.tabRd?.visibility = View.GONE
        }

        if (hasFrontDerailleur() && rearDerailleurConnected) {
            binding?.tabFd?.visibility = View.VISIBLE
            binding?.tabFd?.setOnClickListener { onTabClicked(1) }
        } else {
            binding?.tabFd?.visibility = View.GONE
        }

        // The ST tab stays while it is the current tab; otherwise it needs a shifter kit on a bike
        // that is neither RoadBIkeT nor RoadBIkeR.
        val showStTab = (currentGearType == 2 && rearDerailleurConnected) || (hasShifter() && !isRoadBIkeT() && !isRoadBIkeR() && rearDerailleurConnected)
        if (showStTab) {
            binding?.tabSt?.visibility = View.VISIBLE
            binding?.tabSt?.setOnClickListener { onTabClicked(2) }
        } else {
            binding?.tabSt?.visibility = View.GONE
        }

        if (hasSeatPost() && isSeatPostConnected()) {
            binding?.tabAs?.visibility = View.VISIBLE
            binding?.tabAs?.setOnClickListener { onTabClicked(3) }
        } else {
            binding?.tabAs?.visibility = View.GONE
        }

        if ((isRoadBIkeT() || isRoadBIkeR()) && rearDerailleurConnected) {
            binding?.tabSw?.visibility = View.VISIBLE
            binding?.tabSw?.setOnClickListener { onTabClicked(4) }
        } else {
            binding?.tabSw?.visibility = View.GONE
        }

        if (hasSeatPost() && isSeatPostConnected()) {
            binding?.tabSwSeatpost?.visibility = View.GONE
        } else {
            binding?.tabSwSeatpost?.visibility = View.GONE
        }

        if (hasPowerMeter() && isPowerMeterConnected()) {
            binding?.tabPowerMeter?.visibility = View.VISIBLE
            binding?.tabPowerMeter?.setOnClickListener { onTabClicked(5) }
        } else {
            binding?.tabPowerMeter?.visibility = View.GONE
        }

        // When the current tab vanished, the flag is cleared so the next call rebuilds, and the
        // first visible tab in this order is opened. When no tab is visible nothing is switched.
        if (!isCurrentTabVisible()) {
            isTabsInitialized = false

            // Fall back to the first tab that is available
            val targetTab = when {
                binding?.tabRd?.visibility == View.VISIBLE -> 0
                binding?.tabFd?.visibility == View.VISIBLE -> 1
                binding?.tabSt?.visibility == View.VISIBLE -> 2
                binding?.tabAs?.visibility == View.VISIBLE -> 3
                binding?.tabSw?.visibility == View.VISIBLE -> 4
                binding?.tabPowerMeter?.visibility == View.VISIBLE -> 5
                binding?.tabSwSeatpost?.visibility == View.VISIBLE -> 6
                else -> -1
            }

            if (targetTab >= 0) {
                switchDeviceTab(targetTab)
            }
        }
    }

    private fun isCurrentTabVisible(): Boolean {
        val currentBinding = binding ?: return false
        return when (currentGearType) {
            0 -> currentBinding.tabRd?.visibility == View.VISIBLE
            1 -> currentBinding.tabFd?.visibility == View.VISIBLE
            2 -> currentBinding.tabSt?.visibility == View.VISIBLE
            3 -> currentBinding.tabAs?.visibility == View.VISIBLE
            4 -> currentBinding.tabSw?.visibility == View.VISIBLE
            5 -> currentBinding.tabPowerMeter?.visibility == View.VISIBLE
            6 -> currentBinding.tabSwSeatpost?.visibility == View.VISIBLE
            else -> false
        }
    }

    /**
     * Looks only at categories in deviceList, not at connections.
     */
    private fun hasRearDerailleurDevice(): Boolean {
        if (deviceList.isEmpty()) return false
        for (device in deviceList) {
            if (PublicUtils.getDeviceCategory(device) == DeviceCategory.NORMAL) {
                return true
            }
        }
        return false
    }

    /**
     * Detects the power meter by gear type EDSPM, while isPowerMeterConnected looks for the
     * POWER_METER category.
     */
    private fun hasPowerMeter(): Boolean {
        if (deviceList.isEmpty()) return false
        for (device in deviceList) {
            if (DeviceUtil.checkGearsType(device.typeKey) == TypeVo.GearsType.EDSPM) {
                return true
            }
        }
        return false
    }

    /**
     * True when any seat post in the list has a live session; it need not be currentDeviceAS.
     */
    private fun isSeatPostConnected(): Boolean {
        if (deviceList.isEmpty()) return false
        for (device in deviceList) {
            if (PublicUtils.getDeviceCategory(device) == DeviceCategory.AS_SEAT_POST) {
                val mac = device.mac ?: ""
                val session = DeviceManager.getSession(mac)
                if (session?.isConnect() == true) {
                    return true
                }
            }
        }
        return false
    }

    private fun isRearDerailleurConnected(): Boolean {
        if (deviceList.isEmpty()) return false
        for (device in deviceList) {
            if (PublicUtils.getDeviceCategory(device) == DeviceCategory.NORMAL) {
                val mac = device.mac ?: ""
                val session = DeviceManager.getSession(mac)
                if (session?.isConnect() == true) {
                    return true
                }
            }
        }
        return false
    }

    private fun isPowerMeterConnected(): Boolean {
        if (deviceList.isEmpty()) return false
        for (device in deviceList) {
            if (PublicUtils.getDeviceCategory(device) == DeviceCategory.POWER_METER) {
                val mac = device.mac ?: ""
                val session = DeviceManager.getSession(mac)
                if (session?.isConnect() == true) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * A category absent from the list never fails the check; only a present but unconnected one
     * does.
     */
    private fun areAllRequiredDevicesConnected(): Boolean {
        val hasRearDerailleur = deviceList.any {
            PublicUtils.getDeviceCategory(it) == DeviceCategory.NORMAL
        }
        val hasSeatPost = deviceList.any {
            PublicUtils.getDeviceCategory(it) == DeviceCategory.AS_SEAT_POST
        }
        val hasPowerMeter = deviceList.any {
            PublicUtils.getDeviceCategory(it) == DeviceCategory.POWER_METER
        }

        if (hasRearDerailleur && !isRearDerailleurConnected()) {
            return false
        }

        if (hasSeatPost && !isSeatPostConnected()) {
            return false
        }

        if (hasPowerMeter && !isPowerMeterConnected()) {
            return false
        }

        return true
    }

    /**
     * Marks the choice as manual so DeviceEvent status 3 keeps it, and hides the disconnect
     * overlay before switching.
     */
    private fun onTabClicked(deviceType: Int) {
        isFromHomePageJump = false
        hasUserManuallySelectedTab = true
        updateDisconnectOverlay(false)

        switchDeviceTab(deviceType)
    }

    /**
     * Uses tab visibility as the connection state, since setupTabs shows only tabs whose device is
     * connected.
     */
    private fun isTabDeviceConnected(deviceType: Int): Boolean {
        return when (deviceType) {
            0 -> binding?.tabRd?.visibility == View.VISIBLE
            1 -> binding?.tabFd?.visibility == View.VISIBLE
            2 -> binding?.tabSt?.visibility == View.VISIBLE
            3 -> binding?.tabAs?.visibility == View.VISIBLE
            4 -> binding?.tabSw?.visibility == View.VISIBLE
            5 -> binding?.tabPowerMeter?.visibility == View.VISIBLE
            6 -> binding?.tabSwSeatpost?.visibility == View.VISIBLE
            else -> false
        }
    }

    // Switch device type tab: update tab styles and show the settings areas of the selected gear type
    private fun switchDeviceTab(type: Int) {
        // Reset the calibration gradient background and hide the adjust gear area
        setCalibrationGradientBg(false)
        binding?.includeAdjustGear?.adjustGearArea?.visibility = View.GONE

        currentGearType = type

        // Update FD disconnect overlay
        updateFdDisconnectOverlay()

        // Update TAB selection state
        val selectedColor = resources.getColor(com.obmerix.commonui.R.color.white, null)
        val unselectedColor = resources.getColor(com.obmerix.commonui.R.color.main_bg_color, null)

        // Whether the device is of the mountain bike gear type
        val isFrontWheelMirrorMode = deviceBean?.let {
            val mountainBikeTypeList = DeviceUtil.checkGearsType(it.typeKey) == TypeVo.GearsType.MountainBike
            mountainBikeTypeList
        } ?: false

        binding?.tabRd?.setTextColor(if (type == TYPE_RD) selectedColor else unselectedColor)
        binding?.tabFd?.setTextColor(if (type == TYPE_FD) selectedColor else unselectedColor)
        binding?.tabSt?.setTextColor(if (type == TYPE_ST) selectedColor else unselectedColor)
        binding?.tabAs?.setTextColor(if (type == TYPE_AS) selectedColor else unselectedColor)
        binding?.tabSw?.setTextColor(if (type == TYPE_SW) selectedColor else unselectedColor)
        binding?.tabSwSeatpost?.setTextColor(if (type == TYPE_SW_SEATPOST) selectedColor else unselectedColor)
        binding?.tabPowerMeter?.setTextColor(if (type == TYPE_POWERMETER) selectedColor else unselectedColor)

        // Update tab text styles
        binding?.tabRd?.setTypeface(null, if (type == TYPE_RD) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        binding?.tabFd?.setTypeface(null, if (type == TYPE_FD) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        binding?.tabSt?.setTypeface(null, if (type == TYPE_ST) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        binding?.tabAs?.setTypeface(null, if (type == TYPE_AS) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        binding?.tabSw?.setTypeface(null, if (type == TYPE_SW) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        binding?.tabSwSeatpost?.setTypeface(null, if (type == TYPE_SW_SEATPOST) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        binding?.tabPowerMeter?.setTypeface(null, if (type == TYPE_POWERMETER) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)

        if (type == TYPE_FD) {
            binding?.btnInitialCalibration?.text = getString(R.string.transmission_settings_initial_calibration_lf_cs_jz)
            binding?.btnFineTune?.text = getString(R.string.transmission_settings_variable_speed_mode_fine_tune_the_gear)
        } else {
            // 非FD型号恢复默认文本 (Restore default text for non-FD types)
            binding?.btnInitialCalibration?.text = getString(R.string.transmission_settings_initial_calibration_lf_cs_jz)
            binding?.btnFineTune?.text = getString(R.string.transmission_settings_variable_speed_mode_fine_tune_the_gear)
        }

        // Fine tune gear button is hidden for the mountain bike gear type
        binding?.btnFineTune?.visibility = if (isFrontWheelMirrorMode) View.GONE else View.VISIBLE

        when (type) {
            // The RD tab keeps the flywheel row; hideFineTuning also cancels its hold timer and
            // closes the request dialog.
            TYPE_RD -> {
                baseFunShow()
                binding?.flywheelSettingLayout?.visibility = View.VISIBLE
                // Mountain bikes hide gear mirror, chain protection and competition mode
                if (isFrontWheelMirrorMode) {
                    binding?.gearMirrorLayout?.visibility = View.GONE
                    binding?.chainProtectionLayout?.visibility = View.GONE
                    binding?.competitionModeLayout?.visibility = View.GONE
                } else {
                    binding?.gearMirrorLayout?.visibility = View.VISIBLE
                    updateChainProtectionVisibility()
                    binding?.competitionModeLayout?.visibility = View.VISIBLE
                }
                binding?.tvGearParamValue?.visibility = View.VISIBLE
                binding?.includeInitialCalibrationFront?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeInitialCalibrationFrontOne?.initialCalibrationArea?.visibility = View.GONE
                hideFineTuning()
                binding?.includeFdFineTune?.ftFdArea?.visibility = View.GONE
                binding?.tvFdTip?.visibility = View.GONE
                binding?.includeStSetting?.stSettingArea?.visibility = View.GONE
                binding?.includeAsSetting?.asSettingArea?.visibility = View.GONE
                binding?.includeSwSetting?.swSettingArea?.visibility = View.GONE
                binding?.includeSwSettingTxtt?.swTxttSettingArea?.visibility = View.GONE
                binding?.includeSwSettingTxr?.swTxrSettingArea?.visibility = View.GONE
                binding?.includePowerMeter?.root?.visibility = android.view.View.GONE
                stopRadarChartAutoUpdate()
            }
            // The FD tab keeps the base controls and the FD tip but hides every rear-only row.
            TYPE_FD -> {
                baseFunShow()
                binding?.debugDivider?.visibility = View.VISIBLE
                binding?.tvFdTip?.visibility = View.VISIBLE
                binding?.tvGearParamValue?.visibility = View.VISIBLE
                binding?.flywheelSettingLayout?.visibility = View.GONE
                binding?.gearMirrorLayout?.visibility = View.GONE
                binding?.chainProtectionLayout?.visibility = View.GONE
                binding?.competitionModeLayout?.visibility = View.GONE
                binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
                binding?.includeGearMirror?.gearMirrorArea?.visibility = View.GONE
                binding?.includeChainProtection?.chainProtectionArea?.visibility = View.GONE
                binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
                binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE
                binding?.includeInitialCalibration?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeStSetting?.stSettingArea?.visibility = View.GONE
                binding?.includeAsSetting?.asSettingArea?.visibility = View.GONE
                binding?.includeSwSetting?.swSettingArea?.visibility = View.GONE
                binding?.includeSwSettingTxtt?.swTxttSettingArea?.visibility = View.GONE
                binding?.includeSwSettingTxr?.swTxrSettingArea?.visibility = View.GONE
                binding?.includePowerMeter?.root?.visibility = android.view.View.GONE
                stopRadarChartAutoUpdate()
                // Keep main content scrollable
                binding?.scrollView?.setScrollable(true)
            }
            TYPE_ST -> {
                baseFunShow()
                binding?.flywheelSettingLayout?.visibility = View.GONE
                binding?.gearMirrorLayout?.visibility = View.GONE
                binding?.chainProtectionLayout?.visibility = View.GONE
                binding?.competitionModeLayout?.visibility = View.GONE
                binding?.tvGearParamValue?.visibility = View.INVISIBLE
                binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
                binding?.includeGearMirror?.gearMirrorArea?.visibility = View.GONE
                binding?.includeChainProtection?.chainProtectionArea?.visibility = View.GONE
                binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
                binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE
                binding?.includeInitialCalibration?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeInitialCalibrationFront?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeInitialCalibrationFrontOne?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeFineTuning?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeFdFineTune?.ftFdArea?.visibility = View.GONE
                binding?.scrollView?.setScrollable(true)
                binding?.tvFdTip?.visibility = View.GONE
                binding?.includeStSetting?.stSettingArea?.visibility = View.VISIBLE
                binding?.includeAsSetting?.asSettingArea?.visibility = View.GONE
                binding?.includeSwSetting?.swSettingArea?.visibility = View.GONE
                binding?.includeSwSettingTxtt?.swTxttSettingArea?.visibility = View.GONE
                binding?.includeSwSettingTxr?.swTxrSettingArea?.visibility = View.GONE
                binding?.includePowerMeter?.root?.visibility = android.view.View.GONE
                stopRadarChartAutoUpdate()

                // 自动为ST选择未休眠的转把侧 (Automatically select the awake shifter side for ST)
                if (hasDualShifters()) {
                    val leftDormant = isLeftShifterSleeping()
                    val rightDormant = isRightShifterSleeping()

                    if (leftDormant && !rightDormant) {
                        // 左转把休眠，右转把在线-使用右侧
                        stIsRight = true
                    } else if (rightDormant && !leftDormant) {
                        // 右转把休眠，左转把在线-使用左侧
                        stIsRight = false
                    }
                    // If both are online or both are sleeping, keep the current side
                } else {
                    // 双转把未启用时强制使用左侧连接 (Force to use the left connection when dual gear shift is not enabled)
                    stIsRight = false
                }

                setupStSetting()
            }
            // The AS tab hides the shift controls and shows only its own section.
            TYPE_AS -> {
                baseFunHide()
                binding?.flywheelSettingLayout?.visibility = View.GONE
                binding?.gearMirrorLayout?.visibility = View.GONE
                binding?.chainProtectionLayout?.visibility = View.GONE
                binding?.competitionModeLayout?.visibility = View.GONE
                binding?.tvGearParamValue?.visibility = View.INVISIBLE
                binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
                binding?.includeGearMirror?.gearMirrorArea?.visibility = View.GONE
                binding?.includeChainProtection?.chainProtectionArea?.visibility = View.GONE
                binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
                binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE
                binding?.includeInitialCalibration?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeInitialCalibrationFront?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeInitialCalibrationFrontOne?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeFineTuning?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeFdFineTune?.ftFdArea?.visibility = View.GONE
                binding?.includeStSetting?.stSettingArea?.visibility = View.GONE
                binding?.includeAsSetting?.asSettingArea?.visibility = View.VISIBLE
                binding?.includeSwSetting?.swSettingArea?.visibility = View.GONE
                binding?.includeSwSettingTxtt?.swTxttSettingArea?.visibility = View.GONE
                binding?.includeSwSettingTxr?.swTxrSettingArea?.visibility = View.GONE
                binding?.includePowerMeter?.root?.visibility = android.view.View.GONE
                stopRadarChartAutoUpdate()
                binding?.scrollView?.setScrollable(true)
                setupAsSetting()
            }
            TYPE_SW -> {
                baseFunShow()
                binding?.flywheelSettingLayout?.visibility = View.GONE
                binding?.gearMirrorLayout?.visibility = View.GONE
                binding?.chainProtectionLayout?.visibility = View.GONE
                binding?.competitionModeLayout?.visibility = View.GONE
                binding?.tvGearParamValue?.visibility = View.INVISIBLE
                binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
                binding?.includeGearMirror?.gearMirrorArea?.visibility = View.GONE
                binding?.includeChainProtection?.chainProtectionArea?.visibility = View.GONE
                binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
                binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE
                binding?.includeInitialCalibration?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeInitialCalibrationFront?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeInitialCalibrationFrontOne?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeFineTuning?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeFdFineTune?.ftFdArea?.visibility = View.GONE
                binding?.includeStSetting?.stSettingArea?.visibility = View.GONE
                binding?.includeAsSetting?.asSettingArea?.visibility = View.GONE
                binding?.includePowerMeter?.root?.visibility = android.view.View.GONE
                stopRadarChartAutoUpdate()
                binding?.scrollView?.setScrollable(true)

                // 根据设备类型显示/隐藏不同的SW区域 (Show or hide different SW areas based on device type)
                val gearsType = DeviceUtil.checkGearsType(deviceBean?.typeKey ?: "")
                if (gearsType == TypeVo.GearsType.RoadBIkeT) {
                    // RoadBIkeT: show the TXTT area only
                    binding?.includeSwSetting?.swSettingArea?.visibility = View.GONE
                    binding?.includeSwSettingTxtt?.swTxttSettingArea?.visibility = View.VISIBLE
                    binding?.includeSwSettingTxr?.swTxrSettingArea?.visibility = View.GONE
                } else if (gearsType == TypeVo.GearsType.OXTwoBike) {
                    // OXTwoBike: show the SW area only
                    binding?.includeSwSetting?.swSettingArea?.visibility = View.VISIBLE
                    binding?.includeSwSettingTxtt?.swTxttSettingArea?.visibility = View.GONE
                    binding?.includeSwSettingTxr?.swTxrSettingArea?.visibility = View.GONE
                } else {
                    // Other types: show the TXR area only
                    binding?.includeSwSetting?.swSettingArea?.visibility = View.GONE
                    binding?.includeSwSettingTxtt?.swTxttSettingArea?.visibility = View.GONE
                    binding?.includeSwSettingTxr?.swTxrSettingArea?.visibility = View.VISIBLE
                }

                // 自动为SW选择未休眠的转把侧 (Automatically select the awake shifter side for SW)
                if (isLeftShifterSleeping() && !isRightShifterSleeping()) {
                    // 左转把休眠，右转把在线-使用右侧
                    swTxttIsRight = true
                    swTxrIsRight = true
                    swOxIsRight = true
                } else if (isRightShifterSleeping() && !isLeftShifterSleeping()) {
                    // 右转把休眠，左转把在线-使用左侧
                    swTxttIsRight = false
                    swTxrIsRight = false
                    swOxIsRight = false
                }
                // If both are online or both are sleeping, keep the current side

                setupSwSetting()
            }
            TYPE_SW_SEATPOST -> {
                baseFunShow()
                binding?.flywheelSettingLayout?.visibility = View.GONE
                binding?.gearMirrorLayout?.visibility = View.GONE
                binding?.chainProtectionLayout?.visibility = View.GONE
                binding?.competitionModeLayout?.visibility = View.GONE
                binding?.tvGearParamValue?.visibility = View.INVISIBLE
                binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
                binding?.includeGearMirror?.gearMirrorArea?.visibility = View.GONE
                binding?.includeChainProtection?.chainProtectionArea?.visibility = View.GONE
                binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
                binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE
                binding?.includeInitialCalibration?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeInitialCalibrationFront?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeInitialCalibrationFrontOne?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeFineTuning?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeFdFineTune?.ftFdArea?.visibility = View.GONE
                binding?.includeStSetting?.stSettingArea?.visibility = View.GONE
                binding?.includeAsSetting?.asSettingArea?.visibility = View.GONE
                binding?.includeSwSetting?.swSettingArea?.visibility = View.VISIBLE
                binding?.includeSwSettingTxtt?.swTxttSettingArea?.visibility = View.GONE
                binding?.includeSwSettingTxr?.swTxrSettingArea?.visibility = View.GONE
                binding?.includePowerMeter?.root?.visibility = android.view.View.GONE
                stopRadarChartAutoUpdate()
                binding?.scrollView?.setScrollable(true)

                setupSwSetting()
            }
            // The power meter tab syncs its battery and builds the radar chart on its first visit
            // only.
            TYPE_POWERMETER -> {
                baseFunHide()
                binding?.flywheelSettingLayout?.visibility = View.GONE
                binding?.gearMirrorLayout?.visibility = View.GONE
                binding?.chainProtectionLayout?.visibility = View.GONE
                binding?.competitionModeLayout?.visibility = View.GONE
                binding?.tvGearParamValue?.visibility = View.INVISIBLE
                binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
                binding?.includeGearMirror?.gearMirrorArea?.visibility = View.GONE
                binding?.includeChainProtection?.chainProtectionArea?.visibility = View.GONE
                binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
                binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE
                binding?.includeInitialCalibration?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeInitialCalibrationFront?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeInitialCalibrationFrontOne?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeFineTuning?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeFdFineTune?.ftFdArea?.visibility = View.GONE
                binding?.includeStSetting?.stSettingArea?.visibility = View.GONE
                binding?.includeAsSetting?.asSettingArea?.visibility = View.GONE
                binding?.includeSwSetting?.swSettingArea?.visibility = View.GONE
                binding?.includeSwSettingTxtt?.swTxttSettingArea?.visibility = View.GONE
                binding?.includeSwSettingTxr?.swTxrSettingArea?.visibility = View.GONE
                binding?.scrollView?.setScrollable(true)
                binding?.includePowerMeter?.root?.visibility = android.view.View.VISIBLE

                // 首次进入时初始化 Power Meter 功能 (Initialize Power Meter function for the first time you enter)
                if (!isPowerMeterInitialized) {
                    isPowerMeterInitialized = true
                    syncMpBattery()
                    initRadarChart()
                }
            }
        }
        updateGearParamDisplay()
        updateGearUI()

        // Fetch the current gear from the connected device
        deviceBean?.let { device ->
            if (DeviceManager.isConnect(device.mac ?: "")) {
                when (type) {
                    TYPE_RD -> {
                        // get rd gear
                        commonViewModel.getCurrentGear(requireContext(), device)
                    }
                    TYPE_FD -> {
                        // get fd gear
                        commonViewModel.getCurrentFontGear(requireContext(), device)
                    }
                }
            }
        }
        updateBattery()
    }

    /**
     * The main plus and minus provider. On the FD tab it reports a two-position front, on other
     * tabs the rear gear and count.
     */
    private fun setupGearTouchListeners() {
        gearShiftHelper = GearShiftHelper(
            requireContext(),
            bikeViewModel,
            { deviceBean },
            object : GearShiftHelper.ShiftStateProvider {
                override fun getCurrentGear(): Int {
                    return if (currentGearType == 1) {
                        if (currentHeadGear > 0) PublicUtils.getHeandGear(currentHeadGear) else 1
                    } else currentGear
                }
                override fun getTotalGear(): Int = if (currentGearType == 1) 2 else totalGear
                override fun getGearType(): Int = currentGearType
                override fun getCurrentHeadGear(): Int = currentHeadGear
                override fun getBackTotalGear(): Int = backTotalGear
                override fun clearReadTask() = commonViewModel.clearReadTask()
                // Front shifts are shown at once: lifting stores 4 and lowering 1. The time is
                // kept so event 441 can drop a stale reading that arrives within a second.
                override fun onGearChanged(isLifting: Boolean) {
                    if (currentGearType == 1) {
                        currentHeadGear = if (isLifting) 4 else 1
                        updateGearUI()
                        lastFrontShiftOptimisticTime = System.currentTimeMillis()
                    }
                }
            }
        )
        gearShiftHelper.bindGearTouch(binding?.plusLayout, binding?.reduceLayout)
    }

    /**
     * 更新齿位显示（内部调用）
     */
    private fun updateGearUI() {
        val isFrontDerailleur = currentGearType == 1
        val displayTotal = if (isFrontDerailleur) 2 else totalGear
        if (displayTotal <= 0) return

        val displayCurrent = if (isFrontDerailleur) {
            if (currentHeadGear > 0) PublicUtils.getHeandGear(currentHeadGear) else 1
        } else {
            currentGear
        }

        // 刷新齿位列表
        gearUiList.clear()
        // For example, the FD tab at front position 2 of 2 marks index 0 as current and index 1 as
        // state 1.
        val highlightFromLeft = displayTotal - displayCurrent
        for (i in 0 until displayTotal) {
            val state = when {
                i > highlightFromLeft -> 1
                i == highlightFromLeft -> 3
                else -> 2
            }
            gearUiList.add(GearUiBean(displayTotal, i, state))
        }
        adapter?.setList(gearUiList)

        // Post 执行以确保 View 已经测量完毕
        binding?.rvGears?.post { centerGearBars() }

        // 计算镜像后的实际显示齿位
        val mirroredGear = PublicUtils.mirrorGearPosition(
            displayCurrent.toString(),
            displayTotal.toString(),
            currentGearType
        )
        // 去掉前导 0（如 03 → 3）
        val mirroredGearTrimmed = stripLeadingZero(mirroredGear)
        binding?.tvGearDisplay?.text = "${getString(com.obmerix.commonui.R.string.transmission_settings_variable_speed_mode_current_gear)} $mirroredGearTrimmed"

        // 更新齿位参数显示
        updateGearParamDisplay()


        // 更新精细变速齿位显示
        updateFineTuningGearDisplay()
    }

    /**
     * 更新齿位参数显示
     */
    private fun updateGearParamDisplay() {
        val labelGearParam = getString(R.string.transmission_settings_gear_params)
        val info = gearAllInfoBean
        if (info == null) {
            binding?.tvGearParamValue?.text = "$labelGearParam:--"
            return
        }
        when (currentGearType) {
            0 -> {
                val list = info.gearList
                if (list.isNullOrEmpty() || currentGear <= 0 || currentGear > list.size) {
                    binding?.tvGearParamValue?.text = "$labelGearParam:--"
                    return
                }
                val config = list[currentGear - 1].gearValue ?: "--"
                binding?.tvGearParamValue?.text = "$labelGearParam:$config"
            }
            1 -> {
                val list = info.headGearList.takeIf { !it.isNullOrEmpty() }
                if (list == null || currentHeadGear <= 0 || currentBackGear <= 0 || backTotalGear <= 0) {
                    binding?.tvGearParamValue?.text = "$labelGearParam:--"
                    return
                }
                val displayHeaderGear = PublicUtils.getHeandGear(currentHeadGear)
                // The rear counts as its upper half when above half the count. For example, 12
                // gears at gear 7 is above 6, so front 1 gives index 3 and list[2].
                val isBackGearMax = currentBackGear > (backTotalGear / 2) // 后拨处于后半区
                val configIndex = when {
                    displayHeaderGear == 1 && !isBackGearMax -> 2   // 前拨1-后拨前半区
                    displayHeaderGear == 1 && isBackGearMax -> 3   // 前拨1-后拨后半区
                    displayHeaderGear == 2 && !isBackGearMax -> 4  // 前拨2-后拨前半区
                    displayHeaderGear == 2 && isBackGearMax -> 5   // 前拨2-后拨后半区
                    else -> -1
                }
                if (configIndex < 1 || configIndex > list.size) {
                    binding?.tvGearParamValue?.text = "$labelGearParam:--"
                    return
                }
                val config = list[configIndex - 1].gearValue ?: "--"
                binding?.tvGearParamValue?.text = "$labelGearParam:$config"
            }
            else -> {
                binding?.tvGearParamValue?.text = "$labelGearParam:--"
            }
        }
    }

    /** 去掉齿位字符串开头多余的 0 */
    private fun stripLeadingZero(gear: String): String {
        return Regex("^0(?=[1-9])").replaceFirst(gear, "")
    }

    /**
     * 将齿位条在 RecyclerView 中水平居中
     */
    private fun centerGearBars() {
        binding?.rvGears?.let { rv ->
            // 计算 RecyclerView 内容的总宽度
            var contentWidth = 0
            for (i in 0 until rv.childCount) {
                val child = rv.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams
                contentWidth += child.measuredWidth + params.leftMargin + params.rightMargin
            }

            // 计算 RecyclerView 的可用宽度
            val availableWidth = rv.width

            // 内容宽度小于可用宽度时，设置左侧 padding 使其居中
            val padding = (availableWidth - contentWidth) / 2
            if (padding > 0) {
                rv.setPadding(padding, rv.paddingTop, rv.paddingRight, rv.paddingBottom)
                // Bars may draw into the padding area instead of being clipped at it. Set only once:
                // each set asks for another layout, which would call this listener again.
                if (rv.clipToPadding) rv.clipToPadding = false
            }
        }
    }

    /** 直接作用于传入的 RecyclerView */
    private fun centerGearBars(rv: RecyclerView?) {
        if (rv == null) return
        var contentWidth = 0
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            contentWidth += child.measuredWidth + params.leftMargin + params.rightMargin
        }
        val availableWidth = rv.width
        val padding = (availableWidth - contentWidth) / 2
        if (padding > 0) {
            rv.setPadding(padding, rv.paddingTop, rv.paddingRight, rv.paddingBottom)
            if (rv.clipToPadding) rv.clipToPadding = false
        }
    }

    /**
     * 设置功能区域
     */
    private fun setupFunctionArea() {
        val root = binding?.root ?: return
        val switchChainProtection = root.findViewById<TextSwitchView>(com.obmerix.commonui.R.id.switch_chain_protection)
        val switchCompetitionMode = root.findViewById<TextSwitchView>(com.obmerix.commonui.R.id.switch_competition_mode)
        val gearType = deviceBean?.let { com.obmerix.commonutils.utils.DeviceUtil.checkGearsType(it.typeKey) }
        if (gearType == TypeVo.GearsType.MountainBike) {
            root.findViewById<View>(com.obmerix.commonui.R.id.gear_mirror_layout)?.visibility = View.GONE
            root.findViewById<View>(com.obmerix.commonui.R.id.chain_protection_layout)?.visibility = View.GONE
            root.findViewById<View>(com.obmerix.commonui.R.id.competition_mode_layout)?.visibility = View.GONE
        } else {
            root.findViewById<View>(com.obmerix.commonui.R.id.gear_mirror_layout)?.visibility = View.VISIBLE
            root.findViewById<View>(com.obmerix.commonui.R.id.chain_protection_layout)?.visibility = View.VISIBLE
            root.findViewById<View>(com.obmerix.commonui.R.id.competition_mode_layout)?.visibility = View.VISIBLE
            root.findViewById<TextView>(com.obmerix.commonui.R.id.gear_mirror_entry_area)?.setOnClickListener { showGearMirror() }
            val switchGearMirror = root.findViewById<TextSwitchView>(com.obmerix.commonui.R.id.switch_gear_mirror)
            val gearMirrorChecked = SpUtils.getBooleanNotSp("gear_mirror")
            switchGearMirror?.setChecked(gearMirrorChecked, false)
            // The mirror preference is shared with the overlay toggle; both toggles write it and
            // update each other silently.
            switchGearMirror?.setOnCheckedChangeListener { _, isChecked ->
                SpUtils.putNotSp("gear_mirror", isChecked)
                val inc = binding?.includeGearMirror
                if (inc != null) {
                    val switchMirror = inc.gmMirrorToggle
                    if (switchMirror != null) switchMirror.setChecked(isChecked, false)
                }
                refreshGearMirrorBars()
                updateGearUI()
            }
            root.findViewById<TextView>(com.obmerix.commonui.R.id.chain_protection_entry_area)?.setOnClickListener { showChainProtection() }
            switchChainProtection?.setChecked(isChainProtect, false)
            // The new checked value is ignored: the opposite of isChainProtect is requested, and
            // the switch is set again when setBackSettingResult arrives.
            switchChainProtection?.setOnCheckedChangeListener { _, _ ->
                deviceBean?.let { bikeViewModel.backSetting(it, !isChainProtect) }
            }
            root.findViewById<TextView>(com.obmerix.commonui.R.id.competition_mode_entry_area)?.setOnClickListener { showCompetitionMode() }
            val competitionModeChecked = SpUtils.getBooleanNotSp("SP_COMPETITION_MODE")
            switchCompetitionMode?.setChecked(competitionModeChecked, false)
            // Turning the mode on needs a stored battery level of at least 30; a missing or
            // non-numeric value counts as 0 and the switch goes back off. Turning it off sends the
            // request at once and marks false as pending for the result observer.
            switchCompetitionMode?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val batteryStr = SpUtils.getStringNotSp("sp_current_gear_battery")
                val batteryLevel = batteryStr?.toIntOrNull() ?: 0
                if (batteryLevel < 30) {
                    Kit.showSuccessToast(getString(R.string.public_module_the_device_power_is_less_than))
                    switchCompetitionMode.setChecked(false, false)
                    return@setOnCheckedChangeListener
                }
                val dialog = PromptDialog(requireContext())
                dialog.setContent(getString(R.string.public_module_sport_mode_enable_tip))
                dialog.setCancelTv(getString(R.string.area_code_cancel))
                dialog.setConfirmTv(getString(R.string.area_code_confirm))
                dialog.isShowCancel(true)
                dialog.setIsShowTitle(false)
                dialog.setOnConfirmListener(FunctionAreaCompetitionListener(this@GearControlFragment, switchCompetitionMode))
                dialog.show()
            } else {
                deviceBean?.let { device ->
                    RequestDialog.show(requireContext())
                    bikeViewModel.setProtectionThreshold(device, 0, 2)
                    pendingCompMode = false
                }
            }
        }
        }
    }

    /**
     * 设置初始化齿位标定
     */
    private fun setupInitialCalibration() {
        binding?.includeInitialCalibration?.let { ic ->
            ic.icRvGears.layoutManager = LinearLayoutManager(requireContext(),RecyclerView.HORIZONTAL,false)
            icAdapter = GearBarAdapter()
            ic.icRvGears.adapter = icAdapter

            icTimer = object : CountDownTimer(1000000, 500) {
                override fun onTick(millisUntilFinished: Long) {
                    // 长按调节：周期发送微调指令，MountainBike 方向取反
                    if (!ClickUtils.isFastClick(400, 868500)) {
                        RequestDialog.show(requireContext())
                        deviceBean?.let { device ->
                            var gearSign = icCommandDirection
                            when (DeviceUtil.checkGearsType(device.typeKey)) {
                                // MountainBike sends the opposite code, so a left press (1) sends
                                // 2 and a right press (2) sends 1.
                                TypeVo.GearsType.MountainBike -> gearSign = if (icCommandDirection == 1) 2 else 1
                                else -> { }
                            }
                            bikeViewModel.fineTuneGear(requireContext(), device, 0, gearSign)
                        }
                    }
                }

                override fun onFinish() {}
            }

            // 长按触摸监听：按下开始计时，抬起/取消时停止
            ic.icLeftLayout.setOnTouchListener { _, event ->
                when (event.action) {
                    // Returning true consumes the touch, so the up or cancel event that stops the
                    // timer reaches this listener.
                    MotionEvent.ACTION_DOWN -> {
                        icCommandDirection = 1
                        icTimer?.start()
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        icTimer?.cancel()
                    }
                }
                true
            }

            ic.icRightLayout.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        icCommandDirection = 2
                        icTimer?.start()
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        icTimer?.cancel()
                    }
                }
                true
            }

            ic.icBackBtn.setOnClickListener {
                hideInitialCalibration()
            }

            ic.icCompleteBtn.setOnClickListener {
                hideInitialCalibration()
            }

            // An empty click listener makes the area consume taps so they do not fall through to
            // the settings below.
            ic.initialCalibrationArea.setOnClickListener { }
        }
    }

    /**
     * Shows the calibration panel over the gradient; unlike the other pages it does not hide the
     * base blocks.
     */
    private fun showInitialCalibration() {
        setCalibrationGradientBg(true)
        binding?.includeInitialCalibration?.initialCalibrationArea?.visibility = View.VISIBLE
        refreshIcGearBars()
    }

    private fun hideInitialCalibration() {
        setCalibrationGradientBg(false)
        binding?.includeInitialCalibration?.initialCalibrationArea?.visibility = View.GONE
    }

    /** 进入/退出校准弹窗时切换 cardContentLayout 的背景：进入时用渐变，退出时恢复无背景（透明） */
    private fun setCalibrationGradientBg(enable: Boolean) {
        if (enable) binding?.cardContentLayout?.setBackgroundResource(com.obmerix.commonui.R.drawable.bg_calibration_gradient)
        else binding?.cardContentLayout?.background = null
    }

    /**
     * Always draws 14 bars in state 2 with no current marker, whatever gear count the device has.
     */
    private fun refreshIcGearBars() {
        icGearList.clear()
        for (i in 0 until 14) {
            icGearList.add(GearUiBean(14, i, 2))
        }
        icAdapter?.setList(icGearList)
    }

    /**
     * Front version of the hold-to-adjust timer, sending type 1. Here the road types (RoadBIke,
     * RtoMBike, OXTwoBike, RoadBIkeR, RoadBIkeT) get the opposite code, so a left press on them
     * sends 2.
     */
    private fun setupInitialCalibrationFront() {
        binding?.includeInitialCalibrationFront?.apply {
            icFrontTimer = object : CountDownTimer(1000000, 500) {
                override fun onTick(millisUntilFinished: Long) {
                    if (ClickUtils.isFastClick(400, 868500)) return
                    RequestDialog.show(requireContext())
                    deviceBean?.let { bean ->
                        var commandGear = icFrontCommandDirection
                        val gearsType = DeviceUtil.checkGearsType(bean.typeKey)
                        when (gearsType) {
                            TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RtoMBike, TypeVo.GearsType.OXTwoBike,
                            TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT -> {
                                commandGear = if (icFrontCommandDirection == 1) 2 else 1
                            }
                            else -> {}
                        }
                        bikeViewModel.fineTuneGear(requireContext(), bean, 1, commandGear)
                    }
                }
                override fun onFinish() {}
            }
            icLeftLayout.setOnTouchListener { _, event ->
                when (event.action) {
                    android.view.MotionEvent.ACTION_DOWN -> {
                        icFrontCommandDirection = 1
                        icFrontTimer?.start()
                    }
                    android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL -> icFrontTimer?.cancel()
                }
                true
            }
            icRightLayout.setOnTouchListener { _, event ->
                when (event.action) {
                    android.view.MotionEvent.ACTION_DOWN -> {
                        icFrontCommandDirection = 2
                        icFrontTimer?.start()
                    }
                    android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL -> icFrontTimer?.cancel()
                }
                true
            }
            icBackBtn.setOnClickListener { hideInitialCalibrationFront() }
            icCompleteBtn.setOnClickListener {
                hideInitialCalibrationFront()
            }
            initialCalibrationArea.setOnClickListener { }

            // 初始化当前档位：头档0时用1填充
            val headNum = if (currentHeadGear > 0) {
                PublicUtils.getHeandGear(currentHeadGear)
            } else {
                1
            }
            val displayHeandGear = if (headNum < 10) "0$headNum" else "$headNum"
            tvCurGear.text = "${getString(R.string.transmission_settings_variable_speed_mode_current_gear)} $displayHeandGear"
        }
    }

    /**
     * 设置初始校准前拨（LF/CS/JZ）相关视图与交互。
     */
    private fun setupInitialCalibrationFrontOne() {
        binding?.includeInitialCalibrationFrontOne?.apply {
            icFrontOneFrontAdapter = GearBarAdapter(80)
            dialogAdjustGearBottomRv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            dialogAdjustGearBottomRv.adapter = icFrontOneFrontAdapter
            icFrontOneRearAdapter = GearBarAdapter(120)
            dialogAdjustGearTopRv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            dialogAdjustGearTopRv.adapter = icFrontOneRearAdapter
            icBackBtn.setOnClickListener { hideInitialCalibrationFrontOne() }
            bindIcFrontOneGearShiftHelpers()
        }
    }

    /**
     * 显示初始校准前拨（LF/CS/JZ）界面。
     */
    private fun showInitialCalibrationFrontOne() {
        setCalibrationGradientBg(true)
        baseFunHide()
        // 进入校准页时隐藏其它设置区域
        binding?.flywheelSettingLayout?.visibility = View.GONE
        binding?.gearMirrorLayout?.visibility = View.GONE
        binding?.chainProtectionLayout?.visibility = View.GONE
        binding?.competitionModeLayout?.visibility = View.GONE

        binding?.includeGearMirror?.gearMirrorArea?.visibility = View.GONE
        binding?.includeChainProtection?.chainProtectionArea?.visibility = View.GONE
        binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
        binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
        binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE

        binding?.includeInitialCalibrationFrontOne?.apply {
            icFrontOneFrontCount = 2
            icFrontOneRearCount = if (totalGear > 0) totalGear else 13
            icFrontOneCurrentFrontGear = if (currentHeadGear > 0) PublicUtils.getHeandGear(currentHeadGear) else 1
            val rearCur = if (currentBackGear > 0) currentBackGear else backTotalGear
            icFrontOneCurrentRearGear = if (rearCur > 0) rearCur else 13
            refreshIcFrontOneGearBars()

            // Fine tuning and calibration use different hint texts and top arrows, which point to
            // opposite ends of the rear.
            if (isFrontCalibrationFromFineTune) {
                // 微调档位触发的前拨校准，使用特殊文案，并固定箭头为小齿盘样式
                icTitle.text = getString(R.string.transmission_settings_variable_speed_mode_fine_tune_the_gear)
                icHintText.text = getString(R.string.transmission_settings_before_small_chainring_debug)
                dialogAdjustGearTopArrow.visibility = View.GONE
                dialogAdjustGearTopArrowSmall.visibility = View.VISIBLE
            } else {
                // 默认初始校准前拨（LF/CS/JZ）
                icTitle.text = getString(R.string.transmission_settings_initial_calibration_lf_cs_jz)
                icHintText.text = getString(R.string.transmission_settings_before_big_chainring_debug)
                dialogAdjustGearTopArrow.visibility = View.VISIBLE
                dialogAdjustGearTopArrowSmall.visibility = View.GONE
            }

            initialCalibrationArea.visibility = View.VISIBLE
        }
    }

    private fun hideInitialCalibrationFrontOne() {
        setCalibrationGradientBg(false)
        binding?.includeInitialCalibrationFrontOne?.initialCalibrationArea?.visibility = View.GONE
        baseFunShow()
    }

    /** 刷新前后拨齿盘显示与高亮状态 */
    private fun refreshIcFrontOneGearBars() {
        icFrontOneFrontList.clear()
        val frontCur = icFrontOneFrontCount - icFrontOneCurrentFrontGear
        for (i in 0 until icFrontOneFrontCount) {
            val type = if (i > frontCur) 1 else if (i == frontCur) 3 else 2
            icFrontOneFrontList.add(GearUiBean(icFrontOneFrontCount, i, type))
        }
        icFrontOneFrontAdapter?.setList(icFrontOneFrontList)

        icFrontOneRearList.clear()
        val rearCur = icFrontOneRearCount - icFrontOneCurrentRearGear
        for (i in 0 until icFrontOneRearCount) {
            val type = if (i > rearCur) 1 else if (i == rearCur) 3 else 2
            icFrontOneRearList.add(GearUiBean(icFrontOneRearCount, i, type))
        }
        icFrontOneRearAdapter?.setList(icFrontOneRearList)

        // 布局完成后将齿盘条居中
        binding?.includeInitialCalibrationFrontOne?.dialogAdjustGearBottomRv?.post {
            centerGearBars(binding?.includeInitialCalibrationFrontOne?.dialogAdjustGearBottomRv)
        }
        binding?.includeInitialCalibrationFrontOne?.dialogAdjustGearTopRv?.post {
            centerGearBars(binding?.includeInitialCalibrationFrontOne?.dialogAdjustGearTopRv)
            updateIcFrontOneRearLabelPosition()
        }
        updateIcFrontOneGearLabels()
    }

    /**
     * 显示 IC前变初始化 区域
     */
    private fun showInitialCalibrationFront() {
        setCalibrationGradientBg(true)
        baseFunHide()
        binding?.flywheelSettingLayout?.visibility = View.GONE
        binding?.gearMirrorLayout?.visibility = View.GONE
        binding?.chainProtectionLayout?.visibility = View.GONE
        binding?.competitionModeLayout?.visibility = View.GONE
        binding?.includeInitialCalibrationFront?.initialCalibrationArea?.visibility =View.VISIBLE
        binding?.includeInitialCalibrationFront?.let {
            var currentFrontGear = if (currentHeadGear > 0){
                PublicUtils.getHeandGear(currentHeadGear)
            }else{
                1
            }
            if (currentFrontGear < 10){
                it.tvCurGear.text = getString(R.string.transmission_settings_variable_speed_mode_current_gear)+" "+"0${currentFrontGear}"
            }else{
                it.tvCurGear.text = getString(R.string.transmission_settings_variable_speed_mode_current_gear)+" "+"${currentFrontGear}"
            }
        }
    }

    /**
     * 隐藏 IC前变初始化 区域
     */
    private fun hideInitialCalibrationFront() {
        setCalibrationGradientBg(false)
        binding?.includeInitialCalibrationFront?.initialCalibrationArea?.visibility =View.GONE
        baseFunShow()
    }

    /**
     * 更新 IC前变 的档位标签文字
     */
    private fun updateIcFrontOneGearLabels() {
        binding?.includeInitialCalibrationFrontOne?.let { bind ->

            // 顶部：机械后变挡，底部：机械前变档
            val isMirrored = isFrontCalibrationFromFineTune
            val gearMirror = SpUtils.getBooleanNotSp("gear_mirror")

            // 根据档位镜像设置决定目标档位标签
            if (isMirrored) {
                val targetFront = if (gearMirror) "1" else "2"
                val targetRear = if (!gearMirror) icFrontOneRearCount.toString() else "1"
                bind.dialogAdjustGearBottomLabel.text = getString(R.string.transmission_settings_target_gear, targetFront)
                bind.dialogAdjustGearTopLabel.text = getString(R.string.transmission_settings_target_gear, targetRear)
            } else {
                val targetRear = if (gearMirror) icFrontOneRearCount.toString() else "1"
                val targetFront = if (!gearMirror) "1" else "2"
                bind.dialogAdjustGearTopLabel.text = getString(R.string.transmission_settings_target_gear, targetRear)
                bind.dialogAdjustGearBottomLabel.text = getString(R.string.transmission_settings_target_gear, targetFront)
            }

            val currentFront = stripLeadingZero(PublicUtils.mirrorGearPosition(icFrontOneCurrentFrontGear.toString(),
                    icFrontOneFrontCount.toString(), 1)) // 1 for front mode
            bind.dialogAdjustGearBottomName.text = getString(R.string.transmission_settings_variable_speed_mode_current_gear)+" "+ currentFront
            val currentRear = stripLeadingZero(PublicUtils.mirrorGearPosition(icFrontOneCurrentRearGear.toString(),
                    icFrontOneRearCount.toString(), 0)) // 0 for rear mode
            bind.dialogAdjustGearTopName.text = getString(R.string.transmission_settings_variable_speed_mode_current_gear)+" "+  currentRear

            // Fine tuning moves both labels; calibration resets the bottom label and moves only
            // the top one.
            if (isMirrored) {
                updateIcFrontOneLabelPosition(bind.dialogAdjustGearBottomRv, bind.dialogAdjustGearBottomLabelLayout, 1)
                updateIcFrontOneBottomLabelPosition(bind)
            } else {
                // 重置底部标签平移
                bind.dialogAdjustGearBottomLabelLayout.translationX = 0f
                updateIcFrontOneLabelPosition(bind.dialogAdjustGearTopRv, bind.dialogAdjustGearTopLabelLayout, 0)
            }

            updateIcCompleteBtnVisibility()
        }
    }

    /**
     * 更新 IC前变 的完成按钮可见性
     */
    private fun updateIcCompleteBtnVisibility() {
        binding?.includeInitialCalibrationFrontOne?.let { bind ->
            val actualFrontGear =if (!(currentHeadGear <=0)){
                PublicUtils.getHeandGear(currentHeadGear)
            }else{
                1
            }
            val actualRearGear =if (!(currentBackGear <=0)){
                currentBackGear
            }else{
                1
            }

            val isTargetReached = if (isFrontCalibrationFromFineTune) {
                actualFrontGear == 2 && actualRearGear == icFrontOneRearCount
            } else {
                actualFrontGear == 1 && actualRearGear == 1
            }
            // 用 INVISIBLE 保留占位
            bind.icCompleteBtn.visibility = if (isTargetReached) View.VISIBLE else View.INVISIBLE
        }
    }

    // ==================== IC前变 GearShiftHelper 绑定 ====================

    /**
     * 为 IC前变 的前后变各创建一个 GearShiftHelper
     * - top：后变（机械后变）
     * - bottom：前变（机械前变）
     */
    private fun bindIcFrontOneGearShiftHelpers() {
        binding?.includeInitialCalibrationFrontOne?.let { bind ->
            if (deviceBean == null) return
            // top = 后变（机械后变）
            icFrontOneRearHelper = GearShiftHelper(
                requireContext(), bikeViewModel,
                { deviceBean },
                object : GearShiftHelper.ShiftStateProvider {
                    override fun getCurrentGear(): Int = icFrontOneCurrentRearGear
                    override fun getTotalGear(): Int = icFrontOneRearCount
                    override fun getCurrentHeadGear(): Int =
                        if (currentHeadGear > 0) {
                            PublicUtils.getHeandGear(currentHeadGear)
                        } else {
                            1
                        }
                    override fun getBackTotalGear(): Int = icFrontOneRearCount
                    override fun onGearChanged(isLifting: Boolean) {
                        refreshIcFrontOneGearBars()
                    }

                    override fun clearReadTask() {}
                    // gearType 0 = 后变（机械后变）
                    override fun getGearType(): Int = 0
                }
            ).also { helper ->
                helper.bindGearTouch(bind.dialogAdjustGearTopLeft, bind.dialogAdjustGearTopRight)
            }
            // bottom = 前变（机械前变）
            icFrontOneFrontHelper = GearShiftHelper(
                requireContext(), bikeViewModel,
                { deviceBean },
                object : GearShiftHelper.ShiftStateProvider {
                    override fun getCurrentGear(): Int = icFrontOneCurrentFrontGear
                    override fun getTotalGear(): Int = icFrontOneFrontCount
                    override fun getCurrentHeadGear(): Int =
                        if (currentHeadGear > 0) {
                            PublicUtils.getHeandGear(currentHeadGear)
                        } else {
                            1
                        }
                    override fun getBackTotalGear(): Int = icFrontOneFrontCount
                    override fun onGearChanged(isLifting: Boolean) {
                        refreshIcFrontOneGearBars()
                    }

                    override fun clearReadTask() {}
                    // gearType 1 = 前变（机械前变）
                    override fun getGearType(): Int = 1
                }
            ).also { helper ->
                helper.bindGearTouch(bind.dialogAdjustGearBottomLeft, bind.dialogAdjustGearBottomRight)
            }
        }
    }

    /**
     * 更新 IC前变 后变顶部标签位置
     */
    private fun updateIcFrontOneRearLabelPosition() {
        binding?.includeInitialCalibrationFrontOne?.let { bind ->
            // 后变模式
            val mirroredGearPosition = if (isFrontCalibrationFromFineTune) (icFrontOneRearCount - 1) else 0
            updateIcFrontOneLabelPosition(bind.dialogAdjustGearTopRv, bind.dialogAdjustGearTopLabelLayout, mirroredGearPosition)
        }
    }

    /**
     * 通用档位标签位置更新方法
     * @param rv RecyclerView实例
     * @param labelLayout 需要更新位置的标签布局
     * @param barsFromRight 目标条距最右端的条数，0 表示对齐到最右端
     */
    private fun updateIcFrontOneLabelPosition(rv: RecyclerView, labelLayout: View, barsFromRight: Int) {
        if (rv.childCount == 0) return
        var totalWidth = 0
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            totalWidth += child.measuredWidth + lp.leftMargin + lp.rightMargin
        }
        val startOffset = (rv.width - totalWidth) / 2
        val alignX = if (startOffset > 0) {
            rv.left + startOffset + totalWidth
        } else {
            rv.left + rv.width
        }
        if (barsFromRight == 0) {
            val baseTx = alignX - labelLayout.measuredWidth / 2f
            labelLayout.translationX = baseTx - PublicUtils.dip2px(requireContext(), 3f)
            return
        }

        val childWidth = if (rv.childCount > 0) rv.getChildAt(0).measuredWidth else 0
        val lp0 = if (rv.childCount > 1) rv.getChildAt(0).layoutParams as RecyclerView.LayoutParams else null
        val margin = if (lp0 != null) lp0.leftMargin + lp0.rightMargin else 0
        val targetOffset = barsFromRight * (childWidth + margin)

        // 向左偏移 3dp，再按目标条数左移
        val baseTx = alignX - labelLayout.measuredWidth / 2f
        labelLayout.translationX = baseTx - PublicUtils.dip2px(requireContext(), 3f) - targetOffset
    }

    /**
     * 将 IC前变 底部标签对齐到目标条的中心
     */
    private fun updateIcFrontOneBottomLabelPosition(include: IncludeInitialCalibrationFrontOneBinding) {
        val bottomRv = include.dialogAdjustGearBottomRv
        val bottomLabelLayout = include.dialogAdjustGearBottomLabelLayout
        if (bottomRv.childCount == 0) return
        // 目标条下标：精调为倒数第二根，否则为最后一根
        val childIdx = if (isFrontCalibrationFromFineTune) {
            bottomRv.childCount - 2
        } else {
            bottomRv.childCount - 1
        }
        var totalWidth = 0
        for (i in 0 until bottomRv.childCount) {
            val child = bottomRv.getChildAt(i)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            totalWidth += child.measuredWidth + lp.leftMargin + lp.rightMargin
        }
        val startOffset = (bottomRv.width - totalWidth) / 2
        val childWidth = if (bottomRv.childCount > 0) bottomRv.getChildAt(0).measuredWidth else 0
        val lp0 = if (bottomRv.childCount > 1) bottomRv.getChildAt(0).layoutParams as RecyclerView.LayoutParams else null
        val margin = if (lp0 != null) lp0.leftMargin + lp0.rightMargin else 0
        val targetPivot = startOffset + childIdx * (childWidth + margin) + childWidth / 2f
        val parentCenter = bottomRv.width / 2f
        val offsetDp = if (isFrontCalibrationFromFineTune) -PublicUtils.dip2px(requireContext(), 4f).toFloat() else 0f
        bottomLabelLayout.translationX = targetPivot - parentCenter + offsetDp
    }

    /**
     * Shows the mirror preview. The view scrolls to it once layout is done, then scrolling is
     * locked one frame later so the smooth scroll can start first.
     */
    private fun showGearMirror() {
        baseFunHide()
        // Hide other sections
        binding?.flywheelSettingLayout?.visibility = View.GONE
        binding?.gearMirrorLayout?.visibility = View.GONE
        binding?.includeChainProtection?.chainProtectionArea?.visibility = View.GONE
        binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE
        binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
        binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
        // Show gear mirror area
        binding?.includeGearMirror?.gearMirrorArea?.visibility = View.VISIBLE
        // Hide front bar if no front derailleur
        binding?.includeGearMirror?.gmFrontLayout?.visibility =
            if (hasFrontDerailleur()) View.VISIBLE else View.GONE
        // Scroll and disable scrolling
        binding?.scrollView?.post {
            binding?.includeGearMirror?.gearMirrorArea?.let { area ->
                binding?.scrollView?.smoothScrollTo(0, area.top)
                binding?.scrollView?.post { binding?.scrollView?.setScrollable(false) }
            }
        }
    }

    /**
     * The protection row goes back according to role and front derailleur only.
     */
    private fun hideGearMirror() {
        baseFunShow()
        // Restore flywheel_setting_layout visibility
        binding?.flywheelSettingLayout?.visibility = View.VISIBLE
        binding?.gearMirrorLayout?.visibility = View.VISIBLE
        binding?.chainProtectionLayout?.visibility =
            if (isChainProtectionVisible() && hasFrontDerailleur()) View.VISIBLE else View.GONE
        binding?.competitionModeLayout?.visibility = View.VISIBLE
        // Hide gear mirror area
        binding?.includeGearMirror?.gearMirrorArea?.visibility = View.GONE
        binding?.scrollView?.setScrollable(true)
    }

    /**
     * The brand wheel keeps the speed and picks the first bean for the new pair. The speed wheel
     * narrows the brand list to brands offering that speed, keeps the previous brand when it is
     * still listed and falls back to the first brand otherwise.
     */
    private fun setupFlywheelSetting() {
        binding?.includeFlywheelSetting?.apply {
            // Close button
            fwCloseBtn.setOnClickListener { hideFlywheelSetting() }
            // Dual CycleWheelView selection
            fwWheelBrand.setOnWheelItemSelectedListener(object :
                CycleWheelViewTwo.WheelItemSelectedListener {
                override fun onItemSelected(position: Int, label: String) {
                    curSelectOne = label
                    if (!isRefreshOne) {
                        isRefreshOne = true
                        return
                    }
                    isRefreshTwo = false
                    val curSelectTwoTemp = curSelectOne + "|" + curSelectTwo
                    if (keyToBeanMap[curSelectTwoTemp]?.isNotEmpty() == true) {
                        selectSpeed = keyToBeanMap[curSelectTwoTemp]?.get(0)
                    } else {
                        selectSpeed = null
                    }
                    isRefreshTwo = true
                }
            })
            fwWheelSpeed.setOnWheelItemSelectedListener(object :
                CycleWheelViewTwo.WheelItemSelectedListener {
                override fun onItemSelected(position: Int, label: String) {
                    curSelectTwo = label
                    if (!isRefreshTwo) {
                        isRefreshTwo = true
                        return
                    }
                    isRefreshOne = false
                    getSpeedtoBrand()
                    if (nameList.contains(curSelectOneTemp)) {
                        curSelectOne = curSelectOneTemp
                    }
                    if (nameList.contains(curSelectOne)) {
                        // The brand labels are reset only when the list changed; otherwise only
                        // the selection moves, which makes fewer listener calls.
                        if (fwWheelBrand.labels != nameList.toList()) {
                            setCycleWheelViewParameter(
                                fwWheelBrand,
                                nameList.toList(),
                                nameList.indexOf(curSelectOne)
                            )
                        } else if (fwWheelBrand.selection != nameList.indexOf(curSelectOne)) {
                            fwWheelBrand.selection = nameList.indexOf(curSelectOne)
                        }
                    } else {
                        if (fwWheelBrand.labels != nameList.toList()) {
                            setCycleWheelViewParameter(fwWheelBrand, nameList.toList(), 0)
                        } else if (fwWheelBrand.selection != 0) {
                            fwWheelBrand.selection = 0
                        }
                        curSelectOne = nameList.toList()[0]
                    }
                    // "other" is never remembered as the last brand, so a later speed change
                    // returns to a real brand when possible.
                    val s = getString(R.string.transmission_settings_other)
                    if (curSelectOne != s) {
                        curSelectOneTemp = curSelectOne
                    }
                    val key = curSelectOne + "|" + curSelectTwo
                    if (keyToBeanMap[key]?.isNotEmpty() == true) {
                        selectSpeed = keyToBeanMap[key]?.get(0)
                    } else {
                        selectSpeed = null
                    }
                    isRefreshOne = true
                }
            })
            // Complete button
            fwCompleteBtn.setOnClickListener {
                onFlywheelComplete()
            }
        }
    }

    /**
     * Requests the brand list when none has loaded yet, so opening the panel can fill the wheels.
     */
    fun showFlywheelSetting() {
        baseFunHide()
        // Hide other sections
        binding?.flywheelSettingLayout?.visibility = View.GONE
        binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE
        binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
        // Show flywheel setting area
        binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.VISIBLE
        // Scroll and disable scrolling
        binding?.scrollView?.post {
            binding?.includeFlywheelSetting?.flywheelSettingArea?.let { area ->
                binding?.scrollView?.smoothScrollTo(0, area.top)
                binding?.scrollView?.post { binding?.scrollView?.setScrollable(false) }
            }
        }
        if (listBrand.isNullOrEmpty()) {
            deviceViewModel.listBrandGear()
        }
    }

    private fun hideFlywheelSetting() {
        baseFunShow()
        // Restore flywheel_setting_layout visibility
        binding?.flywheelSettingLayout?.visibility = View.VISIBLE
        binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
        binding?.scrollView?.setScrollable(true)
    }

    // Setup gear mirror bars

    private fun setupGearMirror() {
        binding?.includeGearMirror?.apply {
            // Close button
            gmCloseBtn.setOnClickListener { hideGearMirror() }
            // TextSwitchView bind gear_mirror SP
            val isMirror = SpUtils.getBooleanNotSp("gear_mirror")
            gmMirrorToggle.setChecked(isMirror, false)
            gmMirrorToggle.setOnCheckedChangeListener { _, isChecked ->
                SpUtils.putNotSp("gear_mirror", isChecked)
                binding?.root?.findViewById<TextSwitchView?>(com.obmerix.commonui.R.id.switch_gear_mirror)
                    ?.setChecked(isChecked, false)
                refreshGearMirrorBars()
                updateGearUI()
            }

            // Setup RecyclerView adapters
            gmFrontRv.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false))
            gmFrontAdapter = GearBarAdapter(80)
            gmFrontRv.setAdapter(gmFrontAdapter)

            gmRearRv.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false))
            gmRearAdapter = GearBarAdapter()
            gmRearRv.setAdapter(gmRearAdapter)

            // Initialize bars
            refreshGearMirrorBars()
        }
    }

    /**
     * Draws a preview, not the device state: the front uses 2 bars with bar 1 current, and the
     * rear uses totalGear bars (12 before a count is known) with the last bar current. With
     * mirroring on, both lists are reversed and renumbered, so the current bar moves to the other
     * end, from 11 to 0 for 12 gears.
     */
    private fun refreshGearMirrorBars() {
        var totalGear = totalGear
        if (totalGear <= 0) totalGear = 12
        val isMirror = SpUtils.getBooleanNotSp("gear_mirror")

        // Front bar: 2 fixed gears
        val frontGears: MutableList<GearUiBean> = ArrayList()
        for (i in 0..1) {
            val type = if (i > 1) 1 else (if (i == 1) 3 else 2)
            frontGears.add(GearUiBean(2, i, type))
        }
        if (isMirror) {
            frontGears.reverse()
            // Renumber positions after reversing
            for (i in frontGears.indices) frontGears[i].position = (i)
        }
        gmFrontAdapter?.setList(frontGears)

        // Rear bar: totalGear gears
        val current = totalGear - 1
        val rearGears: MutableList<GearUiBean> = ArrayList()
        for (i in 0..<totalGear) {
            val type = if (i > current) 1 else (if (i == current) 3 else 2)
            rearGears.add(GearUiBean(totalGear, i, type))
        }
        if (isMirror) {
            rearGears.reverse()
            for (i in rearGears.indices) rearGears[i].position = (i)
        }
        gmRearAdapter?.setList(rearGears)
    }

    /**
     * Syncs both protection switches silently, then the pictures and text.
     */
    private fun updateChainProtectUI() {
        binding?.root?.findViewById<TextSwitchView?>(com.obmerix.commonui.R.id.switch_chain_protection)
            ?.setChecked(isChainProtect, false)
        binding?.includeChainProtection?.cpToggle?.setChecked(isChainProtect, false)
        updateChainProtectImages()
    }

    // =========== 齿盘保护方法 ===========

    /**
     * 更新齿盘保护图片和文字
     * 保护(ON):   protect_on_bg  + protect_on_top
     * 不保护(OFF): protect_off_bg + protect_off_top
     */
    private fun updateChainProtectImages() {
        binding?.includeChainProtection?.apply {
            if (isChainProtect) {
                cpRearBg.setImageResource(com.obmerix.commonui.R.drawable.protect_on_bg)
                cpRearTop.setImageResource(com.obmerix.commonui.R.drawable.protect_on_top)
                cpDescription.setText(com.obmerix.commonutils.R.string.transmission_settings_front_derailleur_chainring_sprockets)
            } else {
                cpRearBg.setImageResource(com.obmerix.commonui.R.drawable.protect_off_bg)
                cpRearTop.setImageResource(com.obmerix.commonui.R.drawable.protect_off_top)
                cpDescription.setText(com.obmerix.commonutils.R.string.transmission_settings_front_derailleur_chainring_cassettes)
            }
        }
    }

    /**
     * The overlay toggle uses the same rule as the main switch: it requests the opposite of
     * isChainProtect and the result sets the UI.
     */
    private fun setupChainProtection() {
        binding?.includeChainProtection?.apply {
            // 关闭按钮
            cpCloseBtn.setOnClickListener { hideChainProtection() }

            // 开关：同步初始状态
            cpToggle.setChecked(isChainProtect, false)
            cpToggle.setOnCheckedChangeListener { _, _ ->
                deviceBean?.let { bike ->
                    bikeViewModel.backSetting(bike, !isChainProtect)
                }
            }

            // 前拨状态显示器（2格）
            cpFrontRv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            cpFrontAdapter = GearBarAdapter(80)
            cpFrontRv.adapter = cpFrontAdapter

            refreshChainProtectionBars()
            updateChainProtectImages()
        }
    }

    /**
     * 更新前拨档位显示
     */
    private fun refreshChainProtectionBars() {
        val list = ArrayList<GearUiBean>()
        for (i in 0 until 2) {
            val state = when {
                i > 0 -> 1
                i == 0 -> 3
                else -> 2
            }
            list.add(GearUiBean(2, i, state))
        }
        cpFrontAdapter?.setList(list)
    }

    /**
     * 显示齿盘保护覆盖层
     */
    private fun showChainProtection() {
        baseFunHide()
        binding?.flywheelSettingLayout?.visibility = View.GONE
        binding?.gearMirrorLayout?.visibility = View.GONE
        binding?.chainProtectionLayout?.visibility = View.GONE
        binding?.includeGearMirror?.gearMirrorArea?.visibility = View.GONE
        binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
        binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE
        binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
        binding?.includeChainProtection?.chainProtectionArea?.visibility = View.VISIBLE
        binding?.scrollView?.post {
            val chainView = binding?.includeChainProtection?.chainProtectionArea ?: return@post
            binding?.scrollView?.smoothScrollTo(0, chainView.top)
            binding?.scrollView?.post {
                binding?.scrollView?.setScrollable(false)
            }
        }
    }

    /**
     * 隐藏齿盘保护覆盖层
     */
    private fun hideChainProtection() {
        baseFunShow()
        binding?.flywheelSettingLayout?.visibility = View.VISIBLE
        binding?.gearMirrorLayout?.visibility = View.VISIBLE
        binding?.chainProtectionLayout?.visibility =
            if (isChainProtectionVisible() && hasFrontDerailleur()) View.VISIBLE else View.GONE
        binding?.includeChainProtection?.chainProtectionArea?.visibility = View.GONE
        // 恢复滚动
        binding?.scrollView?.setScrollable(true)
    }

    // ====================== 飞轮设置方法 ======================

    /**
     * 处理品牌数据，构建级联选择列表
     */
    private fun processBrandDataForFlywheel(list: ArrayList<SpeedSelectBean>) {
        // 过滤出符合当前产品类型的品牌数据
        listBrand = ArrayList()
        list.forEach { item ->
            if (PublicUtils.isProductTypeMatching(item, deviceBean)) {
                listBrand?.add(item)
            }
        }

        // 清空所有列表
        nameList.clear()
        nameListAll.clear()
        nameToRateMaxMap.clear()
        keyToBeanMap.clear()

        binding?.includeFlywheelSetting?.apply {
            if (listBrand?.size == 0) {
                // 无品牌数据
                fwBrandLayout.visibility = View.GONE
                fwBrandTips.visibility = View.VISIBLE
                val otherName = getString(com.obmerix.commonutils.R.string.transmission_settings_other)
                nameList.add(otherName)
                nameListAll.add(otherName)

                val otherRateMap = nameToRateMaxMap.getOrPut(otherName) { mutableSetOf() }
                for (rate in 3..13) {
                    otherRateMap.add("${rate}S")
                }

                for (rate in 3..13) {
                    val bean = SpeedSelectBean().apply {
                        name = otherName
                        rateMax = "$rate"
                    }
                    val key = "${otherName}|${rate}S"
                    keyToBeanMap.getOrPut(key) { mutableListOf() }.add(bean)
                }
            } else {
                fwBrandLayout.visibility = View.VISIBLE
                fwBrandTips.visibility = View.GONE

                listBrand?.forEach { item ->
                    nameList.add(item.name)
                    nameListAll.add(item.name)

                    val rateSet = nameToRateMaxMap.getOrPut(item.name) { mutableSetOf() }
                    rateSet.add("${item.rateMax}S")

                    val key = "${item.name}|${item.rateMax}S"
                    val beanList = keyToBeanMap.getOrPut(key) { mutableListOf() }
                    if (!beanList.contains(item)) {
                        beanList.add(item)
                    }
                }
            }

            for (entry in nameToRateMaxMap) {
                val brandName = entry.key
                val rateSet = entry.value
                for (rate in 3..14) {
                    val rateStr = "${rate}S"
                    if (!rateSet.contains(rateStr)) {
                        rateSet.add(rateStr)
                        val bean = SpeedSelectBean().apply {
                            name = brandName
                            rateMax = "$rate"
                        }
                        val key = "${brandName}|$rateStr"
                        keyToBeanMap.getOrPut(key) { mutableListOf() }.add(bean)
                    }
                }
            }

            for (entry in nameToRateMaxMap) {
                val brandName = entry.key
                // Sorts by the number, so "9S" comes before "10S"; a plain string sort would put
                // "10S" first.
                val sortedSpeeds = entry.value.sortedBy { it.removeSuffix("S").toIntOrNull() }.toMutableSet()
                nameToRateMaxMap[brandName] = sortedSpeeds
            }

            if (nameList.isNotEmpty()) {
                curSelectOne = nameList.toList()[0]
                setCycleWheelViewParameter(fwWheelBrand, nameList.toList(), 0)

                // curSelectOne came from nameList, and every name in nameList was added to the map
                // above, so the lookup finds a set.
                val speedList = nameToRateMaxMap[curSelectOne]!!.toList()
                setCycleWheelViewParameter(fwWheelSpeed, speedList, 0)

                curSelectTwo = speedList[0]
                val key = "$curSelectOne|$curSelectTwo"
                selectSpeed = keyToBeanMap[key]?.firstOrNull()
            }

            fwWheelBrand.visibility = View.VISIBLE
            fwWheelSpeed.visibility = View.VISIBLE

            deviceViewModel.getNewDeviceList2()
            if (isFront) {
                deviceViewModel.listBrandGearTwo()
            }
        }
    }

    /**
     * 根据选中的速数更新品牌列表，支持筛选
     */
    private fun getSpeedtoBrand() {
        nameList.clear()
        nameListAll.forEach { brandName ->
            val key = "$brandName|$curSelectTwo"
            val beanList = keyToBeanMap[key]
            if (beanList != null && beanList.isNotEmpty()
                && !TextUtils.isEmpty(beanList[0].typeKey)) {
                nameList.add(brandName)
            }
        }
        if (nameList.isEmpty()) {
            val otherName = getString(com.obmerix.commonutils.R.string.transmission_settings_other)
            nameList.add(otherName)
        }
    }

    /**
     * 设置 CycleWheelViewTwo 参数
     */
    private fun setCycleWheelViewParameter(cycleWheelView: CycleWheelViewTwo?, lists: List<String>, initSelectIndex: Int) {
        if (cycleWheelView == null) return
        cycleWheelView.setLabels(lists)
        cycleWheelView.setCycleEnable(false)
        cycleWheelView.setSelection(initSelectIndex)
        cycleWheelView.setLabelColor(ContextCompat.getColor(requireActivity(), com.obmerix.commonui.R.color.black1))
        cycleWheelView.setLabelSelectColor(Color.parseColor("#FFFFFF"))
        cycleWheelView.setSolid(Color.parseColor("#00000000"), Color.parseColor("#00000000"))
        cycleWheelView.setDivider(ContextCompat.getColor(requireContext(), com.obmerix.commonui.R.color.transparent), 2)
        try {
            cycleWheelView.setWheelSize(3)
        } catch (e: CycleWheelView.CycleWheelViewException) {
            e.printStackTrace()
        }
    }

    /**
     * 飞轮设置完成 - 显示确认弹窗
     */
    private fun onFlywheelComplete() {
        if (selectSpeed == null) {
            val dialog = SelectSpeedDialog(requireContext())
            dialog.setContent(curSelectTwo)
            dialog.setOnConfirmListener(object : SelectSpeedDialog.OnConfirmListener {
                override fun onConfirm() {
                    doSetTotalGear()
                }
                override fun onCancel() {}
            })
            dialog.show()
            return
        }

        val otherName = getString(com.obmerix.commonutils.R.string.transmission_settings_other)
        val content = if (curSelectOne == otherName) {
            curSelectTwo.uppercase()
        } else {
            "${curSelectOne}   ${curSelectTwo}".uppercase()
        }

        val dialog = SelectSpeedDialog(requireContext())
        dialog.setContent(content)
        dialog.setOnConfirmListener(object : SelectSpeedDialog.OnConfirmListener {
            override fun onConfirm() {
                doSetTotalGear()
            }
            override fun onCancel() {}
        })
        dialog.show()
    }

    /**
     * Captures the current front gear values for checkAndClearFdFtCacheIfNeeded, then parses the
     * speed: "12S" becomes 12. The count is posted as sticky event 47, which updates
     * backTotalGear, before the write. A label that does not parse resets the count and closes the
     * dialog.
     */
    private fun doSetTotalGear() {
        RequestDialog.show(requireActivity())

        // 保存设置前的所有档位值
        val headGearList = gearAllInfoBean?.headGearList
        if (headGearList != null) {
            oldHeadGearValues = headGearList.map { it.gearValue ?: "" }
        } else {
            oldHeadGearValues = null
        }

        try {
            val totalGear2 = curSelectTwo.replace("S", "")
            maxRate2 = totalGear2.toInt()
            deviceBean?.let {
                BusUtils.postSticky(CommonEvent(47, maxRate2.toString()))
                bikeViewModel.setTotalGear(it, maxRate2)
            }
        } catch (_: Exception) {
            maxRate2 = 0
            RequestDialog.dismiss(requireActivity())
        }
    }

    /**
     * With no gear list, a real brand whose bean has a non-empty or missing list stops with the
     * exception toast. Otherwise the brand is stored as "ios_zb" and the device re-read. With a
     * list, gear 1 is written and each success advances through oneClickRestoreProcess.
     */
    private fun oneClickRestore() {
        if (maxList.isEmpty()) {
            if (curSelectOne != getString(R.string.transmission_settings_other) && selectSpeed?.gearList?.size != 0
            ) {
                Kit.showSuccessToast(getString(R.string.transmission_settings_initial_calibration_initial_value_exception))
                RequestDialog.dismiss(requireActivity())
                return
            } else {
                deviceBean?.id?.let {
                    deviceViewModel.setEquipmentBrand(
                        it,
                        "ios_zb"
                    )
                }
                deviceBean?.let {
                    isGetInfoIng = false
                    getInfo(it)
                }
                return
            }
        }
        isOpenOneClick = true
        curGear = 1
        deviceBean?.apply {
            RequestDialog.show(requireActivity())
            gearValue = maxList[curGear - 1].initData!!.toInt()
            bikeViewModel.setGearUpValue(this, 1, maxList[0].initData!!.toInt(), 0)
        }
    }

    /**
     * Runs after each successful rear write. For example, with 12 gears, the twelfth success
     * raises curGear to 13 and ends the pass. An index past maxList or a missing initData throws
     * inside the try, which also ends the loop and closes the dialog.
     */
    private fun oneClickRestoreProcess() {
        if (maxList.isNotEmpty()) {
            curGear++
            if (curGear > maxRate2) {
                isOpenOneClick = false
                deviceBean?.let {
                    selectSpeed?.let { s ->
                        it.id?.let { deviceId ->
                            deviceViewModel.setEquipmentBrand(deviceId, s.id)
                        }
                    }
                    // After the rear pass, a matched front derailleur that is not dormant starts
                    // its own pass; otherwise info is fetched.
                    if (isFront && (listBrandFront?.size ?: -1) > 0) {
                        // The last front bean matching the rear name and speed wins. The front
                        // pass runs only if a match exists and the front is not dormant; otherwise
                        // the device is re-read.
                        selectSpeedFront = null
                        listBrandFront?.forEach {
                            if (isMatchingFront(it)) {
                                selectSpeedFront = it
                            }
                        }
                        if (selectSpeedFront != null && !Configuration.isDormancyFront()) {
                            oneClickRestoreFront()
                        } else {
                            getInfo(it)
                        }
                    } else getInfo(it)
                }
            } else {
                try {
                    deviceBean?.apply {
                        gearValue = maxList[curGear - 1].initData!!.toInt()
                        bikeViewModel.setGearUpValue(this, curGear, gearValue, 0)
                    }
                } catch (_: Exception) {
                    isOpenOneClick = false
                    RequestDialog.dismiss(requireActivity())
                }
            }
        }
    }

    /**
     * Starts the front pass at gear 1 with type 1. A missing first initData gives gearValue 0, and
     * the value sent is read from the list again.
     */
    private fun oneClickRestoreFront() {
        // A null or empty gear list aborts.
        if (selectSpeedFront?.gearList.isNullOrEmpty()) {
            Kit.showSuccessToast(getString(R.string.transmission_settings_initial_calibration_initial_value_exception))
            RequestDialog.dismiss(requireActivity())
            return
        }
        isOpenOneClick = true
        isOpenOneClickFront = true
        curGear = 1
        deviceBean?.apply {
            gearValue = selectSpeedFront?.gearList?.get(curGear - 1)?.let {
                if (it.initData != null) return@let it.initData!!.toInt()
                0
            } ?: 0
            bikeViewModel.setGearUpValue(
                this,
                1,
                selectSpeedFront!!.gearList!![0].initData!!.toInt(),
                1
            )
        }
    }

    /**
     * Same loop as the rear, limited by the front gear list size; the last success re-reads the
     * device.
     */
    private fun oneClickRestoreProcessFront() {
        if (selectSpeedFront?.gearList != null && selectSpeedFront!!.gearList!!.isEmpty()) {
            return
        }
        curGear++
        if (curGear > selectSpeedFront!!.gearList!!.size) {
            isOpenOneClick = false
            isOpenOneClickFront = false
            deviceBean?.let {
                getInfo(it)
            }
        } else {
            deviceBean?.apply {
                try {
                    gearValue = selectSpeedFront!!.gearList!![curGear - 1].initData!!.toInt()
                    bikeViewModel.setGearUpValue(this, curGear, gearValue, 1)
                } catch (_: Exception) {
                    isOpenOneClick = false
                    isOpenOneClickFront = false
                    RequestDialog.dismiss(requireActivity())
                }
            }
        }
    }

    /**
     * Compares name and rateMax with selectSpeed; with selectSpeed null only a bean whose name and
     * rateMax are both null matches.
     */
    private fun isMatchingFront(it: SpeedSelectBean): Boolean {
        // name 与 rateMax 都须与 selectSpeed 一致
        return it.name == selectSpeed?.name && it.rateMax == selectSpeed?.rateMax
    }

    /**
     * 确保 selectSpeedFront 是同步的（前拨与后拨档位信息一致）
     */
    private fun ensureSelectSpeedFront() {
        val selectSpeedFrontName = selectSpeedFront?.name
        val selectSpeedFrontGearListSize = selectSpeedFront?.gearList?.size
        val selectSpeedName = selectSpeed?.name
        val selectSpeedRateMax = selectSpeed?.rateMax
        val listBrandFrontSize = listBrandFront?.size
        val isFrontFlag = isFront

        android.util.Log.i("888888888", "ensureSelectSpeedFront: selectSpeedFront=$selectSpeedFrontName selectSpeedFrontGearListSize=$selectSpeedFrontGearListSize selectSpeed=$selectSpeedName selectSpeedRateMax=$selectSpeedRateMax listBrandFrontSize=$listBrandFrontSize isFront=$isFrontFlag")

        // 如果 selectSpeedFront 已经存在且有档位数据，不需要重新设置
        if (selectSpeedFront != null && selectSpeedFront?.gearList != null && selectSpeedFront?.gearList?.isNotEmpty() == true) {
            return
        }

        // 如果 listBrandFront 为空或 selectSpeed 为空，不设置
        if (listBrandFront.isNullOrEmpty() || selectSpeed == null) {
            return
        }

        // 从 listBrandFront 中匹配前拨：与 isMatchingFront 一致
        listBrandFront?.forEach {
            android.util.Log.i("888888888", "ensureSelectSpeedFront matching: name=${it.name} rateMax=${it.rateMax} isMatch=${isMatchingFront(it)}")
            if (isMatchingFront(it)) {
                selectSpeedFront = it
            }
        }

        android.util.Log.i("888888888", "ensureSelectSpeedFront result: selectSpeedFront=${selectSpeedFront?.name} gearListSize=${selectSpeedFront?.gearList?.size}")
    }

    /**
     * Blocks the request dialog from closing until the full read returns, whose observer lifts the
     * block again.
     */
    private fun getInfo(it: DeviceBean) {
        Configuration.setCanCloseDialog(false)
        RequestDialog.show(requireActivity())
        commonViewModel.getDeviceAllInfo(requireActivity(), it, false, false)
    }

    /**
     * Shows the no-reference note when "other" was chosen, or when a front derailleur has front
     * brands but no match. Otherwise a dormant front gets its own note. The success toast appears
     * only without the no-reference note and while attached.
     */
    private fun showFlywheelSuccessDialog() {
        // 确保关闭弹窗
        RequestDialog.dismiss(requireActivity())

        val flywheelDisplay = if (curSelectOne == getString(R.string.transmission_settings_other)) {
            curSelectTwo.toString()
        } else {
            "$curSelectOne   $curSelectTwo"
        }

        // 其它档位，或带前拨但未匹配到前拨时，显示无参考参数提示
        val showCalibrationTip = if (curSelectOne == getString(R.string.transmission_settings_other)) {
            true
        } else {
            hasFrontDerailleur() && listBrandFront != null && listBrandFront!!.isNotEmpty() && selectSpeedFront == null
        }

        val dialog = PromptDialog(requireActivity())
        dialog.setTitle(getString(com.obmerix.commonui.R.string.transmission_settings_it_has_been_changed_to) + " " + flywheelDisplay + " " + getString(com.obmerix.commonui.R.string.equipment_flywheel))

        // 构建提示内容
        val kjInitTip = if (showCalibrationTip) {
            "\n\n*" + getString(R.string.transmission_settings_replace_flywheel_no_reference_parameters)
        } else {
            if (hasFrontDerailleur() && Configuration.isDormancyFront()) {
                "\n\n*" + getString(R.string.transmission_settings_qb_not_connnect_sleep)
            } else {
                ""
            }
        }
        dialog.setContent(getString(R.string.transmission_settings_test_gear_shifting_initial_calibration) + kjInitTip)

        // 显示无参考参数提示时不显示成功 toast
        if (!showCalibrationTip && isAdded) {
            Kit.showSuccessToast(getString(R.string.transmission_settings_flywheel_set_success_please_shift))
        }

        dialog.isShowCancel(false)
        dialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
            override fun onConfirm() {
                setFlywheelSuccess()
            }

            // Closing the dialog counts as confirming.
            override fun onCancel() {
                // 取消也执行成功逻辑
                setFlywheelSuccess()
            }
        })
        dialog.show()
    }

    /**
     * Posts event 72 with the chosen label in upper case. A real brand with a gear list also
     * clears the rear offsets for gears 1 to totalGear, or 1 to 16 while the count is unknown, and
     * resets the shown offset.
     */
    private fun setFlywheelSuccess() {
        if ((selectSpeed?.gearList?.size ?: 0) == 0 || curSelectOne == getString(R.string.transmission_settings_other)) {
            BusUtils.post(CommonEvent(72, curSelectTwo.toString().uppercase(Locale.getDefault())))
            binding?.tvFlywheelValue?.text = curSelectTwo
        } else {
            BusUtils.post(
                CommonEvent(
                    72,
                    "$curSelectOne $curSelectTwo".uppercase(Locale.getDefault())
                )
            )
            binding?.tvFlywheelValue?.text = "$curSelectOne $curSelectTwo"
        }
        checkAndClearFdFtCacheIfNeeded()
        if (curSelectOne != getString(R.string.transmission_settings_other) && (selectSpeed?.gearList?.size ?: 0) > 0) {
            // 清理微调缓存
            deviceBean?.mac?.let { keyMac ->
                val total = if (totalGear > 0) totalGear else 16
                for (i in 1..total) {
                    com.obmerix.commonutils.utils.SpUtils.removeSp(com.obmerix.commonutils.utils.SpUtils.rdFtOffsetKey(keyMac, i))
                }
            }
            ftTrimOffset = 0
            if (binding?.includeFineTuneGear?.fineTuneGearArea?.visibility == View.VISIBLE) {
                binding?.includeFineTuneGear?.ftTrimValueFrequency?.text = "0"
                ftRefreshTrimDisplay()
            }
        }
        // 设置飞轮成功后，隐藏飞轮设置区域
        hideFlywheelSetting()
    }

    /** 前拨档位值与快照不一致时，清除 FdFtOffset 缓存并重置前拨微调增量。 */
    private fun checkAndClearFdFtCacheIfNeeded() {
        val old = oldHeadGearValues ?: return
        oldHeadGearValues = null
        val info = gearAllInfoBean ?: return
        val newList = info.headGearList?.map { it.gearValue ?: "" } ?: return
        if (old.size == newList.size && newList.indices.all { old[it] == newList[it] }) return

        // 前拨档位值有变化 → 清除联动档 2..5 的 FdFtOffset 缓存
        deviceBean?.mac?.let { deviceBeanMac ->
            for (headIdx in 2..5) {
                SpUtils.removeSp(SpUtils.fdFtOffsetKey(deviceBeanMac, headIdx))
            }
        }
        ftFdFineTuneValue = 0
        // 刷新UI：如果前拨档微调区域可见，重置显示
        val includeFd = binding?.includeFdFineTune
        if (includeFd?.ftFdArea?.visibility == View.VISIBLE) {
            includeFd?.ftFdFineTuneDisplay?.text = "0"
            ftRefreshFdTrimDisplay()
        }
    }

    // ===== 后拨档微调 =====

    private fun setupFineTuneGear() {
        val ft = binding?.includeFineTuneGear ?: return
        ft.ftBackBtn.setOnClickListener { hideFineTuneGear() }

        ft.ftRvGears.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        ftAdapter = GearBarAdapter()
        ft.ftRvGears.adapter = ftAdapter

        ftGearShiftHelper = GearShiftHelper(
            requireContext(),
            bikeViewModel,
            { deviceBean },
            object : GearShiftHelper.ShiftStateProvider {
                override fun getCurrentGear() = currentGear
                override fun getTotalGear() = totalGear
                override fun getCurrentHeadGear() = currentHeadGear
                override fun getBackTotalGear() = backTotalGear
                override fun clearReadTask() { commonViewModel.clearReadTask() }
                override fun onGearChanged(isLifting: Boolean) {
                    ftRefreshGearBars()
                    ftTrimOffset = 0
                    ftRefreshTrimDisplay()
                }
                override fun getGearType() = 0
            }
        )
        ftGearShiftHelper?.bindGearTouch(ft.ftGearLeft, ft.ftGearRight)
        ft.ftTrimLeft.setOnClickListener { ftAdjust(+1) }
        ft.ftTrimRight.setOnClickListener { ftAdjust(-1) }
        ft.ftCompleteBtn.setOnClickListener { hideFineTuneGear() }
    }

    /**
     * Loads the offset stored for the gear the device is on when the panel opens.
     */
    private fun showFineTuneGear() {
        // 微调弹窗背景显示渐变
        setCalibrationGradientBg(true)
        baseFunHide()
        binding?.apply {
            flywheelSettingLayout?.visibility = View.GONE
            gearMirrorLayout.visibility = View.GONE
            chainProtectionLayout.visibility = View.GONE
            competitionModeLayout.visibility = View.GONE
            includeGearMirror.gearMirrorArea.visibility = View.GONE
            includeChainProtection.chainProtectionArea.visibility = View.GONE
            includeFlywheelSetting.flywheelSettingArea.visibility = View.GONE
            includeCompetitionMode.competitionModeArea.visibility = View.GONE
            includeFineTuneGear.fineTuneGearArea.visibility = View.VISIBLE
            // 滚动到微调区域顶部，之后禁止继续滑动
            scrollView?.post {
                val downView = binding?.includeFineTuneGear?.fineTuneGearArea ?: return@post
                binding?.scrollView?.smoothScrollTo(0, downView.top)
                binding?.scrollView?.post { binding?.scrollView?.setScrollable(false) }
            }
        }
        // 读取当前档位保存的后拨微调偏移 SP
        ftTrimOffset = deviceBean?.mac?.let { mac ->
            SpUtils.getIntSp(SpUtils.rdFtOffsetKey(mac, currentGear))
        } ?: 0
        ftRefreshGearBars()
        ftRefreshTrimDisplay()
    }

    /**
     * The reference maximum is the initData of the current gear and the base value the device's
     * own gear value, falling back to the maximum. With no maximum the marker sits in the middle
     * (50). The front display is refreshed too.
     */
    private fun ftRefreshTrimDisplay() {
        if (maxList.isEmpty()) {
            maxList = selectSpeed?.gearList ?: arrayListOf()
        }
        ftMaximum = maxList.getOrNull(currentGear - 1)?.initData?.toInt() ?: 0
        // 优先从 gearAllInfoBean.gearList 获取基准值
        // 取不到时回退到 ftMaximum
        val baseValue = gearAllInfoBean?.gearList?.getOrNull(currentGear - 1)?.gearValue?.toIntOrNull()
            ?: ftMaximum
        val delta = ftTrimOffset
        binding?.includeFineTuneGear?.ftTrimValue?.text = baseValue.toString()
        binding?.includeFineTuneGear?.ftTrimValueFrequency?.text = delta.toString()
        // 前拨档联动微调器：显示增量
        binding?.includeFdFineTune?.ftFdFineTuneDisplay?.text = ftFdFineTuneValue.toString()
        // 更新刻度线位置
        val ratio = if (ftMaximum > 0) ftCalculateProgress(baseValue, ftMaximum) else 50f
        ftSetLinePosition(ratio)
        // 同步刷新前拨档微调显示
        ftRefreshFdTrimDisplay()
    }

    /** 计算前拨+后拨联动档。
     * 简化后拨判断：只比较 ftFdCurrentRearGear 和 ftFdRearCount（总档位），中间档(=totalRear/2)属于上半区。 */
    private fun getFdCombinedGear(): Int {
        val frontGear = if (currentHeadGear > 0) PublicUtils.getHeandGear(currentHeadGear) else 1
        // 后拨档上下半区：前半区(rearGear <= total/2)=上半区，后半区(rearGear > total/2)=下半区
        // 中间档属于上半区（等于total/2时也视为上半区）
        val isRearLower = ftFdCurrentRearGear > 0 && ftFdRearCount > 0 && ftFdCurrentRearGear > ftFdRearCount / 2
        // 前拨1档：上半区=2，下半区=3；前拨2档：上半区=4，下半区=5；其他=2
        val combined = if (frontGear == 1 && !isRearLower) 2
            else if (frontGear == 1 && isRearLower) 3
            else if (frontGear == 2 && !isRearLower) 4
            else if (frontGear == 2 && isRearLower) 5
            else 2
        return combined
    }

    /** 刷新前拨档微调显示及刻度线位置 */
    private fun ftRefreshFdTrimDisplay() {
        // 优先使用原始前拨档位，未设置时使用 currentHeadGear
        val indexGear = if (ftFdOriginalHeadGear > 0) ftFdOriginalHeadGear else currentHeadGear
        val maxListFront = selectSpeedFront?.gearList
        ftFdMaximum = maxListFront?.getOrNull(indexGear - 1)?.initData?.toInt() ?: 0
        val baseValueFd = gearAllInfoBean?.headGearList?.getOrNull(indexGear - 1)?.gearValue?.toIntOrNull()
            ?: ftFdMaximum
        // 更新前拨档微调增量显示和刻度线位置
        binding?.includeFdFineTune?.ftFdFineTuneDisplay?.text = ftFdFineTuneValue.toString()
        val fdProgress = if (ftFdMaximum > 0) ftCalculateProgress(baseValueFd, ftFdMaximum) else 50f
        Log.i("888888888", "ftRefreshFdTrimDisplay: indexGear=$indexGear currentHeadGear=$currentHeadGear ftFdOriginalHeadGear=$ftFdOriginalHeadGear ftFdMaximum=$ftFdMaximum fdBaseValue=$baseValueFd fdProgress=$fdProgress maxListFrontSize=${maxListFront?.size} headGearListSize=${gearAllInfoBean?.headGearList?.size} selectSpeedFront=${selectSpeedFront?.name} selectSpeedFrontGearListSize=${selectSpeedFront?.gearList?.size} selectSpeed=${selectSpeed?.name} listBrandFrontSize=${listBrandFront?.size}")
        ftSetFdLinePosition(fdProgress)
    }

    /**
     * Maps a value into a window 200 either side of the maximum. For example, maximum 1000 gives a
     * range of 800 to 1200, so 1100 gives 75, 1200 or more gives 100 and 800 or less gives 0.
     */
    private fun ftCalculateProgress(currentVal: Int, maxVal: Int): Float {
        val range = 200
        val minVal = maxVal - range
        val maxScan = maxVal + range
        if (currentVal >= maxScan) return 100f
        if (currentVal <= minVal) return 0f
        return ((currentVal - minVal).toFloat() / (range * 2) * 100).coerceIn(0f, 100f)
    }

    /**
     * Sets the marker's left margin, not its top: 122 dp times (100 − progress) / 100, so 75 gives
     * a quarter of 122 dp and higher values sit further left.
     */
    private fun ftSetLinePosition(progress: Float) {
        val ftLine = binding?.includeFineTuneGear?.ftLine ?: return
        val topMarginPx = PublicUtils.dip2px(
            requireContext(), 122.0f
        ) * (100.0f - progress) / 100.0f
        val marginTopPx = (topMarginPx.toInt())
        val params = ftLine.layoutParams as android.widget.FrameLayout.LayoutParams
        params.leftMargin = marginTopPx
        ftLine.layoutParams = params
    }

    private fun ftSetFdLinePosition(progress: Float) {
        val ftLine = binding?.includeFdFineTune?.ftLine ?: return
        val topMarginPx = PublicUtils.dip2px(
            requireContext(), 122.0f
        ) * (100.0f - progress) / 100.0f
        val marginPx =
            (topMarginPx.toInt())
        val params = ftLine.layoutParams as android.widget.FrameLayout.LayoutParams
        params.leftMargin = marginPx
        ftLine.layoutParams = params
    }

    /** 隐藏微调档位页面 */
    private fun hideFineTuneGear() {
        setCalibrationGradientBg(false)

        baseFunShow()

        /*返回的时候直接显示飞轮设定和齿盘镜像布局*/
        binding?.flywheelSettingLayout?.visibility = View.VISIBLE
        binding?.gearMirrorLayout?.visibility = View.VISIBLE

        /*返回的时候再更新变速链条保护布局的显示状态*/
        updateChainProtectionVisibility()

        /*返回的时候显示比赛模式布局*/
        binding?.competitionModeLayout?.visibility = View.VISIBLE
        binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE

        binding?.scrollView?.setScrollable(true)
    }

    /**
     * 初始标定不可用提示弹框（复用 GearNotSupportDialog）。
     */
    private fun showGearNotSupportDialog(gearType: Int = 0) {
        val fragment= this
        val dialog: GearNotSupportDialog =
            GearNotSupportDialog(requireContext())
        dialog.setContent(
            getString(
                if (gearType == 1) R.string.transmission_settings_fd_fine_tune_not_support_content
                else R.string.transmission_settings_fine_tune_gear_not_support_content
            )
        )
        dialog.setLeftBtnText(getString(R.string.transmission_settings_fine_tune_gear_go_initial_calibration))
        dialog.setRightBtnText(getString(R.string.public_module_zl_set_sure))
        dialog.setOnLeftClickListener(GearNotSupportLeftClickListener(gearType, fragment))
        dialog.show()
    }

    /** 刷新微调档位条 */
    private fun ftRefreshGearBars() {
        var totalGear = this.totalGear
        if (totalGear <= 0) totalGear = 6
        ftGearList.clear()
        val selectedPos = totalGear - currentGear
        for (i in 0 until totalGear) {
            val type = if (i == selectedPos) 3 else 2
            ftGearList.add(GearUiBean(totalGear, i, type))
        }
        ftAdapter?.setList(ftGearList)
        binding?.includeFineTuneGear?.ftGearName?.text = "${getString(com.obmerix.commonui.R.string.transmission_settings_variable_speed_mode_current_gear)} $currentGear"
    }

    /** 点击左右按钮，发送微调指令并记录调整方向 */
    private fun ftAdjust(direction: Int) {
        val cs = if (direction > 0) 3 else 4
        // 发送微调指令
        deviceBean?.let {
            bikeViewModel.fineTuneGear(requireActivity(), it, 0, cs)
        }

        // 记录待确认的调整方向
        pendingFtDirection = direction
    }

    /** 微调前方齿盘 */
    private fun setupFineTuning() {
        binding?.includeFineTuning?.apply {
            icBackBtn.setOnClickListener { this@GearControlFragment.hideFineTuning() }
            icCompleteBtn.setOnClickListener { this@GearControlFragment.hideFineTuning() }
            initialCalibrationArea.setOnClickListener { }
            // 按住时每 500ms 发送一次微调指令
            ftFineTuneTimer = object : CountDownTimer(1000000, 500) {
                override fun onTick(millisUntilFinished: Long) {
                    if (ClickUtils.isFastClick(400, 868500)) return
                    RequestDialog.show(this@GearControlFragment.requireContext())
                    deviceBean?.let {
                        var d = ftFineTuneDirection

                        when (DeviceUtil.checkGearsType(it.typeKey)) {
                            TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RtoMBike,TypeVo.GearsType.OXTwoBike,TypeVo.GearsType.RoadBIkeR,TypeVo.GearsType.RoadBIkeT-> {
                                d = if (ftFineTuneDirection == 1) 2 else 1
                            }
                            else -> {}
                        }
                        bikeViewModel.fineTuneGear(this@GearControlFragment.requireContext(), it, 1, d)
                    }
                }

                override fun onFinish() {}
            }
            icLeftLayout.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        ftFineTuneDirection = 1
                        ftFineTuneTimer?.start()
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        ftFineTuneTimer?.cancel()
                        RequestDialog.dismiss(this@GearControlFragment.requireContext())
                    }
                }
                true
            }
            icRightLayout.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        ftFineTuneDirection = 2
                        ftFineTuneTimer?.start()
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        ftFineTuneTimer?.cancel()
                        RequestDialog.dismiss(this@GearControlFragment.requireContext())
                    }
                }
                true
            }
            icLeftFineTuning.setOnClickListener {
                shiftFrontGear(true)
            }
            icRightFineTuning.setOnClickListener {
                shiftFrontGear(false)
            }
        }
    }

    /**
     * 前方档位加/减：调用 frontLifting
     */
    private fun shiftFrontGear(isAdd: Boolean) {
        val devBean = deviceBean ?: return

        val phyInt = if (currentHeadGear > 0) {PublicUtils.getHeandGear(currentHeadGear) } else { 1 }

        if (isAdd) {
            if (phyInt >= 2) {
                PublicUtils.showDialogMaxValue(requireContext(), 2)
                return
            }
            bikeViewModel.frontLifting(devBean, true)
        } else {
            if (phyInt <= 1) {
                PublicUtils.showDialogMinValue(requireContext(), 2)
                return
            }
            bikeViewModel.frontLifting(devBean, false)
        }
    }

    /**
     * 更新微调档位页面的前方当前档文字
     */
    private fun updateFineTuningGearDisplay() {
        val fineTuning = binding?.includeFineTuning ?: return
        val phyInt = if (currentHeadGear > 0) {PublicUtils.getHeandGear(currentHeadGear) } else { 1 }
        val logical = PublicUtils.mirrorGearPosition(phyInt.toString(), "2", 1).toInt()
        fineTuning.apply {
            // 更新"当前档位"文字
            tvFrontGearDisplay.text = "${getString(com.obmerix.commonui.R.string.transmission_settings_variable_speed_mode_current_gear)} ${stripLeadingZero(logical.toString())}"
        }
    }

    private fun hideFineTuning() {
        setCalibrationGradientBg(false)
        ftFineTuneTimer?.cancel()
        RequestDialog.dismiss(this.requireContext())
        binding?.includeFineTuning?.initialCalibrationArea?.visibility = View.GONE

        baseFunShow()
    }

   /**
    * 显示微调变速档位页面
    */
    private fun showFineTuningPage() {
       setCalibrationGradientBg(true)
       baseFunHide()
       binding?.flywheelSettingLayout?.visibility = View.GONE
       binding?.gearMirrorLayout?.visibility = View.GONE
       binding?.chainProtectionLayout?.visibility = View.GONE
       binding?.competitionModeLayout?.visibility = View.GONE
       binding?.includeFineTuning?.let { fineTuning ->
           if (isFrontCalibrationFromFineTune) {
               fineTuning.ftTitle?.text = getString(R.string.transmission_settings_variable_speed_mode_fine_tune_the_gear)
           } else {
               fineTuning.ftTitle?.text = getString(R.string.transmission_settings_initial_calibration_lf_cs_jz)
           }
           fineTuning.initialCalibrationArea.visibility = View.VISIBLE
       }
   }

    /**
     * The top row shows the rear (type 0) and the bottom row the front (type 1). The left button
     * sends code 2 (+1) and the right code 1 (-1).
     */
    private fun setupFdFineTune() {
        binding?.includeFdFineTune?.apply {
            // 后FD（顶部）档位适配器
            ftFdRearAdapter = GearBarAdapter(100)
            ftFdTopRv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            ftFdTopRv.adapter = ftFdRearAdapter

            // 前FD（底部）档位适配器
            ftFdFrontAdapter = GearBarAdapter(80)
            ftFdBottomRv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            ftFdBottomRv.adapter = ftFdFrontAdapter


            // 返回按钮

            ftFdBackBtn.setOnClickListener { hideFdFineTune() }

            // 后FD加减（顶部，类型0）
            ftFdRearHelper = GearShiftHelper(
                requireContext(),
                this@GearControlFragment.bikeViewModel,
                { this@GearControlFragment.deviceBean },
                object : GearShiftHelper.ShiftStateProvider {
                    override fun getCurrentGear() = ftFdCurrentRearGear
                    override fun getTotalGear() = ftFdRearCount
                    override fun getCurrentHeadGear() = if (currentHeadGear > 0) PublicUtils.getHeandGear(currentHeadGear) else 1
                    override fun getBackTotalGear() = ftFdRearCount
                    override fun getGearType() = 0
                    override fun clearReadTask() {}
                    override fun onGearChanged(isLifting: Boolean) { refreshFdFineTuneGearBars() }
                }
            )
            ftFdRearHelper?.bindGearTouch(ftFdTopLeft, ftFdTopRight)

            // 前FD加减（底部，类型1）
            ftFdFrontHelper = GearShiftHelper(
                requireContext(),
                this@GearControlFragment.bikeViewModel,
                { this@GearControlFragment.deviceBean },
                object : GearShiftHelper.ShiftStateProvider {
                    override fun getCurrentGear() = ftFdCurrentFrontGear
                    override fun getTotalGear() = ftFdFrontCount
                    override fun getCurrentHeadGear() = if (currentHeadGear > 0) PublicUtils.getHeandGear(currentHeadGear) else 1
                    override fun getBackTotalGear() = ftFdFrontCount
                    override fun getGearType() = 1
                    override fun clearReadTask() {}
                    override fun onGearChanged(isLifting: Boolean) { refreshFdFineTuneGearBars() }
                }
            )
            ftFdFrontHelper?.bindGearTouch(ftFdBottomLeft, ftFdBottomRight)

            ftFdLeftBtn.setOnClickListener { frontChildAdjust(1) }
            ftFdRightBtn.setOnClickListener { frontChildAdjust(-1) }
            // 防穿透
            ftFdArea.setOnClickListener { }
        }
    }

    /** 左右按钮 → 发送前齿盘子档位调整指令并记录方向 */
    private fun frontChildAdjust(direction: Int) {
        val p = if (direction > 0) 2 else 1
        deviceBean?.let {
            bikeViewModel.frontChildAdjust(requireActivity(), it, p)
        }
        pendingFtDirection = direction
    }

    /**
     * 显示飞轮微调页面
     */
    private fun showFdFineTune() {
        setCalibrationGradientBg(true)
        baseFunHide()
        binding?.flywheelSettingLayout?.visibility = View.GONE
        binding?.gearMirrorLayout?.visibility = View.GONE
        binding?.chainProtectionLayout?.visibility = View.GONE
        binding?.competitionModeLayout?.visibility = View.GONE
        val ft = binding?.includeFdFineTune ?: return
        // 前方列表为空时重新加载
        if (isFront && (listBrandFront.isNullOrEmpty())) {
            deviceViewModel.listBrandGearTwo()
        }
        ensureSelectSpeedFront()
        ftFdFrontCount = 2
        ftFdRearCount = if (totalGear > 0) totalGear else 13
        ftFdCurrentFrontGear = if (currentHeadGear > 0) PublicUtils.getHeandGear(currentHeadGear) else 1
        ftFdOriginalHeadGear = currentHeadGear // 保存原值
        ftFdCurrentRearGear = if (currentBackGear > 0) currentBackGear
        else if (backTotalGear > 0) backTotalGear
        else 13
        // 初始化微调值显示（按当前组合挡位读取）
        val mac = deviceBean?.mac
        ftFdFineTuneValue = if (deviceBean != null && mac != null) SpUtils.getIntSp(SpUtils.fdFtOffsetKey(mac, getFdCombinedGear())) else 0
        ft.ftFdFineTuneDisplay.text = ftFdFineTuneValue.toString()
        // 初始化链轮挡位列表
        refreshFdFineTuneGearBars()
        // 显示飞轮微调区域
        ft.ftFdArea.visibility = View.VISIBLE
    }

    /**
     * 隐藏飞轮微调页面（恢复原始状态）
     */
    internal fun hideFdFineTune() {
        setCalibrationGradientBg(false)
        binding?.includeFdFineTune?.ftFdArea?.visibility = View.GONE
        ftFdOriginalHeadGear = 0 // 清理
        baseFunShow()
    }

    /**
     * 刷新飞轮微调链轮挡位列表（设置当前档位上下居中）
     */
    private fun refreshFdFineTuneGearBars() {
        val ft = binding?.includeFdFineTune ?: return
        // 读取已保存的微调值（按当前组合挡位）
        val mac = deviceBean?.mac
        if (deviceBean != null && mac != null) {
            ftFdFineTuneValue = SpUtils.getIntSp(SpUtils.fdFtOffsetKey(mac, getFdCombinedGear()))
            ft.ftFdFineTuneDisplay?.text = ftFdFineTuneValue.toString()
        }
        // 前方飞轮微调（bottom）
        ftFdFrontList.clear()
        for (i in 0 until ftFdFrontCount) {
            val q = ftFdFrontCount - ftFdCurrentFrontGear
            val type = when {
                i > q -> 1
                i == q -> 3 // 当前档位
                else -> 2
            }
            ftFdFrontList.add(GearUiBean(ftFdFrontCount, i, type))
        }
        ftFdFrontAdapter?.setList(ftFdFrontList)
        ft.ftFdBottomRv.post { centerGearBars(ft.ftFdBottomRv) }
        // 后方飞轮微调（top）
        ftFdRearList.clear()
        for (i in 0 until ftFdRearCount) {
            val q = ftFdRearCount - ftFdCurrentRearGear
            val type = when {
                i > q -> 1
                i == q -> 3 // 当前档位
                else -> 2
            }
            ftFdRearList.add(GearUiBean(ftFdRearCount, i, type))
        }
        ftFdRearAdapter?.setList(ftFdRearList)
        ft.ftFdTopRv.post { centerGearBars(ft.ftFdTopRv) }
        // 当前挡文字
        val frontDisplay = stripLeadingZero(PublicUtils.mirrorGearPosition(ftFdCurrentFrontGear.toString(), ftFdFrontCount.toString(), 1))
        ft.ftFdBottomName.text = "${getString(R.string.transmission_settings_variable_speed_mode_current_gear)} $frontDisplay"
        val rearDisplay = stripLeadingZero(PublicUtils.mirrorGearPosition(ftFdCurrentRearGear.toString(), ftFdRearCount.toString(), 0))
        ft.ftFdTopName.text = "${getString(R.string.transmission_settings_variable_speed_mode_current_gear)} $rearDisplay"
        ftRefreshFdTrimDisplay()
    }

    /**
     * Builds the ST layout from the saved order, with one digit per position, unless skipSpRead
     * keeps the current fields. The defaults after ?: apply only when nothing is saved; a saved
     * string is read by position.
     */
    private fun setupStSetting(skipSpRead: Boolean = false) {
        val stBinding = binding?.includeStSetting ?: return
        isTxttIconSwap = false
        stButtonList.clear()
        stTextList.clear()
        stDownArrowList.clear()

        deviceBean?.let {
            stCurrentDeviceType =
                DeviceUtil.checkGearsType(it.typeKey)

            if (!skipSpRead) {
                stOrderList.clear()
                val remoteKey = SpUtils.SP_KEYSWITCH(it.mac)
                // The saved order holds one digit per button; none saved ("") keeps the defaults
                val spSaved = SpUtils.getStringNotSp(remoteKey)?.ifEmpty { null }
                when (stCurrentDeviceType) {
                    MountainBike -> {
                        // MountainBike stores a single value: 0 shows [1, 2] (Ab, A) and anything
                        // else [2, 1].
                        val value = if (!spSaved.isNullOrEmpty()) spSaved.toInt() else 0
                        if (value == 0) {
                            stOrderA = 2
                            stOrderAb = 1
                        } else {
                            stOrderA = 1
                            stOrderAb = 2
                        }
                        stOrderList.addAll(listOf(stOrderAb, stOrderA))
                    }

                    OXTwoBike -> {
                        stOrderAb = spSaved?.substring(0, 1)?.toInt() ?: 0
                        stOrderA = spSaved?.substring(1, 2)?.toInt() ?: 2
                        stOrderC = spSaved?.substring(2, 3)?.toInt() ?: 0
                        stOrderB = spSaved?.substring(3, 4)?.toInt() ?: 1
                        // A stored A of 0 brings back the default pair A 2 and B 1; the list shows
                        // B then A.
                        if (stOrderA == 0) {
                            stOrderA = 2
                            stOrderB = 1
                        }
                        stOrderList.addAll(listOf(stOrderB, stOrderA))
                    }

                    RoadBIkeR -> {
                        stOrderAb = spSaved?.substring(0, 1)?.toInt() ?: 1
                        stOrderA = spSaved?.substring(1, 2)?.toInt() ?: 2
                        stOrderC = spSaved?.substring(2, 3)?.toInt() ?: 3
                        stOrderB = spSaved?.substring(3, 4)?.toInt() ?: 1
                        stOrderD = spSaved?.substring(4, 5)?.toInt() ?: 4
                        stOrderE = spSaved?.substring(5, 6)?.toInt() ?: 5
                        stOrderList.addAll(listOf(stOrderAb, stOrderA, stOrderC, stOrderB, stOrderD, stOrderE))
                    }

                    else -> {
                        stOrderAb = spSaved?.substring(0, 1)?.toInt() ?: 1
                        stOrderA = spSaved?.substring(1, 2)?.toInt() ?: 2
                        stOrderC = spSaved?.substring(2, 3)?.toInt() ?: 3
                        if (stCurrentDeviceType == RtoMBike) {
                            if (stOrderC != 1 && stOrderC != 2) {
                                stOrderC = 1
                            }
                        }
                        // Other types show C, A, Ab, so a saved "123" shows [3, 2, 1]. RtoMBike
                        // only accepts C as 1 or 2 and uses 1 otherwise.
                        stOrderList.addAll(listOf(stOrderC, stOrderA, stOrderAb))
                    }
                }
            }
        }

        stBinding.stButtonLayout.removeAllViews()
        val isTXRBike =
            stCurrentDeviceType != null && (stCurrentDeviceType == RoadBIkeR || stCurrentDeviceType == RoadBIkeT)
        // OXTwoBike and MountainBike have only the right shifter picture, and the side is forced
        // to right.
        if (stCurrentDeviceType == OXTwoBike || stCurrentDeviceType == MountainBike) {
            stBinding.stIvFingerR.setImageResource(R.drawable.img_ox_right)
            stBinding.stFrameLeftLayout.visibility = View.GONE
            stBinding.stFrameRightLayout.visibility = View.VISIBLE
            stBinding.stToRight.visibility = View.GONE
            stBinding.stToLeft.visibility = View.GONE
            stBinding.stFingerLabelR.text = ""
            stIsRight = true
        } else {
            stBinding.stIvFingerL.setImageResource(R.drawable.new_ui_finger_l)
            stBinding.stIvFingerR.setImageResource(R.drawable.new_ui_finger_r)
            stBinding.stFrameLeftLayout.visibility = if (stIsRight) View.GONE else View.VISIBLE
            stBinding.stFrameRightLayout.visibility = if (stIsRight) View.VISIBLE else View.GONE
            stBinding.stFingerLabelL.text = "L"
            stBinding.stFingerLabelR.text = "R"
        }

        stBinding.stToRight.setOnClickListener { updateStButtonLayout(true) }
        stBinding.stToLeft.setOnClickListener { updateStButtonLayout(false) }

        // Dual shifters use the side-based layout. Otherwise every order gets a button a third of
        // (screen − 30 dp − 4 × 5 dp) wide; for example, 1080 px at density 3 gives 310 px.
        if (hasDualShifters()) {
            updateStButtonLayout(stIsRight)
        } else {
            val screenWidth = resources.displayMetrics.widthPixels
            val padding = PublicUtils.dip2px(requireContext(), 30f)
            val rowSpacing = PublicUtils.dip2px(requireContext(), 5f) * 4
            val availableWidth = screenWidth - padding - rowSpacing
            val itemWidth = availableWidth / 3
            val inflater = LayoutInflater.from(context)

            stOrderList.forEachIndexed { index, iconRes ->
                val itemView = inflater.inflate(R.layout.item_st_button, stBinding.stButtonLayout, false)
                itemView.layoutParams = (itemView.layoutParams as LinearLayout.LayoutParams).apply {
                    width = itemWidth
                    weight = 0f
                }
                val btnLayout = itemView.findViewById<LinearLayout>(R.id.stBtnLayout)
                val textIcon = itemView.findViewById<ImageView>(R.id.stBtnText)
                val downArrow = itemView.findViewById<ImageView>(R.id.stBtnDown)
                textIcon.setImageResource(getStOrderIcon(iconRes))
                btnLayout.setOnClickListener { onStButtonClick(btnLayout, index, isTXRBike, textIcon) }
                stBinding.stButtonLayout.addView(itemView)
                stButtonList.add(btnLayout)
                stTextList.add(textIcon)
                stDownArrowList.add(downArrow)
            }

            val sidePadding = PublicUtils.dip2px(requireContext(), 15f)
            stBinding.stButtonLayout.setPadding(sidePadding, 0, sidePadding, 0)
            stBinding.stButtonLayout.gravity = Gravity.CENTER_HORIZONTAL
        }

        // Sends the orders in the device's field order. MountainBike sends 0 when the first button
        // holds order 1, otherwise 1. Other road types send list[2], list[1], list[0], which turns
        // the display order back into Ab, A, C.
        stBinding.stCompleteBtn.setOnClickListener {
            RequestDialog.show(requireContext())
            deviceBean?.let { device ->
                when (stCurrentDeviceType) {
                    MountainBike -> {
                        currentFingerOrder = if (stOrderList[0] == 1) 0 else 1
                        bikeViewModel.switchFingerOrder(device, currentFingerOrder)
                    }

                    OXTwoBike -> bikeViewModel.switchFingerOrderOxTwo(device, stOrderAb, stOrderList[1], stOrderC, stOrderList[0])
                    RoadBIkeR -> bikeViewModel.switchFingerOrderTXR(device, stOrderList[0], stOrderList[1], stOrderList[2], stOrderList[3], stOrderList[4], stOrderList[5])
                    else -> bikeViewModel.switchFingerOrder2(device, stOrderList[2], stOrderList[1], stOrderList[0])
                }
            }
        }

        // Resets to the defaults, sends them, and rebuilds with skipSpRead so the reset shows
        // before the saved string changes.
        stBinding.stclickRecovery.paintFlags = stBinding.stclickRecovery.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        stBinding.stclickRecovery.setOnClickListener {
            RequestDialog.show(requireContext())
            deviceBean?.let { device ->
                when (stCurrentDeviceType) {
                    RtoMBike -> {
                        stOrderA = 2
                        stOrderAb = 1
                        stOrderC = 1
                        stOrderList.clear()
                        stOrderList.addAll(listOf(stOrderC, stOrderA, stOrderAb))
                        bikeViewModel.switchFingerOrder2(device, stOrderAb, stOrderA, stOrderC)
                    }

                    MountainBike -> {
                        stOrderA = 2
                        stOrderAb = 1
                        currentFingerOrder = 0
                        stOrderList.clear()
                        stOrderList.addAll(listOf(stOrderAb, stOrderA))
                        bikeViewModel.switchFingerOrder(device, currentFingerOrder)
                    }

                    OXTwoBike -> {
                        stOrderAb = 0
                        stOrderA = 2
                        stOrderC = 0
                        stOrderB = 1
                        stOrderList.clear()
                        stOrderList.addAll(listOf(stOrderB, stOrderA))
                        bikeViewModel.switchFingerOrderOxTwo(device, stOrderAb, stOrderA, stOrderC, stOrderB)
                    }

                    RoadBIkeR -> {
                        stOrderAb = 1
                        stOrderA = 2
                        stOrderC = 3
                        stOrderB = 1
                        stOrderD = 4
                        stOrderE = 5
                        stOrderList.clear()
                        stOrderList.addAll(listOf(stOrderAb, stOrderA, stOrderC, stOrderB, stOrderD, stOrderE))
                        bikeViewModel.switchFingerOrderTXR(device, stOrderAb, stOrderA, stOrderC, stOrderB, stOrderD, stOrderE)
                    }

                    else -> {
                        stOrderAb = 1
                        stOrderA = 2
                        stOrderC = 3
                        stOrderList.clear()
                        stOrderList.addAll(listOf(stOrderC, stOrderA, stOrderAb))
                        bikeViewModel.switchFingerOrder2(device, stOrderAb, stOrderA, stOrderC)
                    }
                }
                setupStSetting(true)
            }
        }

        updateStDisconnectOverlays()
        checkFrontDerailleurAvailable()
    }

    /**
     * Handles a click on one of the shifter order buttons.
     * On a mountain bike the two buttons always hold different orders, so picking one
     * gives the other button the remaining order.
     */
    private fun onStButtonClick(
        buttonContainer: LinearLayout,
        index: Int,
        showFullOptions: Boolean,
        textView: ImageView
    ) {
        if (stCurrentDeviceType == TypeVo.GearsType.MountainBike) {
            showSwOrderDialogOx(buttonContainer, stOrderList[index], index) { selectedOrder ->
                stOrderList[index] = selectedOrder
                textView.setImageResource(getStOrderIcon(selectedOrder))
                // Choosing 2 gives the other button 1, and choosing 1 gives it 2.
                val otherOrder = if (selectedOrder != 1) 1 else 2
                if (index == 0) {
                    stOrderList[1] = otherOrder
                    stTextList[1].setImageResource(getStOrderIcon(stOrderList[1]))
                } else {
                    stOrderList[0] = otherOrder
                    stTextList[0].setImageResource(getStOrderIcon(stOrderList[0]))
                }
            }
            return
        }
        showStOrderDialog(buttonContainer, stOrderList[index], showFullOptions) { selectedOrder ->
            stOrderList[index] = selectedOrder
            textView.setImageResource(getStOrderIcon(selectedOrder))
        }
    }

    /**
     * Shows a popup below [anchorView] to pick the order of a shifter button.
     * Orders 4 and 5 are only offered when [showFullOptions] is set.
     */
    private fun showStOrderDialog(
        anchorView: View,
        currentOrder: Int,
        showFullOptions: Boolean,
        onSelected: (Int) -> Unit
    ) {
        val popupView = layoutInflater.inflate(R.layout.popup_st_order, null)

        val popupItem4 = popupView.findViewById<LinearLayout>(R.id.popupItem4)
        val popupItem5 = popupView.findViewById<LinearLayout>(R.id.popupItem5)

        if (showFullOptions) {
            popupItem4.visibility = View.VISIBLE
            popupItem5.visibility = View.VISIBLE
        }

        popupView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val popupWindow = PopupWindow(
            popupView,
            popupView.measuredWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        bindPopupItem(
            popupView,
            currentOrder,
            onSelected,
            popupWindow,
            R.id.popupItem1,
            R.id.popupItem1Text,
            R.id.popupItem1Check,
            2
        )
        bindPopupItem(
            popupView,
            currentOrder,
            onSelected,
            popupWindow,
            R.id.popupItem2,
            R.id.popupItem2Text,
            R.id.popupItem2Check,
            1
        )

        // The front-cycle order is only offered with a front derailleur
        if (!hasFrontDerailleur()) {
            val item3 = popupView.findViewById<LinearLayout>(R.id.popupItem3)
            item3.visibility = View.GONE
        } else {
            bindPopupItem(
                popupView,
                currentOrder,
                onSelected,
                popupWindow,
                R.id.popupItem3,
                R.id.popupItem3Text,
                R.id.popupItem3Check,
                3
            )
        }

        if (showFullOptions) {
            bindPopupItem(
                popupView,
                currentOrder,
                onSelected,
                popupWindow,
                R.id.popupItem4,
                R.id.popupItem4Text,
                R.id.popupItem4Check,
                4
            )
            bindPopupItem(
                popupView,
                currentOrder,
                onSelected,
                popupWindow,
                R.id.popupItem5,
                R.id.popupItem5Text,
                R.id.popupItem5Check,
                5
            )
        }

        // Centered horizontally below the anchor
        popupWindow.showAsDropDown(
            anchorView,
            (anchorView.width - popupView.measuredWidth) / 2,
            8
        )
    }

    /**
     * Disables the front-derailleur orders (3, 4, 5) when the bike has no front derailleur.
     */
    private fun checkFrontDerailleurAvailable() {
        val deviceBean = this.deviceBean ?: return
        val kitBeanList = deviceBean.kitBeanList

        if (!kitBeanList.isNullOrEmpty()) {
            // If has kitBeanList, check if contains shifterType == "1" (front derailleur)
            val hasFrontDerailleur = kitBeanList.any { it.shifterType == "1" }

            if (!hasFrontDerailleur) {
                // Without a front derailleur, disable the buttons holding orders 3/4/5
                stButtonList.forEachIndexed { index, button ->
                    val order = stOrderList[index]
                    if (order == 3 || order == 4 || order == 5) {
                        button.isEnabled = false
                        if (index < stDownArrowList.size) {
                            stDownArrowList[index].visibility = View.GONE
                        }
                    }
                }
            }
        } else {
            // No kitBeanList: an RtoMBike has no front derailleur either
            if (DeviceUtil.checkGearsType(deviceBean.typeKey) == TypeVo.GearsType.RtoMBike) {
                stButtonList.forEachIndexed { index, button ->
                    val order = stOrderList[index]
                    if (order == 3 || order == 4 || order == 5) {
                        button.isEnabled = false
                        if (index < stDownArrowList.size) {
                            stDownArrowList[index].visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Chain protection is hidden for account role "1".
     */
    private fun isChainProtectionVisible(): Boolean {
        val accountRole = SpUtils.getStringNotSp("current_account_role")
        return accountRole != "1"
    }

    /**
     * Binds one popup row: its icon, the check mark for the current order and the click.
     */
    private fun bindPopupItem(
        popupView: View,
        currentOrder: Int,
        onSelected: (Int) -> Unit,
        popupWindow: PopupWindow,
        itemId: Int,
        textId: Int,
        checkId: Int,
        order: Int
    ) {
        // The check mark uses the orange arrow image. A tap reports the order before dismissing
        // the popup.
        val textView = popupView.findViewById<ImageView>(textId)
        textView.setImageResource(getStOrderIcon(order))
        val checkView = popupView.findViewById<ImageView>(checkId)

        if (currentOrder == order) {
            checkView.visibility = View.VISIBLE
            checkView.setImageResource(R.drawable.arrow_left_orange)
        } else {
            checkView.visibility = View.GONE
        }

        popupView.findViewById<LinearLayout>(itemId).setOnClickListener {
            onSelected(order)
            popupWindow.dismiss()
        }
    }

    /**
     * Returns the icon for a button order; [isTxttIconSwap] swaps the icons of orders 4 and 5.
     */
    private fun getStOrderIcon(order: Int): Int {
        // Orders 0, 2, 6 and any unknown code share the large rear icon.
        return when (order) {
            0 -> R.drawable.set_rear_large
            1 -> R.drawable.set_rear_small
            2 -> R.drawable.set_rear_large
            3 -> R.drawable.set_front_cycle
            4 -> if (isTxttIconSwap) R.drawable.set_front_small else R.drawable.set_front_large
            5 -> if (isTxttIconSwap) R.drawable.set_front_large else R.drawable.set_front_small
            6 -> R.drawable.set_rear_large
            else -> R.drawable.set_rear_large
        }
    }

    /**
     * Hides the shifter button settings area.
     */
    private fun hideStSetting() {
        binding?.includeStSetting?.stSettingArea?.visibility = View.GONE
    }

    /**
     * Sets up the switch button settings for the current bike type.
     * @param skipSpRead use the current order state instead of the one saved in SharedPreferences
     */
    private fun setupSwSetting(skipSpRead: Boolean = false) {
        if (currentGearType == 6) {
            setupSwSettingSeatPost()
            return
        }

        val deviceBean = this.deviceBean
        val typeKey: String = deviceBean?.typeKey ?: ""
        val gearsType = DeviceUtil.checkGearsType(typeKey)

        when (gearsType) {
            TypeVo.GearsType.RoadBIkeT -> setupSwSettingTxtt(skipSpRead)
            TypeVo.GearsType.RoadBIkeR -> setupSwSettingTxr(skipSpRead)
            TypeVo.GearsType.OXTwoBike -> setupSwSettingOx(skipSpRead)
            else -> setupSwSettingSeatPost()
        }
    }

    /**
     * Sets up the single-button layout.
     */
    private fun setupSwSettingSeatPost() {
        val binding = this.binding ?: return
        val swSettingBinding = binding.includeSwSetting ?: return
        isTxttIconSwap = false

        // No left/right switching for a single button
        swSettingBinding.swFrameRightLayout.visibility = View.GONE
        swSettingBinding.swToRight.visibility = View.GONE
        swSettingBinding.swToLeft.visibility = View.GONE

        // Access the parent LinearLayout and hide TextViews
        val fingerColumnL = swSettingBinding.swIvFingerL.parent
        if (fingerColumnL is LinearLayout) {
            for (i in 0 until fingerColumnL.childCount) {
                val child = fingerColumnL.getChildAt(i)
                if (child is TextView) {
                    child.visibility = View.GONE
                }
            }
        }

        swOrderList.clear()
        swButtonList.clear()
        swTextList.clear()
        swDownArrowList.clear()
        swOrderList.addAll(listOf(swOrderAb))

        val buttonLayout = swSettingBinding.swButtonLayout
        buttonLayout.removeAllViews()

        // Button width: a third of the screen width minus 30dp and four 5dp gaps
        val screenWidth = resources.displayMetrics.widthPixels
        val margin = (screenWidth - PublicUtils.dip2px(requireContext(), 30f)
                - PublicUtils.dip2px(requireContext(), 5f) * 4) / 3

        val inflater = LayoutInflater.from(context)
        swOrderList.forEachIndexed { index, order ->
            val buttonView =
                inflater.inflate(R.layout.item_st_button, buttonLayout, false)

            val buttonContainer = buttonView.findViewById<LinearLayout>(R.id.stBtnLayout)
            val textView = buttonView.findViewById<ImageView>(R.id.stBtnText)
            val downArrow = buttonView.findViewById<ImageView>(R.id.stBtnDown)

            val layoutParams = buttonView.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = margin
            layoutParams.weight = 0f
            buttonView.layoutParams = layoutParams

            textView.setImageResource(getStOrderIcon(order))

            buttonContainer.setOnClickListener {
                if (currentGearType == 6 && asSlaveVoltage <= 0) {
                    showComponentSleepDialog()
                    return@setOnClickListener
                }
                showSwOrderDialog(buttonContainer, swOrderList[index]) { selectedOrder ->
                    swOrderList[index] = selectedOrder
                    textView.setImageResource(getStOrderIcon(selectedOrder))
                }
            }

            buttonLayout.addView(buttonView)
            swButtonList.add(buttonContainer)
            swTextList.add(textView)
            swDownArrowList.add(downArrow)
        }
        buttonLayout.gravity = Gravity.CENTER_HORIZONTAL

        swSettingBinding.swCompleteBtn.setOnClickListener {
            val deviceBean = this.deviceBean
        }
    }

    /**
     * Sets up the two-button layout of the OX second generation.
     */
    private fun setupSwSettingOx(skipSpRead: Boolean = false) {
        val binding = this.binding ?: return
        val swSettingBinding = binding.includeSwSetting ?: return
        isTxttIconSwap = false

        swOrderList.clear()
        swButtonList.clear()
        swTextList.clear()
        swDownArrowList.clear()

        if (!skipSpRead) {
            // The saved finger order of this device: 0 keeps the default order, anything else swaps it
            val mac = deviceBean?.mac ?: ""
            val savedOrder = SpUtils.getStringNotSp(SpUtils.SP_KEYSWITCH(mac))
            val fingerOrder = if (savedOrder.isNullOrEmpty()) 0 else savedOrder.toInt()

            if (fingerOrder == 0) {
                swOrderList.addAll(listOf(1, 2))
            } else {
                swOrderList.addAll(listOf(2, 1))
            }
        } else {
            swOrderList.addAll(listOf(swOrderAb, swOrderA))
        }

        swSettingBinding.swIvFingerL.setImageResource(R.drawable.new_ui_finger_l)
        swSettingBinding.swIvFingerR.setImageResource(R.drawable.new_ui_finger_r)

        swSettingBinding.swFrameLeftLayout.visibility = if (swOxIsRight) View.GONE else View.VISIBLE
        swSettingBinding.swFrameRightLayout.visibility = if (swOxIsRight) View.VISIBLE else View.GONE

        // Switching between the left and the right shifter
        swSettingBinding.swToRight.setOnClickListener {
            swOxIsRight = true
            swSettingBinding.swFrameLeftLayout.visibility = View.GONE
            swSettingBinding.swFrameRightLayout.visibility = View.VISIBLE
            updateSwOxDisconnectOverlays()
        }
        swSettingBinding.swToLeft.setOnClickListener {
            swOxIsRight = false
            swSettingBinding.swFrameRightLayout.visibility = View.GONE
            swSettingBinding.swFrameLeftLayout.visibility = View.VISIBLE
            updateSwOxDisconnectOverlays()
        }

        val buttonLayout = swSettingBinding.swButtonLayout
        buttonLayout.removeAllViews()
        buttonLayout.orientation = LinearLayout.HORIZONTAL

        val inflater = LayoutInflater.from(context)
        swOrderList.forEachIndexed { index, order ->
            val buttonView =
                inflater.inflate(R.layout.item_st_button, buttonLayout, false)
            val buttonContainer = buttonView.findViewById<LinearLayout>(R.id.stBtnLayout)
            val textView = buttonView.findViewById<ImageView>(R.id.stBtnText)
            val downArrow = buttonView.findViewById<ImageView>(R.id.stBtnDown)

            textView.setImageResource(getStOrderIcon(order))

            buttonContainer.setOnClickListener {
                if (isSingleShifterSleeping()) {
                    showComponentSleepDialog()
                    return@setOnClickListener
                }
                showSwOrderDialogOx(buttonContainer, swOrderList[index], index) { selectedOrder ->
                    swOrderList[index] = selectedOrder
                    textView.setImageResource(getStOrderIcon(selectedOrder))
                }
            }

            buttonLayout.addView(buttonView)
            swButtonList.add(buttonContainer)
            swTextList.add(textView)
            swDownArrowList.add(downArrow)
        }

        // Sends the finger order: 0 when the first button holds order 1, otherwise 1
        swSettingBinding.swCompleteBtn.setOnClickListener {
            deviceBean?.let { bean ->
                currentFingerOrder = if (swOrderList[0] == 1) 0 else 1
                bikeViewModel.switchFingerOrder(bean, currentFingerOrder)
            }
        }

        updateSwOxDisconnectOverlays()
    }

    // ==================== ST 按键顺序设置弹窗 ====================

    /** 只显示两个选项（2 和 1）的顺序弹窗，第三项隐藏 */
    private fun showSwOrderDialogOx(anchorView: View, currentOrder: Int, buttonIndex: Int, callback: (Int) -> Unit) {
        val popupView = layoutInflater.inflate(R.layout.popup_st_order, null)
        popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val popupWindow = PopupWindow(popupView, popupView.measuredWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isOutsideTouchable = true; isFocusable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // 选项 (2)
        bindPopupItem(popupView, currentOrder, callback, popupWindow,
            R.id.popupItem1, R.id.popupItem1Text, R.id.popupItem1Check, 2)
        // 选项 (1)
        bindPopupItem(popupView, currentOrder, callback, popupWindow,
            R.id.popupItem2, R.id.popupItem2Text, R.id.popupItem2Check, 1)
        // 第三项隐藏
        popupView.findViewById<LinearLayout>(R.id.popupItem3).visibility = View.GONE

        val xOffset = (anchorView.width - popupView.measuredWidth) / 2
        popupWindow.showAsDropDown(anchorView, xOffset, 8)
    }

    // ==================== TXTT 按键设置 ====================

    private fun setupSwSettingTxtt(skipSpRead: Boolean = false) {
        val txtt = binding?.includeSwSettingTxtt ?: return
        isTxttIconSwap = true

        // 初始化状态
        swTxttOrderList.clear()
        swTxttButtonList.clear(); swTxttTextList.clear(); swTxttDownArrowList.clear()

        deviceBean?.let { bean ->
            if (!skipSpRead) {
                val key = SpUtils.getStringNotSp(SpUtils.SP_KEYSWITCH(bean.mac))
                if ((key?.length ?: 0) >= 8) {
                    // 从 SP 读取已保存的顺序，每位一个值
                    swTxttOrderAb = key?.substring(0, 1)?.toInt() ?: 1
                    swTxttOrderA = key?.substring(1, 2)?.toInt() ?: 2
                    swTxttOrderC = key?.substring(2, 3)?.toInt() ?: 3
                    swTxttOrderB = key?.substring(3, 4)?.toInt() ?: 1
                    swTxttOrderD = key?.substring(5, 6)?.toInt() ?: 4
                    swTxttOrderE = key?.substring(4, 5)?.toInt() ?: 5
                    swTxttOrderF = key?.substring(6, 7)?.toInt() ?: 1
                    swTxttOrderG = key?.substring(7, 8)?.toInt() ?: 2
                }
            }
            // TXTT ab 固定
            swTxttOrderAb = 1
            // TXTT 按钮展示顺序：F, E, D, B, A, G
            swTxttOrderList.addAll(listOf(swTxttOrderF, swTxttOrderE, swTxttOrderD, swTxttOrderB, swTxttOrderA, swTxttOrderG))
        }

        // 左/右切换
        txtt.toRight.setOnClickListener {
            txtt.frameLeftLayout.visibility = View.GONE
            txtt.frameRightLayout.visibility = View.VISIBLE
            updateSwTxttButtonLayout(true)
        }
        txtt.toLeft.setOnClickListener {
            txtt.frameRightLayout.visibility = View.GONE
            txtt.frameLeftLayout.visibility = View.VISIBLE
            updateSwTxttButtonLayout(false)
        }

        updateSwTxttButtonLayout(swTxttIsRight)

        // 完成按钮
        txtt.swTxttCompleteBtn.setOnClickListener {
            RequestDialog.show(requireContext())
            deviceBean?.let { bean ->
                bikeViewModel.switchFingerOrderTXT(
                    bean, swTxttOrderAb, swTxttOrderList[4], swTxttOrderC,
                    swTxttOrderList[3], swTxttOrderList[1], swTxttOrderList[2], swTxttOrderList[0], swTxttOrderList[5]
                )
            }
        }

        // 恢复默认设置
        txtt.swTxttClickRecovery.paintFlags = txtt.swTxttClickRecovery.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        txtt.swTxttClickRecovery.setOnClickListener {
            RequestDialog.show(requireContext())
            deviceBean?.let { bean ->
                swTxttOrderAb = 1; swTxttOrderA = 2; swTxttOrderC = 3; swTxttOrderB = 1
                swTxttOrderD = 4; swTxttOrderE = 5; swTxttOrderF = 1; swTxttOrderG = 2
                swTxttOrderList.clear()
                swTxttOrderList.addAll(listOf(swTxttOrderF, swTxttOrderE, swTxttOrderD, swTxttOrderB, swTxttOrderA, swTxttOrderG))
                bikeViewModel.switchFingerOrderTXT(
                    bean, swTxttOrderAb, swTxttOrderA, swTxttOrderC, swTxttOrderB, swTxttOrderE, swTxttOrderD, swTxttOrderF, swTxttOrderG
                )
                setupSwSettingTxtt(skipSpRead = true)
            }
        }
    }

    /**
     * Shows three buttons from index 0 or 3. Each click checks the sleep state of its own side and
     * opens the full popup.
     */
    private fun updateSwTxttButtonLayout(isRight: Boolean) {
        swTxttIsRight = isRight
        val txtt = binding?.includeSwSettingTxtt ?: return
        txtt.frameLeftLayout.visibility = if (!isRight) View.VISIBLE else View.GONE
        txtt.frameRightLayout.visibility = if (isRight) View.VISIBLE else View.GONE

        val container = txtt.swTxttButtonLayout
        container.removeAllViews()
        swTxttButtonList.clear(); swTxttTextList.clear(); swTxttDownArrowList.clear()
        val inflater = LayoutInflater.from(context)

        val startIdx = if (isRight) 3 else 0
        for (i in startIdx until startIdx + 3) {
            if (i >= swTxttOrderList.size) break
            val orderValue = swTxttOrderList[i]
            val itemView = inflater.inflate(R.layout.item_st_button, container, false)
            val btnLayout = itemView.findViewById<LinearLayout>(R.id.stBtnLayout)
            val btnText = itemView.findViewById<android.widget.ImageView>(R.id.stBtnText)
            val btnDown = itemView.findViewById<android.widget.ImageView>(R.id.stBtnDown)

            btnText.setImageResource(getStOrderIcon(orderValue))
            val idx = i
            btnLayout.setOnClickListener {
                val isLeft = !isRight
                if (if (isLeft) isLeftShifterSleeping() else isRightShifterSleeping()) {
                    showComponentSleepDialog(); return@setOnClickListener
                }
                showStOrderDialog(btnLayout, swTxttOrderList[idx], true) { newOrder ->
                    swTxttOrderList[idx] = newOrder
                    btnText.setImageResource(getStOrderIcon(newOrder))
                }
            }
            container.addView(itemView)
            swTxttButtonList.add(btnLayout)
            swTxttTextList.add(btnText)
            swTxttDownArrowList.add(btnDown)
        }

        checkFrontDerailleurAvailableTxtt()
        updateSwDisconnectOverlays()
    }

    /**
     * A null or empty kit list disables nothing; otherwise orders 3 to 5 are disabled on the shown
     * side when no kit has type "1".
     */
    private fun checkFrontDerailleurAvailableTxtt() {
        val bean = deviceBean ?: return
        val kits = bean.kitBeanList ?: return
        if (kits.size <= 0) return
        var hasFront = false
        for (kit in kits) {
            if (kit.shifterType == "1") { hasFront = true; break }
        }
        if (!hasFront) {
            val disable = listOf(3, 4, 5)
            val startOffset = if (swTxttIsRight) 3 else 0
            for ((i, btn) in swTxttButtonList.withIndex()) {
                val pos = startOffset + i
                if (pos < swTxttOrderList.size && swTxttOrderList[pos] in disable) {
                    btn.isEnabled = false
                    if (i < swTxttDownArrowList.size) swTxttDownArrowList[i].visibility = View.GONE
                }
            }
        }
    }

    // ==================== 公共方法 ====================

    private fun hideSwSetting() {
        binding?.includeSwSetting?.swSettingArea?.visibility = View.GONE
        binding?.includeSwSettingTxtt?.swTxttSettingArea?.visibility = View.GONE
        binding?.includeSwSettingTxr?.swTxrSettingArea?.visibility = View.GONE
    }

    /**
     * Passing true keeps the current fields. A saved string needs 6 digits and writes the shared
     * stOrder* fields, with the fifth digit into E and the sixth into D. The list holds [Ab, E, D,
     * B, A], and index 0 never gets a button.
     */
    private fun setupSwSettingTxr(isInit: Boolean) {
        binding?.includeSwSettingTxr?.let { include ->

            isTxttIconSwap = true

            swTxrOrderList.clear()
            swTxrButtonList.clear()
            swTxrTextList.clear()
            swTxrDownArrowList.clear()

            deviceBean?.let { deviceBean ->
                if (!isInit) {
                    val stringNotSp = SpUtils.getStringNotSp(SpUtils.SP_KEYSWITCH(deviceBean.mac))
                    if ((stringNotSp?.length?:0) >=6) {
                        stOrderAb = stringNotSp?.substring(0, 1)?.toInt()?:1
                        stOrderA = stringNotSp?.substring(1, 2)?.toInt() ?: 2
                        stOrderC = stringNotSp?.substring(2, 3)?.toInt() ?: 3
                        stOrderB = stringNotSp?.substring(3, 4)?.toInt() ?: 1
                        stOrderD = stringNotSp?.substring(5, 6)?.toInt() ?: 4
                        stOrderE = stringNotSp?.substring(4, 5)?.toInt() ?: 5
                    }
                }
                swTxrOrderList.addAll(listOf(stOrderAb, stOrderE, stOrderD, stOrderB, stOrderA))
            }

            // 显示右边按钮，隐藏左边按钮
            include.toRight.setOnClickListener {
                include.frameLeftLayout.visibility = View.GONE
                include.frameRightLayout.visibility = View.VISIBLE
                updateSwTxrButtonLayout(true)
            }

            include.toLeft.setOnClickListener {
                include.frameRightLayout.visibility = View.GONE
                include.frameLeftLayout.visibility = View.VISIBLE
                updateSwTxrButtonLayout(false)
            }


            // 设置ST按钮布局和弹窗逻辑
            updateSwTxrButtonLayout(swTxrIsRight)

            // Sends Ab, A, C, B, E, D, the same field order the reset uses.
            include.swTxrCompleteBtn.setOnClickListener {
                RequestDialog.show(requireContext())
                deviceBean?.let { deviceBean ->
                    bikeViewModel.switchFingerOrderTXR(
                        deviceBean,
                        swTxrOrderList[0],
                        swTxrOrderList[4],
                        stOrderC,
                        swTxrOrderList[3],
                        swTxrOrderList[1],
                        swTxrOrderList[2]
                    )
                }
            }

            include.swTxrClickRecovery.paintFlags = include.swTxrClickRecovery.paintFlags or Paint.UNDERLINE_TEXT_FLAG

            include.swTxrClickRecovery.setOnClickListener {
                RequestDialog.show(requireContext())
                deviceBean?.let { deviceBean ->
                    stOrderAb = 1
                    stOrderA = 2
                    stOrderC = 3
                    stOrderB = 1
                    stOrderD = 4
                    stOrderE = 5
                    swTxrOrderList.clear()
                    swTxrOrderList.addAll(listOf(stOrderAb, stOrderE, stOrderD, stOrderB, stOrderA))


                    bikeViewModel.switchFingerOrderTXR(
                        deviceBean,
                        stOrderAb,
                        stOrderA,
                        stOrderC,
                        stOrderB,
                        stOrderE,
                        stOrderD
                    )
                    setupSwSettingTxr(true)
                }
            }
        }
    }

    /**
     * Left shows indices 1–2 (E, D) and right 3–4 (B, A). Each button keeps its absolute index and
     * side, so later side switches do not change what it edits.
     */
    private fun updateSwTxrButtonLayout(isRight: Boolean) {
        swTxrIsRight = isRight
        binding?.includeSwSettingTxr?.let { include ->
            include.frameLeftLayout.visibility = if (isRight) View.GONE else View.VISIBLE
            include.frameRightLayout.visibility = if (isRight) View.VISIBLE else View.GONE
            val container = include.swTxrButtonLayout
            container.removeAllViews()
            swTxrButtonList.clear()
            swTxrTextList.clear()
            swTxrDownArrowList.clear()
            val inflater = LayoutInflater.from(context)
            // 动态生成两个按钮
            val startIndex = if (isRight) 3 else 1
            for (i in startIndex until startIndex + 2) {
                if (i < swTxrOrderList.size) {
                    val order = swTxrOrderList[i]
                    val itemView = inflater.inflate(com.obmerix.commonui.R.layout.item_st_button, container, false)
                    val btnLayout = itemView.findViewById<LinearLayout>(com.obmerix.commonui.R.id.stBtnLayout)
                    val btnText = itemView.findViewById<ImageView>(com.obmerix.commonui.R.id.stBtnText)
                    val btnDown = itemView.findViewById<ImageView>(com.obmerix.commonui.R.id.stBtnDown)
                    btnText.setImageResource(getStOrderIcon(order))
                    val finalIsRight = isRight
                    val shifterIndex = i  // fixed absolute position (3,4 = right shifter, else left)
                    btnLayout.setOnClickListener {
                        val sleeping = if (finalIsRight) isRightShifterSleeping() else isLeftShifterSleeping()
                        if (sleeping) {
                            showComponentSleepDialog()
                            return@setOnClickListener
                        }
                        showStOrderDialog(btnLayout, swTxrOrderList[shifterIndex], true) { newOrder ->
                            swTxrOrderList[shifterIndex] = newOrder
                            btnText.setImageResource(getStOrderIcon(newOrder))
                        }
                    }
                    container.addView(itemView)
                    swTxrButtonList.add(btnLayout)
                    swTxrTextList.add(btnText)
                    swTxrDownArrowList.add(btnDown)
                }
            }
            checkFrontDerailleurAvailableTxr()
            updateSwDisconnectOverlays()
        }
    }

    /**
     * Disables orders 3 to 5 on the shown side only when a kit list exists and none has type "1",
     * using the same start index as the layout.
     */
    private fun checkFrontDerailleurAvailableTxr() {
        deviceBean?.let { deviceBean ->
            val kitBeanList = deviceBean.kitBeanList
            if (kitBeanList != null && kitBeanList.size > 0) {
                val hasShifter1 = kitBeanList.any { it.shifterType == "1" }
                if (hasShifter1) {
                    return
                }
                // 当前显示的两个按钮在数组中的索引
                val startIndex = if (swTxrIsRight) 3 else 1
                // 每个按钮对应其 button/text/arrow（已在 updateSwTxrButtonLayout 添加到列表）
                for ((i, btn) in swTxrButtonList.withIndex()) {
                    val orderIndex = startIndex + i
                    if (orderIndex < swTxrOrderList.size) {
                        val value = swTxrOrderList[orderIndex]
                        if ((value == 3 || value == 4 || value == 5)) {
                            btn.isEnabled = false
                            if (i < swTxrDownArrowList.size) {
                                swTxrDownArrowList[i].visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Offers orders 2, 1 and 6 and hides rows 3 to 5. Unlike the other popups it aligns to the
     * anchor's left edge.
     */
    private fun showSwOrderDialog(anchorView: View, currentOrder: Int, callback: (Int) -> Unit) {
        val popupView = layoutInflater.inflate(com.obmerix.commonui.R.layout.popup_st_order, null)
        val popupItem3 = popupView.findViewById<LinearLayout>(com.obmerix.commonui.R.id.popupItem3)
        val popupItem4 = popupView.findViewById<LinearLayout>(com.obmerix.commonui.R.id.popupItem4)
        val popupItem5 = popupView.findViewById<LinearLayout>(com.obmerix.commonui.R.id.popupItem5)
        val popupItem6 = popupView.findViewById<LinearLayout>(com.obmerix.commonui.R.id.popupItem6)

        popupItem3.visibility = View.GONE
        popupItem4.visibility = View.GONE
        popupItem5.visibility = View.GONE
        popupItem6.visibility  = View.VISIBLE

        popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val popupWindow = PopupWindow(popupView, popupView.measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

        fun bindPopupItem(itemId: Int, textId: Int, checkId: Int, orderValue: Int) {
            val item = popupView.findViewById<android.widget.LinearLayout>(itemId)
            val iconView = popupView.findViewById<android.widget.ImageView>(textId)
            iconView.setImageResource(getStOrderIcon(orderValue))
            val check = popupView.findViewById<android.widget.ImageView>(checkId)
            if (currentOrder == orderValue) {
                check.visibility = View.VISIBLE
                check.setImageResource(com.obmerix.commonui.R.drawable.arrow_left_orange)
            } else {
                check.visibility = View.GONE
            }
            item.setOnClickListener {
                callback(orderValue)
                popupWindow.dismiss()
            }
        }

        bindPopupItem(com.obmerix.commonui.R.id.popupItem1, com.obmerix.commonui.R.id.popupItem1Text, com.obmerix.commonui.R.id.popupItem1Check, 2)
        bindPopupItem(com.obmerix.commonui.R.id.popupItem2, com.obmerix.commonui.R.id.popupItem2Text, com.obmerix.commonui.R.id.popupItem2Check, 1)
        bindPopupItem(com.obmerix.commonui.R.id.popupItem6, com.obmerix.commonui.R.id.popupItem6Text,  com.obmerix.commonui.R.id.popupItem6Check,  6)

        popupWindow.showAsDropDown(anchorView, 0, 8)
    }

    /**
     * Runs on every switch to the AS tab, binding a new handler and runnable each time. Pressing
     * sends simulated button 1 and releasing sends 2. Holding for one second only changes the
     * picture and sets the status to 1.
     */
    private fun setupAsSetting() {
        binding?.includeAsSetting?.let { include ->

            asCurrentStatus = 0
            updateAsUI()

            // Long-press handler for fine tuning
            val handler = android.os.Handler(android.os.Looper.getMainLooper())
            var longPressed = false

            val longPressRunnable = Runnable {
                longPressed = true
                // Long press detected → fine tuning mode
                include.asActionBtn.isActivated = true
                include.asActionIv?.setImageResource(R.drawable.img_as_btn_def_press)
                asCurrentStatus = 1
            }

            include.asActionBtn.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Finger down → start long-press detection
                        sendAsSimulatedButtons(1)
                        longPressed = false
                        handler.postDelayed(longPressRunnable, 1000) // 1s delay → long press
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        handler.removeCallbacks(longPressRunnable)
                        // Finger released
                        include.asActionBtn.isActivated = false
                        include.asActionIv?.setImageResource(R.drawable.img_as_btn_def)
                        sendAsSimulatedButtons(2)
                        asCurrentStatus = 0
                    }
                }
                true
            }

            include.asResetTipTv.setOnClickListener {
                showAsResetDialog()
            }
        }
    }

    /**
     * The reset choice 1 sends simulated button 1; any other choice sends 2.
     */
    private fun showAsResetDialog() {
        val dialog = AsResetDialog(requireContext())

        dialog.setOnResetClickListener {
            sendAsSimulatedButtons(if (it == 1) 1 else 2)
        }

        dialog.setOnContactClickListener {
            WebActivity.start(
                requireActivity(),
                "pages/afterSale/add",
                getString(com.obmerix.commonui.R.string.transmission_settings_after_sales_maintenance_lf_sh_wx)
            )
        }

        dialog.show()
    }

    /**
     * Sends nothing unless the AS device has a mac and a connected session.
     */
    private fun sendAsSimulatedButtons(buttons: Int) {
        val asDevice = currentDeviceAS
        if (asDevice != null) {
            val mac = asDevice.mac
            if (mac != null) {
                val session = DeviceManager.getSession(mac)
                if (session != null && session.isConnect) {
                    asEdsViewModel.simulatedButtons(session, 17, buttons)
                }
            }
        }
    }

    private fun updateAsUI() {
        binding?.includeAsSetting?.let { include ->
        }
    }

    /**
     * Same rules as the main competition switch: battery at least 30 to turn on through a confirm
     * dialog, and an immediate request with false pending to turn off.
     */
    private fun setupCompetitionMode() {
        binding?.includeCompetitionMode?.let { compModeBinding ->
            compModeBinding.cmCloseBtn.setOnClickListener {
                hideCompetitionMode()
            }
            val compMode = SpUtils.getBooleanNotSp("SP_COMPETITION_MODE")
            compModeBinding.cmToggle.setChecked(compMode, false)
            compModeBinding.cmToggle.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    val current_gear_battery = SpUtils.getStringNotSp("sp_current_gear_battery")?.toIntOrNull() ?: 0
                    if (current_gear_battery < 30) {
                        Kit.showSuccessToast(getString(R.string.public_module_the_device_power_is_less_than))
                        compModeBinding.cmToggle.setChecked(false, false)
                        return@setOnCheckedChangeListener
                    }
                    val promptDialog = PromptDialog(requireContext())
                    promptDialog.setTitle(getString(R.string.public_module_competition_mode_switch))
                    promptDialog.setContent(getString(R.string.public_module_sport_mode_enable_tip))
                    promptDialog.setCancelTv(getString(R.string.area_code_cancel))
                    promptDialog.setConfirmTv(getString(R.string.area_code_confirm))
                    promptDialog.isShowCancel(true)
                    promptDialog.setIsShowTitle(false)
                    promptDialog.setOnConfirmListener(CompetitionModeConfirmListener(this@GearControlFragment, compModeBinding))
                    promptDialog.show()
                } else {
                    val deviceBean = deviceBean ?: return@setOnCheckedChangeListener
                    RequestDialog.show(requireContext())
                    bikeViewModel.setProtectionThreshold(
                        deviceBean,
                        0,
                        2
                    )
                    pendingCompMode = false
                }
            }
        }
    }

    private fun showCompetitionMode() {
        baseFunHide()
        binding?.flywheelSettingLayout?.visibility = View.GONE
        binding?.gearMirrorLayout?.visibility = View.GONE
        binding?.chainProtectionLayout?.visibility = View.GONE
        binding?.competitionModeLayout?.visibility = View.GONE
        binding?.includeGearMirror?.gearMirrorArea?.visibility = View.GONE
        binding?.includeChainProtection?.chainProtectionArea?.visibility = View.GONE
        binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
        binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE
        binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.VISIBLE
        binding?.scrollView?.post {
            val targetView = binding?.includeCompetitionMode?.competitionModeArea
            targetView?.let { view ->
                binding?.scrollView?.smoothScrollTo(0, view.top)
                binding?.scrollView?.post {
                    binding?.scrollView?.setScrollable(false)
                }
            }
        }
    }

    private fun hideCompetitionMode() {
        baseFunShow()
        binding?.flywheelSettingLayout?.visibility = View.VISIBLE
        binding?.gearMirrorLayout?.visibility = View.VISIBLE
        binding?.chainProtectionLayout?.visibility =
            if (isChainProtectionVisible() && hasFrontDerailleur()) View.VISIBLE else View.GONE
        binding?.competitionModeLayout?.visibility = View.VISIBLE
        binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
        binding?.scrollView?.setScrollable(true)
    }

    /**
     * Also reapplies the mountain bike rule to the fine-tune button, since the overlays may have
     * been opened from any tab.
     */
    private fun baseFunShow() {
        binding?.tvGearParamLink?.visibility = View.VISIBLE
        binding?.gearShiftContainer?.visibility = View.VISIBLE
        binding?.gearDisplayContainer?.visibility = View.VISIBLE
        binding?.debugBtnsContainer?.visibility = View.VISIBLE
        binding?.debugDivider?.visibility = View.VISIBLE

        val isMountainBike = deviceBean?.let {
            DeviceUtil.checkGearsType(it.typeKey) == TypeVo.GearsType.MountainBike
        } ?: false
        binding?.btnFineTune?.visibility = if (isMountainBike) View.GONE else View.VISIBLE
    }

    private fun baseFunHide() {
        binding?.tvGearParamLink?.visibility = View.GONE
        binding?.gearShiftContainer?.visibility = View.GONE
        binding?.gearDisplayContainer?.visibility = View.GONE
        binding?.debugBtnsContainer?.visibility = View.GONE
        binding?.debugDivider?.visibility = View.GONE
    }

    private fun performPowerMeterCalibration() {
        val promptDialog = PromptDialog(
            requireContext()
        )

        promptDialog.setContent(getString(R.string.transmission_settings_power_meter_calibration_before_tip))
        promptDialog.setCancelTv(getString(R.string.public_module_zl_set_qx))
        promptDialog.setConfirmTv(getString(R.string.public_module_zl_set_sure))
        promptDialog.isShowCancel(true)
        promptDialog.setIsShowTitle(false)
        promptDialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
            override fun onCancel() {

            }

            override fun onConfirm() {
                ReviseActivity.start(requireContext())
            }
        })
        promptDialog.show()
    }

    // Feeds random sample values into the radar chart at a fixed interval
    private fun startRadarChartAutoUpdate() {
        stopRadarChartAutoUpdate()
        radarChartUpdateRunnable = object : Runnable {
            override fun run() {
                val newData = (0 until 12).map {
                    RadarEntry((Math.random() * 0.3f).toFloat() + 0.1f)
                }
                updateRadarChartData(newData)
                radarChartHandler.postDelayed(this, radarChartUpdateInterval)
            }
        }
        radarChartHandler.postDelayed(radarChartUpdateRunnable!!, radarChartUpdateInterval)
    }

    private fun stopRadarChartAutoUpdate() {
        radarChartUpdateRunnable?.let {
            radarChartHandler.removeCallbacks(it)
        }
        radarChartUpdateRunnable = null
    }

    /**
     * Twelve spokes labelled every 30 degrees, a y axis fixed to 0–1 with six labels at one
     * decimal, and no built-in web. CircularRadarRenderer draws the web instead.
     */
    private fun initRadarChart() {
        val radarChart = binding?.includePowerMeter?.radarChart ?: return
        radarChart.apply {
            description.isEnabled = false
            setBackgroundColor(Color.TRANSPARENT)
            legend.isEnabled = false
        }

        radarChart.xAxis.apply {
            isEnabled = true
            setDrawLabels(true)
            setDrawGridLines(false)
            textColor = ContextCompat.getColor(
                requireActivity(), com.obmerix.commonui.R.color.white
            )
            textSize = 10f
            setLabelCount(12, true)
        }

        radarChart.yAxis.apply {
            isEnabled = true
            setDrawLabels(true)
            setDrawGridLines(false)
            textColor = ContextCompat.getColor(
                requireActivity(), com.obmerix.commonui.R.color.white
            )
            textSize = 12f
            setLabelCount(6, true)
            axisMinimum = 0f
            axisMaximum = 1f
            setDrawAxisLine(false)
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return "%.1f".format(value)
                }
            }
        }

        radarChart.setDrawWeb(false)
        radarChart.isRotationEnabled = false

        val angleLabels = listOf("0", "30", "60", "90", "120", "150", "180", "210", "240", "270", "300", "330")
        radarChart.xAxis.valueFormatter = IndexAxisValueFormatter(angleLabels)

        val entries = listOf(
            RadarEntry(0.25f), RadarEntry(0.3f), RadarEntry(0.28f), RadarEntry(0.22f),
            RadarEntry(0.20f), RadarEntry(0.25f), RadarEntry(0.30f), RadarEntry(0.28f),
            RadarEntry(0.26f), RadarEntry(0.24f), RadarEntry(0.27f), RadarEntry(0.30f)
        )

        val dataSet = RadarDataSet(entries, "Power Distribution").apply {
            color = Color.parseColor("#00BCD4")
            fillColor = ContextCompat.getColor(
                requireActivity(), com.obmerix.commonui.R.color.transparent
            )
            fillAlpha = 0
            lineWidth = 4f
            setDrawFilled(true)
            setDrawValues(false)
            setDrawHighlightIndicators(false)
            valueTextColor = Color.WHITE
            valueTextSize = 10f
        }

        radarChart.data = RadarData(dataSet)
        radarChart.renderer = CircularRadarRenderer(radarChart)
        radarChart.invalidate()
    }

    /**
     * Replaces the first data set's values. The data and the chart are both notified before the
     * redraw so the chart recomputes its ranges.
     */
    private fun updateRadarChartData(entries: List<RadarEntry>) {
        val radarChart = binding?.includePowerMeter?.radarChart ?: return
        val data = radarChart.data ?: return
        val dataSet = data.getDataSetByIndex(0) as RadarDataSet
        dataSet.values = entries.toMutableList()
        data.notifyDataChanged()
        radarChart.notifyDataSetChanged()
        radarChart.invalidate()
    }

    // Sticky 订阅：注册后也能收到最近一次发布的设备列表
    @Subscribe(sticky = true)
    fun getDeviceBean(event: DeviceListEvent) {
        when (event.type) {
            0 -> {
                if (event.`object` != null) {
                    val deviceListResult = event.`object` as DeviceListResult
                    val previousRdMac = deviceBean?.mac
                    deviceList = deviceListResult.deviceList
                    val currentDeviceMac = SpUtils.getStringNotSp("current_device_mac") ?: ""
                    deviceBean = if (currentDeviceMac.isNotEmpty()) {
                        deviceList.firstOrNull { bean -> PublicUtils.getDeviceCategory(bean) == DeviceCategory.NORMAL && bean.mac == currentDeviceMac }
                    } else {
                        deviceList.firstOrNull { bean -> PublicUtils.getDeviceCategory(bean) == DeviceCategory.NORMAL }
                    }
                    val currentDeviceMacMp = SpUtils.getStringNotSp("current_device_mac_mp") ?: ""
                    currentDevicePm = if (currentDeviceMacMp.isNotEmpty()) {
                        deviceList.firstOrNull { bean -> PublicUtils.getDeviceCategory(bean) == DeviceCategory.POWER_METER && bean.mac == currentDeviceMacMp }
                    } else {
                        deviceList.firstOrNull { bean -> PublicUtils.getDeviceCategory(bean) == DeviceCategory.POWER_METER }
                    }

                    val currentDeviceMacAs = SpUtils.getStringNotSp("current_device_mac_as") ?: ""
                    currentDeviceAS = if (currentDeviceMacAs.isNotEmpty()) {
                        deviceList.firstOrNull { bean -> PublicUtils.getDeviceCategory(bean) == DeviceCategory.AS_SEAT_POST && bean.mac == currentDeviceMacAs }
                    } else {
                        deviceList.firstOrNull { bean -> PublicUtils.getDeviceCategory(bean) == DeviceCategory.AS_SEAT_POST }
                    }

                    if (deviceBean?.mac != previousRdMac) {
                        currentGearType = 0; isTabsInitialized = false
                        lastKnownRdMac = deviceBean?.mac
                        hasUserManuallySelectedTab = false
                    }
                    if (!isHidden) initData()
                    setupTabs()
                }
            }
        }
    }

    private fun updateDisconnectOverlay(disconnected: Boolean) {
        binding?.disconnectOverlay?.visibility = if (disconnected) View.VISIBLE else View.GONE
    }

    /**
     * No info, or a head power of 0 or less, counts as sleeping.
     */
    private fun isFdSleeping() = (gearAllInfoBean?.headPower ?: 0) <= 0

    private fun updateFdDisconnectOverlay() {
        val isFd = currentGearType == 1
        val shouldShow = isFd && isFdSleeping()
        binding?.fdDisconnectOverlay?.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * 根据是否为右侧档位式更新按钮布局位置，并动态生成按钮
     * @param isRight true表示右侧档位式（按钮在右边），false表示左侧档位式（按钮在左边）
     */
    private fun updateStButtonLayout(isRight: Boolean) {
        stIsRight = isRight
        val stSetting = binding?.includeStSetting ?: return

        // 根据是否为右侧档位式设置档器容器的可见性
        if (isRight) {
            stSetting.stFrameLeftLayout.visibility = View.GONE
            stSetting.stFrameRightLayout.visibility = View.VISIBLE
        } else {
            stSetting.stFrameLeftLayout.visibility = View.VISIBLE
            stSetting.stFrameRightLayout.visibility = View.GONE
        }

        // 清空现有按钮
        stSetting.stButtonLayout.removeAllViews()
        stButtonList.clear()
        stTextList.clear()
        stDownArrowList.clear()

        // 更新按钮容器的对齐方式和内边距
        val margin = PublicUtils.dip2px(requireContext(), 15f)
        val gap = PublicUtils.dip2px(requireContext(), 15f) // 右侧布局额外的左侧间隔

        if (isRight) {
            // 右侧布局：垂直居中靠左，左侧多留出一段间隔
            stSetting.stButtonLayout.apply {
                gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                setPadding(margin + gap, 0, margin, 0)
            }
        } else {
            // 左侧布局：按钮居中
            stSetting.stButtonLayout.apply {
                gravity = Gravity.CENTER
                setPadding(margin, 0, margin, 0)
            }
        }

        // 公路车类型决定弹窗选项；右侧时按钮数量为顺序列表长度，左侧只有一个
        val deviceType = stCurrentDeviceType
        val isRoadBike = deviceType == TypeVo.GearsType.RoadBIkeR || 
                        deviceType == TypeVo.GearsType.RoadBIkeT
        val buttonCount = if (isRight) stOrderList.size else 1

        // 动态生成按钮
        val inflater = LayoutInflater.from(context)
        // 计算每个按钮的宽度：(屏幕宽度 - 间隔栏宽度(30dp) - 四个 5dp 间距) / 3
        val buttonMargin = PublicUtils.dip2px(requireContext(), 5f)
        val buttonGap = 4 * buttonMargin
        val gapWidth = PublicUtils.dip2px(requireContext(), 30f) // 间隔栏宽度30dp
        val availableWidth = resources.displayMetrics.widthPixels - gapWidth
        val buttonWidth = (availableWidth - buttonGap) / 3 // 每个按钮的宽度

        val startIndex = if (isRight) 1 else 0 // 右侧从第二个位置开始，左侧从第一个位置开始
        for (i in startIndex until buttonCount) {
            if (i >= stOrderList.size) break

            val order = stOrderList[i]

            // 创建按钮视图
            val buttonView = inflater.inflate(R.layout.item_st_button, stSetting.stButtonLayout, false)
            // 使用计算出的固定宽度，不参与权重分配
            val dynamicLayoutParams = buttonView.layoutParams as LinearLayout.LayoutParams
            dynamicLayoutParams.width = buttonWidth
            dynamicLayoutParams.weight = 0f
            buttonView.layoutParams = dynamicLayoutParams

            // 获取按钮内的视图
            val btnLayout = buttonView.findViewById<LinearLayout>(R.id.stBtnLayout)
            val btnText = buttonView.findViewById<ImageView>(R.id.stBtnText)
            val btnDown = buttonView.findViewById<ImageView>(R.id.stBtnDown)

            // 设置按钮图标
            val iconResId = getStOrderIcon(order)
            btnText.setImageResource(iconResId)
            btnLayout.setOnClickListener {
                // 对应侧档器休眠时只提示，不弹出顺序选择
                val targetSleep = if (isRight) isRightShifterSleeping() else isLeftShifterSleeping()
                if (targetSleep) {
                    showComponentSleepDialog()
                    return@setOnClickListener
                }
                showStOrderDialog(btnLayout, stOrderList[i], isRoadBike) { newOrder ->
                    stOrderList[i] = newOrder
                    btnText.setImageResource(getStOrderIcon(newOrder))
                }
            }
            stSetting.stButtonLayout.addView(buttonView)
            stButtonList.add(btnLayout)
            stTextList.add(btnText)
            stDownArrowList.add(btnDown)
        }

        updateStDisconnectOverlays()
    }

    /**
     * With one shifter, the overlay sits on the right for OXTwoBike and MountainBike and on the
     * left for others. With two, each side follows its own power. The buttons hide when the side
     * in use sleeps, so no order can be sent to it.
     */
    private fun updateStDisconnectOverlays() {
        val leftSleeping = isLeftShifterSleeping()
        val rightSleeping = isRightShifterSleeping()
        val stSetting = binding?.includeStSetting ?: return

        val dualShifter = hasDualShifters()
        // 单档器时按车型决定遮罩所在侧：OXTwoBike / MountainBike 在右侧，其余在左侧
        val singleSided = !dualShifter && isSingleShifterSleeping()
        val isOxOrMountain =
            stCurrentDeviceType == TypeVo.GearsType.OXTwoBike ||
             stCurrentDeviceType == TypeVo.GearsType.MountainBike
        stSetting.stLeftDisconnect?.visibility =
            if ((singleSided && !isOxOrMountain) ||
                (dualShifter && leftSleeping)) View.VISIBLE else View.GONE
        stSetting.stRightDisconnect?.visibility =
            if ((singleSided && isOxOrMountain) ||
                (dualShifter && rightSleeping)) View.VISIBLE else View.GONE
        val currentSideSleeping = when {
            !dualShifter -> singleSided
            stIsRight -> rightSleeping
            else -> leftSleeping
        }
        stSetting.stButtonLayout?.visibility = if (currentSideSleeping) View.GONE else View.VISIBLE
        stSetting.stclickRecovery?.visibility = if (currentSideSleeping) View.GONE else View.VISIBLE
        stSetting.stCompleteBtn?.visibility = if (currentSideSleeping) View.GONE else View.VISIBLE
    }

    /**
     * 更新 txtt / txr 档器的掉线遮罩和按钮布局可见性
     */
    private fun updateSwDisconnectOverlays() {
        val leftSleeping = isLeftShifterSleeping()
        val rightSleeping = isRightShifterSleeping()

        // 更新txtt左档器掉线遮罩
        binding?.includeSwSettingTxtt?.swTxttLeftDisconnect?.visibility = 
            if (leftSleeping) View.VISIBLE else View.GONE

        // 更新txtt右档器掉线遮罩
        binding?.includeSwSettingTxtt?.swTxttRightDisconnect?.visibility = 
            if (rightSleeping) View.VISIBLE else View.GONE

        // 更新txtt按钮布局可见性
        val currentSleeping = if (swTxttIsRight) rightSleeping else leftSleeping
        binding?.includeSwSettingTxtt?.swTxttButtonLayout?.visibility = 
            if (currentSleeping) View.GONE else View.VISIBLE
        // 更新txtt恢复按钮可见性
        binding?.includeSwSettingTxtt?.swTxttClickRecovery?.visibility = 
            if (currentSleeping) View.GONE else View.VISIBLE
        // 更新txtt完成按钮可见性
        binding?.includeSwSettingTxtt?.swTxttCompleteBtn?.visibility = 
            if (currentSleeping) View.GONE else View.VISIBLE

        // 更新txr左档器掉线遮罩
        binding?.includeSwSettingTxr?.swTxrLeftDisconnect?.visibility = 
            if (leftSleeping) View.VISIBLE else View.GONE

        // 更新txr右档器掉线遮罩
        binding?.includeSwSettingTxr?.swTxrRightDisconnect?.visibility = 
            if (rightSleeping) View.VISIBLE else View.GONE

        // 更新txr按钮布局可见性
        val currentTxrSleeping = if (swTxrIsRight) rightSleeping else leftSleeping
        binding?.includeSwSettingTxr?.swTxrButtonLayout?.visibility = 
            if (currentTxrSleeping) View.GONE else View.VISIBLE
        // 更新txr恢复按钮可见性
        binding?.includeSwSettingTxr?.swTxrClickRecovery?.visibility = 
            if (currentTxrSleeping) View.GONE else View.VISIBLE
        // 更新txr完成按钮可见性
        binding?.includeSwSettingTxr?.swTxrCompleteBtn?.visibility = 
            if (currentTxrSleeping) View.GONE else View.VISIBLE
    }

    /**
     * 更新SW OX/TWO 档器掉线遮罩和按钮布局可见性。
     */
    private fun updateSwOxDisconnectOverlays() {
        val sleeping = isSingleShifterSleeping()
        binding?.includeSwSetting?.swLeftDisconnect?.visibility = if (sleeping) View.VISIBLE else View.GONE
        binding?.includeSwSetting?.swRightDisconnect?.visibility = if (sleeping) View.VISIBLE else View.GONE
        binding?.includeSwSetting?.swButtonLayout?.visibility = if (sleeping) View.GONE else View.VISIBLE
        binding?.includeSwSetting?.swCompleteBtn?.visibility = if (sleeping) View.GONE else View.VISIBLE
    }

    /**
     * Fills the power meter fields from each report. Balance shows left and 100 minus left, so 48
     * reads "48_52". The battery redraws only on tab 5.
     */
    @SuppressLint("SetTextI18n")
    @Subscribe(sticky = true)
    fun getDeviceBean(sensorDataReportingResult: SensorDataReportingResult) {
        binding?.includePowerMeter?.tvAveragePower?.text = sensorDataReportingResult.realTimePower.toString()
        binding?.includePowerMeter?.tvBestCrankAngle?.text = sensorDataReportingResult.crankRealTimeAngle.toString()
        //左右平衡
        val left = sensorDataReportingResult.leftRightBalance
        val right = 100 - left
        binding?.includePowerMeter?.tvBalanceValue?.text = "$left" + "_" + "$right"
        binding?.includePowerMeter?.tvBestPedalPosition?.text = "${sensorDataReportingResult.crankRealTimeAngle}"

        pmBatteryPercent = sensorDataReportingResult.power
        if (currentGearType == 5) {
            // 电量变化时同步更新电池图标
            updateBattery()
        }
    }

    /**
     * Sticky handler for the gear events this screen reacts to; event types it does not list are
     * ignored.
     */
    @Subscribe(sticky = true)
    fun onGearUpdate(commonEvent: CommonEvent) {
        when (commonEvent.type) {
            // 按键切换类型：切换到对应的设备标签
            92 -> run {
                val keySwitchStr =
                    commonEvent.`object`?.let {
                        it as? String
                    } ?: return@run
                if (keySwitchStr == "3") {
                    stIsRight = false
                    swTxttIsRight = false
                    swTxrIsRight = false
                    swOxIsRight = false
                } else if (keySwitchStr == "4") {
                    stIsRight = true
                    swTxttIsRight = true
                    swTxrIsRight = true
                    swOxIsRight = true
                }
                val targetType = when {
                    keySwitchStr == "2" -> 0
                    keySwitchStr == "1" -> 1
                    keySwitchStr in setOf("3", "4", "6") -> {
                        val key = deviceBean?.typeKey ?: ""
                        val gt = DeviceUtil.checkGearsType(key)
                        if (gt == TypeVo.GearsType.RoadBIkeT || gt == TypeVo.GearsType.RoadBIkeR) 4 else 2
                    }
                    keySwitchStr == Configuration.getMpShifterType() -> 5
                    keySwitchStr == Configuration.getAsShifterType() -> 3
                    keySwitchStr == Configuration.getAsShifterTypeTwo() -> 6
                    else -> return@run
                }
                pendingTabType = targetType
                isFromHomePageJump = true
                // If already inside the fragment, apply immediately
                if (!isHidden) {
                    isTabsInitialized = false
                    setupTabs()
                    val tabType = pendingTabType!!
                    pendingTabType = null
                    switchDeviceTab(tabType)
                    if (!isTabDeviceConnected(tabType)) {
                        updateDisconnectOverlay(true) // 显示断开覆盖层
                    }
                    isFromHomePageJump = false
                }
            }

            // 设备信息读取完成
            56 -> {
                try {
                    commonViewModel.clearReadTask()
                    val gearAllInfoBean: GearAllInfoBean = commonEvent.`object` as GearAllInfoBean
                    // 保留之前已读取的档位列表与状态
                    this.gearAllInfoBean?.let {
                        gearAllInfoBean.gearList = it.gearList
                        gearAllInfoBean.headGearList = it.headGearList
                        gearAllInfoBean.totalGear = it.totalGear
                        gearAllInfoBean.headTotalGear = it.headTotalGear
                        gearAllInfoBean.keySwitch = it.keySwitch
                        gearAllInfoBean.error = it.error
                        gearAllInfoBean.errorFront = it.errorFront
                        gearAllInfoBean.ptotect = it.ptotect
                        gearAllInfoBean.firmwareList = it.firmwareList
                    }
                    this.gearAllInfoBean = gearAllInfoBean
                    updateBattery()
                    val racingOn = if (gearAllInfoBean.isExitRacingMode) {
                        gearAllInfoBean.racingMode == 1
                    } else {
                        gearAllInfoBean.ptotect == 1
                    }
                    val racingPrefChanged = SpUtils.getBooleanNotSp("SP_COMPETITION_MODE") != racingOn
                    if (racingPrefChanged) {
                        SpUtils.putNotSp("SP_COMPETITION_MODE", racingOn)
                        binding?.root?.findViewById<TextSwitchView>(com.obmerix.commonui.R.id.switch_competition_mode)
                            ?.setChecked(racingOn, false)
                        binding?.includeCompetitionMode?.cmToggle?.setChecked(racingOn, false)
                    }
                    updateFdDisconnectOverlay()
                    updateStDisconnectOverlays()
                    updateSwDisconnectOverlays()
                    updateSwOxDisconnectOverlays()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            // 后拨档位更新
            440 -> {
                if (currentGearType == 0) {
                    commonEvent.`object`?.let { obj ->
                        val newGear = Integer.parseInt(obj.toString())
                        if (currentGear != newGear) {
                            val trimKey = deviceBean?.mac?.let {
                                SpUtils.rdFtOffsetKey(it, newGear)
                            }
                            ftTrimOffset = if (trimKey != null) {
                                SpUtils.getIntSp(trimKey)
                            } else {
                                0
                            }
                        }
                        currentGear = newGear
                        updateGearUI()
                        refreshIcGearBars()
                        binding?.includeFineTuneGear?.fineTuneGearArea?.visibility?.let {
                            if (it == View.VISIBLE) {
                                ftRefreshGearBars()
                                ftRefreshTrimDisplay()
                            }
                        }
                    }
                }
                commonEvent.`object`?.let {
                    currentBackGear = Integer.parseInt(it.toString())
                    if (currentGearType == 1) updateGearParamDisplay()
                }
                // IC前变拨 — 使用存储的总档位
                commonEvent.`object`?.let {
                    icFrontOneCurrentRearGear = Integer.parseInt(it.toString())
                    binding?.includeInitialCalibrationFrontOne?.initialCalibrationArea?.visibility?.let {
                        if (it == View.VISIBLE) refreshIcFrontOneGearBars()
                    }
                }
                commonEvent.`object`
                    ?.let {
                        // 前变微调 后拨档位事件
                        binding?.includeFdFineTune?.ftFdArea?.visibility?.let { visibility ->
                            if (visibility == View.VISIBLE) {
                                ftFdCurrentRearGear = Integer.parseInt(it.toString())
                                refreshFdFineTuneGearBars()
                            }
                        }
                    }
                commonEvent.`object`?.let {
                    // AdjustGear top-zone gear event
                    binding?.includeAdjustGear?.adjustGearArea?.visibility?.let {
                        if (it != View.VISIBLE) return@let
                        agCurrentTopGear = Integer.parseInt(commonEvent.`object`?.toString() ?: return@let)
                        agRefreshTopGearBars()
                    }
                }
            }

            // 后拨总档位
            47 -> {
                commonEvent.`object`?.let { backTotalGear = Integer.parseInt(it.toString()) }
            }

            // 前拨档位更新
            441 -> {
                commonEvent.`object`?.let {
                    val newHead = Integer.parseInt(it.toString())
                    // 乐观更新验证: 切换标签后 1 秒内忽略与用户选择不一致的 sticky 事件
                    if (currentGearType == 1 && lastFrontShiftOptimisticTime > 0L) {
                        val elapsed = System.currentTimeMillis() - lastFrontShiftOptimisticTime
                        val userSelected = PublicUtils.getHeandGear(currentHeadGear)
                        if (elapsed < 1000L && newHead != userSelected) {
                            return@let // 忽略过时 sticky 回调
                        }
                        lastFrontShiftOptimisticTime = 0L // 事件匹配或超时, 清除保护
                    }
                    currentHeadGear = if (newHead == 1) 1 else 4
                    if (currentGearType == 1) { updateGearUI(); refreshIcGearBars() }
                    // IC前变拨 — 更新前档位
                    icFrontOneCurrentFrontGear = Integer.parseInt(it.toString())
                    binding?.includeInitialCalibrationFrontOne?.initialCalibrationArea?.visibility?.let {
                        if (it == View.VISIBLE) refreshIcFrontOneGearBars()
                    }
                    // 前变微调 前拨档位事件
                    binding?.includeFdFineTune?.ftFdArea?.visibility?.let { visibility ->
                        if (visibility == View.VISIBLE) {
                            ftFdCurrentFrontGear = Integer.parseInt(it.toString())
                            refreshFdFineTuneGearBars()
                        }
                    }
                    // AdjustGear bottom-zone gear event
                    binding?.includeAdjustGear?.adjustGearArea?.visibility?.let {
                        if (it != View.VISIBLE) return@let
                        agOriginalHeadGear = currentHeadGear
                        agCurrentBottomGear = Integer.parseInt(commonEvent.`object`?.toString() ?: return@let)
                        agRefreshBottomGearBars()
                    }
                }
            }

            // Opens the front fine-tune panel as if started from fine tuning.
            82 -> {
                // 前变微调
                isFrontCalibrationFromFineTune = true
                showFdFineTune()
            }

            // The echoed gear is zero-based, so currentGear 5 accepts result.currentGear 4 only;
            // others are ignored. Only that entry of gearList changes.
            81 -> {
                // 后拨微调值回传
                try {
                    val result = commonEvent.`object` as backGearFineResult
                    binding?.includeFineTuneGear?.fineTuneGearArea?.visibility?.let {
                        if (it != View.VISIBLE) return@let
                        if (result.currentGear != currentGear - 1) return
                        // 只更新回传对应的档位
                        val gl = gearAllInfoBean?.gearList
                        gl?.getOrNull(currentGear - 1)?.gearValue = result.currentGearValue.toString()
                        ftRefreshTrimDisplay()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            // Accepts the echo only when its mapped position matches the panel's front gear. The
            // raw gear then becomes the captured head gear and indexes headGearList (value minus
            // one).
            93 -> {
                // 前变微调值回传
                try {
                    val result = commonEvent.`object` as FrontGearFineResult
                    binding?.includeFdFineTune?.ftFdArea?.visibility?.let {
                        if (it != View.VISIBLE) return
                        val displayGear = PublicUtils.getHeandGear(result.currentGear)
                        Log.i("888888888","FRONT_GEAR_FINE_LISTENER: result.currentGear=${result.currentGear} result.currentGearValue=${result.currentGearValue} displayGear=$displayGear ftFdCurrentFrontGear=$ftFdCurrentFrontGear isMatch=${displayGear == ftFdCurrentFrontGear}")
                        if (displayGear != ftFdCurrentFrontGear) return
                        ftFdOriginalHeadGear = result.currentGear
                        // 更新 headGearList 挡位值
                        val hl = gearAllInfoBean?.headGearList
                        hl?.getOrNull(result.currentGear - 1)?.gearValue = result.currentGearValue.toString()
                        ftRefreshFdTrimDisplay()
                        updateGearParamDisplay()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            // 设备列表变化：重建标签
            53 -> {
                isTabsInitialized = false
                setupTabs()
            }

            else -> {}
        }
    }

    /**
     * Not sticky. Status 1 rebuilds tabs and reloads when visible. Status 3 returns to tab 0 when
     * the user did not pick a tab and the RD device is connected, rebuilds, closes the connect
     * prompt and reloads.
     */
    @Subscribe
    fun onDeviceEvent(deviceEvent: DeviceEvent) {
        when (deviceEvent.status) {

            1 -> {
                isTabsInitialized = false
                setupTabs()
                if (!isHidden) {
                    initData()
                }
            }

            3 -> {
                isTabsInitialized = false
                if (!hasUserManuallySelectedTab && currentGearType != 0 && hasRearDerailleurDevice() && isRearDerailleurConnected()) {
                    currentGearType = 0
                }
                setupTabs()
                if (!isHidden) {
                    // 手动关闭连接提示弹窗
                    connectPromptDialog?.takeIf { it.isShowing == true }?.dismiss()
                    connectPromptDialog = null

                    initData()
                    switchDeviceTab(currentGearType)
                }
            }

        }
    }

    /**
     * Hiding stops pending reads. Showing resets the tab if the RD mac changed, closes all panels,
     * reloads, rebuilds tabs and the function rows, then opens the pending or current tab.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            commonViewModel.clearReadTask()
        } else {
            // 检查设备是否发生变化（基于 rd 设备的 MAC 地址检测）
            val currentRdMac = deviceBean?.mac
            val deviceChanged = currentRdMac != lastKnownRdMac

            if (deviceChanged) {
                // 设备切换时重置状态
                currentGearType = GEAR_RD
                hasUserManuallySelectedTab = false
            }

            // 更新记录的设备标识
            lastKnownRdMac = currentRdMac

            // 重新初始化设备数据，确保获取最新设备
            isTabsInitialized = false
            // 重置界面状态
            resetUIState()
            initData()
            // 重新设置tabs，确保tab可见性正确
            setupTabs()
            setupFunctionArea()

            val fromHomePageJump = isFromHomePageJump

            // 优先使用外部指定的 Tab，否则使用内部逻辑
            var finalTargetTab = pendingTabType ?: currentGearType
            pendingTabType = null

            // 非跳转进入且目标 Tab 的设备未连接时，回退到第一个可见的 Tab
            if (!fromHomePageJump && !isTabDeviceConnected(finalTargetTab)) {
                finalTargetTab = when {
                    binding?.tabRd?.isVisible == true -> GEAR_RD
                    binding?.tabFd?.isVisible == true -> GEAR_FD
                    binding?.tabSt?.isVisible == true -> GEAR_ST
                    binding?.tabAs?.isVisible == true -> GEAR_AS
                    binding?.tabSw?.isVisible == true -> GEAR_SW
                    binding?.tabPowerMeter?.isVisible == true -> GEAR_MONITOR
                    else -> finalTargetTab
                }
            }
            switchDeviceTab(finalTargetTab)

            if (fromHomePageJump) {
                // 跳转进入时目标设备未连接则显示断开蒙层
                if (!isTabDeviceConnected(finalTargetTab)) {
                    updateDisconnectOverlay(true)
                }
                // 清除标志位，避免再次进入跳转分支
                isFromHomePageJump = false
            }

            promptConnectDeviceIfDisconnected()
        }
    }

    /**
     * 重置界面状态到初始状态
     */
    private fun resetUIState() {
        // 隐藏所有功能区域
        binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
        binding?.includeGearMirror?.gearMirrorArea?.visibility = View.GONE
        binding?.includeChainProtection?.chainProtectionArea?.visibility = View.GONE
        binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
        binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE
        binding?.includeInitialCalibration?.initialCalibrationArea?.visibility = View.GONE
        binding?.includeInitialCalibrationFront?.initialCalibrationArea?.visibility = View.GONE
        binding?.includeInitialCalibrationFrontOne?.initialCalibrationArea?.visibility = View.GONE
        binding?.includeAsSetting?.asSettingArea?.visibility = View.GONE
        binding?.includeSwSetting?.swSettingArea?.visibility = View.GONE
        binding?.includeSwSettingTxtt?.swTxttSettingArea?.visibility = View.GONE
        binding?.includeSwSettingTxr?.swTxrSettingArea?.visibility = View.GONE
        binding?.includeStSetting?.stSettingArea?.visibility = View.GONE
        binding?.includePowerMeter?.root?.visibility = View.GONE
        // 恢复滚动
        binding?.scrollView?.setScrollable(true)
    }

    /**
     * Unregisters from the bus and stops the radar loop with the fragment; the prompt is closed so
     * it does not outlive it.
     */
    override fun onDestroy() {
        super.onDestroy()
        BusUtils.unregister(this)
        stopRadarChartAutoUpdate()
        connectPromptDialog?.takeIf { it.isShowing }?.dismiss()
        connectPromptDialog = null
    }

    /**
     * Replaces the chart's web with 20 concentric circles and one spoke per entry, then draws the
     * data on top. With the y axis fixed to 0–1 in initRadarChart, factor is the pixel radius of
     * value 1, so the outer circle marks the maximum.
     */
    @Suppress("DEPRECATION")
    private inner class CircularRadarRenderer(chart: RadarChart) : 
        RadarChartRenderer(chart, chart.animator, chart.viewPortHandler) {

        private val mCirclePaint = Paint()
        private val mLinePaint = Paint()
        private val mPath = Path()

        init {
            mCirclePaint.style = Paint.Style.STROKE
            mCirclePaint.color = Color.parseColor("#147B82") // 圆圈颜色
            mCirclePaint.strokeWidth = 3f
            mCirclePaint.isAntiAlias = true

            mLinePaint.style = Paint.Style.STROKE
            mLinePaint.color = Color.parseColor("#147B82") // 连接线颜色
            mLinePaint.strokeWidth = 3f
            mLinePaint.isAntiAlias = true
        }

        override fun drawData(c: Canvas) {
            // 先绘制圆形网格，再绘制数据区域
            drawCircularWeb(c)
            super.drawData(c)
        }

        private fun drawCircularWeb(c: Canvas) {
            // 绘制同心圆网格
            val sliceAngle = mChart.sliceAngle
            val factor = mChart.factor
            val center = mChart.centerOffsets

            c.save()

            // 绘制同心圆
            val circleCount = 20
            // Circle i has radius factor / 20 × i, so circle 10 lies at value 0.5.
            for (i in 1..circleCount) {
                val radius = factor / circleCount * i
                mPath.reset()
                mPath.addCircle(center.x, center.y, radius, Path.Direction.CW)
                c.drawPath(mPath, mCirclePaint)
            }

            // 绘制圆心到圆周的连接线
            val data = mChart.data
            if (data != null) {
                val entryCount = data.entryCount
                for (i in 0 until entryCount) {
                    // Spokes use the slice angle plus the chart rotation, in degrees converted to
                    // radians, matching where entries are plotted.
                    val angle = Math.toRadians(((i * sliceAngle + mChart.rotationAngle) % 360f).toDouble()).toFloat()
                    val x = center.x + cos(angle) * factor
                    val y = center.y + sin(angle) * factor
                    c.drawLine(center.x, center.y, x, y, mLinePaint)
                }
            }

            c.restore()
        }
    }

    /**
     * 显示连接设备的 PromptDialog
     * - 若主设备、AS 设备和动力计均未连接，则弹窗提示。
     * - 若检测到任一设备已连接，则关闭弹窗。
     */
    private fun promptConnectDeviceIfDisconnected() {
        var isAnyConnected = false

        // 检查当前主设备是否连接
        if (deviceBean != null) {
            if (DeviceManager.isConnect(deviceBean?.mac ?: "")) {
                isAnyConnected = true
            }
        }

        // 检查 AS 设备是否连接
        if (currentDeviceAS != null) {
            if (DeviceManager.isConnect(currentDeviceAS?.mac ?: "")) {
                isAnyConnected = true
            }
        }

        // 检查动力计设备是否连接
        if (currentDevicePm != null) {
            if (DeviceManager.isConnect(currentDevicePm?.mac ?: "")) {
                isAnyConnected = true
            }
        }

        if (!isAnyConnected) {
            connectPromptDialog?.takeIf { it.isShowing }?.dismiss()
            val dlg = PromptDialog(requireContext()).apply {
                setContent(getString(R.string.public_module_connect_device_first))
                setIsShowTitle(false)
                setGravityType(Gravity.CENTER)
                setOnDismissListener {
                    connectPromptDialog = null
                }
            }
            dlg.show()
            connectPromptDialog = dlg
        } else {
            connectPromptDialog?.takeIf { it.isShowing }?.dismiss()
            connectPromptDialog = null
        }
    }

    /**
     * 检查左轴是否休眠
     */
    private fun isLeftShifterSleeping(): Boolean {
        return (gearAllInfoBean?.leftPower ?: 0.0) <= 0.0
    }

    /**
     * 检查右轴是否休眠
     */
    private fun isRightShifterSleeping(): Boolean {
        return (gearAllInfoBean?.rightPower ?: 0.0) <= 0.0
    }

    /**
     * 检查单个变速器是否休眠
     */
    private fun isSingleShifterSleeping(): Boolean {
        val data = gearAllInfoBean ?: return true
        val gearsType = DeviceUtil.checkGearsType(deviceBean?.typeKey ?: "")
        val power = if (gearsType == TypeVo.GearsType.OXTwoBike) {
            data.rightPower
        } else {
            data.fingerPower.takeIf { it > 0 }
                ?: data.rightPower.takeIf { it > 0 }
                ?: data.leftPower.takeIf { it > 0 }
                ?: 0.0
        }
        return power <= 0.0
    }

    /**
     * 统一显示变速器休眠状态提示弹窗
     */
    private fun showComponentSleepDialog() {
        PromptDialog(requireContext()).apply {
            setContent(getString(R.string.transmission_settings_component_not_connected_sleep_mode))
            setConfirmTv(getString(R.string.transmission_settings_to_connect))
            setIsShowTitle(false)
            isShowCancel(false)
            setGravityType(Gravity.CENTER)
            setOnConfirmListener(ComponentSleepDialogListener())
            show()
        }
    }

    /** 更新设备类型图标的可见状态：有MAC且已连接才显示 */
    private fun updateDeviceTypeIcons() {
        val mac1 = deviceBean?.mac
        binding?.typeIv1?.isVisible = !mac1.isNullOrEmpty() && DeviceManager.isConnect(mac1)
        val mac4 = currentDevicePm?.mac
        binding?.typeIv4?.isVisible = !mac4.isNullOrEmpty() && DeviceManager.isConnect(mac4)
    }

    private fun handleAutoStopSwitch(isChecked: Boolean) {}

    private fun setMpBatteryZero() {}

    private fun syncMpBattery() {}
}
