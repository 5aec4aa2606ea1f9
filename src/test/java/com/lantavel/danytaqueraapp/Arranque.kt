package com.lantavel.danytaqueraapp

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Arranque bajo Robolectric contra el stand-in (no es una prueba): `mvn -B test -Dtest=Arranque`. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Arranque {
    private val standIn = iniciarStandIn()

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun arrancar() {
        println(compose.onRoot().printToString())
        compose.activityRule.scenario.onActivity {
            val vista = it.window.decorView
            val imagen = Bitmap.createBitmap(vista.width, vista.height, Bitmap.Config.ARGB_8888)
            vista.draw(Canvas(imagen))
            File("target/screenshots").mkdirs()
            File("target/screenshots/inicio.png").outputStream().use { imagen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        standIn.close()
    }
}
