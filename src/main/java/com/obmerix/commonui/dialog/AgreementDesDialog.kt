/*
 * Shows a cancelable dialog whose text embeds the user-agreement and privacy-policy phrases as
 * tappable spans; onCreate inflates the layout, then initData builds the text, wires link handling
 * and lets the OK button dismiss.
 */
package com.obmerix.commonui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.DialogAgreementDesBinding
import com.obmerix.commonutils.utils.MyTagHandler
import com.obmerix.commonutils.view.WebActivity

class AgreementDesDialog(context: Context) : Dialog(context, R.style.myDialog) {

    private lateinit var binding: DialogAgreementDesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogAgreementDesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        initData()
    }

    private fun initData() {
        // The tag0 and tag1 wrappers are not standard HTML, so Html.fromHtml passes them to the
        // tag handler, which is how each phrase becomes its own tappable section.
        val agreementText = "<tag0>" + context.getString(R.string.log_in_login_user_agreement) + "</tag0>"
        val policyText = "<tag1>" + context.getString(R.string.log_in_login_privacy_policy) + "</tag1>"
        val desString = String.format(context.getString(R.string.log_in_use_des), agreementText, policyText)
        // The handler's callback receives a section number; 0 opens the user agreement and 1 the
        // privacy policy in WebActivity, and any other value is ignored.
        binding.agreementTv.text = Html.fromHtml(desString, null, MyTagHandler(context, { _, _, section ->
            when (section) {
                0 -> {
                    WebActivity.start(context, "User_Agreement", context.getString(R.string.log_in_user_agreement), true)
                }
                1 -> {
                    WebActivity.start(context, "Use_Policy", context.getString(R.string.log_in_privacy_policy), true)
                }
                else -> {
                }
            }
        }, 2, R.color.cyan, false))
        binding.agreementTv.isClickable = true
        // Without LinkMovementMethod the spans receive no taps; the transparent highlight keeps a
        // colored box from flashing behind the tapped phrase.
        binding.agreementTv.movementMethod = LinkMovementMethod.getInstance()
        binding.agreementTv.highlightColor = Color.TRANSPARENT
        binding.btnOk.setOnClickListener {
            dismiss()
        }
    }
}
