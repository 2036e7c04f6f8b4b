/*
 * Login entry screen that sends the user to sign-in or registration and lets them change the app
 * language before signing in. initData writes the "is_first" flag and shows the label for the
 * current language. initListener wires the two navigation buttons and the language row. The
 * language row builds a dropdown from three parallel arrays: display titles, secondary titles and
 * language codes. Choosing an entry refreshes the label, stores the code under "language" and
 * calls AccountManagement.switchLanguage.
 */
package com.obmerix.commonui.login

import android.content.Context
import android.content.Intent

import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.ActivityLoginSelectBinding
import com.obmerix.commonui.network.AccountManagement
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.dialog.LanguageDropdownItem
import com.obmerix.commonutils.dialog.LoginLanguageDropdownWindow
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils

class LoginSelectActivity : BaseActivity<ActivityLoginSelectBinding>() {

    override fun getViewBinding(): ActivityLoginSelectBinding {
        return ActivityLoginSelectBinding.inflate(layoutInflater)
    }

    override fun initView() {
        PublicUtils.setStatusBarView(this, binding?.loginSelectStatusBar)
        PublicUtils.setAndroidNativeLightStatusBar(this, false)
    }

    override fun initData() {
        // WelcomeActivity shows its agreement dialog only while getStringNotSp("is_first") is
        // empty, so writing "1" here is what lets later launches skip it.
        SpUtils.putNotSp("is_first", "1")
        // Initialize language from the current language setting
        initLanguage(PublicUtils.getCurrentLanguage())
    }

    override fun initListener() {
        // Each button starts its target and then finishes this screen, so pressing back from login
        // or registration does not return here.
        binding?.oneClick?.setOnClickListener {
            LoginActivity.start(this)
            finish()
        }
        binding?.btnRegister?.setOnClickListener {
            RegisterNewActivity.start(this)
            finish()
        }
        binding?.layoutLanguage?.setOnClickListener {
            showLanguageDropdown()
        }
    }

    private fun showLanguageDropdown() {
        // Get language titles
        val languageTitles = PublicUtils.getLanguageTitleArray()
        // Get the second set of language titles
        val languageTitles2 = resources?.getStringArray(R.array.personal_center_language_switch_language_title_array2)
        // Get language codes
        val languageCodes = PublicUtils.getLanguageArray()

        if (languageTitles2 != null) {
            // Create language data list
            val languageDataList = ArrayList<LanguageDropdownItem>()
            // Items are built only for indices present in all three arrays, so the list is as long
            // as the shortest array; for example 5 titles, 4 secondary titles and 5 codes give 4
            // items, and the fifth title is dropped.
            for (i in languageTitles.indices) {
                if (i < languageTitles2.size && i < languageCodes.size) {
                    languageDataList.add(LanguageDropdownItem(languageTitles[i], languageTitles2[i], languageCodes[i]))
                }
            }

            // Create dropdown window
            languageDropdownWindow = LoginLanguageDropdownWindow(this, binding?.layoutLanguage!!)
            // The selected row is a position in the code array, and that matches the item list
            // because items are added in index order starting at 0 with no gaps.
            languageDropdownWindow?.setData(languageDataList, getIndexLanguage())

            // Set language selection listener
            languageDropdownWindow?.setOnLanguageSelectedListener { position, language ->
                initLanguage(language.languageCode)
                // initLanguage runs first, so the label and the stored "language" value are
                // updated before switchLanguage is called with this activity and 1.
                AccountManagement.switchLanguage(this@LoginSelectActivity, 1)
            }

            // Point the arrow down while the window is shown
            binding?.ivLanguageArrow?.setImageResource(R.drawable.arrow_bottom_white)
            
            // Set callback to restore arrow when window is dismissed
            languageDropdownWindow?.setOnDismissCallback {
                binding?.ivLanguageArrow?.setImageResource(R.drawable.arrow_left_white)
            }

            languageDropdownWindow?.show()
        }
    }

    /**
     * Holds the most recently created dropdown; each tap on the language row replaces it with a
     * new window.
     */
    private var languageDropdownWindow: LoginLanguageDropdownWindow? = null

    /**
     * Returns the current language code's position in getLanguageArray, or 1 when indexOf finds no
     * match and gives -1.
     */
    private fun getIndexLanguage(): Int {
        val currentLanguage = PublicUtils.getCurrentLanguage()
        val languageArray = PublicUtils.getLanguageArray()
        val index = languageArray.indexOf(currentLanguage)
        return if (index >= 0) index else 1
    }

    private fun initLanguage(language: String) {
        try {
            val languageTitles2 = resources?.getStringArray(R.array.personal_center_language_switch_language_title_array1)
            val languageArray = PublicUtils.getLanguageArray()
            // Uses the same fallback as getIndexLanguage, so an unknown code shows the label at
            // index 1, while the unknown code itself is still the value stored below.
            val index = (if (languageArray.indexOf(language) >= 0) languageArray.indexOf(language) else 1)
            // With a null array the bound becomes 0 and the label is left as it was; for example
            // index 1 with a 3-entry array shows entry 1.
            if (index < (languageTitles2?.size) ?: 0) {
                binding?.tvLanguage?.text = languageTitles2!![index]
            }
            SpUtils.putNotSp("language", language)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val TAG = "LoginSelectActivity"

        /**
         * Starts the screen from any Context with an intent that carries no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, LoginSelectActivity::class.java)
            context.startActivity(intent)
        }
    }
}
