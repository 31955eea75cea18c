/*
 * Hosts the signed-in home screen. It applies the saved language to the base context. A user
 * without a nickname is sent to LoginActivity; otherwise the bottom navigation swaps between two
 * fragment instances that live as long as the activity. Prefs must be initialised in onCreate
 * before any Prefs property is read there. The activity may also ask for notification permission
 * and show at most one survey prompt per launch.
 */
package com.talvitia.chatapp

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talvitia.chatapp.utils.LocaleUtil
import com.talvitia.chatapp.utils.Prefs

class MainActivity : AppCompatActivity() {
    private val chatFragment = ChatFragment()
    private val profileFragment = ProfileFragment()

    /**
     * If reading the saved language or wrapping the context throws, the unmodified base context is
     * attached instead, so the activity still starts without localisation.
     */
    override fun attachBaseContext(newBase: Context) {
        try {
            val lang = Prefs.getSavedLanguage(newBase)
            val context = LocaleUtil.applyLanguage(newBase, lang)
            super.attachBaseContext(context)
        } catch (e: Exception) {
            android.util.Log.e("MainActivity", "Error in attachBaseContext", e)
            super.attachBaseContext(newBase)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Prefs.init(applicationContext)
        android.util.Log.d("LANG_DEBUG", "MainActivity onCreate Prefs.language = ${Prefs.language}")
        com.talvitia.chatapp.utils.NotificationHelper.createNotificationChannel(applicationContext)
        // The check runs before setContentView, so a user without a nickname never sees the main
        // layout, and the return skips all remaining setup.
        if (Prefs.nickname.isNullOrEmpty()) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        requestNotificationPermission()
        setContentView(R.layout.activity_main)
        val navView = findViewById<BottomNavigationView>(R.id.bottom_nav)
        // Returning true marks the tapped item as selected, even for an item id the when does not
        // match.
        navView.setOnItemSelectedListener {
            when (it.itemId) {
                R.id.tab_home -> switchFragment(chatFragment)
                R.id.tab_profile -> switchFragment(profileFragment)
            }
            true
        }
        // The chat tab is shown on every creation, including recreation; commit only schedules the
        // transaction, so the fragment attaches after onCreate returns.
        switchFragment(chatFragment)
        showSurveyPromo()
    }
    /**
     * 注册满 7 天弹第 1 周问卷，满 14 天弹第 2 周问卷。各只弹一次，每次启动最多弹一个，第 1 周在先。
     */
    private fun showSurveyPromo() {
        // Whole days since registration, truncated by integer division: 13.9 days gives 13, which
        // qualifies for week 1 only. If registerTime is later than now, the result is negative and
        // no prompt is picked.
        val days = (System.currentTimeMillis() - Prefs.registerTime) / (24 * 60 * 60 * 1000L)
        // The flag is saved as soon as a week is picked, before show is called. On day 20 with
        // neither flag set, one launch gives week 1 and the next launch gives week 2.
        val week = when {
            days >= 7 && !Prefs.surveyPopupWeek1Shown -> 1.also { Prefs.surveyPopupWeek1Shown = true }
            days >= 14 && !Prefs.surveyPopupWeek2Shown -> 2.also { Prefs.surveyPopupWeek2Shown = true }
            else -> return
        }
        SurveyPromoDialogFragment.newInstance(week).show(supportFragmentManager, "survey_promo")
    }
    private fun switchFragment(fragment: androidx.fragment.app.Fragment) {
        // replace removes whatever fragment is in the container. Switching tabs re-adds the same
        // held instance rather than a new one.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }
    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip
        // this. Only the Allow button triggers the system request. Deny just closes the rationale
        // dialog, so it appears again on the next creation while the permission is still missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder(this)
                    .setTitle(getString(R.string.notification_permission_title))
                    .setMessage(getString(R.string.notification_permission_message))
                    .setPositiveButton(getString(R.string.allow)) { _, _ ->
                        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 100)
                    }
                    .setNegativeButton(getString(R.string.deny), null)
                    .show()
            }
        }
    }
}
