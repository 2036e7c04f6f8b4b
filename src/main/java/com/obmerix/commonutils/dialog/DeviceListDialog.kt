/*
 * Shows a full-screen, sorted list of devices whose rows can be swiped, and reports taps to an
 * OnConfirmListener. Callers must set the title and list before the dialog is created, because
 * onCreate runs initData once and copies them into the views and the adapter.
 * changeArrayDeviceBean replaces the rows later, but it needs the adapter that initData creates.
 * Both list setters sort the given list in place, by name and then by MAC. Row taps and
 * content-card taps close any open menu and report onChange, while the unbind button slides its
 * row back and reports onMenu.
 */
package com.obmerix.commonutils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obmerix.commonutils.R
import com.obmerix.commonutils.databinding.DialogDeviceListBinding
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SwipeMenuHelper
import java.text.Collator
import java.util.Locale

/**
 * A null context throws here, at construction.
 */
class DeviceListDialog(context: Context?) : Dialog(context!!, R.style.myDialog) {

    private lateinit var adapter: RemindersTimeAdapter
    private var swipeHelper: SwipeMenuHelper? = null
    private var listener: OnConfirmListener? = null
    private var titleTv: String? = null
    private var arrayDeviceBean: ArrayList<DeviceBean> = ArrayList()
    private lateinit var binding: DialogDeviceListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogDeviceListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        initData()
    }

    private fun initData() {
        binding.deviceList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.deviceList.isNestedScrollingEnabled = false
        adapter = RemindersTimeAdapter()
        binding.deviceList.adapter = adapter

        // 启用横划菜单
        swipeHelper = SwipeMenuHelper(R.id.content_card, R.id.menu_layer)
        // The same SwipeMenuHelper instance receives the list's touch gestures and is reused to
        // close menus when a row is tapped.
        ItemTouchHelper(swipeHelper!!).attachToRecyclerView(binding.deviceList)

        // 显示设备列表
        for (i in 0 until arrayDeviceBean.size) {
            adapter.addData(arrayDeviceBean[i])
        }

        // 设备点击事件
        adapter.setOnItemClickListener { _, _, position ->
            val deviceBean = adapter.getItem(position)
            swipeHelper?.closeMenu()
            listener?.onChange(deviceBean)
        }

        // 注册子View点击事件
        adapter.addChildClickViewIds(R.id.btn_unbind, R.id.content_card)
        adapter.setOnItemChildClickListener { _, view, position ->
            val deviceBean = adapter.getItem(position)
            if (view.id == R.id.btn_unbind) {
                // 解绑按钮点击，收起菜单并触发回调
                val itemView = (view.parent as View).parent as? View
                itemView?.animate()?.translationX(0f)?.setDuration(200)?.start()
                listener?.onMenu(deviceBean)
            } else if (view.id == R.id.content_card) {
                // 内容区域点击，相当于点击设备项
                swipeHelper?.closeMenu()
                listener?.onChange(deviceBean)
            }
        }

        binding.ivClose.setOnClickListener {
            dismiss()
        }
        titleTv?.let { binding.titleTv.text = it }
    }

    fun setOnConfirmListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

    fun setTitle(title: String) {
        this.titleTv = title
    }

    fun setArrayDeviceBean(array: ArrayList<DeviceBean>) {
        // 按设备名排序
        sortDeviceList(array)
        // The list is only stored here. Rows are built from it when onCreate calls initData, so
        // calling this after creation leaves the shown rows unchanged.
        this.arrayDeviceBean = array
    }

    fun changeArrayDeviceBean(array: ArrayList<DeviceBean>) {
        // 按设备名排序
        sortDeviceList(array)
        this.arrayDeviceBean = array
        // Calling this before onCreate fails because adapter is not yet initialized. The old rows
        // are cleared, the new ones are added, and one full refresh follows; an empty list leaves
        // no rows.
        adapter.data.clear()
        // 刷新适配器数据
        if (array.isNotEmpty()) {
            for (i in 0 until arrayDeviceBean.size) {
                adapter.addData(arrayDeviceBean[i])
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * 按设备名排序，名称相同时按 Mac 地址排序
     */
    private fun sortDeviceList(array: ArrayList<DeviceBean>) {
        // 使用当前应用语言环境进行排序
        val currentLanguage = PublicUtils.getCurrentLanguage(false)
        // The app language code chooses the collation rules, so the order can change between app
        // languages.
        val locale = Locale(currentLanguage)
        val collator = Collator.getInstance(locale)
        collator.strength = Collator.PRIMARY // 主要比较，忽略大小写和重音

        array.sortWith(Comparator { o1, o2 ->
            val name1 = o1.name ?: ""
            val name2 = o2.name ?: ""
            val result = collator.compare(name1, name2)
            if (result != 0) {
                result
            } else {
                // 如果名称相同，按 Mac 地址排序
                val mac1 = o1.mac ?: ""
                val mac2 = o2.mac ?: ""
                // At PRIMARY strength "lamp" and "Lamp" compare equal, so the MAC decides, e.g.
                // "AA:01" comes before "AA:02".
                collator.compare(mac1, mac2)
            }
        })
    }

    inner class RemindersTimeAdapter : BaseQuickAdapter<DeviceBean, BaseViewHolder>(R.layout.adapter_device_item) {
        override fun convert(holder: BaseViewHolder, item: DeviceBean) {
            val ivDeviceIcon = holder.getView<ImageView>(R.id.device_icon)
            // The type's default icon is used as the placeholder, as the error image, and as the
            // image itself when item.icon is empty.
            val defaultIcon = DeviceManager.getDeviceIcon(item.typeKey ?: "")
            val options = RequestOptions()
                .placeholder(defaultIcon)
                .error(defaultIcon)

            Glide.with(context.applicationContext)
                .load(if (PublicUtils.isEmpty(item.icon)) defaultIcon else (item.icon ?: ""))
                .apply (options)
                .into(ivDeviceIcon)

            holder.setText(R.id.tv_name, item.name ?: "")
                .setText(R.id.tv_type_name, item.typeVo?.name ?: "")
                .setText(R.id.tv_mac, "MAC:${item.mac ?: ""}")
            
            // 重置内容区域位置（清除之前的滑动状态）
            holder.getView<View>(R.id.content_card)?.translationX = 0f
        }
    }

    interface OnConfirmListener {
        fun onChange(deviceBean: DeviceBean)
        fun onMenu(deviceBean: DeviceBean)
    }
}
