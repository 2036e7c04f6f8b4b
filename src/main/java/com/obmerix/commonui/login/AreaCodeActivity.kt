/*
 * Shows a list of area entries parsed from the code.json asset, narrows it as the user types and
 * returns the tapped AreaBean to the caller as the "data" extra with RESULT_OK. The caller
 * launches it through start(), whose notData flag is read in init() and decides whether a tap
 * returns at once or only after a confirmation dialog. listAreas keeps the full parsed list, and
 * the adapter shows either that list or a filtered copy of it. The adapter is lateinit, so
 * initView() must run before initData() and initListener() use it.
 */
package com.obmerix.commonui.login

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.ActivityAreaCodeBinding
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.network.bean.AreaBean
import com.obmerix.commonutils.utils.PublicUtils

import org.json.JSONArray
import org.json.JSONException

class AreaCodeActivity : BaseActivity<ActivityAreaCodeBinding>() {

    /**
     * True means a tap returns the entry at once; false asks for confirmation first.
     */
    private var notData: Boolean = true
    var listAreas: List<AreaBean>? = null

    private lateinit var adapter: AreaCodeAdapter

    override fun getViewBinding(): ActivityAreaCodeBinding {
        return ActivityAreaCodeBinding.inflate(layoutInflater)
    }

    override fun init() {
        // If the extra is missing, this falls back to true, so no dialog is shown.
        notData = intent.getBooleanExtra("notData", true)
    }

    override fun initView() {
        binding?.areaList?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = AreaCodeAdapter()
        binding?.areaList?.adapter = adapter
        PublicUtils.setStatusBarView(this, binding?.areaStatusBarView)
    }

    override fun initData() {
        // Only JSONException is caught here, so a parse failure leaves listAreas null and the list
        // empty.
        try {
            //解析assets
            val jsonObject = JSONArray(PublicUtils.getAssetsJSON("code.json", this))
            // The TypeToken keeps the generic element type, so Gson builds AreaBean objects
            // instead of untyped maps.
            val type = object : TypeToken<List<AreaBean>>() {}.type
            listAreas = Gson().fromJson(jsonObject.toString(), type)
            adapter.setList(listAreas)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun initListener() {
        binding?.areaBackLayout?.setOnClickListener { finish() }
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // In this mode the dialog is skipped.
            if (notData) {
                selectCountry(item)
                return@setOnItemClickListener
            }

            val dialog = PromptDialog(this@AreaCodeActivity)
            dialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
                override fun onConfirm() {
                    selectCountry(item)
                }

                override fun onCancel() {

                }

            })
            dialog.setTitle(getString(R.string.public_module_hint))
            val name = getString(R.string.log_in_area_code_hint)
            // The hint is filled with the Chinese name when the current language is "zh" and with
            // the English name otherwise.
            val content = String.format(name, if (PublicUtils.getCurrentLanguage() == "zh") item.zh else item.en)
            dialog.setContent(content)
            dialog.isShowCancel(true)
            dialog.show()
        }
        binding?.etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                try {
                    val searchKey = p0?.toString()
                    // A null or empty query restores the full parsed list.
                    if (TextUtils.isEmpty(searchKey)) {
                        adapter.setList(listAreas)
                        return
                    }
                    // If parsing failed and listAreas is null, the shown list stays as it is.
                    listAreas?.apply {
                        val list = mutableListOf<AreaBean>()
                        forEach {
                            if (searchKey != null) {
                                // The match is a case-sensitive substring test on four name
                                // fields, and a null field counts as no match; for example, "Chi"
                                // matches "China" but "chi" does not.
                                if (it.en?.contains(searchKey) == true || it.zh?.contains(searchKey) == true || it.tw?.contains(searchKey) == true || it.jp?.contains(searchKey) == true) {
                                    list.add(it)
                                }
                            }
                        }

                        adapter.setList(list)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }

    /**
     * The caller reads the entry from the "data" extra, and finish() closes the screen right after
     * the result is set.
     */
    private fun selectCountry(item: AreaBean) {
        val intent = Intent()
        intent.putExtra("data", item)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        private const val TAG = "AreaCodeActivity"

        /**
         * The result comes back to the caller's onActivityResult under requestCode.
         */
        fun start(context: Activity, requestCode: Int, notData: Boolean) {
            val intent = Intent(context, AreaCodeActivity::class.java)
            intent.putExtra("notData", notData)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
