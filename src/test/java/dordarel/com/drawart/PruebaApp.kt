/*
 * Base for the app's Robolectric tests on a tall 411x1800dp screen with native graphics. Its
 * companion keeps a temporary copy of the sample catalogue and one ServidorDibujos serving it. The
 * server's address becomes the drawart.api property that the app builds its URLs on. preparar
 * resets shared state before every test and Glide is torn down after it. The helpers drive the app
 * through its splash, its launched intents, its gallery and the camera.
 */
package dordarel.com.drawart

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.support.media.ExifInterface
import android.support.v4.content.FileProvider
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import anfitrion.ServidorDibujos
import anfitrion.arrancarSplash
import anfitrion.esperarHasta
import anfitrion.hijos
import anfitrion.lanzar
import com.bumptech.glide.Glide
import dordarel.com.drawart.models.PojoDibujo
import dordarel.com.drawart.utils.ArraysDibujosyTendencias
import dordarel.com.drawart.utils.TiempoSesion
import dordarel.com.drawart.utils.VideosDesbloqueados
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app as its host runs it: the API stand-in on loopback serving a copy of the sample catalogue.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1800dp", shadows = [ShadowImagenesReales::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class PruebaApp {

    companion object {
        val catalogo: File = createTempDir("catalogo").also { File("stubs/catalogo").copyRecursively(it, true) }
        /**
         * lazy starts the server on its first read, which preparar makes. The property is set from
         * the port actually bound, since port 0 lets the system pick a free one.
         */
        val servidor by lazy { ServidorDibujos(catalogo).arrancar().also { System.setProperty("drawart.api", it.base) } }
    }

    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun preparar() {
        // Counts start from zero in every test, so a test can assert exactly how many popularity
        // or finished calls it caused.
        servidor.popularidad.clear()
        servidor.terminado.clear()
        // clearArrays leaves arrayTendencias untouched, as ReglasTest checks, so trends are
        // cleared separately.
        ArraysDibujosyTendencias.clearArrays()
        ArraysDibujosyTendencias.arrayTendencias.clear()
        // These statics would otherwise carry a pending unlock or an old session start into the
        // next test.
        VideosDesbloqueados.desbloqueadoPendiente = false
        TiempoSesion.empezarSesion()
        // FileProvider keeps its roots across tests, while Robolectric gives each test its own storage
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /**
     * Glide's singleton keeps the context it was built with, so it is dropped and the next test
     * builds it anew.
     */
    @After
    fun limpiar() = Glide.tearDown()

    fun abrirApp() = lanzar(arrancarSplash()) as ActivityMain

    fun siguiente(): Intent? {
        // Posted work runs first, so an activity started from a callback is seen. Each call
        // consumes the intent it returns and gives null when none is left.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    fun dibujo(id: Int) = ArraysDibujosyTendencias.arrayTotal.first { it.id_dibujo == id }

    fun conDibujo(clase: Class<out Activity>, dibujo: PojoDibujo) = Intent(app, clase).putExtra("dibujo", dibujo)

    /** The gallery row whose title is the given one. */
    fun fila(main: Activity, titulo: String): View {
        val galeria = main.findViewById<RecyclerView>(R.id.recycler_galeria)
        esperarHasta { galeria.childCount > 0 }
        // Only rows laid out now are searched, so a title beyond the screen isn't found.
        return hijos(galeria).first { it.findViewById<TextView>(R.id.titulos_cat).text == titulo }
    }

    fun celdas(fila: View) = hijos(fila.findViewById(R.id.secondary_recycler))

    /** Plays the camera: writes a 40x20 JPEG with the EXIF orientation to the file the intent names. */
    fun hacerFoto(camara: Intent, orientacion: Int): File {
        val uri = camara.getParcelableExtra<Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        // The Uri is mapped back to a file by its last segment only, so this relies on the app
        // creating the photo directly in DrawArt on external storage.
        val archivo = File(Environment.getExternalStorageDirectory(), "DrawArt/" + uri.lastPathSegment)
        // The picture is wider than tall, so a rotation the app applies from the tag shows as
        // swapped dimensions, 20x40.
        archivo.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The tag is added after compress, which writes none; saveAttributes rewrites the file in
        // place.
        val exif = ExifInterface(archivo.path)
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientacion.toString())
        exif.saveAttributes()
        return archivo
    }
}
