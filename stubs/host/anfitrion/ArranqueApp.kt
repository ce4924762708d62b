// The start command's host part (README): under Robolectric, this app's host here, it starts the
// drawings API stand-in with the sample catalogue, points the app at it, launches the manifest's
// launcher activity and runs the main looper until ActivityMain shows; then it prints what the
// gallery shows and writes a screenshot to target/. Not a test: surefire runs it only by name.
package anfitrion

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.android.volley.RequestQueue
import dordarel.com.drawart.DrawArtApp
import dordarel.com.drawart.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Runs the main looper until the condition holds, for about ten seconds at most. */
fun esperarHasta(condicion: () -> Boolean): Boolean {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        if (condicion()) return true
        Thread.sleep(20)
    }
    return false
}

/** True once the app's Volley queue has handed every request it was given to its listeners. */
fun sinPeticiones(): Boolean {
    val enCurso = RequestQueue::class.java.getDeclaredField("mCurrentRequests").apply { isAccessible = true }
            .get(DrawArtApp.instance!!.requestQueue) as Set<*>
    return synchronized(enCurso) { enCurso.isEmpty() }
}

/**
 * Launches the manifest's launcher activity and returns the intent of the screen it opens, once
 * the splash's two requests (drawings and trends, which may come back in either order) are done.
 */
fun arrancarSplash(): Intent {
    val app = RuntimeEnvironment.getApplication()
    lanzar(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    assertTrue(esperarHasta { shadowOf(app).peekNextStartedActivity() != null && sinPeticiones() })
    return shadowOf(app).nextStartedActivity
}

/** The views a list shows now. */
fun hijos(lista: RecyclerView) = (0 until lista.childCount).map { lista.getChildAt(it) }

/** Starts the activity an intent names, as the system would. */
fun lanzar(intent: Intent): Activity {
    @Suppress("UNCHECKED_CAST")
    val clase = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(clase, intent).setup().get()
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ArranqueApp {

    @Test
    fun arrancar() {
        val servidor = ServidorDibujos(File("stubs/catalogo")).arrancar()
        System.setProperty("drawart.api", servidor.base)
        val principal = lanzar(arrancarSplash())
        println("Pantalla: " + principal.javaClass.simpleName)

        val galeria = principal.findViewById<RecyclerView>(R.id.recycler_galeria)
        esperarHasta { galeria.childCount > 0 }
        Thread.sleep(1000)
        esperarHasta { true }
        for (fila in hijos(galeria)) {
            val dibujos = fila.findViewById<RecyclerView>(R.id.secondary_recycler)
            val titulo = fila.findViewById<TextView>(R.id.titulos_cat).text
            println("$titulo: ${dibujos.adapter?.itemCount} dibujos")
            for (celda in hijos(dibujos)) {
                celda.findViewById<TextView>(R.id.tv_tendencia)?.let { println("  tendencia: ${it.text}") }
            }
        }

        val raiz = principal.window.decorView
        val captura = Bitmap.createBitmap(raiz.width, raiz.height, Bitmap.Config.ARGB_8888)
        raiz.draw(Canvas(captura))
        File("target/pantalla.png").outputStream().use { captura.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Captura: target/pantalla.png")
        servidor.parar()
    }
}
