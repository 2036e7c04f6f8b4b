/*
 * Holds one shared, in-memory alert list that setItems replaces wholesale rather than appending
 * to.
 */
package com.obmerix.commonutils.network.bean

/**
 * Alert 页面数据缓存
 */
object AlertDataCache {
    private val alertItems = mutableListOf<AlertItem>()

    fun setItems(items: List<AlertItem>) {
        alertItems.clear()
        alertItems.addAll(items)
    }

    /**
     * Returns a copy, so callers cannot change the cached list.
     */
    fun getItems(): List<AlertItem> = alertItems.toList()

    fun hasData(): Boolean = alertItems.isNotEmpty()

    fun clear() {
        alertItems.clear()
    }
}
