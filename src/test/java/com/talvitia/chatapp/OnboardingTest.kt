/*
 * Robolectric tests of the first-run flow and its helpers: splash routing to the first unfinished
 * step, the language wheel, terms, the single-status report, nickname entry, the welcome screen,
 * force update and version comparison. Each step is reached with follow, which launches whatever
 * the previous activity started, on a fresh install with Backend recording requests.
 */
package com.talvitia.chatapp

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvitia.chatapp.utils.Prefs
import com.talvitia.chatapp.utils.VersionChecker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    @Before
    fun setUp() = freshInstall()

    /**
     * Starts a splash screen, advances the main looper clock 1.5 s to cover its delay, and returns
     * the started activity's class name relative to the package, such as .MainActivity.
     */
    private fun splashRoutesTo(): String {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        return shadowOf(splash).nextStartedActivity.component!!.shortClassName
    }

    @Test
    fun freshInstallGoesFromLauncherThroughOnboardingToMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val language = follow(splash)
        assertTrue(language is LanguageSelectActivity)
        // Confirming without scrolling saves the row centred at start, zh, and marks the language
        // as chosen.
        language.findViewById<Button>(R.id.btn_confirm).performClick()
        assertEquals("zh", Prefs.language)
        assertTrue(Prefs.hasChosenLanguage)

        val terms = follow(language)
        // Ticking the box enables the start button, whose click saves the agreement.
        terms.findViewById<CheckBox>(R.id.cb_terms_agree).performClick()
        terms.findViewById<Button>(R.id.btn_start_using).performClick()
        assertTrue(Prefs.agreedPrivacy)

        val single = follow(terms)
        single.findViewById<Button>(R.id.btn_single).performClick()
        assertEquals(true, Prefs.isSingle)
        val report = Backend.take()
        assertEquals("/updateSingleStatus", report.path)
        // Compared as exact text, so key order matters, and isSingle goes as a JSON boolean here,
        // unlike the string in a chat request.
        assertEquals("""{"appleID":"${Prefs.uuid}","isSingle":true}""", report.body.readUtf8())

        val nickname = follow(single)
        nickname.findViewById<EditText>(R.id.edit_nickname).setText(" 小明 ")
        nickname.findViewById<Button>(R.id.btn_submit_nickname).performClick()
        assertEquals("小明", Prefs.nickname)
        assertEquals(if (Prefs.romantic == "A") "ty72k" else "ui93d", Prefs.styleKey)
        assertTrue(follow(nickname) is MainActivity)
    }

    @Test
    fun splashRoutesToTheFirstUnfinishedStep() {
        // Only init and no onboarding, so the flags can be set one at a time; each call starts a
        // new splash that reads them afresh, moving from terms to single status, login and main.
        Prefs.init(app)
        Prefs.hasChosenLanguage = true
        assertEquals(".TermsOfServiceActivity", splashRoutesTo())
        Prefs.agreedPrivacy = true
        assertEquals(".SingleStatusActivity", splashRoutesTo())
        Prefs.isSingle = false
        assertEquals(".LoginActivity", splashRoutesTo())
        Prefs.nickname = "小明"
        assertEquals(".MainActivity", splashRoutesTo())
    }

    @Test
    fun versionsCompareByNumericSegments() {
        // Segments compare as numbers, so 10 beats 9; a missing segment counts as 0, so 4.2 equals
        // 4.2.0; and 4.2-beta also equals 4.2.
        assertEquals(1, VersionChecker.compareVersion("4.10", "4.9"))
        assertEquals(0, VersionChecker.compareVersion("4.2", "4.2.0"))
        assertEquals(-1, VersionChecker.compareVersion("4.1.9", "4.2"))
        assertEquals(0, VersionChecker.compareVersion("4.2-beta", "4.2"))
        val result = VersionChecker.checkVersion()
        assertFalse(result.forceUpdate)
        assertEquals(0, VersionChecker.compareVersion(result.currentVersion, result.latestVersion))
    }

    @Test
    fun forceUpdateOpensTheStoreAndIgnoresBack() {
        // The extra carries an update URL, yet the click opens a store URI for the app's own
        // package.
        val intent = Intent(app, ForceUpdateActivity::class.java).putExtra(ForceUpdateActivity.EXTRA_UPDATE_URL, "https://example.org/app")
        val controller = Robolectric.buildActivity(ForceUpdateActivity::class.java, intent).setup()
        controller.get().findViewById<Button>(R.id.btn_update).performClick()
        assertEquals(Uri.parse("market://details?id=com.talvitia.chatapp"), shadowOf(controller.get()).nextStartedActivity.data)
        controller.get().onBackPressed()
        assertFalse(controller.get().isFinishing)
    }

    @Test
    fun languageWheelLabelsAndSavesTheCentredRow() {
        Prefs.init(app)
        val activity = Robolectric.buildActivity(LanguageSelectActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_lang)
        val confirm = activity.findViewById<Button>(R.id.btn_confirm)
        // Text of the row under the recycler's centre point, paired with the confirm label, which
        // follows that row's language.
        val centred = { (recycler.findChildViewUnder(recycler.width / 2f, recycler.height / 2f) as TextView).text }
        assertEquals("简体中文" to "确认", centred() to confirm.text)
        // Two row heights down from Simplified Chinese lands on English; two seconds of looper
        // time let the smooth scroll settle.
        recycler.smoothScrollBy(0, 2 * activity.resources.getDimensionPixelSize(R.dimen.lang_item_height))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("English" to "Confirm", centred() to confirm.text)
        confirm.performClick()
        assertEquals("en", Prefs.language)
        assertTrue(follow(activity) is TermsOfServiceActivity)
    }

    @Test
    fun termsStartOnlyWhileTickedAndBackReturnsToLanguage() {
        Prefs.init(app)
        val terms = Robolectric.buildActivity(TermsOfServiceActivity::class.java).setup().get()
        val start = terms.findViewById<Button>(R.id.btn_start_using)
        val agree = terms.findViewById<CheckBox>(R.id.cb_terms_agree)
        assertFalse(start.isEnabled)
        agree.performClick()
        assertTrue(start.isEnabled)
        agree.performClick()
        assertFalse(start.isEnabled)
        // Back leaves the agreement unsaved and starts the language screen again.
        terms.onBackPressed()
        assertFalse(Prefs.agreedPrivacy)
        assertTrue(follow(terms) is LanguageSelectActivity)
    }

    @Test
    fun failedSingleStatusReportToastsAndStillGoesOn() {
        // With the report failing, the choice is still saved and login opens at once; the error
        // toast comes later from the failed call, so the test waits for it.
        Backend.fail = true
        Prefs.init(app)
        val single = Robolectric.buildActivity(SingleStatusActivity::class.java).setup().get()
        single.findViewById<Button>(R.id.btn_not_single).performClick()
        assertEquals(false, Prefs.isSingle)
        assertTrue(follow(single) is LoginActivity)
        idleUntil { ShadowToast.getTextOfLatestToast() == "网络错误" }
    }

    @Test
    fun blankNicknameIsRefusedAndAKnownUserGoesStraightOn() {
        Prefs.init(app)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edit_nickname).setText("   ")
        login.findViewById<Button>(R.id.btn_submit_nickname).performClick()
        // A whitespace-only nickname is refused: a toast shows, the screen stays and nothing is
        // saved.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
        assertNull(Prefs.nickname)

        Prefs.nickname = "小明"
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // With a nickname already saved, the login screen forwards to MainActivity without input.
        assertTrue(follow(again) is MainActivity)
    }

    @Test
    fun welcomeSendsAFreshInstallToSingleStatusAndThenToMain() {
        val first = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // On a fresh install the first welcome screen goes to single status. Nothing else changes
        // before the second one, which goes to main, so the first visit leaves state that reroutes
        // later ones.
        assertEquals(".SingleStatusActivity", shadowOf(first).nextStartedActivity.component!!.shortClassName)
        val again = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(".MainActivity", shadowOf(again).nextStartedActivity.component!!.shortClassName)
    }
}
