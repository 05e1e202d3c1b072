package com.selnenix.alt

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.selnenix.alt.shuttles.RideHost
import java.io.File
import java.io.FileOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command, not a test (surefire's name patterns leave it out):
 *   mvn -B -q test -Dtest=StartApp [-Dlat=46.0575 -Dlng=14.5095]
 * It does the host's part only: the stand-in server, a device with the location permissions granted
 * and a location, SplashActivity started as the launcher does, the main looper run until the
 * shuttles map shows; then it prints the screen and writes target/shuttles-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {

    @Test
    fun start() {
        println("stand-in server at ${Host.server.baseUrl()}")
        val screen = RideHost.open(
            System.getProperty("lat")?.toDouble() ?: 46.0575,
            System.getProperty("lng")?.toDouble() ?: 14.5095
        )
        val activity = screen.activity

        val root = activity.window.decorView
        println("activity: ${activity.javaClass.simpleName}")
        println("texts: " + RideHost.texts(root).joinToString(" | "))
        println("markers:")
        screen.map.markers.forEach { println("  ${it.title ?: "(my location)"} at ${it.position.latitude}, ${it.position.longitude}") }

        root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/shuttles-screen.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: ${file.absolutePath}")
    }
}
