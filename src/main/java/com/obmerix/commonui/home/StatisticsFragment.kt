/*
 * Shows the ride statistics screen: the total distance, a goal row, icons for connected devices,
 * and a paged list of ride records fetched through DeviceViewModel. initData resets paging,
 * requests records and statistics, and attaches observers. The record observer filters and formats
 * each page, then appends it to recordList, which the adapter is given again after every page.
 * Goal settings are stored under SpUtils keys: the GoalDialog confirm writes them and
 * updateGoalDisplay reads them. Event bus types 87 and 91 restart paging from page 1; the bus is
 * registered in initView and unregistered in onDestroyView.
 */
package com.obmerix.commonui.home

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.FragmentStatisticsBinding
import com.obmerix.commonui.dialog.GoalDialog
import com.obmerix.commonui.dialog.RideSettingsDialog
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonui.personal.PersonActivity
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.WebActivity
import org.greenrobot.eventbus.Subscribe
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class StatisticsFragment : BaseFragment<FragmentStatisticsBinding>() {
    
    private val rideRecordAdapter: RideRecordAdapter by lazy { RideRecordAdapter() }
    /**
     * Lazy, so requireContext is only called on first use, after the fragment is attached.
     */
    private val deviceViewModel: DeviceViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(requireContext())).get(DeviceViewModel::class.java)
    }
    
    /**
     * One-based page index. Load-more increments it, and the record observer steps it back when a
     * later page fails.
     */
    private var pageNo = 1
    private val pageSize = 10
    /**
     * Holds every page loaded since the last reset. The adapter is handed this same list on each
     * successful page.
     */
    private var recordList: MutableList<RideRecord> = mutableListOf()
    
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentStatisticsBinding {
        return FragmentStatisticsBinding.inflate(inflater, container, false)
    }
    
    override fun initView() {
        BusUtils.register(this)
        initStatusBar()
        initRecyclerView()
        binding?.tvDetails?.text = getString(R.string.transmission_settings_firmware_upgrade_detail) + " →"
    }
    
    override fun initData() {
        // Update device type icons
        updateDeviceTypeIcons()
        
        // Reset pagination
        pageNo = 1
        // Cleared before the first request so the first page starts a new list instead of being
        // appended to stale records.
        recordList.clear()
        
        loadRecords()
        loadStatistics()
        updateGoalDisplay()
        // Observers use the fragment itself as lifecycle owner, so results only arrive while it is
        // at least started.
        observeData()
    }
    
    override fun initListener() {
        // 个人信息点击
        binding?.ivPersonalInfo?.setOnClickListener {
            PersonActivity.start(requireContext())
        }
        
        // 骑行设定点击
        binding?.layoutSettings?.setOnClickListener {
            RideSettingsDialog(requireContext()).show()
        }
        
        binding?.layoutTarget?.setOnClickListener {
            showGoalDialog()
        }
        
        // 目标显示行点击
        binding?.layoutGoalDisplay?.setOnClickListener {
            showGoalDialog()
        }
        
        // GO按钮点击
        binding?.layoutGo?.setOnClickListener {
            // Only posts CommonEvent type 86 with no payload; this screen does nothing else for
            // the GO button.
            BusUtils.post(CommonEvent(86, null))
        }
        
        // 骑行记录详情点击
        binding?.tvDetails?.setOnClickListener {
            // Open the H5 ride records list page
            val route = "pages/trip/list"
            val title = getString(R.string.riding_riding_records)
            // The unit code passed to the web page is 2 for miles and 1 for kilometres, read at
            // click time.
            val distanceUnit = if (isMileUnit()) 2 else 1
            WebActivity.start(requireContext(), route, title, unit = distanceUnit)
        }
        
        // 记录项点击
        rideRecordAdapter.setOnItemClickListener { _, _, position ->
            val record = rideRecordAdapter.getItem(position)
            val route = "pages/trip/detail"
            val title = getString(R.string.riding_riding_records)
            val distanceUnit = if (isMileUnit()) 2 else 1
            // Opens the detail page for the tapped record, passing its id as a string and the same
            // unit code as the list page.
            WebActivity.start(requireContext(), route, title, id = record.id.toString(), unit = distanceUnit)
        }
        
        // 加载更多
        rideRecordAdapter.loadMoreModule?.setOnLoadMoreListener {
            // Incremented before the request. If that page fails, the observer decrements it again
            // so a retry asks for the same page.
            pageNo++
            loadRecords()
        }
    }
    
    /**
     * Pre-fills the dialog from the saved values. On confirm, all four keys are overwritten with
     * whatever the dialog returns, then the goal row is redrawn.
     */
    private fun showGoalDialog() {
        val goalDialog = GoalDialog(requireContext())
        // Load saved goal settings
        val currentType = SpUtils.getIntSp("sp_goal_type")
        val currentDistance = SpUtils.getStringSp("sp_goal_distance") ?: ""
        val currentTime = SpUtils.getStringSp("sp_goal_time") ?: ""
        val currentCustom = SpUtils.getStringSp("sp_goal_custom") ?: ""
        
        goalDialog.setCurrentGoal(currentType, currentDistance, currentTime, currentCustom)
        
        goalDialog.setOnGoalConfirmListener(object : GoalDialog.OnGoalConfirmListener {
            override fun onGoalConfirm(type: Int, distance: String, time: String, custom: String) {
                // Save goal settings
                SpUtils.putSp("sp_goal_type", type)
                SpUtils.putSp("sp_goal_distance", distance)
                SpUtils.putSp("sp_goal_time", time)
                SpUtils.putSp("sp_goal_custom", custom)
                // Update display after save
                updateGoalDisplay()
            }
        })
        goalDialog.show()
    }
    
    private fun initStatusBar() {
        binding?.mainStatusBarView?.let {
            PublicUtils.setStatusBarView(requireActivity(), it)
        }
    }
    
    private fun initRecyclerView() {
        binding?.rvRideRecords?.layoutManager = LinearLayoutManager(context)
        binding?.rvRideRecords?.adapter = rideRecordAdapter
    }
    
    private fun loadRecords() {
        val deviceId = getCurrentDeviceImei()
        // The IMEI is an empty string when no device is stored or its JSON cannot be parsed; the
        // request is still sent with it.
        deviceViewModel.getCyclingRecordList(deviceId, pageNo, pageSize)
    }
    
    private fun loadStatistics() {
        deviceViewModel.getRideStatistics(1)
    }
    
    private fun observeStatistics() {
        // Null results are ignored. The total is converted to a Double and formatted in the
        // current unit, and the label comes from the same PublicUtils setting, so the number and
        // its unit agree.
        deviceViewModel.getRideStatisticsResult.observe(this) { result ->
            if (result == null) return@observe
            result.success?.let { data ->
                // Update total distance in the selected unit
                val distance = data.totalDistance
                val convertedDistance = PublicUtils.formatDistanceByUnit(distance.toDouble())
                binding?.tvTotalKm?.text = convertedDistance
                // Update unit based on current distance unit setting
                binding?.tvTotalKmUnit?.text = getString(PublicUtils.getDistanceUnitStrRes())
            }
        }
    }
    
    /**
     * Each icon is visible only when its stored MAC is non-empty and DeviceManager reports it
     * connected. An empty or null MAC hides the icon without querying DeviceManager.
     */
    private fun updateDeviceTypeIcons() {
        // Check device connection status
        val currentDevice = SpUtils.getStringNotSp("current_device_mac")
        val isDeviceConnected = !TextUtils.isEmpty(currentDevice) && DeviceManager.isConnect(currentDevice)
        binding?.typeIv1?.visibility = if (isDeviceConnected) View.VISIBLE else View.GONE
        
        val currentPhone = SpUtils.getStringNotSp("current_device_mac_mp")
        val isPhoneConnected = !TextUtils.isEmpty(currentPhone) && DeviceManager.isConnect(currentPhone)
        binding?.typeIv4?.visibility = if (isPhoneConnected) View.VISIBLE else View.GONE
    }
    
    private fun observeData() {
        observeStatistics()
        deviceViewModel.getCyclingRecordListResult.observe(this) { result ->
            if (result == null) return@observe
            // A failed later page steps pageNo back and marks load-more failed for a retry.
            result.error?.let {
                // A failure on page 1 leaves pageNo at 1 and changes neither the list nor the
                // load-more state.
                if (pageNo > 1) {
                    pageNo--
                    rideRecordAdapter.loadMoreModule?.loadMoreFail()
                }
            }
            result.success?.let { list ->
                if (list.isNotEmpty()) {
                    // Filter records: keep only records with distance > 0 or duration > 0
                    val validRecords = list.filter { 
                        it.kilometre > 0 || it.duration > 0 
                    }.map { item ->
                        RideRecord(
                            id = item.id,
                            distance = formatDistance(item.kilometre),
                            date = formatDate(item.startDate),
                            time = formatDuration(item.duration),
                            pace = formatPace(item.kilometre, item.duration),
                            calories = formatCalories(item.calorie),
                            pathStr = item.jsonData ?: ""
                        )
                    }
                    // Example: page 1 returns 10 items and 2 are dropped, so recordList holds 8; a
                    // second page of 10 valid items brings it to 18.
                    recordList.addAll(validRecords)
                    rideRecordAdapter.setList(recordList)
                    rideRecordAdapter.loadMoreModule?.loadMoreComplete()
                    updateEmptyView()
                } else {
                    // If no data, check if we have any records
                    if (recordList.isEmpty()) {
                        rideRecordAdapter.setList(recordList)
                        updateEmptyView()
                    } else {
                        rideRecordAdapter.loadMoreModule?.loadMoreEnd()
                    }
                }
            }
        }
    }
    
    /**
     * Switches between the list and the empty-records text depending on whether recordList has any
     * entries.
     */
    private fun updateEmptyView() {
        val isEmpty = recordList.isEmpty()
        binding?.rvRideRecords?.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding?.tvEmptyRecords?.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }
    
    @Subscribe
    fun onRefreshRideRecords(event: CommonEvent) {
        // Only type 87 is handled here; every other CommonEvent type is ignored by this handler.
        if (event.type == 87) {
            // Reset and reload records
            pageNo = 1
            recordList.clear()
            loadRecords()
            loadStatistics()
        }
    }
    
    @Subscribe
    fun onDistanceUnitChanged(event: CommonEvent) {
        // Distances and pace are stored in RideRecord as formatted strings, so a unit change must
        // reload the records from page 1 to re-format them; the goal row and total are redrawn as
        // well.
        if (event.type == 91) {
            // Immediately refresh total distance unit
            updateGoalDisplay()
            loadStatistics()
            // Reload ride records to update distance units
            pageNo = 1
            recordList.clear()
            loadRecords()
        }
    }
    
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Connection state may change while the fragment is hidden, so the icons are rechecked
        // each time it becomes visible.
        if (!hidden) {
            updateDeviceTypeIcons()
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        BusUtils.unregister(this)
    }
    
    /**
     * Returns an empty string when nothing is stored, when parsing yields null, or when any
     * exception is thrown.
     */
    private fun getCurrentDeviceImei(): String {
        return try {
            val deviceStr = SpUtils.getStringNotSp("current_device") ?: ""
            if (deviceStr.isNotEmpty()) {
                val device = Gson().fromJson(deviceStr, DeviceBean::class.java)
                device?.imei ?: ""
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        }
    }
    
    private fun formatDistance(km: Double): String {
        // Format distance according to current unit setting
        return PublicUtils.formatDistanceByUnit(km)
    }
    
    /**
     * The timestamp is in seconds and is multiplied by 1000 for Date. Zero or negative values give
     * an empty string.
     */
    private fun formatDate(timestamp: Long): String {
        if (timestamp <= 0) return ""
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        return sdf.format(Date(timestamp * 1000))
    }
    
    /**
     * Example: 3725 s gives 01:02:05. Hours are not wrapped at 24, so 90000 s gives 25:00:00.
     */
    private fun formatDuration(seconds: Int): String {
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs)
    }
    
    /**
     * Example: 10 km in 1830 s in kilometre mode gives a pace of 3.05 minutes, which becomes 3
     * whole minutes and 3 seconds, shown as 3'03" over the unit label. Dividing by 1.609344
     * converts kilometres to miles first.
     */
    private fun formatPace(km: Double, durationSeconds: Int): String {
        if (km <= 0 || durationSeconds <= 0) return "--"
        // Pace in minutes per unit (km or mile)
        val unitDistance = if (isMileUnit()) km / 1.609344 else km
        val pace = durationSeconds / 60.0 / unitDistance
        val wholePace = pace.toInt()
        // The fractional minutes are turned into seconds by truncation, not rounding.
        val seconds = ((pace - wholePace) * 60).toInt()
        // Get current unit setting
        val unit = getString(PublicUtils.getDistanceUnitStrRes())
        // Seconds below 10 are zero-padded by hand because they are passed as a string.
        return String.format(Locale.getDefault(), "%d'%s\"/%s", wholePace, if (seconds < 10) "0$seconds" else seconds.toString(), unit)
    }
    
    private fun formatCalories(calorie: Double): String {
        // Uses the Double's default text form, so 120.0 shows as "120.0 千卡".
        return "$calorie 千卡"
    }
    
    private fun isMileUnit(): Boolean {
        return PublicUtils.isDistanceMileUnit()
    }
    
    /**
     * Goal type 0 hides the row. A type other than 0 to 3 shows the row but leaves the value and
     * unit text unchanged.
     */
    private fun updateGoalDisplay() {
        val goalType = SpUtils.getIntSp("sp_goal_type")
        
        // Update goal display row
        binding?.layoutGoalDisplay?.apply {
            if (goalType == 0) {
                // Hide if no goal is set
                visibility = View.GONE
            } else {
                // Show and update goal display
                visibility = View.VISIBLE
                
                // Update goal value and unit based on goal type
                when (goalType) {
                    1 -> {
                        // Distance: keep only the numeric part and format it in the current unit
                        val value = SpUtils.getStringSp("sp_goal_distance") ?: ""
                        // Keeps only digits and dots before parsing. For example, "12.5km" becomes
                        // 12.5, while "abc" or "1.2.3" falls back to 0.0.
                        val numericValue = value.filter { it.isDigit() || it == '.' }.toDoubleOrNull() ?: 0.0
                        binding?.tvGoalValue?.text = PublicUtils.formatDistanceByUnit(numericValue)
                        // Update unit based on current distance unit setting
                        binding?.tvGoalUnit?.text = getString(PublicUtils.getDistanceUnitStrRes())
                    }
                    2 -> {
                        // Time: shown in hours
                        val value = SpUtils.getStringSp("sp_goal_time") ?: ""
                        // The time goal is shown exactly as it was stored, followed by the hour
                        // label.
                        binding?.tvGoalValue?.text = value
                        binding?.tvGoalUnit?.text = getString(R.string.riding_voice_hour)
                    }
                    3 -> {
                        // Custom: just show the text
                        val value = SpUtils.getStringSp("sp_goal_custom") ?: ""
                        binding?.tvGoalValue?.text = value
                        binding?.tvGoalUnit?.text = ""
                    }
                }
            }
        }
    }
}
