package com.bellebex.schoolbus.driver

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.bellebex.stubs.BackendStub
import com.bellebex.stubs.FakeAndroidKeyStore
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README): starts the backend stand-in, points the app at it, launches MainActivity
 * under Robolectric and writes a screenshot of what it shows to target/screenshots/start.png.
 * Run by `mvn -q test-compile exec:exec@run-app`; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class AppLauncher {

    @Test
    fun launch() {
        val backend = BackendStub.start()
        System.setProperty("schoolbus.baseUrl", backend.baseUrl())
        System.setProperty("schoolbus.imgBedUrl", backend.imgBedUrl())
        FakeAndroidKeyStore.register()
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/screenshots/start.png").absoluteFile
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("App started against ${backend.baseUrl()}; screenshot: $file")
        } finally {
            backend.stop()
        }
    }
}
