package com.talvitia.chatapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app's start on its Robolectric host, as a phone's launcher does it: resolve the
 * MAIN/LAUNCHER activity, start it, let the splash delay pass, and print the activity then in
 * front with the texts it shows. Not a test; run it with `mvn test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun launch() {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name) as Class<Activity>
        var front = Robolectric.buildActivity(launcher, intent).setup().get()
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            front = if (shadowOf(front).peekNextStartedActivity() != null) follow(front) else break
        }
        println("Activity in front: " + front.javaClass.simpleName)
        printTexts(front.window.decorView)
    }

    private fun printTexts(view: View) {
        if (view is TextView && view.isShown && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
