package com.obmerix.commonutils.network.bean

//骑行记录
data class CyclingRecordBean(
    var id: Int= 0, //id
    var imei: String="", //imei
    var uid: Int=0,
    var rideStatus: Int=0, //骑行状态
    var startDate: Long=0, //start_date
    var endDate: Long=0, //end_date
    var startLat: Double=0.0, //start_lat
    var startLng: Double=0.0, //start_lng
    var endLat: Double=0.0, //end_lat
    var endLng: Double=0.0, //end_lng
    var startAddress: String="", //start_address
    var endAddress: String="", //end_address
    var kilometre: Double=0.0, //单位km
    var duration: Int=0,
    var calorie: Double=0.0,
    var avgSpeed: Double=0.0,
    var maxSpeed: Double=0.0,
    var avgCadence: Int=0,
    var avgHeartRate: Int=0,
    var maxHeartRate: Int=0,
    var avgPower: Int=0,
    var oacPower: Int=0,
    var maxCrankAngle: Double=0.0,
    var avgElevation: Double=0.0,
    var maxElevation: Double=0.0,
    var elevationGain: Double=0.0,
    var speedChangeCount: Int=0, //变速次数
    var stopDuration: Double=0.0,
    var kilometreTarget: Double=0.0, //单位km
    var durationTarget: Double=0.0,
    var jsonData: String="",  //json数据
    var speedList: List<RideDetailData>? = null,
    var elevationList: List<RideDetailData>? = null,
    var heartRateList: List<RideDetailData>? = null,
    var gearList: List<RideDetailData>? = null,
    var reverseGearList: List<RideDetailData>? = null,
    var splitDataList: List<RideSplitData>? = null,
)
