package com.obmerix.map

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.StartRideBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.OpenLocationUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.view.MyGestureDetector
import com.obmerix.map.databinding.FragmentMapBinding
import com.obmerix.map.dialog.SearchMapDialog
import com.obmerix.map.utils.RideRouteOverlay

class MapFragment : BaseFragment<FragmentMapBinding>() {

    companion object

    private var lastY: Float = 0f
    private var oldHeight: Int = 0
    private var maxHeight: Int = 0
    private var minHeight: Int = 0
    private var isAnimating = false // 动态区域动画状态标志

    private var mpLastY: Float = 0f
    private var mpOldHeight: Int = 0
    private var mpMaxHeight: Int = 0
    private var mpMinHeight: Int = 0
    private var isMpAnimating = false
    private var curLat = 0.0
    private var curLng = 0.0

    private var overlay: RideRouteOverlay? = null
    private var dialogSearchMap: SearchMapDialog? = null

    private var rideStatus = "0"

    private var currentGearType: Int = 0
    private var deviceBean: DeviceBean? = null
    private var currentDeviceType = TypeVo.GearsType.MountainBike

    override fun initListener() {
        //进入动力表
        binding?.rideDataLayout?.mapPowerMeterGo?.setOnClickListener {
            // The ride-data panel and the power meter take turns being visible. The battery is
            // synced each time the meter opens.
            binding?.rideDataLayout?.root?.visibility = View.GONE
            binding?.MapPowerMeter?.root?.visibility = View.VISIBLE
            syncMpBattery()
        }

        //动力表返回
        binding?.MapPowerMeter?.MapPowerMeterBack?.setOnClickListener {
            binding?.rideDataLayout?.root?.visibility = View.VISIBLE
            binding?.MapPowerMeter?.root?.visibility = View.GONE
        }

        // 布局完成后获取并初始化高度参数
        binding?.MapPowerMeter?.showDataLayoutMp?.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // 获取最大高度（100%高度）
                    mpMaxHeight = binding?.MapPowerMeter?.showDataLayoutMp?.height ?: 0
                    Log.i("MapFragment", "mpMaxHeight为${mpMaxHeight}")

                    // 移除监听器，避免多次回调
                    binding?.MapPowerMeter?.showDataLayoutMp?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })

        binding?.MapPowerMeter?.dataBgLayoutMp?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // If the global-layout pass left mpMaxHeight at 0, the panel height at the first
                // touch becomes the upper limit for dragging and snapping.
                if (mpMaxHeight == 0) mpMaxHeight = binding?.MapPowerMeter?.showDataLayoutMp?.height ?: 0
                mpLastY = event.y
                // 记录触摸开始的高度
                mpOldHeight = binding?.MapPowerMeter?.showDataLayoutMp?.height ?: 0

                Log.i("MapFragment", "data_bg_layout_mp高度:$mpOldHeight")
                // 停止所有进行中的动画
                binding?.MapPowerMeter?.showDataLayoutMp?.clearAnimation()
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                // dy is positive when the finger moves down, so dragging down shrinks the panel.
                // For example, with mpOldHeight 600 and dy 120, the new height is 480.
                val dy = event.y - mpLastY
                // 计算新的高度
                var newHeight = mpOldHeight - dy.toInt()

                // 限制最大最小高度
                val params = binding?.MapPowerMeter?.showDataLayoutMp?.layoutParams as LinearLayout.LayoutParams
                // The drag height is clamped to mpMinHeight..mpMaxHeight. A height equal to the
                // maximum takes the first branch.
                if (newHeight >= mpMaxHeight) {
                    newHeight = mpMaxHeight
                } else if (newHeight < mpMinHeight) {
                    newHeight = mpMinHeight
                }

                // The layoutParams cast above throws unless the parent is a LinearLayout.
                // Reassigning the params is what triggers the relayout.
                params.height = newHeight
                binding?.MapPowerMeter?.showDataLayoutMp?.layoutParams = params
                binding?.MapPowerMeter?.showDataLayoutMp?.invalidate()
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                // 如果已经在动画中，直接返回
                if (isMpAnimating) {
                    // While a snap animation is running, a release starts no second animator, so
                    // two animators never write the height at once.
                    return@setOnTouchListener true
                }

                // 获取当前高度作为动画起点
                val currentHeight = binding?.MapPowerMeter?.showDataLayoutMp?.height ?: 0

                // 计算移动距离
                val dy = event.y - mpLastY
                // 根据滑动距离决定最终高度
                val finalHeight: Int

                // A drag of more than 50dp, measured from ACTION_DOWN, decides the direction on
                // its own. At density 3 that is 150px.
                if (dy > PublicUtils.dip2px(requireActivity(), 50f)) {
                    // 向下滑动较大，快速收起
                    finalHeight = mpMinHeight
                } else if (dy < -PublicUtils.dip2px(requireActivity(), 50f)) {
                    // 向上滑动较大，快速展开
                    finalHeight = mpMaxHeight
                } else {
                    // 滑动距离不大，根据当前高度决定
                    val threshold = mpMinHeight + (mpMaxHeight - mpMinHeight) / 2
                    finalHeight = if (currentHeight > threshold) mpMaxHeight else mpMinHeight
                }

                // 创建高度动画
                val animator = ValueAnimator.ofInt(currentHeight, finalHeight)
                // Both snap animations last 200ms.
                animator.duration = 200
                animator.addUpdateListener {
                    val animatedValue = it.animatedValue as Int
                    val params1 = binding?.MapPowerMeter?.showDataLayoutMp?.layoutParams as LinearLayout.LayoutParams
                    params1.height = animatedValue
                    binding?.MapPowerMeter?.showDataLayoutMp?.layoutParams = params1
                }
                // isMpAnimating is true only between start and end or cancel. The release handler
                // reads it to skip a second animator.
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        isMpAnimating = false
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        isMpAnimating = false
                    }

                    override fun onAnimationStart(animation: Animator) {
                        isMpAnimating = true
                    }
                })
                animator.start()
            }
            // Returning true for every action, ACTION_DOWN included, keeps this view receiving the
            // MOVE and UP events of the gesture.
            return@setOnTouchListener true
        }

        // 添加点击监听器（带平滑动画效果）
        binding?.MapPowerMeter?.unfoldImgLayoutMp?.setOnClickListener {
            // 获取当前高度
            if (mpMaxHeight == 0) mpMaxHeight = binding?.MapPowerMeter?.showDataLayoutMp?.height ?: 0
            val currentHeight = binding?.MapPowerMeter?.showDataLayoutMp?.height ?: 0
            // Only a panel exactly at mpMinHeight expands. Any other height, including one
            // part-way through a drag, collapses.
            var targetHeight = mpMinHeight
            //收起
            if (currentHeight == mpMinHeight) {
                //展开
                targetHeight = mpMaxHeight
            }
            // 创建高度动画
            val animatorUnfold = ValueAnimator.ofInt(currentHeight, targetHeight)
            animatorUnfold.duration = 200
            animatorUnfold.addUpdateListener {
                val animatedValue = it.animatedValue as Int
                val params1 = binding?.MapPowerMeter?.showDataLayoutMp?.layoutParams as LinearLayout.LayoutParams
                params1.height = animatedValue
                binding?.MapPowerMeter?.showDataLayoutMp?.layoutParams = params1
            }
            animatorUnfold.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    isMpAnimating = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    isMpAnimating = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    isMpAnimating = false
                }
            })
            animatorUnfold.start()
        }

        // The three lambdas are, in order, short press, long press and double tap. The add button
        // passes true as the first handleGearClick argument.
        val myGestureIsShort = MyGestureDetector()
        myGestureIsShort.setListener(
            {
                //短按
                useNormalDevice()
                handleGearClick(true, false)
            }, {
                //长按
                useNormalDevice()
                deviceBean?.also {
                    // A long press only reaches handleGearClick for the road-type gear kinds
                    // listed. All other kinds show the mountain-bike toast instead.
                    currentDeviceType = DeviceUtil.checkGearsType(it.typeKey);
                    when (currentDeviceType) {
                        TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT, TypeVo.GearsType.RtoMBike, TypeVo.GearsType.OXTwoBike -> handleGearClick(true, true)
                        else -> Kit.showSuccessToast(getString(R.string.transmission_settings_mountain_bikes_do_not_support))
                    }
                }
            }, {
                // 双击
                if (currentGearType == 0) {
                    deviceBean?.also {
                        currentDeviceType = DeviceUtil.checkGearsType(it.typeKey);
                        when (currentDeviceType) {
                            TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT, TypeVo.GearsType.RtoMBike, TypeVo.GearsType.OXTwoBike -> BusUtils.postSticky(CommonEvent(52, 0))
                            else -> {}
                        }
                    }
                }
            }
        )

        val gestureDetectorIsShort = GestureDetector(context, myGestureIsShort)
        // Each event goes both to the platform GestureDetector and to MyGestureDetector. Returning
        // true consumes the touch, so no click listener on this view runs.
        binding?.rideDataLayout?.ivAdd?.setOnTouchListener { view, event ->
            gestureDetectorIsShort.onTouchEvent(event);
            myGestureIsShort.setTouchEvent(event);
            true
        }

        binding?.rideDataLayout?.ivReduce?.also {
            // This block mirrors the add button, with false as the first handleGearClick argument.
            // The local names shadow the outer detector of the same name.
            val myGestureIsShort = MyGestureDetector()
            myGestureIsShort.setListener(
                {
                    //短按
                    useNormalDevice()
                    handleGearClick(false, false)
                }, {
                    //长按
                    useNormalDevice()
                    deviceBean?.also {
                        currentDeviceType = DeviceUtil.checkGearsType(it.typeKey);
                        when (currentDeviceType) {
                            TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT, TypeVo.GearsType.RtoMBike, TypeVo.GearsType.OXTwoBike -> handleGearClick(false, true)
                            else -> Kit.showSuccessToast(getString(R.string.transmission_settings_mountain_bikes_do_not_support))
                        }
                    }
                }, {
                    // 双击
                    if (currentGearType == 0) {
                        deviceBean?.also {
                            currentDeviceType = DeviceUtil.checkGearsType(it.typeKey);
                            when (currentDeviceType) {
                                TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT, TypeVo.GearsType.RtoMBike, TypeVo.GearsType.OXTwoBike -> BusUtils.postSticky(CommonEvent(52, 0))
                                else -> {}
                            }
                        }
                    }
                }
            )

            val gestureDetectorIsShort = GestureDetector(context, myGestureIsShort)
            it.setOnTouchListener { view, event ->
                gestureDetectorIsShort.onTouchEvent(event);
                myGestureIsShort.setTouchEvent(event);
                true
            }
        }

        binding?.rideDataLayout?.bthRoadBikeFront?.setOnClickListener {
            // Both front buttons pass 1 and both back buttons pass 0. The "Two" variants map to
            // the same values.
            refreshDeviceTypeData(1)
        }
        binding?.rideDataLayout?.bthRoadBikeBack?.setOnClickListener {
            refreshDeviceTypeData(0)
        }
        binding?.rideDataLayout?.bthRoadBikeFrontTwo?.setOnClickListener {
            refreshDeviceTypeData(1)
        }
        binding?.rideDataLayout?.bthRoadBikeBackTwo?.setOnClickListener {
            refreshDeviceTypeData(0)
        }
        // 添加布局监听，在布局完成后获取高度
        binding?.rideDataLayout?.showDataLayout?.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                // The height is read only at the first global layout, because the listener removes
                // itself. Later size changes do not update maxHeight.
                override fun onGlobalLayout() {
                    // 获取最大高度（100%高度）
                    maxHeight = binding?.rideDataLayout?.showDataLayout?.height ?: 0
                    Log.i("MapFragment", "maxHeight为${maxHeight}")
                    // 移除监听器，避免多次回调
                    binding?.rideDataLayout?.showDataLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })
        binding?.mapTabLayout?.ivSearch?.also {
            it.setOnClickListener {
                showSearchMapDialog()
            }
        }
        // This drag-to-resize handler follows the same rules as the power-meter panel, but uses
        // lastY, oldHeight, minHeight and maxHeight.
        binding?.rideDataLayout?.dataBgLayout?.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // If the layout pass left maxHeight at 0, the height at the first touch becomes
                // the limit.
                if (maxHeight == 0) maxHeight = binding?.rideDataLayout?.showDataLayout?.height ?: 0
                lastY = event.y
                // 记录触摸开始的高度
                oldHeight = binding?.rideDataLayout?.showDataLayout?.height ?: 0

                Log.i("MapFragment", "show_data_layout高度:$oldHeight")
                // 停止所有进行中的动画
                binding?.rideDataLayout?.showDataLayout?.clearAnimation()
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                val dy = event.y - lastY
                // 计算新的高度
                var newHeight = oldHeight - dy.toInt()

                // 限制最大最小高度
                val params = binding?.rideDataLayout?.showDataLayout?.layoutParams as LinearLayout.LayoutParams
                // The height is clamped to minHeight..maxHeight. Hitting the maximum exactly takes
                // the first branch.
                if (newHeight >= maxHeight) {
                    newHeight = maxHeight
                } else if (newHeight < minHeight) {
                    newHeight = minHeight
                }

                params.height = newHeight
                binding?.rideDataLayout?.showDataLayout?.layoutParams = params
                binding?.rideDataLayout?.showDataLayout?.invalidate()
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                // 获取当前高度作为动画起点
                val currentHeight = binding?.rideDataLayout?.showDataLayout?.height ?: 0

                // 计算移动距离
                val dy = event.y - lastY
                // 根据滑动距离决定最终高度
                val finalHeight: Int

                if (dy > PublicUtils.dip2px(requireActivity(), 50f)) {
                    // 向下滑动较大，快速收起
                    finalHeight = minHeight
                } else if (dy < -PublicUtils.dip2px(requireActivity(), 50f)) {
                    // 向上滑动较大，快速展开
                    finalHeight = maxHeight
                } else {
                    // 滑动距离不大，根据当前高度决定
                    val threshold = minHeight + (maxHeight - minHeight) / 2
                    finalHeight = if (currentHeight > threshold) maxHeight else minHeight
                }

                // 创建高度动画
                val animator = ValueAnimator.ofInt(currentHeight, finalHeight)
                animator.duration = 200
                animator.addUpdateListener {
                    val animatedValue = it.animatedValue as Int
                    val params1 = binding?.rideDataLayout?.showDataLayout?.layoutParams as LinearLayout.LayoutParams
                    params1.height = animatedValue
                    binding?.rideDataLayout?.showDataLayout?.layoutParams = params1
                }
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        isAnimating = false
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        isAnimating = false
                    }

                    override fun onAnimationStart(animation: Animator) {
                        isAnimating = true
                    }
                })
                animator.start()
            }
            return@setOnTouchListener true
        }
        // 添加点击监听器（带平滑动画效果）
        binding?.rideDataLayout?.unfoldImgLayout?.setOnClickListener {
            // 获取当前高度
            if (maxHeight == 0) maxHeight = binding?.rideDataLayout?.showDataLayout?.height ?: 0
            val currentHeight = binding?.rideDataLayout?.showDataLayout?.height ?: 0
            // Only a panel exactly at minHeight expands. Any other height collapses.
            var targetHeight = minHeight
            //收起
            if (currentHeight == minHeight) {
                //展开
                targetHeight = maxHeight
            }
            // 创建高度动画
            val animatorUnfold = ValueAnimator.ofInt(currentHeight, targetHeight)
            animatorUnfold.duration = 200
            animatorUnfold.addUpdateListener {
                val animatedValue = it.animatedValue as Int
                val params1 = binding?.rideDataLayout?.showDataLayout?.layoutParams as LinearLayout.LayoutParams
                params1.height = animatedValue
                binding?.rideDataLayout?.showDataLayout?.layoutParams = params1
            }
            animatorUnfold.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    isAnimating = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    isAnimating = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    isAnimating = false
                }
            })
            animatorUnfold.start()
        }

        binding?.mapTargetLocationLayout?.targetLocationClose?.setOnClickListener {
            // The route overlay and search dialog are cleared first. Then the ride panel and tab
            // bar come back, the target layout is hidden, and the marker is removed.
            overlay?.removeFromMap()
            dialogSearchMap?.dismiss()
            binding?.rideDataLayout?.root?.visibility = View.VISIBLE
            binding?.mapTabLayout?.root?.visibility = View.VISIBLE
            binding?.mapTargetLocationLayout?.root?.visibility = View.GONE
            removeTargetMarker()
        }

        binding?.rideDataLayout?.btnGo?.setOnClickListener {
            // The request dialog is shown before the ride-status check, so it appears on both
            // branches.
            RequestDialog.show(requireActivity())
            // When rideStatus is "1", event 39 is posted, but only if location is switched on. Any
            // other status posts event 38 with the current coordinates as strings.
            if (rideStatus == "1") {
                if (OpenLocationUtils.isOpenLocation(requireActivity())) {
                    BusUtils.post(CommonEvent(39, null))
                }
            } else {
                BusUtils.post(CommonEvent(38, StartRideBean(curLat.toString(), curLng.toString())))
            }
        }
        binding?.MapPowerMeter?.btnGoMp?.setOnClickListener {
            // This handler repeats btnGo for the power-meter layout and posts the same events.
            RequestDialog.show(requireActivity())
            if (rideStatus == "1") {
                if (OpenLocationUtils.isOpenLocation(requireActivity())) {
                    BusUtils.post(CommonEvent(39, null))
                }
            } else {
                BusUtils.post(CommonEvent(38, StartRideBean(curLat.toString(), curLng.toString())))
            }
        }

        // 空点击监听，消费点击事件，防止穿透到下层View
        binding?.rideDataLayout?.dataBgLayout?.setOnClickListener {
        }
        // Heart rate and cadence only show a toast.
        binding?.rideDataLayout?.rideHeartRate?.setOnClickListener {
            Kit.showSuccessToast(getString(R.string.public_module_this_feature_is_not_enabled_yet))
        }
        binding?.rideDataLayout?.rideCadence?.setOnClickListener {
            Kit.showSuccessToast(getString(R.string.public_module_this_feature_is_not_enabled_yet))
        }
    }

}
