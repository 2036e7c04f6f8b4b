/*
 * Nothing is computed or stored here: the object groups two listener classes for the AMap
 * navigation SDK, and the SDK, not this code, decides when each callback runs. MyNaviListener
 * implements AMapNaviListener. Almost every override writes one fixed log line through LogUtils.i
 * under the shared TAG, and only the GPS callbacks add their argument to the message.
 * MyINaviInfoCallback implements INaviInfoCallback. It logs only init failure, arrival and start,
 * leaves the other events empty and returns null from each custom view getter. Neither class keeps
 * state, so instances can be created and registered in any order.
 */
package com.obmerix.map.utils

import android.view.View
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.INaviInfoCallback
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.obmerix.commonutils.utils.LogUtils

/**
 * The object only groups these classes. Both nested classes are non-inner, so they are built with
 * MyNaviListener() or MyINaviInfoCallback() and need no NaviUtils instance, yet still read the
 * private TAG.
 */
object NaviUtils {
    /**
     * Both listener classes log under this one tag, so filtering by it shows events from either
     * class.
     */
    private const val TAG = "NaviUtils"

    /**
     * Each override only logs. Route planning, rerouting and voice output keep running as the SDK
     * drives them, because nothing here answers or changes them.
     */
    class MyNaviListener : AMapNaviListener {
        override fun onInitNaviFailure() {
            LogUtils.i(TAG, "-----------------------导航初始化失败!!")
        }

        override fun onInitNaviSuccess() {
            LogUtils.i(TAG, "-----------------------导航初始化成功ok ok ok")
        }

        /**
         * The body is empty, so NaviInfo updates leave no log entry. Guidance data such as
         * remaining distance is only available if handling is added here.
         */
        override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
        }

        override fun onStartNavi(type: Int) {
            LogUtils.i(TAG, "-----------------------启动导航后的回调函数")
        }

        override fun onTrafficStatusUpdate() {
            LogUtils.i(TAG, "-----------------------当前方路况光柱信息有更新时回调函数。 注意：该接口仅驾车模式有效")
        }

        /**
         * The location is not logged, so each update adds an identical line whose count shows how
         * often positions arrive.
         */
        override fun onLocationChange(location: AMapNaviLocation?) {
            LogUtils.i(TAG, "-----------------------当位置信息有更新时的回调函数")
        }

        /**
         * 导航播报时可获取当前播报的内容
         * @param type 播报类型
         * @param text 播报内容
         */
        override fun onGetNavigationText(type: Int, text: String?) {
            // Neither type nor text reaches the log. To see the spoken content, add both to the
            // message.
            LogUtils.i(TAG, "-----------------------导航播报信息回调函数")
        }

        /**
         * 导航播报时可获取当前播报的内容
         * @param text 播报内容
         */
        override fun onGetNavigationText(text: String?) {
            LogUtils.i(TAG, "-----------------------导航播报信息回调函数(已过时)")
        }

        override fun onEndEmulatorNavi() {
            LogUtils.i(TAG, "-----------------------模拟导航停止后回调函数")
        }

        override fun onArriveDestination() {
            LogUtils.i(TAG, "-----------------------到达目的地后回调函数")
        }

        /**
         * errorCode is dropped. The message is two literals joined with +, which forms one
         * constant string and one log line.
         */
        override fun onCalculateRouteFailure(errorCode: Int) {
            LogUtils.i(TAG, "-----------------------已过时。 该方法在6.1.0版本废弃，但是还会正常回调，建议使用AMapNaviListener.onCalculateRouteFailure(AMapCalcRouteResult) 方法替换\n" + "步行或者驾车路径规划失败后的回调函数。")
        }

        /**
         * 路线规划失败回调，包括算路、导航中偏航、用户改变算路策略、行程点等触发的重算，具体算路结果可以通过AMapCalcRouteResult获取 可以通过CalcRouteResult获取算路错误码、算路类型以及路线id
         */
        override fun onCalculateRouteFailure(errorInfo: AMapCalcRouteResult?) {
            // errorInfo may be null, and the code never reads it, so the log does not say why
            // planning failed.
            LogUtils.i(TAG, "-----------------------路线规划失败回调，包括算路、导航中偏航、用户改变算路策略、行程点等触发的重算，具体算路结果可以通过AMapCalcRouteResult获取 可以通过CalcRouteResult获取算路错误码、算路类型以及路线id")
        }

        /**
         * 偏航后准备重新规划路线前的通知回调。
         * 此方法只是通知准备重算事件，开发者不需要在方法中触发算路逻辑，SDK内部会进行算路
         */
        override fun onReCalculateRouteForYaw() {
            // Only logging is done here. Code added to request a route would run alongside the
            // recalculation that the existing comment says the SDK starts itself.
            LogUtils.i(TAG, "-----------------------偏航后准备重新规划路线前的通知回调。\n" + "此方法只是通知准备重算事件，开发者不需要在方法中触发算路逻辑，SDK内部会进行算路")
        }

        /**
         * 驾车导航时，当前方遇到拥堵时准备重新规划路线前的通知回调。
         * 此方法只是通知准备重算事件，开发者不需要在方法中触发算路逻辑，SDK内部会进行算路
         */
        override fun onReCalculateRouteForTrafficJam() {
            LogUtils.i(TAG, "-----------------------驾车导航时，当前方遇到拥堵时准备重新规划路线前的通知回调。\n" + "此方法只是通知准备重算事件，开发者不需要在方法中触发算路逻辑，SDK内部会进行算路")
        }

        /**
         * 驾车路径导航到达某个途经点的回调函数。
         * 注意：该接口仅驾车模式有效
         */
        override fun onArrivedWayPoint(wayID: Int) {
            // wayID is not logged, so arrivals at different waypoints give the same line.
            LogUtils.i(TAG, "-----------------------驾车路径导航到达某个途经点的回调函数。 注意：该接口仅驾车模式有效")
        }

        /**
         * 用户手机GPS设置是否开启的回调函数
         * @param enabled Gps开启状态
         */
        override fun onGpsOpenStatus(enabled: Boolean) {
            // The flag is appended through a string template, so the line ends in true or false
            // and an on/off change shows in the log.
            LogUtils.i(TAG, "-----------------------用户手机位置信息设置是否开启的回调函数true,开启;false,未开启 $enabled")
        }

        override fun updateCameraInfo(p0: Array<out AMapNaviCameraInfo>?) {
            // The camera array may be null or empty, and neither case matters because it is never
            // read.
            LogUtils.i(TAG, "-----------------------导航过程中的摄像头信息回调函数 注意：该接口仅驾车模式有效")
        }

        /**
         * 导航过程中的区间测速信息回调函数
         */
        override fun updateIntervalCameraInfo(p0: AMapNaviCameraInfo?, p1: AMapNaviCameraInfo?, p2: Int) {
            // Neither camera argument nor the int p2 is used, so the log only marks that interval
            // data arrived.
            LogUtils.i(TAG, "-----------------------导航过程中的区间测速信息回调函数 注意：该接口仅驾车模式有效")
        }

        /**
         * 服务区信息回调函数
         */
        override fun onServiceAreaUpdate(p0: Array<out AMapServiceAreaInfo>?) {
            LogUtils.i(TAG, "-----------------------服务区信息回调函数 注意：该接口仅驾车模式有效")
        }

        /**
         * showCross and hideCross are logged as a pair. Matching them in the log shows whether
         * each shown enlarged view was later closed.
         */
        override fun showCross(p0: AMapNaviCross?) {
            LogUtils.i(TAG, "-----------------------显示路口放大图回调(实景图)。 注意：该接口仅驾车模式有效")
        }

        override fun hideCross() {
            LogUtils.i(TAG, "-----------------------关闭路口放大图回调(实景图)。 注意：该接口仅驾车模式有效")
        }

        override fun showModeCross(p0: AMapModelCross?) {
            LogUtils.i(TAG, "-----------------------显示路口放大图回调(模型图)。 注意：该接口仅驾车模式有效")
        }

        override fun hideModeCross() {
            LogUtils.i(TAG, "-----------------------关闭路口放大图回调(模型图)。 注意：该接口仅驾车模式有效")
        }

        /**
         * This overload takes an array and two byte arrays, and the one below takes a single
         * AMapLaneInfo. Both are overridden, so the log records lane events whichever one the SDK
         * calls.
         */
        override fun showLaneInfo(p0: Array<out AMapLaneInfo>?, p1: ByteArray?, p2: ByteArray?) {
            LogUtils.i(TAG, "-----------------------显示道路信息回调。 注意：该接口仅驾车模式有效已过时。 建议使用AMapNaviListener.showLaneInfo(AMapLaneInfo) 方法替换")
        }

        override fun showLaneInfo(p0: AMapLaneInfo?) {
            LogUtils.i(TAG, "-----------------------显示道路信息回调。 注意：该接口仅驾车模式有效")
        }

        override fun hideLaneInfo() {
            LogUtils.i(TAG, "-----------------------关闭道路信息回调。 注意：该接口仅驾车模式有效")
        }

        /**
         * Both success overloads are implemented. The route id array here is ignored, as is the
         * result object below.
         */
        override fun onCalculateRouteSuccess(p0: IntArray?) {
            LogUtils.i(TAG, "-----------------------算路成功回调 注意：该接口仅驾车模式有效已过时。 该方法在6.1.0版本废弃，但是还会正常回调，建议使用AMapNaviListener.onCalculateRouteSuccess(AMapCalcRouteResult) 方法替换")
        }

        /**
         * 路线规划成功回调，包括算路、导航中偏航、用户改变算路策略、行程点等触发的重算，具体算路结果可以通过AMapCalcRouteResult获取 可以通过CalcRouteResult获取算路错误码、算路类型以及路线id
         */
        override fun onCalculateRouteSuccess(p0: AMapCalcRouteResult?) {
            LogUtils.i(TAG, "-----------------------路线规划成功回调，包括算路、导航中偏航、用户改变算路策略、行程点等触发的重算，具体算路结果可以通过AMapCalcRouteResult获取 可以通过CalcRouteResult获取算路错误码、算路类型以及路线id")
        }

        /**
         * 通知当前是否显示平行路切换。
         * 注意：该接口仅驾车模式有效已过时。 已过期，请使用ParallelRoadListener.notifyParallelRoad(AMapNaviParallelRoadStatus)
         */
        override fun notifyParallelRoad(p0: Int) {
            LogUtils.i(TAG, "-----------------------通知当前是否显示平行路切换。 注意：该接口仅驾车模式有效已过时。 已过期，请使用ParallelRoadListener.notifyParallelRoad(AMapNaviParallelRoadStatus)")
        }

        /**
         * 巡航模式（无路线规划）下，道路设施信息更新回调。
         * 注意：该接口仅驾车模式有效已过时。 已过期，建议使用AimlessModeListener.onUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[])
         */
        override fun OnUpdateTrafficFacility(p0: Array<out AMapNaviTrafficFacilityInfo>?) {
            LogUtils.i(TAG, "-----------------------巡航模式（无路线规划）下，道路设施信息更新回调。 注意：该接口仅驾车模式有效已过时。 已过期，建议使用AimlessModeListener.onUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[])")
        }

        /**
         * 已过期，请注册并使用AimlessModeListener.onUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[])
         * 注意：该接口仅驾车模式有效
         */
        override fun OnUpdateTrafficFacility(p0: AMapNaviTrafficFacilityInfo?) {
            LogUtils.i(TAG, "-----------------------已过期，请注册并使用AimlessModeListener.onUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[]) 注意：该接口仅驾车模式有效")
        }

        /**
         * 巡航模式（无路线规划）下，统计信息更新回调。 连续5个点大于15km/h后开始回调。
         * 注意：该接口仅驾车模式有效
         * 已过时。 已过期，建议使用AimlessModeListener.updateAimlessModeStatistics(AimLessModeStat)
         */
        override fun updateAimlessModeStatistics(p0: AimLessModeStat?) {
            LogUtils.i(TAG, "-----------------------巡航模式（无路线规划）下，统计信息更新回调。 连续5个点大于15km/h后开始回调。 注意：该接口仅驾车模式有效 已过时。 已过期，建议使用AimlessModeListener.updateAimlessModeStatistics(AimLessModeStat)")
        }

        /**
         * 巡航模式（无路线规划）下，拥堵信息更新回调. 当前方无拥堵信息时，回调的AimLessModeCongestionInfo对象为空。
         * 注意：该接口仅驾车模式有效
         * 已过时。 已过期，建议使用AimlessModeListener.updateAimlessModeCongestionInfo(AimLessModeCongestionInfo)
         */
        override fun updateAimlessModeCongestionInfo(p0: AimLessModeCongestionInfo?) {
            // The two literals joined with + make one constant string and one log line.
            LogUtils.i(TAG, "-----------------------巡航模式（无路线规划）下，拥堵信息更新回调. 当前方无拥堵信息时，回调的AimLessModeCongestionInfo对象为空。" +
                    " 注意：该接口仅驾车模式有效已过时。 已过期，建议使用AimlessModeListener.updateAimlessModeCongestionInfo(AimLessModeCongestionInfo)")
        }

        /**
         * 回调各种类型的提示音，类似高德导航"叮". 注意：该接口仅驾车模式有效
         */
        override fun onPlayRing(p0: Int) {
            LogUtils.i(TAG, "-----------------------回调各种类型的提示音，类似高德导航\"叮\". 注意：该接口仅驾车模式有效")
        }

        /**
         * 导航过程中道路信息通知
         * 注意：该接口仅驾车模式有效
         * 导航过程中针对拥堵区域、限行区域、禁行区域、道路封闭等情况的躲避通知。
         * 通知和避让信息结果可以通过AMapNaviRouteNotifyData获取
         */
        override fun onNaviRouteNotify(p0: AMapNaviRouteNotifyData?) {
            LogUtils.i(TAG, "-----------------------导航过程中道路信息通知 注意：该接口仅驾车模式有效导航过程中针对拥堵区域、限行区域、禁行区域、道路封闭等情况的躲避通知。\n" +
                    "通知和避让信息结果可以通过AMapNaviRouteNotifyData获取")
        }

        /**
         * 手机卫星定位信号强弱变化的回调
         * true: 信号弱;false：信号强
         */
        override fun onGpsSignalWeak(isWeak: Boolean) {
            // isWeak follows a label in the message, so a line ending in isWeak = true marks weak
            // signal.
            LogUtils.i(TAG, "-----------------------手机卫星定位信号强弱变化的回调 true: 信号弱;false：信号强 isWeak = $isWeak")
        }

    }


    /**
     * Its log lines carry a distinct marker, so under the same TAG they can be told apart from
     * MyNaviListener's.
     */
    class MyINaviInfoCallback: INaviInfoCallback{
        override fun onInitNaviFailure() {
            LogUtils.i(TAG, "------------okokokoko-----------导航初始化失败时的回调函数")
        }

        /**
         * Empty bodies like this one mean the event is received and dropped, with no log entry.
         */
        override fun onLocationChange(p0: AMapNaviLocation?) {
        }

        /**
         * The boolean argument is ignored, so every arrival logs the same line whatever its value.
         */
        override fun onArriveDestination(p0: Boolean) {
            LogUtils.i(TAG, "-----------okokokoko------------到达目的地后回调函数")
        }

        override fun onCalculateRouteSuccess(p0: IntArray?) {
        }

        override fun onCalculateRouteFailure(p0: Int) {
        }

        /**
         * 导航开始时的回调
         */
        override fun onStartNavi(p0: Int) {
            // The int argument is not logged, so starts of different navigation types look
            // identical.
            LogUtils.i(TAG, "-----------okokokoko------------启动导航后的回调函数")
        }

        override fun onExitPage(p0: Int) {
        }

        /**
         * 导航语音播报回调接口
         */
        override fun onGetNavigationText(p0: String?) {
        }

        /**
         * 导航停止语音播报
         */
        override fun onStopSpeaking() {
        }

        /**
         * Recalculation, strategy, map type and direction changes all have empty bodies, so none
         * of them can be traced in the log.
         */
        override fun onReCalculateRoute(p0: Int) {
        }

        override fun onArrivedWayPoint(p0: Int) {
        }

        override fun onBroadcastModeChanged(p0: Int) {
        }

        override fun onMapTypeChanged(p0: Int) {
        }

        /**
         * 导航策略改变后的回调
         * @param p0 新的导航策略
         */
        override fun onStrategyChanged(p0: Int) {
        }

        /**
         * 获取自定义导航界面
         */
        override fun getCustomNaviView(): View? {
            // This getter returns null, so the callback supplies no custom navigation view.
            return null
        }

        /**
         * 获取自定义导航底部界面
         */
        override fun getCustomNaviBottomView(): View? {
            // The bottom view getter also returns null.
            return null
        }

        /**
         * 获取自定义导航底部中间层界面
         */
        override fun getCustomMiddleView(): View? {
            // The middle view getter also returns null, so none of the three getters supplies a
            // custom view.
            return null
        }

        override fun onScaleAutoChanged(p0: Boolean) {
        }

        override fun onDayAndNightModeChanged(p0: Int) {
        }

        /**
         * This is the last callback. Like most of this class it ignores its argument and does
         * nothing.
         */
        override fun onNaviDirectionChanged(p0: Int) {
        }

    }
}
