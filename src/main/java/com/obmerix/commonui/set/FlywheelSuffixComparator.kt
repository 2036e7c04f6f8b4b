/*
 * Sorts numerically, so "9S" comes before "12S", unlike a plain string comparison.
 */
package com.obmerix.commonui.set

/**
 * 飞轮后缀数字排序比较器：去掉末尾 "S" 后按数字比较
 */
class FlywheelSuffixComparator : Comparator<String> {
    override fun compare(o1: String, o2: String): Int {
        // toInt throws NumberFormatException when the rest isn't an integer.
        val one = o1.removeSuffix("S").toInt()
        val two = o2.removeSuffix("S").toInt()
        return one compareTo two
    }
}
