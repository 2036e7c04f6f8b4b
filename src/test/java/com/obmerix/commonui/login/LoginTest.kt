/*
 * Login tests driven through the Screens helpers against a stub backend. They pick a language
 * before login and see the screen restart in it. They run a code login with its countdown and a
 * refused wrong code. They check that password login errors leave the screen open. Before each
 * test the event bus is reset, the backend started and the MQTT address stored, so screens opened
 * after login find a value there.
 */
package com.obmerix.commonui.login

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obmerix.commonui.R
import com.obmerix.commonui.home.MainActivity
import com.obmerix.commonui.login.Screens.click
import com.obmerix.commonui.login.Screens.dialog
import com.obmerix.commonui.login.Screens.dialogSays
import com.obmerix.commonui.login.Screens.idle
import com.obmerix.commonui.login.Screens.issuedCode
import com.obmerix.commonui.login.Screens.launch
import com.obmerix.commonui.login.Screens.next
import com.obmerix.commonui.login.Screens.readAndAgree
import com.obmerix.commonui.login.Screens.text
import com.obmerix.commonui.login.Screens.type
import com.obmerix.commonui.login.Screens.waitToast
import com.obmerix.commonutils.dialog.HintDialog
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.stub.backend.BackendServer
import com.obmerix.stub.device.StandInDevice.waitUntil
import com.obmerix.testing.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The language picked before login, password login with its errors, and code login. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        Screens.freshBus()
        server = Backend.start()
        SpUtils.putNotSp("mqtt_url", "tcp://127.0.0.1:1")
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Reads a string resource, used to match toasts and dialogs.
     */
    private fun s(id: Int) = org.robolectric.RuntimeEnvironment.getApplication().getString(id)

    @Test
    fun languagePickedBeforeLoginRestartsTheScreenInIt() {
        val select = launch(LoginSelectActivity::class.java) { LoginSelectActivity.start(it) }
        click(select, R.id.layout_language)
        val list = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(com.obmerix.commonutils.R.id.rv_language_list)
        // The popup's list gets no layout pass here. Measuring it and laying it out binds view
        // holders, without which position 2 would be null.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // French
        assertEquals("fr", SpUtils.getStringNotSp("language"))
        // Picking a language finishes the screen, and the next step picks up the screen started in
        // its place.
        assertEquals(true, select.isFinishing)
        val again = next(select, LoginSelectActivity::class.java)
        assertEquals("fr", again.resources.configuration.locales[0].language)
        assertEquals("French", text(again, R.id.tv_language))
    }

    @Test
    fun codeLoginCountsDownRefusesAWrongCodeAndOpensHome() {
        val login = launch(LoginActivity::class.java) { LoginActivity.start(it) }
        click(login, R.id.ll_code_login)
        type(login, R.id.account_et, "rider2@example.com")
        click(login, R.id.btn_code)
        waitToast(s(R.string.log_in_register_code_get_success))
        // The countdown starts at 60 and each idle(1) moves the label down by one, from 60s to
        // 59s, with the button disabled meanwhile.
        idle(1)
        assertEquals("60s", text(login, R.id.btn_code))
        assertFalse(login.findViewById<View>(R.id.btn_code).isEnabled)
        idle(1)
        assertEquals("59s", text(login, R.id.btn_code))

        click(login, R.id.agreement_check_img)
        readAndAgree()
        val code = issuedCode(server, "rider2@example.com")
        // Picks a code that surely differs from the one the server issued, so the first attempt is
        // always wrong.
        type(login, R.id.password_et, if (code == "000000") "000001" else "000000")
        click(login, R.id.one_click)
        waitToast(s(R.string.public_verify_entered_verification_code))
        type(login, R.id.password_et, code)
        click(login, R.id.one_click)
        waitUntil { login.isFinishing }
        next(login, MainActivity::class.java)
        // A successful code login stores the account used.
        assertEquals("rider2@example.com", SpUtils.getStringNotSp("account"))
    }

    @Test
    fun passwordLoginErrorsKeepTheScreen() {
        val login = launch(LoginActivity::class.java) { LoginActivity.start(it) }
        type(login, R.id.account_et, "rider2@example.com")
        click(login, R.id.one_click) // empty password
        waitToast(s(R.string.log_in_forget_the_password_login_password))
        type(login, R.id.password_et, "ride2024b")
        click(login, R.id.one_click) // agreement not accepted
        // Dismisses the hint about the agreement before the agreement is accepted.
        dialog<HintDialog>().findViewById<View>(com.obmerix.commonutils.R.id.btn_ok).performClick()
        click(login, R.id.agreement_check_img)
        readAndAgree()
        click(login, R.id.one_click) // wrong password
        waitToast(s(R.string.log_in_account_error))
        // With the server stopped, the correct password can only fail with the network error
        // dialog.
        server.stop() // no server
        type(login, R.id.password_et, "Ride2024b")
        click(login, R.id.one_click)
        waitUntil { dialogSays(s(R.string.log_in_internet_error)) }
        assertFalse(login.isFinishing)
        assertNull(shadowOf(login).nextStartedActivity)
        // No token is stored. A null value is treated as empty.
        assertEquals("", SpUtils.getStringSp("sp_token") ?: "")
    }
}
