package com.obmerix.commonui.set

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.AsEdsViewModel
import com.obmerix.commonutils.data.viewmodel.BikeViewModel
import com.obmerix.commonutils.data.viewmodel.CommonViewModel
import com.obmerix.commonutils.data.viewmodel.HorseshoeViewModel
import com.obmerix.commonutils.dialog.OperateSuccessAutoCancelDialog
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.GearAllInfoBean
import com.obmerix.commonutils.network.bean.GearMaxBean
import com.obmerix.commonutils.network.bean.GearUiBean
import com.obmerix.commonutils.network.bean.SpeedSelectBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.GearShiftHelper
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils

/**
 * 变速控制 Fragment
 */
class GearControlFragment : BaseFragment<FragmentGearControlBinding>() {

    companion object {
        private const val TAG = "GearControlFragment"
    }

    private var currentGearType: Int = 0

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentGearControlBinding {
        // Pass false for attachToParent: the fragment framework adds the returned view to the
        // container itself, and attaching it here too would add it twice.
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
    private var stCurrentDeviceType: TypeVo.GearsType? = null

    /** 当前选中档位 */
    private var currentGear: Int = 0
    private var totalGear: Int = 0
    private var gearValue: Int = 0
    private var curGear: Int = 1
    private var maxGear: String = "0"

    private var stIsRight: Boolean = false

    private var swTxttIsRight: Boolean = false

    private var swTxrIsRight: Boolean = false

    /** 当前后拨档位 */
    private var currentBackGear: Int = 0

    /** 当前后拨总档位数 */
    private var backTotalGear: Int = 0

    private var currentDevicePm: DeviceBean? = null
    private var currentDeviceAS: DeviceBean? = null

    /**
     * Each view model is created on first access, not at construction. requireActivity() throws if
     * the fragment is not attached at that moment.
     */
    private val commonViewModel: CommonViewModel by lazy {
        // Scoped to this fragment through ViewModelProvider(this), so these instances are not
        // shared with the host activity or sibling fragments.
        ViewModelProvider(this, CommonViewModelFactory(requireActivity()))[CommonViewModel::class.java]
    }
    internal val bikeViewModel: BikeViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(requireActivity()))[BikeViewModel::class.java]
    }
    private val deviceViewModel: DeviceViewModel by lazy {
        // Built through the commonui ViewModelFactory rather than CommonViewModelFactory, unlike
        // the other view models here.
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
        val kitBeanList = deviceBean?.kitBeanList
        // Returns false both when deviceBean is null and when the kit list is null or empty.
        if (kitBeanList.isNullOrEmpty()) return false
        // Matched as an exact string, so a value such as "01" does not count as "1".
        return kitBeanList.any { it.shifterType == "1" }
    }

    /** 套件中是否有 shifterType 为 "3"、"4" 或 "6" 的变速手柄 */
    private fun hasShifter(): Boolean {
        val kitBeanList = deviceBean?.kitBeanList
        if (kitBeanList.isNullOrEmpty()) return false
        // A single kit item of type "3", "4" or "6" is enough to return true.
        return kitBeanList.any {
            it.shifterType == "3" || it.shifterType == "4" || it.shifterType == "6"
        }
    }

    /** 同时有 shifterType "3" 与 "4" 的手柄时为双手柄 */
    private fun hasDualShifters(): Boolean {
        // A null list returns false here. An empty list reaches the end and also returns false.
        val kitBeanList = deviceBean?.kitBeanList ?: return false
        val shifterTypes = kitBeanList
            .filter { listOf("3", "4", "6").contains(it.shifterType) }
            .map { it.shifterType }
        // Only "3" and "4" decide the result. "6" passes the filter but never changes it: [3, 6]
        // gives false, [3, 4] gives true, and duplicates such as [3, 3, 4] still give true.
        return shifterTypes.contains("3") && shifterTypes.contains("4")
    }

    private fun isRoadBIkeT(): Boolean {
        // With no device, returns false without calling DeviceUtil.
        val device = deviceBean ?: return false
        return DeviceUtil.checkGearsType(device.typeKey) == TypeVo.GearsType.RoadBIkeT
    }

    private fun isRoadBIkeR(): Boolean {
        val device = deviceBean ?: return false
        return DeviceUtil.checkGearsType(device.typeKey) == TypeVo.GearsType.RoadBIkeR
    }

    private var currentFingerOrder: Int = 0
    /**
     * A set, so duplicate names collapse to one entry. mutableSetOf keeps insertion order.
     */
    private val nameList: MutableSet<String> = mutableSetOf()

    private var curSelectOne: String = ""
    private var curSelectTwo: String = ""
    private var curSelectOneTemp: String = ""
    private var isRefreshOne: Boolean = true
    private var isRefreshTwo: Boolean = true

    /**
     * Each name maps to a set, so repeated values for the same name are stored once.
     */
    private val nameToRateMaxMap: MutableMap<String, MutableSet<String>> = mutableMapOf()
    private val keyToBeanMap: MutableMap<String, MutableList<SpeedSelectBean>> = mutableMapOf()
    private var selectSpeed: SpeedSelectBean? = null
    private var selectSpeedFront: SpeedSelectBean? = null
    private var listBrand: ArrayList<SpeedSelectBean>? = null
    private var listBrandFront: ArrayList<SpeedSelectBean>? = null
    private var maxRate2: Int = 0
    private val nameListAll: MutableSet<String> = mutableSetOf()
    private var maxList: ArrayList<GearMaxBean> = ArrayList()
    private var gearAllInfoBean: GearAllInfoBean? = null
    private var gearUiList: ArrayList<GearUiBean> = ArrayList()

    private var isTxttIconSwap = false

    private var currentHeadGear: Int = 0
    private var oldHeadGearValues: List<String>? = null

    private var stOrderA: Int = 2
    private var stOrderAb: Int = 1
    private var stOrderC: Int = 3
    private var stOrderB: Int = 1
    private var stOrderD: Int = 4
    private var stOrderE: Int = 5
    private var stOrderF: Int = 1
    private var stOrderG: Int = 2
    private var stOrderList: MutableList<Int> = mutableListOf()
    private var stButtonList: MutableList<View> = mutableListOf()
    private var stTextList: MutableList<ImageView> = mutableListOf()
    private var stDownArrowList: MutableList<View> = mutableListOf()

    private var swOrderAb: Int = 6
    private var swOrderA: Int = 1
    private var swOrderC: Int = 2
    private var swOrderList: MutableList<Int> = mutableListOf()
    private var swButtonList: MutableList<View> = mutableListOf()
    private var swTextList: MutableList<ImageView> = mutableListOf()
    private var swDownArrowList: MutableList<View> = mutableListOf()
    private var swOxIsRight: Boolean = false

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

    private var swTxrOrderList: MutableList<Int> = mutableListOf()
    private var swTxrButtonList: MutableList<View> = mutableListOf()
    private var swTxrTextList: MutableList<ImageView> = mutableListOf()
    private var swTxrDownArrowList: MutableList<View> = mutableListOf()

    private var ftFineTuneTimer: CountDownTimer? = null
    private var pendingTabType: Int? = null
    private var pendingFtDirection: Int = 0
    internal var pendingCompMode: Boolean? = null

    private var gearShiftHelper: GearShiftHelper? = null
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

    private var isFirstLoad: Boolean = true
    private var isChainProtect: Boolean = true

    private var isGetInfoIng: Boolean = false

    private var deviceList: ArrayList<DeviceBean> = ArrayList()

    /**
     * lateinit: reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var connectPromptDialog: PromptDialog
    private var cancelDialog: OperateSuccessAutoCancelDialog? = null

    private var isTabsInitialized: Boolean = false
    private var hasUserManuallySelectedTab: Boolean = false

    private var agCurrentBottomGear: Int = 0
    private var agCurrentTopGear: Int = 0
    private var agOriginalHeadGear: Int = 0
    private var isAgInitialized: Boolean = false
    private var agGearCountTop: Int = 13
    private var agGearCountBottom: Int = 2
    private var agTopList: ArrayList<GearUiBean> = ArrayList()
    private var agBottomList: ArrayList<GearUiBean> = ArrayList()

    private var asCurrentStatus: Int = 0
    private var asHostVoltage: Int = 0
    private var asSlaveVoltage: Int = 0
    private var isAsHost01Loaded: Boolean = false

    private var isPowerMeterInitialized: Boolean = false
    /**
     * -1 lies outside 0..100, so it cannot be mistaken for a real percentage.
     */
    private var pmBatteryPercent: Int = -1

    private var ftFdFineTuneValue: Int = 0
    private var ftFdMaximum: Int = 0
    private var ftFdOriginalHeadGear: Int = 0
    private var ftMaximum: Int = 0
    private var ftTrimOffset: Int = 0
    private var ftGearList: ArrayList<GearUiBean> = ArrayList()
    private var ftFineTuneDirection: Int = 2
    private var ftFdFrontList: ArrayList<GearUiBean> = ArrayList()
    private var ftFdRearList: ArrayList<GearUiBean> = ArrayList()
    private var ftFdFrontCount: Int = 2
    private var ftFdRearCount: Int = 13
    private var ftFdCurrentFrontGear: Int = 1
    private var ftFdCurrentRearGear: Int = 1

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

    private var isFromHomePageJump: Boolean = false
    private var isFront: Boolean = false
    internal var isFrontCalibrationFromFineTune: Boolean = false
    private var isOpenOneClick: Boolean = false
    private var isOpenOneClickFront: Boolean = false
    private var isTipsSuccess: Boolean = false
    private var lastFrontShiftOptimisticTime: Long = 0L
    private var lastKnownRdMac: String? = null

    private var radarChartUpdateRunnable: Runnable? = null
    /**
     * 1000 ms, that is one second.
     */
    private val radarChartUpdateInterval: Long = 1000L
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    private val radarChartHandler: Handler = Handler(Looper.getMainLooper())

    override fun initView() {
        // Registration happens before any of the setup calls below.
        BusUtils.register(this)
        PublicUtils.setStatusBarView(requireActivity(), binding?.statusBarView)
        // Horizontal and not reversed, so bars run left to right in adapter order.
        binding?.rvGears?.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        adapter = GearBarAdapter(128)
        binding?.rvGears?.adapter = adapter
        // This listener fires on every layout pass of rvGears, not only the first one. Centering
        // is therefore reapplied whenever the bar's size or content changes.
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
            // This only makes the value visible. For role "1" nothing here changes it, so it keeps
            // its visibility from the layout.
            binding?.includeFineTuneGear?.ftTrimValue?.visibility = View.VISIBLE
        }
        // Called last, after every setup step above has run.
        updateChainProtectionVisibility()
    }
}
