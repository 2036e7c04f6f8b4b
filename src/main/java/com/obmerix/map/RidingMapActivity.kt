/*
 * Runs a live ride screen: a map that shows the rider's location and track, three bottom panels
 * (ride data, power meter, collapsed strip), and controls that start, pause, resume and end the
 * ride. beginRide starts a one-second main-thread tick. Each tick advances useTimestamp, reads the
 * current device's RideBean from RideLocationUtils and posts a sticky type-12 CommonEvent.
 * onDeviceRideData consumes that event to refresh distance, pace, calories, voice prompts and the
 * drawn polyline. The rideStatus string ("1" riding, "5" paused, "7" ended) gates every button,
 * tick and subscriber. Touch handlers resize each panel's data area and snap it open or collapsed,
 * while lock, voice and goal-bar state are kept matching across all three panels.
 */
package com.obmerix.map

import android.Manifest
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapsInitializer
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.ServiceSettings
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.renderer.RadarChartRenderer
import com.soltavex.support.ble.protocol.bike.model.SensorDataReportingResult
import com.permissionx.guolindev.PermissionX
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.DeviceRideData
import com.obmerix.commonutils.network.bean.StartRideBean
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.slide.SlideToggleView
import com.obmerix.map.databinding.ActivityRidingMapNewBinding
import com.obmerix.map.utils.AddressListener
import com.obmerix.map.utils.MapUtils
import com.obmerix.map.utils.RideBean
import com.obmerix.map.utils.RideLocationUtils
import com.obmerix.map.utils.SpeedDataBean
import com.obmerix.map.utils.SplitDataBean

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 骑行地图页面
 * 布局包含：骑行数据面板、功率计面板、收起状态面板、底部控制按钮
 */
class RidingMapActivity : BaseActivity<ActivityRidingMapNewBinding>() {

    /**
     * The panel ids are the only values stored in currentPanel and collapsedFromPanel.
     * MSG_RIDE_TICK is the only message code that rideHandler acts on.
     */
    companion object {
        private const val TAG = "RidingMapActivity"  // 日志标签
        const val EXTRA_LAT = "extra_lat"    // 起点纬度参数
        const val EXTRA_LNG = "extra_lng"    // 起点经度参数
        private const val PANEL_RIDE_DATA = 0        // 骑行数据面板
        private const val PANEL_POWER_METER = 1      // 功率计面板
        private const val PANEL_COLLAPSED = 2        // 收起状态面板
        private const val MSG_RIDE_TICK = 100
        /** 启动骑行地图 */
        fun start(activity: BaseActivity<*>, startLat: Double = 0.0, startLng: Double = 0.0) {
            // Omitted coordinates default to 0.0. They become curLat/curLng in initData and feed
            // the start-address lookup until the first successful location fix overwrites them.
            val intent = Intent(activity, RidingMapActivity::class.java)
            intent.putExtra(EXTRA_LAT, startLat)
            intent.putExtra(EXTRA_LNG, startLng)
            activity.startActivity(intent)
        }
    }

    override fun getViewBinding(): ActivityRidingMapNewBinding {
        return ActivityRidingMapNewBinding.inflate(layoutInflater)
    }

    override fun init() {
        setAddNavBar(false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 隐藏通用标题栏
        baseBinding?.baseTitleView?.root?.visibility = View.GONE
        // 设置整体背景为黑色，全屏显示
        baseBinding?.baseContentView?.setBackgroundColor(Color.BLACK)

        // 设置地图隐私合规
        val app: Context = this
        // The search services, the location client and the map each keep their own privacy-consent
        // flags. All three are marked shown and agreed here, before the map view is created and
        // before any location client is built.
        ServiceSettings.updatePrivacyShow(app, true, true)
        ServiceSettings.updatePrivacyAgree(app, true)
        AMapLocationClient.updatePrivacyShow(app, true, true)
        AMapLocationClient.updatePrivacyAgree(app, true)
        MapsInitializer.updatePrivacyShow(app, true, true)
        MapsInitializer.updatePrivacyAgree(app, true)
        // 地图需先调用 onCreate
        binding?.mapView?.onCreate(savedInstanceState)

        // 初始化地图
        initMap()

        // 初始化字体
        setupFonts()
    }

    /**
     * Order matters here. The chart and goal bar are set up first, the launch coordinates are
     * read, and beginRide starts the tick before the address lookup and the permission request
     * run.
     */
    override fun initData() {
        // 初始化雷达图
        initRadarChart()
        // 初始化目标进度条
        initGoalProgressBar()

        // The launch extras are read before beginRide and the address lookup so both see them.
        // Missing extras fall back to 0.0.
        curLat = intent.getDoubleExtra(EXTRA_LAT, 0.0)
        curLng = intent.getDoubleExtra(EXTRA_LNG, 0.0)

        // 开始骑行（内部已处理防重复）
        beginRide()

        // 初始化语音按钮状态
        updateVolumeButtonState(SpUtils.getBooleanSp("sp_ride_voice_on", true))

        // Reverse-geocodes the launch point. The callback posts a sticky type-38 event built from
        // curLat/curLng as they are when the callback runs; resLat/resLng are not used.
        MapUtils.getAddress(
            this@RidingMapActivity,
            curLat.toString(),
            curLng.toString(),
            object : AddressListener {
                override fun resultAddress(location: String, resLat: String, resLng: String) {
                    BusUtils.postSticky(
                        CommonEvent(
                            38,
                            StartRideBean(
                                curLat.toString(),
                                curLng.toString(),
                                location
                            )
                        )
                    )
                }
            })

        // 获取定位权限
        getLocationPermission()
    }

    /**
     * The play/stop buttons on all panels follow the same status rules. With rideStatus "1" a stop
     * button pauses; with "5" a stop button ends and a play button resumes. Under any other status
     * the buttons do nothing.
     */
    override fun initListener() {
        // 功率计按钮 -> 功率计面板
        binding?.rideDataPanel?.btnSwitchToPowerMeter?.setOnClickListener {
            showPanel(PANEL_POWER_METER)
        }

        // 返回骑行数据按钮 -> 骑行数据面板
        binding?.powerMeterPanel?.btnBackToRideData?.setOnClickListener {
            showPanel(PANEL_RIDE_DATA)
        }

        // 播放按钮（暂停状态时显示，点击继续骑行）
        binding?.rideDataPanel?.btnPlay?.setOnClickListener {
            // btnPlay is visible only while paused (see updateRideButtonState). The status check
            // still keeps a tap from resuming a ride that is not paused.
            if (rideStatus == "5") resumeRide()
        }

        // 停止按钮（骑行数据面板，骑行中=暂停，暂停中=结束）
        binding?.rideDataPanel?.btnStop?.setOnClickListener {
            when (rideStatus) {
                "1" -> pauseRide()
                "5" -> endRide()
            }
        }

        // 功率计面板的播放按钮
        binding?.powerMeterPanel?.btnGoMp?.setOnClickListener {
            // The power-meter go button acts as a toggle: it pauses while riding and resumes while
            // paused. The ride-data play button, by contrast, only resumes.
            if (rideStatus == "1") {
                pauseRide()
            } else if (rideStatus == "5") {
                resumeRide()
            }
        }

        // 功率计面板的停止按钮
        binding?.powerMeterPanel?.btnStopMp?.setOnClickListener {
            if (rideStatus == "1") {
                pauseRide()
            } else if (rideStatus == "5") {
                endRide()
            }
        }

        // 收起面板的播放按钮
        binding?.collapsedPanel?.btnGoCollapsed?.setOnClickListener {
            // On the collapsed strip the go button doubles as an expand control. Unless the ride
            // is paused, it reopens the panel that was collapsed.
            if (rideStatus == "5") {
                resumeRide()
            } else {
                expandFromCollapsed()
            }
        }

        // 收起面板的停止按钮（骑行中=暂停，暂停中=结束）
        binding?.collapsedPanel?.btnStopCollapsed?.setOnClickListener {
            when (rideStatus) {
                "1" -> pauseRide()
                "5" -> endRide()
            }
        }

        // 语音播报按钮
        binding?.rideDataPanel?.btnVolume?.setOnClickListener { toggleVolume() }
        binding?.powerMeterPanel?.btnVolumeMp?.setOnClickListener { toggleVolume() }
        binding?.collapsedPanel?.btnVolumeCollapsed?.setOnClickListener { toggleVolume() }

        // 锁屏按钮（三个面板都有）
        binding?.rideDataPanel?.btnLock?.setOnClickListener { lockPanel() }
        binding?.powerMeterPanel?.btnLockMp?.setOnClickListener { lockPanel() }
        binding?.collapsedPanel?.btnLockCollapsed?.setOnClickListener { lockPanel() }

        // 滑动解锁
        binding?.slideToggleUnlock?.setSlideToggleListener(object :
            SlideToggleView.SlideToggleListener {
            // Only a slide result of 1 unlocks the panels; any other value leaves the lock in
            // place.
            override fun onSlideListener(slideToggleView: SlideToggleView, leftOrRight: Int) {
                if (leftOrRight == 1) {
                    unlockPanel()
                }
            }

            override fun onBlockPositionChanged(
                slideToggleView: SlideToggleView,
                left: Int,
                right: Int,
                position: Int
            ) {

            }
        })

        // 地图控制按钮
        binding?.btnZoomIn?.setOnClickListener {
            // Each tap moves the camera one zoom level without animation. Taps do nothing when
            // initMap left mMap null.
            mMap?.moveCamera(CameraUpdateFactory.zoomIn())
        }
        binding?.btnZoomOut?.setOnClickListener {
            mMap?.moveCamera(CameraUpdateFactory.zoomOut())
        }

        // 顶部标题栏按钮
        binding?.ivSearch?.setOnClickListener {
        }
        binding?.ivMenu?.setOnClickListener {
        }

        // 在布局完成后计算 maxHeight（布局可见时才有正确值）
        binding?.rideDataPanel?.showDataLayout?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // The height is read once, after the first layout pass, because it is 0 before layout.
            // The listener removes itself so later drag resizes do not overwrite the full expanded
            // height. The touch handler re-reads the height on ACTION_DOWN if it is still 0.
            override fun onGlobalLayout() {
                maxHeight = binding?.rideDataPanel?.showDataLayout?.height ?: 0
                Log.i(TAG, "maxHeight: $maxHeight")
                binding?.rideDataPanel?.showDataLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })

        // 整个骑行数据面板区域处理上下滑动
        binding?.rideDataPanel?.dataBgLayout?.setOnTouchListener { view, motionEvent ->
            handleRideDataPanelTouch(motionEvent)
        }

        // 在布局完成后计算 MP 面板 mpMaxHeight
        binding?.powerMeterPanel?.showDataLayoutMp?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Same one-shot capture for the power-meter content area; this value is the snap
            // target used by handlePowerMeterPanelTouch.
            override fun onGlobalLayout() {
                mpMaxHeight = binding?.powerMeterPanel?.showDataLayoutMp?.height ?: 0
                Log.i(TAG, "mpMaxHeight: $mpMaxHeight")
                binding?.powerMeterPanel?.showDataLayoutMp?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })

        // MP 面板上滑/下拉处理
        binding?.powerMeterPanel?.dataBgLayoutMp?.setOnTouchListener { _, event ->
            handlePowerMeterPanelTouch(event)
        }

        // 收起面板点击展开
        binding?.collapsedPanel?.collapsedBgLayout?.setOnTouchListener { _, event ->
            handleCollapsedPanelTouch(event)
        }
    }

    /** 初始化高德地图 */
    private fun initMap() {
        // mapView.map is read after mapView.onCreate ran in initView. If the binding or map is
        // null, the whole setup block is skipped and later mMap?. calls become no-ops.
        mMap = binding?.mapView?.map

        mMap?.let { map ->
            // 夜间地图类型
            map.mapType = 3
            // 隐藏缩放控件（我们用自定义按钮）
            map.uiSettings?.isZoomControlsEnabled = false
            // 显示比例尺
            map.uiSettings?.isScaleControlsEnabled = true
            // 隐藏我的位置按钮
            map.uiSettings?.isMyLocationButtonEnabled = false

            // 定位蓝点样式
            val myLocationStyle = MyLocationStyle()
            // The map's own location layer refreshes every 2000 ms and draws a translucent blue
            // accuracy circle with a stronger blue outline. The type code is passed through as
            // given.
            myLocationStyle.myLocationType(4)
            myLocationStyle.interval(2000)
            myLocationStyle.radiusFillColor(Color.argb(30, 0, 100, 200))
            myLocationStyle.strokeColor(Color.argb(100, 0, 100, 200))
            map.myLocationStyle = myLocationStyle
        }
    }

    /** 获取定位权限 */
    private fun getLocationPermission() {
        // Both fine and coarse location must be granted. Only then is the map's location layer
        // enabled and the separate AMapLocationClient started. On denial a prompt is shown whose
        // confirm does nothing, so location stays off for this activity instance.
        PermissionX.init(this)
            .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    mMap?.isMyLocationEnabled = true
                    startLocation()

                } else {
                    val promptDialog = PromptDialog(this)
                    promptDialog.setTitle(getString(com.obmerix.commonutils.R.string.public_module_hint))
                    promptDialog.setContent(getString(com.obmerix.commonutils.R.string.riding_please_allow_targeting_permissions))
                    promptDialog.isShowCancel(true)
                    promptDialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
                        override fun onConfirm() {
                        }
                    })
                    promptDialog.show()
                }
            }
    }


    /** 启动定位 */
    private fun startLocation() {
        // Builds a high-accuracy client that reports every 2 s with addresses. Any exception while
        // constructing or starting it is printed and swallowed, which leaves location updates off.
        try {
            // 定位隐私合规
            AMapLocationClient.updatePrivacyShow(applicationContext, true, true)
            AMapLocationClient.updatePrivacyAgree(applicationContext, true)
            mLocationClient = AMapLocationClient(applicationContext)

            mLocationOption = AMapLocationClientOption().apply {
                setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            }
            mLocationOption?.setInterval(2000) // 定位间隔 2 秒，用于地图初始定位
            mLocationOption?.setNeedAddress(true)

            mLocationClient?.setLocationOption(mLocationOption)

            mLocationClient?.setLocationListener(object : AMapLocationListener {
                override fun onLocationChanged(location: AMapLocation?) {
                    // Fixes with a non-zero errorCode are dropped. curLat/curLng therefore hold
                    // only successful fixes or the launch extras.
                    location?.takeIf { it.errorCode == 0 }?.let {

                        curLat = it.latitude
                        curLng = it.longitude

                        LogUtils.i(TAG, "定位: lat=$curLat, lng=$curLng")

                        // 首次定位时移动地图到当前位置
                        if (isFirstLocation) {
                            // The flag is cleared before animating, so only the first good fix
                            // recentres the camera at DEFAULT_ZOOM. Later recentring comes from
                            // drawRideLine.
                            isFirstLocation = false
                            val pos = LatLng(curLat, curLng)
                            mMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, DEFAULT_ZOOM.toFloat()))
                        }
                    }
                }
            })

            mLocationClient?.startLocation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // ==================== 面板切换 ====================

    private var currentPanel = PANEL_RIDE_DATA
    // 从哪个面板收起（收起面板展开时回到正确的面板）
    private var collapsedFromPanel = PANEL_RIDE_DATA

    /**
     * 通过 visibility 切换面板
     * @param panelType 面板类型 (PANEL_RIDE_DATA / PANEL_POWER_METER / PANEL_COLLAPSED)
     */
    private fun showPanel(panelType: Int) {
        // currentPanel is stored first because updateGoalBarPosition and lockPanel pick the
        // visible background from it. Switching to a data panel resets its drag-adjusted height to
        // WRAP_CONTENT and marks it expanded. PANEL_COLLAPSED changes neither flag; collapsePanel
        // sets those itself.
        currentPanel = panelType
        // 切换面板时恢复展开状态
        when (panelType) {
            PANEL_RIDE_DATA -> { resetShowDataLayoutHeight(); isRideDataExpanded = true }
            PANEL_POWER_METER -> { resetPowerMeterShowDataLayoutHeight(); isPowerMeterExpanded = true }
        }
        // Exactly one of the three panel roots ends up visible. A panelType outside the three ids
        // would hide all of them.
        binding?.rideDataPanel?.root?.visibility =
            if (panelType == PANEL_RIDE_DATA) View.VISIBLE else View.GONE
        binding?.powerMeterPanel?.root?.visibility =
            if (panelType == PANEL_POWER_METER) View.VISIBLE else View.GONE
        binding?.collapsedPanel?.root?.visibility =
            if (panelType == PANEL_COLLAPSED) View.VISIBLE else View.GONE

        // 切换面板后同步按钮状态：恢复为暂停图标（避免 collapsed 面板直接切走导致按钮仍显示播放图标）
        updateRideButtonState(rideStatus == "1")

        // 同步锁定按钮图标状态（面板切换后保持锁定状态一致）
        syncLockButtonIcons()

        // 重新定位目标进度条
        updateGoalBarPosition()
    }

    /** 点击面板上的切换按钮切换面板状态 */
    private fun toggleRideDataPanel() {
        // Taps are ignored while the height animation runs, so a tap cannot collapse the panel
        // halfway through a snap.
        if (isAnimating) return
        if (isRideDataExpanded) {
            collapsePanel(PANEL_RIDE_DATA)
        } else {
            showPanel(PANEL_RIDE_DATA)
        }
    }

    /**
     * Power-meter counterpart of toggleRideDataPanel, guarded by its own animation flag.
     */
    private fun togglePowerMeterPanel() {
        if (isMpAnimating) return
        if (isPowerMeterExpanded) {
            collapsePanel(PANEL_POWER_METER)
        } else {
            showPanel(PANEL_POWER_METER)
        }
    }

    /** 收起面板到最底部 */
    private fun collapsePanel(fromPanel: Int) {
        // The source panel is remembered so that expandFromCollapsed, unlockPanel and the strip
        // background can match it. A power-meter source shows the power row on map_dialog_bg; any
        // other source shows the default row on dialog_bg.
        collapsedFromPanel = fromPanel
        // 用 visibility 和背景色切换展开/收起两行
        // RideDataPanel 用 dialog_bg，MP 用 map_dialog_bg
        binding?.run {
            val isMpCollapsed = fromPanel == PANEL_POWER_METER
            collapsedPanel.collapsedDefaultRow.visibility = if (isMpCollapsed) View.GONE else View.VISIBLE
            collapsedPanel.collapsedPowerRow.visibility = if (isMpCollapsed) View.VISIBLE else View.GONE
            collapsedPanel.collapsedBgLayout.setBackgroundResource(
                if (isMpCollapsed) R.drawable.map_dialog_bg else R.drawable.dialog_bg
            )
        }
        // 更新标签栏箭头方向
        if (fromPanel == PANEL_RIDE_DATA) {
            // The up arrow marks the panel as collapsed; expandFromCollapsed and a completed
            // expand animation put the down arrow back.
            isRideDataExpanded = false
            binding?.rideDataPanel?.ivPanelTab?.setImageResource(R.drawable.img_panel_tab_up)
        } else {
            isPowerMeterExpanded = false
            binding?.powerMeterPanel?.ivPanelTabMp?.setImageResource(R.drawable.img_panel_tab_up)
        }
        // showPanel runs last so it sees the updated rows and expanded flags before syncing
        // buttons, lock icons and the goal bar position.
        showPanel(PANEL_COLLAPSED)
    }

    /** 从收起状态展开面板 */
    private fun expandFromCollapsed() {
        // showPanel already sets the expanded flag. The branch below restores the down arrow that
        // collapsePanel replaced with the up arrow.
        showPanel(collapsedFromPanel)
        // 恢复标签栏箭头方向
        when (collapsedFromPanel) {
            PANEL_RIDE_DATA -> {
                isRideDataExpanded = true
                binding?.rideDataPanel?.ivPanelTab?.setImageResource(R.drawable.img_panel_tab_down)
            }
            PANEL_POWER_METER -> {
                isPowerMeterExpanded = true
                binding?.powerMeterPanel?.ivPanelTabMp?.setImageResource(R.drawable.img_panel_tab_down)
            }
        }
    }

    /** 重置 showDataLayout 高度为自适应内容 */
    private fun resetShowDataLayoutHeight() {
        // Undoes the fixed pixel height written by drags and animations, so the content area sizes
        // to its children again.
        binding?.rideDataPanel?.showDataLayout?.let { layout ->
            val lp = layout.layoutParams as LinearLayout.LayoutParams
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT
            layout.layoutParams = lp
        }
    }

    /** 重置 MP showDataLayout 高度为自适应内容 */
    private fun resetPowerMeterShowDataLayoutHeight() {
        binding?.powerMeterPanel?.showDataLayoutMp?.let { layout ->
            val lp = layout.layoutParams as LinearLayout.LayoutParams
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT
            layout.layoutParams = lp
        }
    }

    // ==================== 面板滑动展开/收起 ====================

    // 面板展开/收起状态追踪
    internal var isRideDataExpanded = true
    /**
     * The expanded flags decide whether a tap collapses or reopens a panel. Both start true
     * because both panels open at full content height.
     */
    internal var isPowerMeterExpanded = true

    // 记录触摸起始Y坐标
    private var downY = 0f
    /**
     * Both Y values are set only on ACTION_DOWN. Each move therefore measures the total
     * displacement from the press point, not the step since the previous move. downY decides tap
     * versus drag; lastY is the resize baseline.
     */
    private var lastY = 0f
    private var mpDownY = 0f
    private var mpLastY = 0f

    // showDataLayout 的最大/最小高度
    private var maxHeight = 0
    /**
     * minHeight is never raised from 0 here, so a drag can shrink the content area to nothing.
     * maxHeight is the first measured full height.
     */
    internal var minHeight = 0

    // 动画进行中标记，避免动画期间冲突
    internal var isAnimating = false
    /**
     * The animating flags are set and cleared by animatePanelHeight's listener. While set,
     * releases and taps on that panel are ignored.
     */
    internal var isMpAnimating = false

    // 点击判定阈值 — 滑动距离小于此值视为点击（dp）
    private val clickThreshold = 15

    /**
     * 处理整个骑行数据面板的触摸事件（上滑修改高度，下滑恢复）
     */
    private fun handleRideDataPanelTouch(event: MotionEvent): Boolean {
        // A press records the start height. Moves set a fixed height of oldHeight minus the finger
        // displacement. A release with little movement is treated as a tap and toggles the panel;
        // a longer drag snaps. The handler always returns true, so the panel consumes the whole
        // gesture and nothing beneath it receives touches. clickThreshold is in dp and is
        // converted with the screen density at release.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                if (maxHeight == 0) maxHeight = binding?.rideDataPanel?.showDataLayout?.height ?: 0
                lastY = event.y
                oldHeight = binding?.rideDataPanel?.showDataLayout?.height ?: 0
                // 清除视图上的动画
                binding?.rideDataPanel?.showDataLayout?.clearAnimation()
            }
            MotionEvent.ACTION_MOVE -> {
                val variable = event.y - lastY
                // Dragging up lowers event.y, so the height grows. Example: oldHeight 300 and a
                // finger moving from y 500 to y 440 gives 300 - (-60) = 360. That value is then
                // clamped into minHeight..maxHeight.
                val height = (oldHeight - variable.toInt())
                var setH: Int
                val lp = binding?.rideDataPanel?.showDataLayout?.layoutParams as LinearLayout.LayoutParams
                setH = if (height < maxHeight) {
                    if (height < minHeight) minHeight else height
                } else {
                    maxHeight
                }
                lp.height = setH
                binding?.rideDataPanel?.showDataLayout?.layoutParams = lp
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A release during the snap animation returns at once; that animation's end
                // handler decides the final state.
                if (isAnimating) return true // 动画进行中忽略新手势
                val dragDistance = Math.abs(event.y - downY)
                // Example: on a density-2.0 screen the threshold is 15 * 2.0 = 30 px. A release 20
                // px from the press point counts as a tap.
                if (dragDistance < clickThreshold * resources.displayMetrics.density) {
                    // 点击：切换完全展开/收起
                    toggleRideDataPanel()
                } else {
                    // 拖拽释放：吸附到最近的展开/收起位置（带动画）
                    val currentHeight = binding?.rideDataPanel?.showDataLayout?.height ?: 0
                    // Snap rule: a height above half of maxHeight animates to full height;
                    // anything else collapses straight to the strip without animating. With
                    // maxHeight 400, a release at 210 animates to 400, while a release at 200
                    // collapses.
                    if (currentHeight > maxHeight / 2) {
                        // 展开到最大高度
                        animatePanelHeight(binding?.rideDataPanel?.showDataLayout, currentHeight, maxHeight, true)
                    } else {
                        // 收起到最底部
                        collapsePanel(PANEL_RIDE_DATA)
                    }
                }
            }
        }
        // 消费事件
        return true
    }

    /**
     * 处理整个 MP 面板的触摸事件（上滑修改高度，下滑恢复）
     */
    private fun handlePowerMeterPanelTouch(event: MotionEvent): Boolean {
        // Same gesture model as handleRideDataPanelTouch, using the mp-prefixed fields and the
        // power-meter content area.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mpDownY = event.y
                if (mpMaxHeight == 0) mpMaxHeight = binding?.powerMeterPanel?.showDataLayoutMp?.height ?: 0
                mpLastY = event.y
                mpOldHeight = binding?.powerMeterPanel?.showDataLayoutMp?.height ?: 0
                binding?.powerMeterPanel?.showDataLayoutMp?.clearAnimation()
            }
            MotionEvent.ACTION_MOVE -> {
                val variable = event.y - mpLastY
                val height = (mpOldHeight - variable.toInt())
                val setH: Int
                val lp = binding?.powerMeterPanel?.showDataLayoutMp?.layoutParams as LinearLayout.LayoutParams
                setH = if (height < mpMaxHeight) {
                    if (height < mpMinHeight) mpMinHeight else height
                } else {
                    mpMaxHeight
                }
                lp.height = setH
                binding?.powerMeterPanel?.showDataLayoutMp?.layoutParams = lp
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A release during the power-meter animation is ignored, so only the running
                // animation decides the outcome.
                if (isMpAnimating) return true // 动画进行中忽略新手势
                val dragDistance = Math.abs(event.y - mpDownY)
                if (dragDistance < clickThreshold * resources.displayMetrics.density) {
                    togglePowerMeterPanel()
                } else {
                    val currentHeight = binding?.powerMeterPanel?.showDataLayoutMp?.height ?: 0
                    // Same half-height snap as the ride-data panel, measured against mpMaxHeight.
                    // Passing false routes animatePanelHeight to the power-meter flags and views.
                    if (currentHeight > mpMaxHeight / 2) {
                        animatePanelHeight(binding?.powerMeterPanel?.showDataLayoutMp, currentHeight, mpMaxHeight, false)
                    } else {
                        collapsePanel(PANEL_POWER_METER)
                    }
                }
            }
        }
        // 消费事件
        return true
    }

    /** 处理收起面板触摸 — 抬起时展开面板 */
    private fun handleCollapsedPanelTouch(event: MotionEvent): Boolean {
        // Only ACTION_UP acts. Returning true for ACTION_DOWN is what keeps the rest of the
        // gesture coming to this listener, so any press-and-release on the strip expands the
        // panel.
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                expandFromCollapsed()
            }
        }
        return true
    }

    // RideDataPanel 状态
    internal var mpMinHeight = 0
    /**
     * The content height captured at press time; every move during the gesture is applied relative
     * to it.
     */
    private var oldHeight = 0

    // MP 面板状态
    private var mpOldHeight = 0
    /**
     * Set by the first layout pass or on the first press. A value of 0 means the panel has not
     * been measured yet.
     */
    private var mpMaxHeight = 0

    /**
     * 面板高度过渡动画（RideData 和 MP 共用）
     * @param view 需要动画的布局视图
     * @param fromHeight 起始高度
     * @param toHeight 目标高度
     * @param isRideData true=RideData面板, false=MP面板
     */
    private fun animatePanelHeight(view: View?, fromHeight: Int, toHeight: Int, isRideData: Boolean) {
        // With a null view nothing animates and no end handler runs, so neither the flags nor the
        // panel state change.
        if (view == null) return
        // The animation lasts 200 ms with deceleration. Each frame writes the animated value into
        // the view as a fixed pixel height.
        val animator = ValueAnimator.ofInt(fromHeight, toHeight).apply {
            duration = 200
            interpolator = DecelerateInterpolator()
            addUpdateListener { animation ->
                val lp = view.layoutParams as LinearLayout.LayoutParams
                lp.height = animation.animatedValue as Int
                view.layoutParams = lp
            }
            addListener(object : android.animation.Animator.AnimatorListener {
                override fun onAnimationStart(animation: android.animation.Animator) {
                    if (isRideData) isAnimating = true else isMpAnimating = true
                }
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    if (isRideData) isAnimating = false else isMpAnimating = false
                    // On end, reaching the panel's max height resets it to WRAP_CONTENT, marks it
                    // expanded and shows the down arrow. Any smaller target collapses the panel to
                    // the strip. Both callers pass the panel's max height as toHeight.
                    if (toHeight >= (if (isRideData) maxHeight else mpMaxHeight)) {
                        if (isRideData) {
                            resetShowDataLayoutHeight()
                            isRideDataExpanded = true
                            binding?.rideDataPanel?.ivPanelTab?.setImageResource(R.drawable.img_panel_tab_down)
                        } else {
                            resetPowerMeterShowDataLayoutHeight()
                            isPowerMeterExpanded = true
                            binding?.powerMeterPanel?.ivPanelTabMp?.setImageResource(R.drawable.img_panel_tab_down)
                        }
                    } else {
                        collapsePanel(if (isRideData) PANEL_RIDE_DATA else PANEL_POWER_METER)
                    }
                }
                // A cancel clears only the animating flag. The view keeps its last animated
                // height.
                override fun onAnimationCancel(animation: android.animation.Animator) {
                    if (isRideData) isAnimating = false else isMpAnimating = false
                }
                override fun onAnimationRepeat(animation: android.animation.Animator) {}
            })
        }
        animator.start()
    }

    /** 初始化雷达图 */
    private fun initRadarChart() {
        // Sets up a 12-spoke polar chart. The x labels read 0, 30 … 330 degrees. The y axis is
        // fixed to 0..1 with six labels (0.0, 0.2 … 1.0). The built-in web is turned off in favour
        // of the circles drawn by CircularRadarRenderer.
        binding?.powerMeterPanel?.radarChart?.let { radarChart ->
            radarChart.description.isEnabled = false

            // 背景透明
            radarChart.setBackgroundColor(Color.TRANSPARENT)

            radarChart.legend.isEnabled = false

            // X轴：12个标签，显示度数，白色 10sp
            val xAxis = radarChart.xAxis
            xAxis.isEnabled = true
            xAxis.setDrawLabels(true)
            xAxis.setDrawGridLines(false)
            xAxis.textColor = ContextCompat.getColor(this, R.color.white)
            xAxis.textSize = 10f
            xAxis.setLabelCount(12, true)

            // Y轴：显示范围 0~1.0，6个刻度，白色 12sp
            val yAxis = radarChart.yAxis
            yAxis.isEnabled = true
            yAxis.setDrawLabels(true)
            yAxis.setDrawGridLines(false)
            yAxis.textColor = ContextCompat.getColor(this, R.color.white)
            yAxis.textSize = 12f
            yAxis.setLabelCount(6, true)
            yAxis.axisMinimum = 0f
            yAxis.axisMaximum = 1f
            yAxis.setDrawAxisLine(false)
            // String.format without a locale uses the device default, so the decimal separator of
            // the y labels follows device settings.
            yAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return String.format("%.1f", value)
                }
            }

            // 关闭雷达图自带的网格，改用自定义圆形网格绘制
            radarChart.setDrawWeb(false)

            // 禁止旋转
            radarChart.isRotationEnabled = false

            // X轴标签格式化：12个刻度显示度数（0~330）
            val degreeLabels = (0 until 360 step 30).map { "$it" }
            // IndexAxisValueFormatter maps each entry index to a label by position. For example,
            // index 3 shows "90".
            xAxis.valueFormatter = IndexAxisValueFormatter(degreeLabels)

            // 初始数据：12 个区间功率均为 0
            val entries = ArrayList<RadarEntry>(12)
            // Twelve zero entries give the chart a full ring of spokes before any data arrives.
            // updateRadarChartData later swaps the values in place.
            for (i in 0 until 12) {
                entries.add(RadarEntry(0f))
            }

            // 雷达数据集
            val dataSet = RadarDataSet(entries, "Power Distribution").apply {
                // Only the outline shows: filling is on, but the fill colour is transparent and
                // its alpha is 0.
                color = Color.parseColor("#00BCD4")
                fillColor = ContextCompat.getColor(this@RidingMapActivity, R.color.transparent)
                fillAlpha = 0
                setLineWidth(4f)
                setDrawFilled(true)
                setDrawValues(false)
                setDrawHighlightIndicators(false)
                setValueTextColor(Color.WHITE)
                setValueTextSize(10f)
            }

            radarChart.data = RadarData(dataSet)

            // 自定义渲染器：圆形网格
            radarChart.renderer = CircularRadarRenderer(radarChart)

            // The chart is redrawn after the custom renderer is assigned, so the first frame
            // already uses the circular grid.
            radarChart.invalidate()
        }
    }

    /** 定时器：每 1 秒生成随机功率随机数据（模拟数据） */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The runnable stays null until startRadarChartAutoUpdate assigns it. stopRadarChartAutoUpdate
     * uses it to remove the pending post and then clears it.
     */
    private var radarChartUpdateRunnable: Runnable? = null
    private val radarChartUpdateInterval = 1000L // 1 秒更新一次

    // 当前骑行状态（0=空闲, 1=骑行中, 5=暂停, 7=结束）
    private var rideStatus: String = "0"
    // 骑行开始时间戳
    private var rideStartTime: Long = 0
    // 最近心率/踏频数据
    private var lastHeartRate: Int = 0
    /**
     * lastCadence comes from sensor reports and is read only by the cadence voice item.
     * lastHeartRate starts at 0, and every use of it (split sums, minute samples, the heart voice
     * item) skips or shows 0 while it stays 0.
     */
    private var lastCadence: Int = 0
    // 累计暂停时长（秒）
    private var stopDuration: Long = 0
    // 开始暂停的时间（用于计算本次暂停时长）
    private var pauseStartTime: Long = 0
    // 运行时长（秒）
    private var useTimestamp: Long = 0

    // 格式化后的骑行数据
    private var currentRideTime = "00:00:00"
    /**
     * These strings are shared by the tick, the sticky event, the goal bar and the voice prompts.
     * The tick writes currentRideDistance as km with two decimals; onDeviceRideData also
     * overwrites it with the distance it receives.
     */
    private var currentRideDistance = "0"
    private var currentRideSpeed = "0"
    private var averageSpeed = "0"
    private var currentClimb = "0"

    // ===== 定位 =====
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null

    // ===== 轨迹绘制 =====
    private var polyline: Polyline? = null
    private var mMap: AMap? = null
    /**
     * isDrawRideLine throttles drawRideLine: each call clears the flag, and drawHandler sets it
     * again 5 s later.
     */
    private var isDrawRideLine = true  // 是否绘制本次轨迹
    private val drawHandler = Handler(Looper.getMainLooper())
    /**
     * DEFAULT_ZOOM is used both for the first-fix camera move and for every track redraw.
     */
    private val DEFAULT_ZOOM = 15

    /** 开始雷达图定时更新 */
    private fun startRadarChartAutoUpdate() {
        // Each run publishes 12 random values in the range 0.1 to 0.4 and re-posts itself 1 s
        // later on the main-thread handler. It keeps repeating until stopRadarChartAutoUpdate
        // removes it.
        radarChartUpdateRunnable = object : Runnable {
            override fun run() {
                // 模拟 12 个 30° 区间的功率数据
                val entries = ArrayList<RadarEntry>(12)
                for (i in 0 until 12) {
                    entries.add(RadarEntry(0.1f + Math.random().toFloat() * 0.3f))
                }
                updateRadarChartData(entries)
                handler.postDelayed(this, radarChartUpdateInterval)
            }
        }
        handler.postDelayed(radarChartUpdateRunnable!!, radarChartUpdateInterval)
    }

    /** 停止雷达图定时更新 */
    private fun stopRadarChartAutoUpdate() {
        radarChartUpdateRunnable?.let { handler.removeCallbacks(it) }
        radarChartUpdateRunnable = null
    }

    /** 更新雷达图数据 */
    private fun updateRadarChartData(entries: List<RadarEntry>) {
        // Does nothing before initRadarChart has set data. Dataset 0 gets the new values, then
        // both the data and the chart recompute their bounds before redrawing.
        binding?.powerMeterPanel?.radarChart?.let { radarChart ->
            val data = radarChart.data
            if (data != null) {
                val dataSet = data.getDataSetByIndex(0) as RadarDataSet
                dataSet.values = entries.toMutableList()
                data.notifyDataChanged()
                radarChart.notifyDataSetChanged()
                radarChart.invalidate()
            }
        }
    }

    /** 接收踏板设备传感器数据 */
    @Subscribe(sticky = true)
    fun onSensorDataReporting(sensor: SensorDataReportingResult) {
        // 记录最新踏频（用于语音播报）
        lastCadence = sensor.realTimeCadence

        // 骑行中累加心率（用于分段统计）
        if (rideStatus == "1" && lastHeartRate > 0) {
            // While riding, each sensor report adds lastHeartRate to the current split's sum and
            // count. The split average is therefore taken per report, not per second.
            segmentHeartRateSum += lastHeartRate
            segmentHeartRateCount++
        }
        // 更新功率计面板数据
        binding?.powerMeterPanel?.tvCadenceBottom?.text = sensor.realTimeCadence.toString()
        binding?.powerMeterPanel?.tvAveragePower?.text = sensor.realTimePower.toString()
        binding?.powerMeterPanel?.tvBestCrankAngle?.text = "${sensor.crankRealTimeAngle}"
        // The balance is shown as the reported value and its complement to 100. For example, a
        // balance of 48 displays as "48_52" in both panels.
        val balance = sensor.leftRightBalance
        val bottomBalance = 100 - balance
        binding?.powerMeterPanel?.tvBalanceValue?.text = "${balance}_$bottomBalance"
        binding?.collapsedPanel?.tvCollapsedAvgPower?.text = sensor.realTimePower.toString()
        binding?.collapsedPanel?.tvCollapsedCadence?.text = sensor.realTimeCadence.toString()
        binding?.collapsedPanel?.tvCollapsedBalance?.text = "${balance}_$bottomBalance"
    }

    /** 初始化字体样式 */
    private fun setupFonts() {
        // Applies the "Number" typeface to the numeric fields. The pace unit gets a leading slash,
        // so a unit string u is shown as "/u".
        binding?.rideDataPanel?.let { panel ->
            PublicUtils.setFont(this, panel.tvDistance, "Number")
            PublicUtils.setFont(this, panel.tvRideTime, "Number")
            PublicUtils.setFont(this, panel.tvHeartRate, "Number")
            PublicUtils.setFont(this, panel.tvCalories, "Number")

            // 设置配速单位
            val distanceUnit = getString(PublicUtils.getDistanceUnitStrRes())
            panel.tvPaceUnit?.text = "/$distanceUnit"
        }
        binding?.powerMeterPanel?.let { panel ->
            PublicUtils.setFont(this, panel.tvAveragePower, "Number")
            PublicUtils.setFont(this, panel.tvBestCrankAngle, "Number")
        }
        binding?.collapsedPanel?.let { panel ->
            PublicUtils.setFont(this, panel.tvCollapsedDistance, "Number")
            PublicUtils.setFont(this, panel.tvCollapsedTime, "Number")
            PublicUtils.setFont(this, panel.tvCollapsedAvgPower, "Number")
            PublicUtils.setFont(this, panel.tvCollapsedCadence, "Number")
            PublicUtils.setFont(this, panel.tvCollapsedBalance, "Number")
        }
    }

    /** 开始骑行计时 */
    private fun beginRide() {
        // Starting while already riding does nothing. From any other status, including paused,
        // every counter is reset and the timer restarts from zero.
        if (rideStatus == "1") return // 防止重复触发

        rideStatus = "1"
        rideStartTime = System.currentTimeMillis()
        useTimestamp = 0
        stopDuration = 0
        pauseStartTime = 0
        currentRideTime = "00:00:00"
        currentRideDistance = "0"
        currentRideSpeed = "0"
        averageSpeed = "0"
        currentClimb = "0"
        // Elevation shows "--" until the first tick finds a RideBean and writes the climb.
        binding?.rideDataPanel?.tvElevation?.text = "--"

        // 重置变速计数器
        totalShiftCount = 0
        binding?.rideDataPanel?.tvSteps?.text = "0"
        // 重置分段起点
        segmentStartTimestamp = 0
        // segmentStartRealTime is wall-clock seconds and is stored in the split bean.
        // segmentStartTimestamp counts ride seconds on the useTimestamp scale.
        segmentStartRealTime = System.currentTimeMillis() / 1000  // 分段开始时间
        segmentStartDistance = 0.0
        segmentHeartRateSum = 0.0
        segmentHeartRateCount = 0

        // 清理上一次骑行的 RideBean 数据
        val deviceMac = getCurrentDeviceMac()
        // If RideLocationUtils still reports a ride for this device, stopRide is called before the
        // new ride's ticks start reading that device's data.
        if (!TextUtils.isEmpty(deviceMac) && RideLocationUtils.isRide(deviceMac)) {
            RideLocationUtils.stopRide(this@RidingMapActivity, deviceMac)
            LogUtils.i(TAG, "清理上一次骑行记录")
        }

        // 清除上次遗留的 sticky CommonEvent，避免 onDeviceRideData 读到残留值
        EventBus.getDefault().getStickyEvent(CommonEvent::class.java)?.let { event ->
            if (event.type == 12) {
                // EventBus keeps one sticky event per class. This checks the latest CommonEvent
                // and removes it only when it is type 12, so onDeviceRideData does not replay
                // values from an earlier ride.
                EventBus.getDefault().removeStickyEvent(event)
                LogUtils.i(TAG, "清除旧 DEVICE_RIDE_DATA sticky 事件")
            }
        }

        // 启动运行时长计时
        rideHandler.removeMessages(MSG_RIDE_TICK)
        // Removing pending ticks first guarantees a single tick chain. The first tick runs
        // immediately and shows 00:00:00.
        rideHandler.sendEmptyMessage(MSG_RIDE_TICK)

        // 更新 UI 按钮状态
        updateRideButtonState(true)

        // 加载播报设置
        initBroadcastSettings()

        LogUtils.i(TAG, "开始骑行")
    }

    /** 骑行计时 Handler */
    private val rideHandler = object : Handler(Looper.getMainLooper()) {
        // Each tick shows the current useTimestamp, publishes ride data, then increments, so
        // broadcastRideData sees the value before the increment. Ride time counts ticks, not
        // wall-clock time. The chain re-arms only while status is "1": pause and end remove the
        // pending message, and resume sends a new one.
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_RIDE_TICK && rideStatus == "1") {
                // 更新运行时长
                currentRideTime = formatRideTime(useTimestamp)
                // Ride time is shown on both the ride-data panel and the collapsed strip, so
                // either view stays current.
                binding?.rideDataPanel?.tvRideTime?.text = currentRideTime
                binding?.collapsedPanel?.tvCollapsedTime?.text = currentRideTime

                // 广播骑行数据
                broadcastRideData()
                // The increment comes after broadcasting and before the time-based voice check.
                // The voice milestone therefore uses the updated second count.
                useTimestamp++

                // 按时间检查语音播报
                checkVoiceAnnouncementByTime()

                // 1 秒后再次触发
                sendEmptyMessageDelayed(MSG_RIDE_TICK, 1000)
            }
        }
    }

    /** 结束骑行 */
    private fun endRide() {
        // Works only from riding or paused. Any other status returns at once, so a second end call
        // cannot post the end event again or call finish again.
        if (rideStatus != "1" && rideStatus != "5") return

        // 如果正在暂停，需要补计算本次暂停时长
        if (rideStatus == "5" && pauseStartTime > 0) {
            // Example: pauseStartTime of 1,000 ms and a current time of 96,500 ms adds 95 s to
            // stopDuration, because integer division drops the fraction.
            stopDuration += (System.currentTimeMillis() - pauseStartTime) / 1000
            pauseStartTime = 0
        }

        // 结算当前分段（骑行中结束才需要，暂停中结束分段已在 pauseRide 中处理）
        if (rideStatus == "1") {
            // A paused ride already had its split closed in pauseRide, so only a ride ended while
            // riding needs one closed here.
            finalizeSegment()
        }

        rideStatus = "7"

        // 停止计时
        rideHandler.removeMessages(MSG_RIDE_TICK)

        LogUtils.i(TAG, "结束骑行，总暂停时长: ${stopDuration}s")

        // 通知其他页面骑行结束
        BusUtils.post(
            CommonEvent(
                39, null
            )
        )

        // The end event is posted before finish(). onDestroy then stops location, the timers and
        // drawing.
        finish()
    }

    /** 暂停骑行（数据不清零） */
    private fun pauseRide() {
        // The status changes first, so a tick already queued sees "5" and does nothing. The split
        // is closed against the current useTimestamp, and the pause start time is recorded for
        // stopDuration.
        if (rideStatus != "1") return
        rideStatus = "5"
        rideHandler.removeMessages(MSG_RIDE_TICK)
        pauseStartTime = System.currentTimeMillis()

        // 结算当前分段（暂停时结算）
        finalizeSegment()

        updateRideButtonState(false)
        LogUtils.i(TAG, "暂停骑行")
    }

    /** 继续骑行（从暂停状态恢复） */
    private fun resumeRide() {
        // Only a paused ride resumes. Paused wall-clock seconds are added to stopDuration and do
        // not change useTimestamp, which froze during the pause.
        if (rideStatus != "5") return
        rideStatus = "1"
        // 累加暂停时长
        if (pauseStartTime > 0) {
            stopDuration += (System.currentTimeMillis() - pauseStartTime) / 1000
            pauseStartTime = 0
        }

        // 重置分段基准（恢复时作为新分段的起点）
        segmentStartTimestamp = useTimestamp
        // The next split starts at the current ride-second count and at the device's current total
        // distance. Any distance the bean gained during the pause is not counted in either split.
        segmentStartRealTime = System.currentTimeMillis() / 1000
        val resumeDeviceMac = getCurrentDeviceMac()
        val rideBeanForResume = if (TextUtils.isEmpty(resumeDeviceMac)) null else RideLocationUtils.getData(resumeDeviceMac)
        segmentStartDistance = rideBeanForResume?.totalDistance ?: 0.0
        segmentHeartRateSum = 0.0
        segmentHeartRateCount = 0

        // The tick chain restarts immediately rather than after a one-second delay, and the
        // buttons switch back to their riding icons.
        rideHandler.sendEmptyMessage(MSG_RIDE_TICK)
        updateRideButtonState(true)
        LogUtils.i(TAG, "继续骑行，累计暂停: ${stopDuration}s")
    }

    /** 格式化骑行时间（时:分:秒） */
    private fun formatRideTime(seconds: Long): String {
        // Example: 3725 s gives h = 1, m = 2, s = 5, shown as "01:02:05". Hours are not capped, so
        // 360000 s shows "100:00:00".
        val h = seconds / 3600
        val m = (seconds % 3600) / 60
        val s2 = seconds % 60
        return String.format("%s:%s:%s",
            if (h < 10) "0$h" else h.toString(),
            if (m < 10) "0$m" else m.toString(),
            if (s2 < 10) "0$s2" else s2.toString()
        )
    }

    /** 从 RideBean 读取骑行数据，更新界面并广播 */
    private fun broadcastRideData() {
        // Reads the current device's RideBean and converts metres to km (totalDistance / 1000).
        // With no MAC or no bean, the previous strings are kept. The sticky event is posted either
        // way. Any exception is printed and swallowed, so the tick chain keeps running.
        try {
            val deviceMac = getCurrentDeviceMac()
            if (!TextUtils.isEmpty(deviceMac)) {
                val rideBean = RideLocationUtils.getData(deviceMac!!)
                if (rideBean != null) {
                    currentRideDistance = PublicUtils.doubleRetainTwo(rideBean.totalDistance / 1000) ?: "0"
                    currentRideSpeed = PublicUtils.doubleRetainTwo(rideBean.speed) ?: "0"
                    currentClimb = PublicUtils.doubleRetainTwo(rideBean.totalClimb) ?: "0"
                    binding?.rideDataPanel?.tvElevation?.text = currentClimb

                    // 平均速度 = 里程 / 运行时长（小时）
                    if (currentRideDistance.toDouble() > 0 && useTimestamp > 0) {
                        // Average speed is km divided by ride hours. Example: 12.5 km after 1800
                        // ticks gives 1800 / 3600 = 0.5 h and 25.00.
                        val hours = PublicUtils.divide(useTimestamp.toDouble(), 3600.0)
                        if (hours > 0) {
                            averageSpeed = PublicUtils.doubleRetainTwo(
                                PublicUtils.divide(currentRideDistance.toDouble(), hours)
                            ) ?: "0.0"
                        }
                    }
                    // 每 5 秒采集速度，每 60 秒采集海拔与心率
                    if (useTimestamp % 5 == 0L) {
                        // This runs before the tick increments useTimestamp. Speed samples are
                        // therefore taken at 0, 5, 10 … s and minute samples at 0, 60, 120 … s,
                        // including the very first tick.
                        collectSpeedData(rideBean)
                    }
                    if (useTimestamp % 60 == 0L) {
                        collectElevationAndHeartRateData(rideBean)
                    }
                }
            }
            // The event is posted as sticky so a subscriber registering later still gets the
            // latest values. The same type-12 event is what onDeviceRideData here consumes. The
            // "0" placeholders and the null are passed as given.
            BusUtils.postSticky(
                CommonEvent(
                    12,
                    DeviceRideData(
                        currentRideTime, "0", currentRideSpeed, currentRideDistance, "0",
                        averageSpeed, rideStatus, null
                    )
                )
            )
            // Runs on every tick, so the goal bar moves once per second along with time and
            // distance.
            updateGoalProgress()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 采集速度数据 */
    private fun collectSpeedData(rideBean: RideBean) {
        // Appends the current ride second, the code 1 and the current speed to the bean's speed
        // list.
        rideBean.speedList.add(SpeedDataBean(useTimestamp, 1, rideBean.speed))
    }

    /** 采集海拔和心率数据（按分钟） */
    private fun collectElevationAndHeartRateData(rideBean: RideBean) {
        // Samples are keyed by whole minutes; at useTimestamp 120 the minute is 2. Elevation takes
        // the last entry of the altitude list. An empty altitude list or a zero heart rate adds
        // nothing.
        val minute = useTimestamp / 60
        if (rideBean.altitudeList.isNotEmpty()) {
            val altitude = rideBean.altitudeList[rideBean.altitudeList.size - 1]
            rideBean.elevationList.add(SpeedDataBean(minute, 2, altitude.toDouble()))
        }
        if (lastHeartRate > 0) {
            rideBean.heartRateList.add(SpeedDataBean(minute, 3, lastHeartRate))
        }
    }

    // ===== 分段追踪（使用 RideBean 的字段） =====
    private var segmentStartTimestamp: Long = 0
    /**
     * The split baseline is set by beginRide and resumeRide and read by finalizeSegment.
     */
    private var segmentStartRealTime: Long = 0      // 分段开始的真实时间戳（秒）
    private var segmentStartDistance: Double = 0.0
    private var segmentHeartRateSum: Double = 0.0
    private var segmentHeartRateCount: Int = 0

    /** 结算当前分段的平均数据，写入 RideBean 的 splitDataList */
    private fun finalizeSegment() {
        // A split of zero ride seconds, such as a pause right after starting or resuming, is
        // skipped. Example: 600 s covering 5000 m gives 5.0 km and 5.0 / (600 / 3600) = 30.0 km/h.
        val segmentDuration = (useTimestamp - segmentStartTimestamp).toInt()
        if (segmentDuration <= 0) return
        val currentDeviceMac = getCurrentDeviceMac()
        val rideBean = if (TextUtils.isEmpty(currentDeviceMac)) null else RideLocationUtils.getData(currentDeviceMac)

        // 分段里程（km）
        val segmentDist = ((rideBean?.totalDistance ?: 0.0) - segmentStartDistance) / 1000.0
        val segmentSpeed = if (segmentDuration > 0) segmentDist / (segmentDuration / 3600.0) else 0.0
        val segmentHeart =
            if (segmentHeartRateCount > 0) segmentHeartRateSum / segmentHeartRateCount else 0.0
        // Without a device MAC no split is stored, though the values are still logged. The split
        // number is the list size plus one, so the first split is 1.
        if (!TextUtils.isEmpty(currentDeviceMac)) {
            val split = SplitDataBean(
                (rideBean?.splitDataList?.size ?: 0) + 1,
                segmentStartRealTime,
                segmentDuration,
                String.format(Locale.US, "%.2f", segmentDist).toDouble(),
                String.format(Locale.US, "%.1f", segmentSpeed).toDouble(),
                segmentHeart
            )
            rideBean?.splitDataList?.add(split)
        }

        LogUtils.i(TAG, "分段结算: 时长=${segmentDuration}s, 里程=${segmentDist}km, 速度=${segmentSpeed}km/h, 心率=${segmentHeart}")
    }

    /** 计算配速（min/km，格式为 X'XX"） */
    private fun computePace(speed: String): String {
        // Speed is read as distance per hour, and pace is 60 / speed minutes. Example: 24 gives
        // 2.5 min, shown as 2'30". Seconds are truncated, not rounded. Blank, unparsable or
        // non-positive input yields 0'00".
        if (TextUtils.isEmpty(speed)) return "0'00\""
        val v = speed.toDoubleOrNull() ?: return "0'00\""
        if (v <= 0) return "0'00\""
        val paceMinutes = 60.0 / v
        val mins = paceMinutes.toInt()
        val secs = ((paceMinutes - mins) * 60).toInt()
        return String.format("%d'%s\"", mins, if (secs < 10) "0$secs" else "$secs")
    }

    /** 计算卡路里（kcal，按里程估算） */
    private fun computeCalories(distance: String): String {
        // Example: 10 km gives 10 * 56.5 * 0.75 = 423.75, rounded half-up to "424". Blank,
        // unparsable or non-positive distance gives "0".
        if (TextUtils.isEmpty(distance)) return "0"
        val d = distance.toDoubleOrNull() ?: return "0"
        if (d <= 0) return "0"
        // 卡路里 = 里程(km) * 56.5 * 0.75
        val calories = d * 56.5 * 0.75
        return BigDecimal(calories).setScale(0, RoundingMode.HALF_UP).toInt().toString()
    }

    /** 接收 EventBus 数据 */
    @Subscribe(sticky = true)
    fun onDeviceRideData(event: CommonEvent) {
        // The handler receives every CommonEvent but acts only on type 12 with a DeviceRideData
        // payload. Being sticky, it also receives the latest such event when delivery begins,
        // which is why beginRide removes an old one.
        if (event.type == 12) {
            val rideData = event.`object` as? DeviceRideData ?: return

            val distance = rideData.distance ?: "0"
            val speed = rideData.speed ?: "0"
            // 空闲、暂停或结束时不同步 rideStatus，避免旧 sticky 事件覆盖
            if (rideStatus != "0" && rideStatus != "5" && rideStatus != "7") {
                // The status is taken from the event only while riding, so an event can never pull
                // the ride out of idle, pause or end. Events from broadcastRideData simply echo
                // rideStatus back.
                rideData.rideStatus?.let { rideStatus = it }
            }

            // 计算配速（min/km 或 min/mile）
            val paceStr = computePace(if (PublicUtils.isDistanceMileUnit()) PublicUtils.kilometerToMile(speed.toDoubleOrNull()?.toString() ?: "0") else speed)
            // 计算卡路里（简化：根据里程估算）
            val calStr = computeCalories(distance)

            // 距离自适应单位（km/mile）
            val distanceUnit = getString(PublicUtils.getDistanceUnitStrRes())
            // Pace above uses the speed converted with kilometerToMile in mile mode. Distance is
            // formatted for the chosen unit here, while calories were computed from the
            // unconverted distance.
            val formattedDistance = PublicUtils.formatDistanceByUnit(distance)

            // 更新骑行数据面板
            binding?.rideDataPanel?.let { panel ->
                panel.tvDistance?.text = formattedDistance
                panel.tvDistanceUnit?.text = distanceUnit
                panel.tvPace?.text = paceStr
                panel.tvPaceUnit?.text = "/$distanceUnit"
                panel.tvCalories?.text = calStr
            }

            // 更新收起面板
            binding?.collapsedPanel?.let { panel ->
                panel.tvCollapsedDistance?.text = formattedDistance
                panel.tvCollapsedDistanceUnit?.text = distanceUnit
            }

            // 记录当前距离（供语音播报使用）
            currentRideDistance = distance

            // 按距离检查语音播报
            checkVoiceAnnouncementByDistance(distance)

            // 轨迹绘制：每 5 秒最多绘制一次
            val drawDeviceMac = getCurrentDeviceMac()
            // Drawing continues while paused, so the latest path stays visible. drawRideLine's
            // throttle limits redraws to one per 5 s even though events arrive every tick.
            if (!TextUtils.isEmpty(drawDeviceMac) && (rideStatus == "1" || rideStatus == "5")) {
                RideLocationUtils.getData(drawDeviceMac!!)?.let { drawRideLine(it) }
            }
        }
    }

    /** 骑行状态结束（收到广播停止骑行） */
    @Subscribe
    fun onRideStateEnd(event: CommonEvent) {
        // Only a type-59 event received while riding ends the ride; a paused ride ignores it. The
        // subscription is not sticky, so only events posted after delivery begins reach it.
        if (event.type == 59 && rideStatus == "1") {
            endRide()
        }
    }

    // ===== 变速计数 =====
    // 累加每次齿比变化：前齿盘+1，后齿盘+|Δ后齿比|
    private var lastRearGear = -1  // 上次后齿比（-1=未初始化）
    /**
     * -1 means there is no previous reading yet. The first gear reported on each side only sets
     * the baseline and counts no shift.
     */
    private var lastFrontGear = -1  // 上次前齿比（-1=未初始化）
    /**
     * The total is shown in tvSteps and copied into the RideBean. beginRide resets it, but it does
     * not reset the gear baselines.
     */
    private var totalShiftCount: Int = 0  // 累计变速次数（独立于齿比绝对值）

    /**
     * 接收前后齿比变化，累加变速次数
     */
    @Subscribe(sticky = true)
    fun onGearChange(event: CommonEvent) {
        // A rear change adds the absolute difference in index; going from 3 to 6 adds 3. A front
        // change adds 1 whatever the jump. Each counted change is also logged to the bean with the
        // current ride second.
        when (event.type) {
            440 -> {
                // The payload is parsed from its string form. A null or non-integer payload
                // returns without touching the baseline.
                val rearStr = event.`object`?.toString() ?: return
                val rear = rearStr.toIntOrNull() ?: return
                if (lastRearGear >= 0 && rear != lastRearGear) {
                    // 累加后齿比变化的绝对值
                    totalShiftCount += kotlin.math.abs(rear - lastRearGear)
                    binding?.rideDataPanel?.tvSteps?.text = totalShiftCount.toString()
                    // 同步累计变速次数到 RideBean.speedChangeCount
                    syncShiftCountToRideBean()
                    // 保存后齿比变化
                    RideLocationUtils.getData(getCurrentDeviceMac())?.reverseGearList?.add(
                        SpeedDataBean(
                            useTimestamp,
                            5,
                            rear
                        )
                    )
                }
                // The baseline updates even when the value is unchanged, so the next comparison is
                // always against the latest reading.
                lastRearGear = rear

            }
            441 -> {
                val frontStr = event.`object`?.toString() ?: return
                val front = frontStr.toIntOrNull() ?: return
                if (lastFrontGear >= 0 && front != lastFrontGear) {
                    // 累加前齿盘变化计数+1
                    totalShiftCount++
                    binding?.rideDataPanel?.tvSteps?.text = totalShiftCount.toString()
                    // 同步累计变速次数到 RideBean.speedChangeCount
                    syncShiftCountToRideBean()
                    // 保存前齿盘变化
                    RideLocationUtils.getData(getCurrentDeviceMac())?.gearList?.add(
                        SpeedDataBean(
                            useTimestamp,
                            4,
                            front
                        )
                    )
                }
                // Front-gear baseline, kept the same way as the rear one.
                lastFrontGear = front

            }
        }
    }

    /** 同步累计变速次数到 RideBean.speedChangeCount */
    private fun syncShiftCountToRideBean() {
        // With no device MAC the count lives only in totalShiftCount and tvSteps.
        val deviceMac = getCurrentDeviceMac()
        if (TextUtils.isEmpty(deviceMac)) return
        RideLocationUtils.getData(deviceMac)?.apply {
            speedChangeCount = totalShiftCount
        }
    }

    /** 更新骑行按钮状态 */
    private fun updateRideButtonState(isRiding: Boolean) {
        // All three panels are set together so whichever is visible matches the status. While
        // riding, play is hidden and stop shows the pause icon. While paused, play is shown and
        // stop shows the end icon, which matches the listeners mapping stop to endRide under "5".
        if (isRiding) {
            // 骑行中：停止按钮显示暂停图标，隐藏播放按钮
            binding?.rideDataPanel?.btnPlay?.visibility = View.GONE
            binding?.rideDataPanel?.btnStop?.setImageResource(R.drawable.img_panel_pause)
            binding?.powerMeterPanel?.btnGoMp?.visibility = View.GONE
            binding?.powerMeterPanel?.btnStopMp?.setImageResource(R.drawable.img_panel_pause)
            binding?.collapsedPanel?.btnGoCollapsed?.visibility = View.GONE
            binding?.collapsedPanel?.btnStopCollapsed?.setImageResource(R.drawable.img_panel_pause)
        } else {
            // 暂停中：播放按钮显示播放图标，停止按钮显示结束图标
            binding?.rideDataPanel?.btnPlay?.visibility = View.VISIBLE
            binding?.rideDataPanel?.btnPlay?.setImageResource(R.drawable.img_panel_play)
            binding?.rideDataPanel?.btnStop?.setImageResource(R.drawable.img_panel_end)
            binding?.powerMeterPanel?.btnGoMp?.visibility = View.VISIBLE
            binding?.powerMeterPanel?.btnGoMp?.setImageResource(R.drawable.img_panel_play)
            binding?.powerMeterPanel?.btnStopMp?.setImageResource(R.drawable.img_panel_end)
            binding?.collapsedPanel?.btnGoCollapsed?.visibility = View.VISIBLE
            binding?.collapsedPanel?.btnGoCollapsed?.setImageResource(R.drawable.img_panel_play)
            binding?.collapsedPanel?.btnStopCollapsed?.setImageResource(R.drawable.img_panel_end)
        }
    }

    // ===== 语音播报 =====

    // 播报配置（从 SpUtils 加载）
    private var broadcastFreqUnit = -1  // -1=未加载, 0=按距离, 1=按时间
    /**
     * broadcastFreqValue is read as km in distance mode and as minutes in time mode. The unit
     * value -1 keeps both voice checks off until initBroadcastSettings runs.
     */
    private var broadcastFreqValue = 0  // 频率数值（km 或 分钟）

    private var broadcastContentIndices = intArrayOf()  // 播报内容索引

    // 已播报的里程碑记录（避免重复播报）
    private var lastAnnouncedDistMilestone: Int = 0
    /**
     * The milestones record the last interval announced, so each interval speaks at most once.
     * initBroadcastSettings resets them and toggleVolume resyncs them.
     */
    private var lastAnnouncedTimeMilestone: Long = 0

    /**
     * 初始化播报设置
     */
    private fun initBroadcastSettings() {
        // 读取播报频率
        broadcastFreqValue = SpUtils.getIntSp("sp_ride_frequency_km")
            .takeIf { it > 0 } ?: 5
        // A missing or non-positive frequency falls back to 5. The unit accepts only 0 or 1;
        // anything else becomes 0, which is distance mode.
        val freqTimeUnit = SpUtils.getIntSp("sp_ride_frequency_minute")
            .takeIf { it == 0 || it == 1 } ?: 0
        broadcastFreqUnit = freqTimeUnit

        // 读取播报内容索引
        val contentStr = SpUtils.getStringSp("sp_ride_content") ?: ""
        // The default items are 0 and 3. Non-numeric pieces are dropped, so "0,x,3" gives [0, 3],
        // and an all-invalid string gives an empty array that turns announcements off.
        val indexStr = contentStr.ifEmpty { "0,3" }  // 默认：距离+配速
        broadcastContentIndices = indexStr.split(",").mapNotNull { it.toIntOrNull() }.let {
            it.toIntArray()
        }

        // 重置已播报记录
        lastAnnouncedDistMilestone = 0
        lastAnnouncedTimeMilestone = 0

        LogUtils.i(TAG, "播报设置: 频率=${broadcastFreqValue}, 单位=${broadcastFreqUnit}, 内容=${indexStr}")
    }

    /**
     * 检查是否触发语音播报（按距离）
     * @param distance 距离（千米）
     */
    private fun checkVoiceAnnouncementByDistance(distance: String) {
        // The milestone is the whole number of intervals covered. With a 5 km interval, 12.3 km
        // gives 2. Speech happens only when the milestone rises above the last one announced, so a
        // jump from 4.9 km to 15.1 km speaks once, not twice.
        if (!SpUtils.getBooleanSp("sp_ride_voice_on", true)) return
        if (broadcastFreqUnit != 0) return
        if (broadcastFreqValue <= 0) return
        if (broadcastContentIndices.isEmpty()) return
        if (rideStatus != "1") return

        val dist = distance.toDoubleOrNull() ?: return
        // 检查是否跨越一个新的里程碑
        val currentMilestone = (dist / broadcastFreqValue).toInt()
        if (currentMilestone > lastAnnouncedDistMilestone) {
            lastAnnouncedDistMilestone = currentMilestone
            // 构建播报内容
            val text = buildAnnouncementText()
            if (text.isNotEmpty()) {
                PublicUtils.speak(this@RidingMapActivity, text)
                val distUnit = getString(PublicUtils.getDistanceUnitStrRes())
                LogUtils.i(TAG, "距离触发播报: ${dist}${distUnit}, 内容: $text")
            }
        }
    }

    /**
     * 检查是否触发语音播报（按时间）
     */
    private fun checkVoiceAnnouncementByTime() {
        // Whole intervals of broadcastFreqValue minutes are counted in ride seconds. With 10
        // minutes, 1250 s gives 1250 / 600 = 2. The only caller is the riding tick, so there is no
        // status check here.
        if (!SpUtils.getBooleanSp("sp_ride_voice_on", true)) return
        if (broadcastFreqUnit != 1) return
        if (broadcastFreqValue <= 0) return
        if (broadcastContentIndices.isEmpty()) return

        // 检查是否跨越一个新的时间里程碑
        val currentMilestone = useTimestamp / (broadcastFreqValue * 60L)
        if (currentMilestone > lastAnnouncedTimeMilestone) {
            lastAnnouncedTimeMilestone = currentMilestone
            // 构建播报内容
            val text = buildAnnouncementText()
            if (text.isNotEmpty()) {
                PublicUtils.speak(this@RidingMapActivity, text)
                LogUtils.i(TAG, "时间触发播报: ${useTimestamp}s, 内容: $text")
            }
        }
    }

    /**
     * 构建播报文本
     */
    private fun buildAnnouncementText(): String {
        // Items are spoken in the stored index order and joined with ", ". Indices outside 0..5
        // are skipped, so the text is empty only when none of the indices falls in that range. A
        // stored unit of 1 selects the mile word and anything else the kilometre word; only the
        // distance item uses it.
        val parts = mutableListOf<String>()
        // 动态距离单位：km 或 mile
        val speedUnit = if (SpUtils.getIntSp("sp_ride_distance_unit") == 1) {
            getString(com.obmerix.commonutils.R.string.riding_mile)  // "英里"
        } else {
            getString(com.obmerix.commonutils.R.string.riding_navigation_kilometer)  // "千米"
        }

        for (index in broadcastContentIndices) {
            when (index) {
                0 -> {
                    // 距离（使用动态单位 km/mile）
                    val distPrefix = getString(com.obmerix.commonutils.R.string.riding_distances)
                    val formattedDist = PublicUtils.formatDistanceByUnit(currentRideDistance)
                    parts.add("$distPrefix$formattedDist$speedUnit")
                }
                1 -> {
                    // 骑行时长（分钟+秒）
                    val timePrefix = getString(com.obmerix.commonutils.R.string.riding_active_duration)
                    // Example: 125 s gives 2 minutes and 5 seconds. Under a minute, only the
                    // seconds part is spoken.
                    val totalSeconds = useTimestamp
                    val minutes = totalSeconds / 60
                    val seconds = totalSeconds % 60
                    // 构建时长文本：有分钟则加上"分钟"+秒数，仅秒则只播秒数
                    val minStr = getString(com.obmerix.commonutils.R.string.riding_voice_minute)
                    val secStr = getString(com.obmerix.commonutils.R.string.riding_voice_second)
                    val timeText = buildString {
                        if (minutes > 0) {
                            append(minutes).append(minStr)
                        }
                        append(seconds).append(secStr)
                    }
                    parts.add("$timePrefix$timeText")
                }
                2 -> {
                    // 踏频（直接使用，不做格式化）
                    val cadencePrefix = getString(com.obmerix.commonutils.R.string.riding_riding_data_ride_tp_title)
                    parts.add("$cadencePrefix$lastCadence")
                }
                3 -> {
                    // 配速
                    val pacePrefix = getString(com.obmerix.commonutils.R.string.riding_active_pace)
                    // Pace here is computed from the unconverted speed string, not the
                    // mile-converted value used on the panel.
                    val pace = computePace(currentRideSpeed)
                    parts.add("$pacePrefix$pace")
                }
                4 -> {
                    // 心率（直接使用，不做格式化）
                    val hrPrefix = getString(com.obmerix.commonutils.R.string.riding_riding_data_ride_heart_title)
                    parts.add("$hrPrefix$lastHeartRate")

                }
                5 -> {
                    // 爬升（米）
                    val climbPrefix = getString(com.obmerix.commonutils.R.string.riding_climb)
                    // The climb string from the last tick is followed by its unit resource.
                    parts.add("$climbPrefix$currentClimb${getString(com.obmerix.commonutils.R.string.riding_rice)}")
                }
            }

        }
        return parts.joinToString(", ")
    }

    /**
     * 绘制骑行轨迹
     * 每 5 秒最多绘制一次
     */
    private fun drawRideLine(data: RideBean) {
        // The flag is cleared before the empty-path check, so even an empty path blocks drawing
        // for 5 s until drawHandler sets the flag again.
        if (!isDrawRideLine) return
        isDrawRideLine = false

        // Each allowed draw removes the previous polyline and end marker and redraws the whole
        // path. The start marker is added only once and kept. The camera follows the last point at
        // DEFAULT_ZOOM.
        if (data.ridePath.isNotEmpty() == true) {
            mMap?.let { map ->
                // 清除上一次绘制的轨迹
                polyline?.remove()
                endMarker?.remove()
                endMarker?.destroy()

                // 绘制新轨迹
                polyline = map.addPolyline(
                    PolylineOptions()
                        .addAll(data.ridePath)
                        .width(10f)
                        .color(ContextCompat.getColor(this@RidingMapActivity, R.color.green))
                )

                // 添加起点标记
                if (startMarker == null) {
                    startMarker = map.addMarker(
                        MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_start))
                            .position(data.ridePath[0])
                    )
                }

                // 添加终点标记
                endMarker = map.addMarker(
                    MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_end))
                        .position(data.ridePath[data.ridePath.size - 1])
                )

                // 移动地图到最新位置
                map.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        data.ridePath[data.ridePath.size - 1],
                        DEFAULT_ZOOM.toFloat()
                    )
                )
            }

        }

        // 5 秒后允许下一次绘制
        drawHandler.postDelayed({ isDrawRideLine = true }, 5000)
    }

    /** 清除所有轨迹数据 */
    private fun clearRideLine() {
        // Called from onDestroy. Resets the throttle flag and removes and drops the polyline and
        // both markers.
        isDrawRideLine = true
        startMarker?.remove()
        startMarker = null
        polyline?.remove()
        polyline = null
        endMarker?.remove()
        endMarker = null
    }

    /** 获取当前连接的设备 MAC 地址 */
    private fun getCurrentDeviceMac(): String {
        // Every RideBean lookup is keyed by this MAC. Callers that check it skip bean reads when
        // it is empty.
        return PublicUtils.getDeviceMacByCategory()
    }

    private var startMarker: Marker? = null
    private var endMarker: Marker? = null
    private var curLat: Double = 0.0
    private var curLng: Double = 0.0

    /**
     * Cleared by the first successful fix so the camera recentres only once.
     */
    private var isFirstLocation = true

    /** Activity 生命周期：恢复 */
    override fun onResume() {
        super.onResume()
        // MapView must receive each activity lifecycle callback to pause, resume, save and free
        // its rendering resources.
        binding?.mapView?.onResume()
    }

    /** Activity 生命周期：暂停 */
    override fun onPause() {
        super.onPause()
        binding?.mapView?.onPause()
    }

    /** Activity 生命周期：保存状态 */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding?.mapView?.onSaveInstanceState(outState)
    }

    /** 内存不足时通知地图 */
    override fun onLowMemory() {
        super.onLowMemory()
        binding?.mapView?.onLowMemory()
    }

    /** Activity 生命周期：销毁 */
    override fun onDestroy() {
        // Stops every repeating source this activity owns: location updates, the radar and tick
        // handlers, and any pending throttle reset. Then it removes the map overlays.
        super.onDestroy()
        binding?.mapView?.onDestroy()

        // 停止定位
        mLocationClient?.onDestroy()

        // 停止雷达图定时更新
        stopRadarChartAutoUpdate()

        // 停止计时
        rideHandler.removeMessages(MSG_RIDE_TICK)

        // 停止轨迹 Handler 回调
        drawHandler.removeCallbacksAndMessages(null)

        // 清理轨迹缓存
        clearRideLine()

    }



    /** 返回键拦截 — 锁定后禁止返回 */
    override fun onBackPressed() {
        // While locked, back does nothing. During an active or paused ride it ends the ride, which
        // finishes the activity, so leaving by back always ends the ride first.
        if (isPanelLocked) return
        if (rideStatus == "1" || rideStatus == "5") {
            endRide()
        } else {
            super.onBackPressed()
        }
    }

    // ============ 语音/锁屏/目标进度条 ============

    /** 语音播报按钮状态（从 SpUtils 读取/写入） */
    private fun updateVolumeButtonState(isOn: Boolean) {
        // The same icon is set on all three panels so the voice state looks the same whichever
        // panel is shown.
        val iconRes = if (isOn) R.drawable.img_panel_ring else R.drawable.img_panel_ring_close
        binding?.rideDataPanel?.btnVolume?.setImageResource(iconRes)
        binding?.powerMeterPanel?.btnVolumeMp?.setImageResource(iconRes)
        binding?.collapsedPanel?.btnVolumeCollapsed?.setImageResource(iconRes)
    }

    /**
     * Turning voice back on moves the milestones to the current position. Example: with a 5 km
     * interval and 12.3 km ridden, the distance milestone becomes 2, so the next prompt comes at
     * 15 km rather than at once.
     */
    private fun toggleVolume() {
        val isOn = SpUtils.getBooleanSp("sp_ride_voice_on", true)
        val newState = !isOn
        SpUtils.putSp("sp_ride_voice_on", newState)
        updateVolumeButtonState(newState)

        // 重新开启时，将里程碑同步到当前位置，避免立即触发大量补播
        if (!isOn && broadcastFreqValue > 0) {
            val dist = currentRideDistance.toDoubleOrNull() ?: 0.0
            if (broadcastFreqUnit == 0) {
                lastAnnouncedDistMilestone = (dist / broadcastFreqValue).toInt()
            }
            if (broadcastFreqUnit == 1) {
                lastAnnouncedTimeMilestone = useTimestamp / (broadcastFreqValue * 60L)
            }
        }
    }

    private var isPanelLocked = false

    /**
     * Only the panel current at lock time gets the locked background. The overlay's height is
     * matched to that panel after layout via post, and a measured height of 0 keeps the overlay's
     * previous size. While locked, back is ignored too.
     */
    private fun lockPanel() {
        isPanelLocked = true

        // 当前面板背景切换为锁定样式，并显示与面板同高的遮罩
        binding?.run {
            // 确定当前可见面板的背景容器（lockOverlay 高度需要匹配）
            val panelBg = when (currentPanel) {
                PANEL_RIDE_DATA -> rideDataPanel.dataBgLayout
                PANEL_POWER_METER -> powerMeterPanel.dataBgLayoutMp
                PANEL_COLLAPSED -> collapsedPanel.collapsedBgLayout
                else -> null
            }
            // 设置不透明面板背景
            when (currentPanel) {
                PANEL_RIDE_DATA -> binding?.rideDataPanel?.dataBgLayout?.setBackgroundResource(R.drawable.panel_locked_bg)
                PANEL_POWER_METER -> binding?.powerMeterPanel?.dataBgLayoutMp?.setBackgroundResource(R.drawable.panel_locked_bg)
                PANEL_COLLAPSED -> binding?.collapsedPanel?.collapsedBgLayout?.setBackgroundResource(R.drawable.panel_locked_bg)
            }
            // 遮罩显示，高度 = 面板高度
            lockOverlay.visibility = View.VISIBLE
            // 用 post 确保面板完成布局后再取高度
            panelBg?.post {
                // This reads the height after the panel's layout pass, when it is known.
                val h = panelBg.height
                if (h > 0) {
                    (lockOverlay.layoutParams as? FrameLayout.LayoutParams)?.let { lp ->
                        lp.height = h
                        lockOverlay.layoutParams = lp
                    }
                }
            }
        }
        syncLockButtonIcons()
    }

    private fun unlockPanel() {
        // Each panel gets its normal background back, with the collapsed strip matching its source
        // panel. resetToggle returns the slider so it can be used to unlock again.
        isPanelLocked = false
        // 恢复不透明面板背景 + 隐藏遮罩
        binding?.run {
            when (currentPanel) {
                PANEL_RIDE_DATA -> binding?.rideDataPanel?.dataBgLayout?.setBackgroundResource(R.drawable.dialog_bg)
                PANEL_POWER_METER -> binding?.powerMeterPanel?.dataBgLayoutMp?.setBackgroundResource(R.drawable.map_dialog_bg)
                PANEL_COLLAPSED -> binding?.collapsedPanel?.collapsedBgLayout?.setBackgroundResource(
                    if (collapsedFromPanel == PANEL_POWER_METER) R.drawable.map_dialog_bg else R.drawable.dialog_bg
                )
            }
            lockOverlay.visibility = View.GONE
            slideToggleUnlock.resetToggle()
        }
        syncLockButtonIcons()
    }

    /** 同步所有面板锁定按钮图标状态 */
    private fun syncLockButtonIcons() {
        // Called after lock, unlock and every panel switch so all three lock buttons always show
        // the same state.
        val iconRes = if (isPanelLocked) R.drawable.img_panel_lock else R.drawable.img_panel_unlock
        binding?.rideDataPanel?.btnLock?.setImageResource(iconRes)
        binding?.powerMeterPanel?.btnLockMp?.setImageResource(iconRes)
        binding?.collapsedPanel?.btnLockCollapsed?.setImageResource(iconRes)
    }

    // 目标进度变量
    private var goalType = 0
    /**
     * goalType 0 hides the bar. Types 1 to 3 are drawn by updateGoalProgress; any other value
     * shows the bar but fills nothing.
     */
    private var goalDistanceValue = 0.0
    private var goalTimeValue = 0
    /** 面板上边界与进度条底边的间距（8dp 换算为 px） */
    private val goalBarGapPx by lazy { (8 * resources.displayMetrics.density).toInt() }

    /**
     * Stored goal strings are stripped before parsing: "20km" gives 20.0 km and "2h" gives 2
     * hours. Unparsable text leaves 0, which updateGoalProgress treats as nothing to show.
     */
    private fun initGoalProgressBar() {
        goalType = SpUtils.getIntSp("sp_goal_type")
        when (goalType) {
            0 -> {
                // 无目标
                binding?.goalProgressBar?.root?.visibility = View.GONE
                return
            }
            1 -> {
                val distStr = SpUtils.getStringSp("sp_goal_distance") ?: ""
                goalDistanceValue = distStr.replace("[^0-9.]".toRegex(), "").toDoubleOrNull() ?: 0.0
            }
            2 -> {
                val timeStr = SpUtils.getStringSp("sp_goal_time") ?: ""
                goalTimeValue = timeStr.replace("[^0-9]".toRegex(), "").toIntOrNull() ?: 0
            }
        }
        // 有目标时显示进度条
        binding?.goalProgressBar?.root?.visibility = View.VISIBLE
        // 定位到当前面板上方
        updateGoalBarPosition()
        updateGoalProgress()
    }

    /** 将进度条定位到当前面板上方 */
    private fun updateGoalBarPosition() {
        // Runs after layout via post so panel heights are measured. The bar's bottom margin is
        // panel height + 25 dp + 8 dp. Example: on a density-2.0 screen with a 400 px panel, that
        // is 400 + 50 + 16 = 466 px.
        if (goalType == 0) return
        val target = binding?.goalProgressBar?.root ?: return
        target.post {
            val panelView = when (currentPanel) {
                PANEL_RIDE_DATA -> binding?.rideDataPanel?.dataBgLayout
                PANEL_POWER_METER -> binding?.powerMeterPanel?.dataBgLayoutMp
                PANEL_COLLAPSED -> binding?.collapsedPanel?.collapsedBgLayout
                else -> null
            } ?: return@post
            val panelHeight = panelView.height
            if (panelHeight <= 0) return@post
            val collapsedHeight = (25 * resources.displayMetrics.density).toInt()
            val bottomMargin = panelHeight + collapsedHeight + goalBarGapPx
            (target.layoutParams as? FrameLayout.LayoutParams)?.let { lp ->
                lp.bottomMargin = bottomMargin
                target.layoutParams = lp
            }
        }
    }

    private fun updateGoalProgress() {
        // Called at setup and on every tick. Returns early when there is no goal, the bar is
        // hidden, or the goal value is not positive.
        if (goalType == 0) return
        val rootView = binding?.goalProgressBar?.root ?: return
        if (rootView.visibility != View.VISIBLE) return

        val progressView = binding?.goalProgressBar?.goalProgressBar ?: return
        val progressText = binding?.goalProgressBar?.tvGoalProgress ?: return
        val progressPercent = binding?.goalProgressBar?.tvGoalPercent ?: return

        when (goalType) {
            1 -> { // 距离目标
                if (goalDistanceValue <= 0) return
                val currentDist = currentRideDistance.toDoubleOrNull() ?: 0.0
                // Example: 7.5 km of a 30 km goal is 25.0%. The percentage is capped at 100 even
                // after the goal is passed.
                val percent = (currentDist / goalDistanceValue * 100).coerceIn(0.0, 100.0)
                val distUnit = getString(PublicUtils.getDistanceUnitStrRes())
                val formattedCur = PublicUtils.formatDistanceByUnit(currentDist)
                val formattedGoal = if (PublicUtils.isDistanceMileUnit()) {
                    PublicUtils.kilometerToMile(goalDistanceValue.toString())
                } else {
                    String.format("%.0f", goalDistanceValue)
                }
                progressText.text = "$formattedCur/$formattedGoal$distUnit"
                progressPercent.text = String.format("%.1f%%", percent)
                // The width is applied after layout so the parent's width is known. Example: a 600
                // px track at 25% gives 150 px.
                progressView.post {
                    val parent = progressView.parent as? View ?: return@post
                    val width = (parent.width * percent / 100).toInt()
                    progressView.layoutParams.width = width
                    progressView.requestLayout()
                }
            }
            2 -> { // 时长目标
                if (goalTimeValue <= 0) return
                val totalSeconds = useTimestamp
                // The time goal is in hours, so a 2 h goal is 7200 s. At 1800 ride seconds the bar
                // shows 00:30:00 and 25.0%.
                val goalSeconds = goalTimeValue * 3600L
                val percent = (totalSeconds.toDouble() / goalSeconds * 100).coerceIn(0.0, 100.0)
                progressText.text = "${formatRideTime(totalSeconds)}/$goalTimeValue${getString(R.string.riding_voice_hour)}"
                progressPercent.text = String.format("%.1f%%", percent)
                progressView.post {
                    val parent = progressView.parent as? View ?: return@post
                    val width = (parent.width * percent / 100).toInt()
                    progressView.layoutParams.width = width
                    progressView.requestLayout()
                }
            }
            3 -> { // 自定义目标
                // A custom goal shows only its stored text; no percentage is computed and the fill
                // width is left unchanged.
                val customText = SpUtils.getStringSp("sp_goal_custom") ?: ""
                progressText.text = customText
                progressPercent.text = ""
            }
        }
    }

    /** 雷达图渲染器：先绘制圆形网格与径向线，再绘制数据 */
    private inner class CircularRadarRenderer(chart: RadarChart) :
        RadarChartRenderer(chart, chart.animator, chart.viewPortHandler) {

        /**
         * One stroke paint serves the rings and one the spokes. The same colour and 3 px width are
         * set once in init.
         */
        private val mCirclePaint = Paint()
        private val mLinePaint = Paint()
        private val mPath = Path()

        init {
            mCirclePaint.style = Paint.Style.STROKE
            mCirclePaint.color = Color.parseColor("#147B82")
            mCirclePaint.strokeWidth = 3f
            mCirclePaint.isAntiAlias = true
            mLinePaint.style = Paint.Style.STROKE
            mLinePaint.color = Color.parseColor("#147B82")
            mLinePaint.strokeWidth = 3f
            mLinePaint.isAntiAlias = true
        }

        /**
         * The grid is drawn inside drawData, before the data polygon, so the data outline lies on
         * top of it.
         */
        override fun drawData(c: Canvas) {
            drawCircularWeb(c)
            super.drawData(c)
        }

        /** 绘制 20 圈同心圆和每个数据点方向的径向线 */
        private fun drawCircularWeb(c: Canvas) {
            // factor is pixels per y unit; with the y axis fixed to 0..1 it equals the chart
            // radius. Twenty rings split that radius evenly: with factor 200 they sit at 10, 20 …
            // 200 px. Spokes start at rotationAngle and step by sliceAngle (30° for 12 entries),
            // so spoke 3 points at 90° plus the rotation.
            val sliceAngle = mChart.sliceAngle
            val factor = mChart.factor
            val center = mChart.centerOffsets
            c.save()
            for (i in 1..20) {
                mPath.reset()
                mPath.addCircle(center.x, center.y, factor / 20 * i, Path.Direction.CW)
                c.drawPath(mPath, mCirclePaint)
            }
            val data = mChart.data
            if (data != null) {
                val entryCount = data.entryCount
                for (i in 0 until entryCount) {
                    val rad = Math.toRadians(((i * sliceAngle + mChart.rotationAngle) % 360f).toDouble()).toFloat()
                    val endX = center.x + Math.cos(rad.toDouble()).toFloat() * factor
                    val endY = center.y + Math.sin(rad.toDouble()).toFloat() * factor
                    c.drawLine(center.x, center.y, endX, endY, mLinePaint)
                }
            }
            c.restore()
        }
    }
}
