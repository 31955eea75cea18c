/*
 * Shared fixtures for the Robolectric tests: a mock backend, resets to a fresh or fully onboarded
 * install, a looper-driven wait, and follow, which launches whatever an activity started.
 * freshInstall touches Backend first, so the server is up and its address set before a test
 * reaches RetrofitClient.
 */
package com.talvitia.chatapp

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import com.talvitia.chatapp.data.ChatDatabase
import com.talvitia.chatapp.utils.Prefs
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The backend in tests: set up before RetrofitClient first reads its address. */
object Backend {
    val requests = LinkedBlockingQueue<RecordedRequest>()
    @Volatile var fail = false
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                // The connection is dropped before any response, so the client sees an I/O failure
                // rather than an HTTP status.
                if (fail) return MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
                // Only /chat gets a reply body; any other path, such as /updateSingleStatus, gets
                // an empty object.
                return MockResponse().setBody(if (request.path == "/chat") """{"reply":"收到"}""" else "{}")
            }
        }
        start()
        System.setProperty("chatapp.backend", url("/").toString())
    }

    fun reset() {
        requests.clear()
        fail = false
    }

    fun take(): RecordedRequest = requests.poll(5, TimeUnit.SECONDS) ?: throw AssertionError("no request")
}

val app: Application get() = RuntimeEnvironment.getApplication()

/** Each test starts as a fresh install: the process-wide Prefs and database are dropped. */
fun freshInstall() {
    Backend.reset()
    // Clears the private static field holding the preferences, so Prefs has none until init runs
    // again.
    Prefs::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(null, null)
    // Closes the previous test's database before dropping it, so getDatabase opens a new one.
    ChatDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.run {
        (get(null) as ChatDatabase?)?.close()
        set(null, null)
    }
}

/** An install that has gone through onboarding. */
fun onboard(language: String = "zh", nickname: String? = "小明") {
    Prefs.init(app)
    Prefs.language = language
    Prefs.hasChosenLanguage = true
    Prefs.agreedPrivacy = true
    Prefs.isSingle = true
    Prefs.nickname = nickname
}

/**
 * Makes up to 1000 tries, idling the main looper and sleeping 10 ms each time, so about 10 s at
 * most; the sleep gives background threads time to post their results.
 */
fun idleUntil(done: () -> Boolean) {
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    fail("timed out")
}

/** Starts what [from] started, as the system would, and returns it. */
fun follow(from: Activity): Activity {
    val intent: Intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started by $from")
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(cls, intent).setup().get()
}
