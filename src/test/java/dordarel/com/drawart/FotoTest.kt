/*
 * Covers the final photo from both entry points, the steps screen and the works tab. Each case
 * takes the camera intent, has hacerFoto write a picture tagged with an EXIF rotation and delivers
 * RESULT_OK. It then checks that the file was rewritten upright at 20 by 40 pixels and that its
 * file Uri was appended to the serialized list under TRABAJOS. Two cases destroy and rebuild the
 * screen from saved state while the camera is in front.
 */
package dordarel.com.drawart

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.support.media.ExifInterface
import android.support.v4.content.FileProvider
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import anfitrion.esperarHasta
import anfitrion.lanzar
import dordarel.com.drawart.fragments.FragTrabajos
import dordarel.com.drawart.utils.ObjectSerializer
import anfitrion.arrancarSplash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import java.io.File

class FotoTest : PruebaApp() {

    /**
     * Reads the works list as the app stores it, a serialized ArrayList in the SHARED_TRABAJOS
     * preferences. A missing key makes the cast fail, so callers expect at least one saved work.
     */
    private fun trabajosGuardados() = ObjectSerializer.deserialize(app.getSharedPreferences(FragTrabajos.SHARED_TRABAJOS,
            Context.MODE_PRIVATE).getString("TRABAJOS", null)) as ArrayList<*>

    /**
     * Decodes the actual pixels, which carry no EXIF rotation, so width and height show whether
     * the rotation was applied to the file.
     */
    private fun medidas(archivo: File) = archivo.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }.let { listOf(it.width, it.height) }

    /** The system ends the screen while the camera is in front, and builds it again from its saved state, up to where the photo comes back. */
    private fun <T : Activity> recrearTrasLaCamara(controlador: ActivityController<T>): ActivityController<T> {
        val estado = Bundle()
        controlador.pause().stop().saveInstanceState(estado).destroy()
        // The new instance gets the original intent and the saved bundle but stops before resume,
        // so the result can be delivered first, as the system does.
        return Robolectric.buildActivity(controlador.get().javaClass, controlador.intent).create(estado).start().restoreInstanceState(estado).postCreate(estado)
    }

    @Test
    fun laFotoFinalLlegaAunqueLaPantallaSeRecreeYSeGuardaTrasGirarla() {
        // setup() runs the whole lifecycle, and the screen launches the camera by itself during
        // it.
        val antes = Robolectric.buildActivity(ActivityFotoFinal::class.java, Intent(app, ActivityFotoFinal::class.java)).setup()
        val camara = shadowOf(antes.get()).nextStartedActivityForResult
        val controlador = recrearTrasLaCamara(antes)
        // The rebuilt screen must not open the camera again; it waits for the pending result.
        assertNull(shadowOf(controlador.get()).nextStartedActivityForResult)
        val archivo = hacerFoto(camara.intent, ExifInterface.ORIENTATION_ROTATE_90)
        shadowOf(controlador.get()).callOnActivityResult(camara.requestCode, Activity.RESULT_OK, null)
        controlador.resume().visible()
        assertEquals(listOf(20, 40), medidas(archivo))

        // A further recreate after the photo has arrived must neither relaunch the camera nor lose
        // the photo, so the check item still saves it.
        controlador.recreate()
        assertNull(shadowOf(controlador.get()).nextStartedActivityForResult)
        controlador.get().onOptionsItemSelected(RoboMenuItem(R.id.item_check_foto))
        assertEquals(listOf(Uri.fromFile(archivo).toString()), trabajosGuardados())
    }

    @Test
    fun laCamaraPidePermisosYLaFotoSeGuardaGiradaYSeComparte() {
        abrirApp()
        val pasos = lanzar(conDibujo(ActivityPasos::class.java, dibujo(2))) as ActivityPasos
        // Drops the intent the steps screen starts on opening, so the next one read is the photo
        // screen.
        siguiente()
        // Without permissions, the finish item returns false and asks for storage, then camera.
        // Granting both opens the photo screen.
        assertFalse(pasos.onOptionsItemSelected(RoboMenuItem(R.id.item_foto_finish)))
        val permisos = shadowOf(pasos).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), permisos.requestedPermissions.toList())
        pasos.onRequestPermissionsResult(permisos.requestCode, permisos.requestedPermissions,
                intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        val intentFoto = siguiente()!!
        assertEquals(ActivityFotoFinal::class.java.name, intentFoto.component!!.className)

        val foto = lanzar(intentFoto) as ActivityFotoFinal
        val camara = shadowOf(foto).nextStartedActivityForResult.intent
        val archivo = hacerFoto(camara, ExifInterface.ORIENTATION_ROTATE_90)
        shadowOf(foto).receiveResult(camara, Activity.RESULT_OK, null)
        assertEquals(listOf(20, 40), medidas(archivo))

        foto.findViewById<View>(R.id.fab_compartir_foto).performClick()
        val compartir = siguiente()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared stream is the FileProvider content Uri for the same file, not a file Uri.
        assertEquals(FileProvider.getUriForFile(app, "com.dordarel.drawart.provider", archivo), compartir.getParcelableExtra(Intent.EXTRA_STREAM))

        foto.onOptionsItemSelected(RoboMenuItem(R.id.item_check_foto))
        // Saving stores the plain file Uri string, returns to the existing ActivityMain with
        // CLEAR_TOP and finishes the photo screen.
        assertEquals(listOf(Uri.fromFile(archivo).toString()), trabajosGuardados())
        val vuelta = siguiente()!!
        assertEquals(ActivityMain::class.java.name, vuelta.component!!.className)
        assertTrue(vuelta.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(foto.isFinishing)
    }

    @Test
    fun lasFotosDeLaPestanaSeGuardanGiradasYSeListanYSeAbren() {
        // Builds ActivityMain from the splash's outgoing intent, so the catalogue is already
        // loaded.
        val controlador = Robolectric.buildActivity(ActivityMain::class.java, arrancarSplash()).setup()
        val main = controlador.get()
        main.findViewById<ViewPager>(R.id.viewpager_main).currentItem = 1
        esperarHasta { main.findViewById<View>(R.id.recycler_trabajos) != null }
        val lista = main.findViewById<RecyclerView>(R.id.recycler_trabajos)
        val vacio = main.findViewById<View>(R.id.view_recycler_trabajos_vacio)
        val boton = main.findViewById<View>(R.id.fab_nueva_foto)
        // With no works, the list and the new-photo button are hidden and the empty view shows.
        // The loop's first pass proves the empty view starts the camera too.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), listOf(lista.visibility, vacio.visibility, boton.visibility))

        val archivos = listOf(vacio, boton).map { disparador ->
            disparador.performClick()
            val camara = shadowOf(main).nextStartedActivityForResult.intent
            val archivo = hacerFoto(camara, ExifInterface.ORIENTATION_ROTATE_270)
            controlador.pause()
            shadowOf(main).receiveResult(camara, Activity.RESULT_OK, null)
            controlador.resume()
            Thread.sleep(2)
            archivo
        }
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), listOf(lista.visibility, vacio.visibility, boton.visibility))
        assertEquals(listOf(20, 40), medidas(archivos[0]))
        val fragmento = main.supportFragmentManager.fragments.filterIsInstance<FragTrabajos>().first()
        // The fragment lists newest first, so the second photo heads the list and is what the
        // first cell opens.
        assertEquals(archivos.reversed().map { Uri.fromFile(it) }, fragmento.listaTrabajosUri)

        esperarHasta { lista.childCount == 2 }
        lista.getChildAt(0).performClick()
        val intent = siguiente()!!
        assertEquals(Uri.fromFile(archivos[1]).toString(), intent.getStringExtra("rutaTrabajo"))
        val trabajo = lanzar(intent).findViewById<ImageView>(R.id.iv_mostrar_trabajo)
        assertTrue(esperarHasta { trabajo.drawable != null })
    }

    @Test
    fun unaFotoDeLaPestanaLlegaAunqueLaPantallaSeRecreeYNoBorraLasDemas() {
        // An already saved work must survive, with the new photo appended after it rather than
        // replacing it.
        val guardada = "file:///sdcard/DrawArt/drawart_1.jpg"
        app.getSharedPreferences(FragTrabajos.SHARED_TRABAJOS, Context.MODE_PRIVATE).edit().putString("TRABAJOS", ObjectSerializer.serialize(arrayListOf(guardada))).commit()
        val antes = Robolectric.buildActivity(ActivityMain::class.java, arrancarSplash()).setup()
        antes.get().findViewById<ViewPager>(R.id.viewpager_main).currentItem = 1
        // With one work saved, the tab shows its new-photo button once it is laid out.
        esperarHasta { antes.get().findViewById<View>(R.id.fab_nueva_foto)?.isShown == true }
        antes.get().findViewById<View>(R.id.fab_nueva_foto).performClick()
        val camara = shadowOf(antes.get()).nextStartedActivityForResult
        val archivo = hacerFoto(camara.intent, ExifInterface.ORIENTATION_ROTATE_90)

        val controlador = recrearTrasLaCamara(antes)
        // The result goes straight to the rebuilt instance, under the request code the destroyed
        // one used.
        shadowOf(controlador.get()).callOnActivityResult(camara.requestCode, Activity.RESULT_OK, null)
        controlador.resume()
        assertEquals(listOf(20, 40), medidas(archivo))
        assertEquals(listOf(guardada, Uri.fromFile(archivo).toString()), trabajosGuardados())
    }
}
