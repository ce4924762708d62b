/*
 * Shows a drawing's tutorial one step image at a time, with arrows to move between steps, a step
 * counter, banner and interstitial ads, and a camera menu item on the last step. onCreate reads
 * the PojoDibujo from the intent, loads the ads, shows the tutorial once and reports the first
 * view to the API. It then wires the arrow listeners. Every arrow click changes numPaso, loads
 * that step's image through Glide and calls actualizarFlechasYPasos to sync icons, counter and
 * menu. Two preference files record per drawing id whether it was seen and finished, so each API
 * report goes out at most once. Back and up navigation pass through the interstitial before
 * leaving.
 */
package dordarel.com.drawart

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.view.View

import dordarel.com.drawart.api.ServicioVolley
import dordarel.com.drawart.api.URLHelper
import dordarel.com.drawart.glide.GlideApp
import dordarel.com.drawart.models.PojoDibujo
import dordarel.com.drawart.utils.TiempoSesion

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.michaelflisar.gdprdialog.GDPR

import kotlinx.android.synthetic.main.layout_activity_pasos.*

import galbetec.com.wedraw.API.ControladorAPI

class ActivityPasos : AppCompatActivity(), View.OnClickListener {

    var prefs: SharedPreferences? = null
    lateinit var mInterstitialAd: InterstitialAd
    /**
     * Request code shared by pedirPermisos and onRequestPermissionsResult, which ignores results
     * carrying any other code.
     */
    val RC_PERMISO_ALMACENAMIENTO = 1000
    /**
     * One-based step index, kept within 1..dibujo.pasos by the arrow guards and used both in the
     * image URL and in the counter.
     */
    var numPaso = 1
    var arrayPasosDibujo = ArrayList<String>()
    var extrasAdmob = Bundle()
    var focoX: Float = 0f
    var focoY: Float = 0f

    /**
     * Stays null until onCreateOptionsMenu runs, which is why actualizarFlechasYPasos reaches the
     * menu only through safe calls.
     */
    private var mOptionsMenu: Menu? = null
    lateinit var dibujo: PojoDibujo
    lateinit var carpetaDibujo: String
    lateinit var rutaDeCargaDibujo: String
    var totalPasos: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_pasos)

        // When consent for personal data is missing, "npa" = "1" goes into extrasAdmob. The
        // interstitial request below reuses this bundle, empty or not, so this branch must run
        // first.
        if (!GDPR.getInstance().canCollectPersonalInformation()) {
            extrasAdmob.putString("npa", "1")
            val adRequest = AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extrasAdmob)
                    .build()
            pasos_adview.loadAd(adRequest)
        } else {
            val adRequest = AdRequest.Builder()
                    .build()
            pasos_adview.loadAd(adRequest)
        }

        TiempoSesion.dibujoEmpezado()

        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        val requestAdmob = AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extrasAdmob)
                .build()
        mInterstitialAd.loadAd(requestAdmob)

        //-------------------cerrar la actividad cuando toque el boton volver atras -------------------------
        mInterstitialAd.adListener = object : AdListener() {
            // The interstitial is only shown when leaving, so closing it completes the exit.
            override fun onAdClosed() {
                finish()
            }
        }
        //-----------------------------------------------------------------------------------------------

        dibujo = intent.getSerializableExtra("dibujo") as PojoDibujo

        // Runs after dibujo is read from the intent, because every branch reads dibujo.pasos.
        actualizarFlechasYPasos()

        //---------------POPUP DE TUTORIAL ------------------

        val sharedPref = getSharedPreferences("PRIMER_DIBUJO", Context.MODE_PRIVATE)
        val primeraVez = sharedPref.getBoolean("primeraVez", true)//si por algun extraño motivo no existe la variable, que devuelva true (para que entre en el if)
        // The flag is written as soon as the tutorial starts, so it is never shown again even if
        // the user backs out of it.
        if (primeraVez) {
            startActivity(Intent(this, ActivityTutorial::class.java))
            val editor = sharedPref.edit()
            editor.putBoolean("primeraVez", false)
            editor.apply()
        }

        // -------------------LLAMADA API ------------------------------

        if (comprobarDibujoYaVisto() == false) {
            // Reached only on this device's first visit to the drawing, because
            // comprobarDibujoYaVisto marks the id as it answers false.
            val servicioVolley = ServicioVolley()
            val api = ControladorAPI(servicioVolley)
            api.popularidad(dibujo.id_dibujo)
        }

        //---------------------------------------------------------------

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        iv_pintar_siguiente.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // On the last step numPaso stays put, so another click reloads the same image and
                // repeats the finishing check.
                if (numPaso < dibujo.pasos) {
                    numPaso++
                }
                if (numPaso <= dibujo.pasos) {
                    // DiskCacheStrategy.DATA keeps the downloaded source on disk, so stepping back
                    // and forth reuses it instead of fetching each step again. The target belongs
                    // to iv_paso, so a step still loading is cancelled by the next one.
                    GlideApp.with(iv_paso.context).asBitmap().dontTransform()
                            .load(URLHelper.obtenerImagenPaso(dibujo.carpeta_categoria, dibujo.carpeta_dibujo, numPaso))
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(object : BitmapImageViewTarget(iv_paso) {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    iv_paso.setImageBitmap(resource)
                                }
                            })
                }
                //--------------------- LLAMADA API --------------------------------------------

                if (numPaso == dibujo.pasos && TiempoSesion.comprobarTiempoDibujo() && !comprobarDibujoYaTerminado()) {
                    // comprobarDibujoYaTerminado comes last in the condition, so the drawing is
                    // marked finished only when the step and time checks already pass. A session
                    // failing the time check leaves it unmarked, and a later finish can still
                    // report.
                    val servicioVolley = ServicioVolley()
                    val api = ControladorAPI(servicioVolley)
                    api.terminado(dibujo.id_dibujo)

                }

                //------------------------------------------------------------------------------
                actualizarFlechasYPasos()
            }
        })

        iv_pintar_anterior.setOnClickListener(object : View.OnClickListener {


            override fun onClick(v: View?) {
                // At step 1 nothing loads; the click only refreshes the arrows and counter.
                if (numPaso > 1) {

                    numPaso--

                    GlideApp.with(iv_paso.context).asBitmap().dontTransform()
                            .load(URLHelper.obtenerImagenPaso(dibujo.carpeta_categoria, dibujo.carpeta_dibujo, numPaso))
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(object : BitmapImageViewTarget(iv_paso) {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    iv_paso.setImageBitmap(resource)
                                }
                            })
                }

                actualizarFlechasYPasos()
            }

        })

        // Initial step 1 image, loaded straight into the view without the DATA disk strategy or
        // the custom target the arrows use.
        GlideApp.with(this.iv_paso).asBitmap()
                .load(URLHelper.obtenerImagenPaso(dibujo.carpeta_categoria, dibujo.carpeta_dibujo, numPaso))
                .into(iv_paso)

    }

    /**
     * Syncs the back arrow, the forward arrow plus camera item, and the counter with numPaso. With
     * pasos = 5, step 4 gives siguiente3 and hides the camera; step 5 gives siguiente2 and shows
     * it. Steps 1–3 give siguiente1 and leave the camera as it was.
     */
    fun actualizarFlechasYPasos() {

        if (numPaso > 1) {
            iv_pintar_anterior.setImageResource(R.drawable.anterior1)
        } else if (numPaso == 1) {
            iv_pintar_anterior.setImageResource(R.drawable.anterior2)
        }
        //---------------------------------------------------------------------
        // el menu aun no existe en la primera llamada desde onCreate; onCreateOptionsMenu ajusta el icono despues
        if (numPaso == dibujo.pasos) {
            iv_pintar_siguiente.setImageResource(R.drawable.siguiente2)
            val item = mOptionsMenu?.findItem(R.id.item_foto_finish)
            item?.setVisible(true)
        } else if (numPaso == dibujo.pasos - 1) {
            iv_pintar_siguiente.setImageResource(R.drawable.siguiente3)
            val item = mOptionsMenu?.findItem(R.id.item_foto_finish)//el icono de la camara desaparece
            item?.setVisible(false)
        } else if (numPaso < dibujo.pasos - 1) {
            iv_pintar_siguiente.setImageResource(R.drawable.siguiente1)
        }
        //--------------------------------------------------------------------------------------------------
        if (numPaso < 10 && dibujo.pasos < 10) {
            // Numbers under 10 get a leading zero on their own side: step 3 of 12 gives "03/12",
            // step 10 of 12 gives "10/12".
            tv_pintar_pasos.text = String.format("0%d/0%d", numPaso, dibujo.pasos)
        } else if (numPaso < 10) {
            tv_pintar_pasos.text = String.format("0%d/%d", numPaso, dibujo.pasos)
        } else if (dibujo.pasos < 10) {
            tv_pintar_pasos.text = String.format("%d/0%d", numPaso, dibujo.pasos)
        } else {
            tv_pintar_pasos.text = String.format("%d/%d", numPaso, dibujo.pasos)
        }

    }


    /**
     * Because the first sync ran with no menu yet, visibility is set here: the camera stays hidden
     * unless the current step is the last.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // para inflar el menu y añadir items a la action bar, si estan.
        menuInflater.inflate(R.menu.menu_action_bar_pasos, menu)
        mOptionsMenu = menu

        //      ---------------- para comprobar si el item del menu se pinta o no ------------------

        if (numPaso != dibujo.pasos) {
            val item = mOptionsMenu!!.findItem(R.id.item_foto_finish)
            item.setVisible(false)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.item_foto_finish -> {
                // Both permissions are needed. Otherwise they are requested, and
                // onRequestPermissionsResult opens the photo screen once both are granted.
                if (comprobarPermisos()) {
                    startActivity(Intent(this, ActivityFotoFinal::class.java))
                    true
                } else {
                    pedirPermisos()
                    false
                }
            }
            else -> {
                // If we got here,the user's action was not recognized.
                super.onOptionsItemSelected(item)
            }
        }
    }


    override fun onClick(v: View?) {

    }

    /**
     * True only when storage writing and camera are both granted.
     */
    private fun comprobarPermisos(): Boolean {
        val writeExternalStoragePermiso = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val cameraCapturePermiso = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        return (writeExternalStoragePermiso == PackageManager.PERMISSION_GRANTED) && (cameraCapturePermiso == PackageManager.PERMISSION_GRANTED)
    }

    private fun pedirPermisos() {

        var permisos = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        ActivityCompat.requestPermissions(this, permisos, RC_PERMISO_ALMACENAMIENTO)
    }

    // marca el dibujo como terminado; devuelve true si ya lo estaba
    internal fun comprobarDibujoYaTerminado(): Boolean {

        // prefs is overwritten by each check method, so it holds whichever preference file was
        // opened last.
        prefs = getSharedPreferences("dibujos_terminados", Context.MODE_PRIVATE)
        val editor = prefs!!.edit()
        val terminado = prefs!!.getBoolean(dibujo.id_dibujo.toString(), false)

        if (terminado) {
            return true
        } else {
            editor.putBoolean(dibujo.id_dibujo.toString(), true).apply()
            return false
        }
    }


    /**
     * Test-and-set per drawing id: the first call stores true and returns false, and every later
     * call returns true.
     */
    private fun comprobarDibujoYaVisto(): Boolean {
        prefs = getSharedPreferences("dibujos_vistos", Context.MODE_PRIVATE)
        val editor = prefs!!.edit()
        val visto = prefs!!.getBoolean(dibujo.id_dibujo.toString(), false)

        if (visto) {
            return true
        } else {
            editor.putBoolean(dibujo.id_dibujo.toString(), true).apply()
            return false
        }
    }


    /**
     * The ad is shown only if it finished loading and TiempoSesion allows it. Its close listener
     * then finishes the activity; otherwise the screen is left at once.
     */
    private fun mostrarIntersticial() {
        if (mInterstitialAd.isLoaded && TiempoSesion.comprobarTiempoIntersticial()) {
            mInterstitialAd.show()
        } else {
            volverActividadAnterior()
        }
    }

    fun volverActividadAnterior() {
        // Calls the superclass directly because onBackPressed here is overridden to route through
        // mostrarIntersticial; calling it would loop back into the ad check.
        super.onBackPressed()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation takes the same ad-then-exit path as back, and true marks it handled.
        mostrarIntersticial()
        return true
    }

    override fun onBackPressed() {
        mostrarIntersticial()
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == RC_PERMISO_ALMACENAMIENTO) {

            var permisoAlmacenamiento = false
            var permisoCamara = false

            // Pairs each permission with the result at the same index. Empty arrays from a
            // cancelled request leave both flags false, so nothing starts.
            for (indice in permissions.indices) {
                val permiso = permissions[indice]
                val resultado = grantResults[indice]

                if (permiso == Manifest.permission.WRITE_EXTERNAL_STORAGE && resultado == PackageManager.PERMISSION_GRANTED) {
                    permisoAlmacenamiento = true
                }

                if (permiso == Manifest.permission.CAMERA && resultado == PackageManager.PERMISSION_GRANTED) {
                    permisoCamara = true
                }

            }

            if (permisoCamara && permisoAlmacenamiento) {
                startActivity(Intent(this, ActivityFotoFinal::class.java))
            }
        }
    }

}
