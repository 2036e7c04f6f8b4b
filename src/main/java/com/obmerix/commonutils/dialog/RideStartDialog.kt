/*
 * Shows a ride-start dialog whose close button stays hidden for the first 2.5 seconds and which
 * closes itself after 5 seconds unless the user closes it first. onCreate inflates the view, then
 * initData wires the close button and calls init, which resets both flags and posts the two
 * delayed tasks.
 */
package com.obmerix.commonutils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.obmerix.commonutils.R
import com.obmerix.commonutils.databinding.DialogRideStartBinding
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils

class RideStartDialog(context: Context) : Dialog(context, R.style.myDialog) {

    /**
     * Stays false until the 2.5 s task sets it; until then a tap on close shows an error toast
     * instead of dismissing.
     */
    private var isStart = false

    /**
     * Cleared by a manual close so the 5 s task does nothing.
     */
    private var isAuToClose = true
    private lateinit var binding: DialogRideStartBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DialogRideStartBinding.inflate(layoutInflater)

        setContentView(binding.root)

        setCancelable(true)
        setCanceledOnTouchOutside(true)

        initData()
    }

    private fun initData() {
        PublicUtils.setFont(context, binding.goTv, "Italic")
        PublicUtils.setFont(context, binding.startRideTv, "Italic")
        binding.closeBtn.setOnClickListener {
            if (isStart) {
                isAuToClose = false
                dismiss()
            } else {
                Kit.showErrorToast(context.getString(R.string.public_module_turning_on))
            }
        }

        init()
    }


    fun init() {
        binding.closeBtn.visibility = View.INVISIBLE
        isStart = false
        // Handler() uses the current thread's looper, so from onCreate these tasks run on the main
        // thread and can touch views.
        Handler().postDelayed({
            isStart = true
            binding.closeBtn.visibility = View.VISIBLE
        }, 2500)

        // Reset before posting so a repeated init call re-arms the auto-close.
        isAuToClose = true
        Handler().postDelayed({
            if (isAuToClose)
                dismiss()
        }, 5000)
    }


}
