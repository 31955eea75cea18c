/*
 * Robolectric tests of how MainActivity starts: the chat and profile tabs, the saved language in
 * tabs and dialogs, the redirect to login without a nickname, the notification-permission dialog,
 * and weekly survey pop-ups timed from registration. Each test sets Prefs on a fresh install, then
 * launches and idles the main looper so that work posted during start, such as dialogs, has run.
 */
package com.talvitia.chatapp

import android.Manifest
import android.app.Dialog
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talvitia.chatapp.utils.Prefs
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Before
    fun setUp() = freshInstall()

    /**
     * Builds a new activity on each call, so a test can change Prefs and relaunch.
     */
    private fun launch(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    private fun MainActivity.tab() = supportFragmentManager.findFragmentById(R.id.fragment_container)

    /**
     * Found by tag; null once the dialog is dismissed and the looper has been idled.
     */
    private fun MainActivity.survey() = supportFragmentManager.findFragmentByTag("survey_promo") as DialogFragment?

    private fun dialogTitle(dialog: Dialog) =
        dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString()

    @Test
    fun opensOnChatAndSwitchesToProfileAndBack() {
        onboard()
        val main = launch()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_nav)
        assertTrue(main.tab() is ChatFragment)
        // Acts like a tap on the tab; the idle lets the fragment transaction commit.
        nav.selectedItemId = R.id.tab_profile
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.tab() is ProfileFragment)
        assertEquals("小明", main.findViewById<TextView>(R.id.tv_nickname_title).text)
        nav.selectedItemId = R.id.tab_home
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.tab() is ChatFragment)
    }

    @Test
    fun savedLanguageSetsTheTabsAndDialogs() {
        onboard(language = "en")
        val english = launch()
        val menu = english.findViewById<BottomNavigationView>(R.id.bottom_nav).menu
        assertEquals(listOf("Chat", "Me"), listOf(menu.getItem(0).title, menu.getItem(1).title))
        // The permission dialog comes up here because the permission is not granted, so its title
        // shows the language.
        assertEquals("Turn on notifications", dialogTitle(ShadowDialog.getLatestDialog()))

        // A new launch reads the new code, and the same dialog comes up in Traditional Chinese.
        Prefs.language = "zh_tw"
        launch()
        assertEquals("開啟通知", dialogTitle(ShadowDialog.getLatestDialog()))
    }

    @Test
    fun withoutNicknameGoesToLogin() {
        onboard(nickname = null)
        val main = launch()
        assertTrue(main.isFinishing)
        assertTrue(follow(main) is LoginActivity)
    }

    @Test
    fun notificationPermissionIsAskedOnlyWhileMissing() {
        onboard()
        launch()
        assertEquals("开启通知", dialogTitle(ShadowDialog.getLatestDialog()))
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowDialog.reset()
        launch()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun weeklySurveyShowsOnceAWeekAndOpensItsSurvey() {
        onboard()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val day = 24 * 60 * 60 * 1000L
        // At six days since registration no survey shows; the launch at eight days below shows
        // week 1's.
        Prefs.registerTime = System.currentTimeMillis() - 6 * day
        assertNull(launch().survey())

        Prefs.registerTime = System.currentTimeMillis() - 8 * day
        val main = launch()
        val week1 = main.survey()!!
        // Going to the survey opens it and closes the dialog; the relaunch after that shows none,
        // so the shown state is saved.
        week1.dialog!!.findViewById<View>(R.id.btn_go_survey).performClick()
        assertEquals(Uri.parse("https://www.credamo.com/s/RBf2M3ano/"), shadowOf(main).nextStartedActivity.data)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(main.survey())
        assertNull(launch().survey())

        // Week 1 is already done, so fifteen days brings the week-2 survey, told apart by its
        // surveyUrl argument.
        Prefs.registerTime = System.currentTimeMillis() - 15 * day
        val later = launch()
        assertEquals("https://www.credamo.com/s/Mbiu6fano/", later.survey()!!.requireArguments().getString("surveyUrl"))
        // Closing counts as shown as well, so the next launch brings no survey.
        later.survey()!!.dialog!!.findViewById<View>(R.id.btn_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(later.survey())
        assertNull(launch().survey())
    }

    @Test
    fun weekOneComesFirstWhenBothAreDue() {
        onboard()
        // A fresh install at fifteen days has both surveys due; only week 1 shows and is marked,
        // and week 2 waits for a later launch.
        Prefs.registerTime = System.currentTimeMillis() - 15L * 24 * 60 * 60 * 1000
        assertEquals(1, launch().survey()!!.requireArguments().getInt("week"))
        assertTrue(Prefs.surveyPopupWeek1Shown)
        assertFalse(Prefs.surveyPopupWeek2Shown)
    }
}
