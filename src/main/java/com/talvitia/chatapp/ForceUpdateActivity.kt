/*
 * Shows a blocking screen that asks the user to update: the back press is swallowed and the one
 * button opens the store listing. It first tries a store-app intent for this package. Only on
 * ActivityNotFoundException does it fall back to a web URL, taken from the launching intent's
 * extra or a built-in default.
 */
package com.talvitia.chatapp

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

class ForceUpdateActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_UPDATE_URL = "extra_update_url"
        private const val DEFAULT_UPDATE_URL = "https://play.google.com/store/apps/details?id=com.talvitia.chatapp"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_force_update)

        // A missing extra becomes an empty string, so the blank check in the click handler picks
        // the default URL.
        val updateUrl = intent.getStringExtra(EXTRA_UPDATE_URL).orEmpty()
        findViewById<View>(R.id.btn_update).setOnClickListener {
            openUpdateUrl(updateUrl.ifBlank { DEFAULT_UPDATE_URL })
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // no-op
    }

    private fun openUpdateUrl(url: String) {
        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        try {
            startActivity(marketIntent)
        } catch (_: ActivityNotFoundException) {
            val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(webIntent)
        }
    }
}
