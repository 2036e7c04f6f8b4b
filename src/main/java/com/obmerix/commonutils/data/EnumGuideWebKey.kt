package com.obmerix.commonutils.data

/**
 * 客户端启动时获取的配置key的值name
 */
enum class EnumGuideWebKey {

    /**
     * 绑定说明
     */
    Binding_instructions,

    /**
     * 变速模式
     */
    Variable_speed_mode,

    /**
     * 飞轮更换说明
     */
    Flywheel_replacement,

    /**
     * 初始化校准
     */
    Initial_calibration,

    /**
     * 固件升级
     */
    Firmware_upgrade,

    /**
     * 阈值设定说明
     */
    Threshold_setting,

    /**
     * 售后
     */
    After_sales

}
