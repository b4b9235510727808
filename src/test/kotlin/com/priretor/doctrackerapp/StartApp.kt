package com.priretor.doctrackerapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.View
import com.priretor.doctrackerapp.TestSupport.app
import com.priretor.doctrackerapp.TestSupport.idle
import com.priretor.doctrackerapp.TestSupport.launch
import com.priretor.doctrackerapp.TestSupport.next
import com.priretor.doctrackerapp.TestSupport.playEnterTransition
import com.priretor.doctrackerapp.TestSupport.resetServer
import com.priretor.doctrackerapp.TestSupport.waitFor
import com.priretor.doctrackerapp.activities.BaseActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start: `mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`. Starts the
 * server stand-in, opens the app from its launcher activity and writes the screen it reaches to
 * target/screen.png. Its name keeps it out of a plain `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test fun start() {
        resetServer()
        val splash = launch()
        waitFor("companies stored") {
            (splash as BaseActivity).handlerFiles.readFileList(app.getString(R.string.companies), String::class.java).isNotEmpty()
        }
        idle(2000)
        val screen = next(splash)
        playEnterTransition(screen)
        val root = screen.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // A view animation (the login's fade-in) runs on the frames' drawing time, which the host's
        // renderer sets: a first frame starts it, the last one, after the clock has run, is kept.
        val attachInfo = View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }.get(root)
        val drawingTime = attachInfo.javaClass.getDeclaredField("mDrawingTime").apply { isAccessible = true }
        repeat(2) {
            drawingTime.setLong(attachInfo, SystemClock.uptimeMillis())
            bitmap.eraseColor(0)
            root.draw(Canvas(bitmap))
            idle(1000)
        }
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${screen.javaClass.simpleName} written to target/screen.png")
    }
}
