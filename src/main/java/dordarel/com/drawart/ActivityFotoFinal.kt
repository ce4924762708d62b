/*
 * Takes a photo with a camera app, turns it upright from its EXIF orientation, writes it back over
 * the captured file, shows it, and lets the user share it or save it as a work. onCreate starts
 * the camera, and onActivityResult then works on the file named by pathFoto. That result also sets
 * the file field, which both the share button and the check menu item read. Saving adds the file
 * URI to a serialized string list in shared preferences that onResume has just reloaded, then
 * shows an interstitial ad; closing the ad, or having no ad loaded, returns to the main activity.
 */
package dordarel.com.drawart

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.design.widget.FloatingActionButton
import android.support.media.ExifInterface
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View

import dordarel.com.drawart.fragments.FragTrabajos
import dordarel.com.drawart.glide.GlideApp
import dordarel.com.drawart.utils.ObjectSerializer

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Collections

class ActivityFotoFinal : AppCompatActivity(), View.OnClickListener {

    companion object {
        /**
         * Request code that onActivityResult checks to recognise the camera's result.
         */
        val REQUEST_FOTO = 1001
        val SHARED_TRABAJOS = "trabajos_guardados"
    }


    /**
     * Always points to DrawArt/pathFoto under the external storage root, whether onCreate restores
     * it or onActivityResult sets it.
     */
    lateinit var file: File
    private var mOptionsMenu: Menu? = null
    lateinit var mInterstitialAd : InterstitialAd
    /**
     * Saved works as URI strings; onResume replaces it from preferences, and anadirTrabajo appends
     * to it before writing the whole list back.
     */
    var listaTrabajosString = arrayListOf<String>()
    /**
     * The same entries parsed into Uri objects, rebuilt in onResume in reverse order.
     */
    var listaTrabajosUri = arrayListOf<Uri>()

    /**
     * File name only, such as drawart_<millis>.jpg. lanzarCamara sets it before the camera starts,
     * and onSaveInstanceState keeps it so the result can still find the file if this activity is
     * recreated.
     */
    lateinit var pathFoto: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_foto_final)

        title = "Mi trabajo"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Loading here gives the ad time to be ready by the time the user confirms; closing it
        // leads to fotoGuardada, the same step taken when no ad is loaded.
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        mInterstitialAd.adListener = object : AdListener(){
            override fun onAdClosed() {
                fotoGuardada()
            }
        }

        val fabCompartir = findViewById<FloatingActionButton>(R.id.fab_compartir_foto)
        fabCompartir.setOnClickListener(this)
        val fabRepetir = findViewById<FloatingActionButton>(R.id.fab_repetir_foto)
        fabRepetir.setOnClickListener(this)

        // The camera opens as soon as the screen is created; the repeat button calls the same
        // method. A recreated screen keeps the photo it was waiting for or showing.
        if (savedInstanceState == null) {
            lanzarCamara()
        } else {
            pathFoto = savedInstanceState.getString("pathFoto")!!
            file = File(Environment.getExternalStorageDirectory(), "DrawArt/" + pathFoto)
            GlideApp.with(this).load(file).into(findViewById<AppCompatImageView>(R.id.iv_foto_final))
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putString("pathFoto", pathFoto)
    }


    fun fotoGuardada(){
        // CLEAR_TOP removes activities above an existing ActivityMain, and finishing this one
        // keeps back from returning to the photo.
        val i = Intent(this, ActivityMain::class.java)
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        finish()
        startActivity(i)
    }

    override fun onClick(v: View?) {
        // Compares against freshly looked-up views; each branch matches one of the two buttons
        // registered in onCreate.
        if (v == findViewById<FloatingActionButton>(R.id.fab_repetir_foto)){
            lanzarCamara()
        } else if (v == findViewById<FloatingActionButton>(R.id.fab_compartir_foto)){

            val share = Intent(Intent.ACTION_SEND)
            // Shares a content URI from the app's FileProvider, and the read-grant flag lets the
            // receiving app open it.
            val contentUri = FileProvider.getUriForFile(this, "com.dordarel.drawart.provider", file)
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            share.setDataAndType(contentUri, contentResolver.getType(contentUri))
            share.putExtra(Intent.EXTRA_STREAM, contentUri)
            share.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.mensaje_compartir) + " - http://play.google.com/store/apps/details?id=" + packageName)
            // In Intent, setting the type clears the data set just before, so the image reaches
            // the receiver through EXTRA_STREAM.
            share.type = "image/jpeg"
            startActivity(Intent.createChooser(share, resources.getString(R.string.descripcion_compartir_aplicacion)))
        }
    }

    private fun lanzarCamara() {
        val intentCamara = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val carpeta = File(Environment.getExternalStorageDirectory(), "DrawArt")
        if (!carpeta.exists()) {
            carpeta.mkdirs()
        }
        // A millisecond timestamp gives each capture its own name, so a retake writes a new file
        // instead of overwriting the last one.
        pathFoto = "drawart_" + System.currentTimeMillis().toString() + ".jpg"
        val imagen = File(carpeta, pathFoto)

        val u = FileProvider.getUriForFile(this, "com.dordarel.drawart.provider", imagen)
        // Both grants are needed because the camera app writes the full-size image into u. The
        // loop grants them to every app that can handle the capture intent, in case an app does
        // not act on the intent's own flags.
        intentCamara.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        intentCamara.putExtra(MediaStore.EXTRA_OUTPUT, u)
        val resInfoList = packageManager.queryIntentActivities(intentCamara, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            grantUriPermission(packageName, u, Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            grantUriPermission(packageName, u, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivityForResult(intentCamara, REQUEST_FOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, including a cancelled capture or a retake, finishes the activity, so
        // backing out of the camera also leaves this screen.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FOTO) {
            val path = Environment.getExternalStorageDirectory().toString() + "/DrawArt/"
            val file = File(path, pathFoto)
            val photoURI = FileProvider.getUriForFile(this,
                    "com.dordarel.drawart.provider",
                    file)
            Log.d("Archivo", "ruta: " + photoURI.toString())
            // The photo is decoded before the same file is opened for writing below, because
            // outputStream truncates it.
            val bitmapInicial = MediaStore.Images.Media.getBitmap(contentResolver, photoURI)

            var inputStream = contentResolver.openInputStream(photoURI)
            // Orientation comes from the file's EXIF through a separate stream, because the
            // decoded bitmap is not rotated from it.
            var exif = ExifInterface(inputStream!!)
            inputStream.close()

            // Set after a successful capture, or with a recreated screen; sharing and the check menu
            // item both read it, so neither should run before a photo has come back.
            this.file = File(path, pathFoto)

            var output = this.file.outputStream()
            // If the tag is missing, UNDEFINED goes to the else branch, which, like NORMAL,
            // rotates by 0.
            var ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
            // Each branch shows the rotated image through Glide from in-memory JPEG bytes and
            // writes it over the file at quality 70. For example, ROTATE_90 on a 4000x3000 capture
            // gives 3000x4000. Flipped or transposed values fall to else and are left unrotated.
            when (ori) {
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    GlideApp.with(this)
                            .asBitmap()
                            .dontTransform()
                            .load(bitmapToByte(rotarImagen(bitmapInicial, 180)))
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(findViewById<AppCompatImageView>(R.id.iv_foto_final))
                    rotarImagen(bitmapInicial, 180).compress(Bitmap.CompressFormat.JPEG, 70, output)

                    Log.e("GIRARLA", "180")

                }
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    GlideApp.with(this)
                            .asBitmap()
                            .dontTransform()
                            .load(bitmapToByte(rotarImagen(bitmapInicial, 90)))
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(findViewById<AppCompatImageView>(R.id.iv_foto_final))
                    rotarImagen(bitmapInicial, 90).compress(Bitmap.CompressFormat.JPEG, 70, output)
                    Log.e("GIRARLA", "90")
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    GlideApp.with(this)
                            .asBitmap()
                            .dontTransform()
                            .load(bitmapToByte(rotarImagen(bitmapInicial, 270)))
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(findViewById<AppCompatImageView>(R.id.iv_foto_final))
                    rotarImagen(bitmapInicial, 270).compress(Bitmap.CompressFormat.JPEG, 70, output)
                    Log.e("GIRARLA", "270")
                }
                ExifInterface.ORIENTATION_NORMAL -> {
                    GlideApp.with(this)
                            .asBitmap()
                            .dontTransform()
                            .load(bitmapToByte(rotarImagen(bitmapInicial, 0)))
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(findViewById<AppCompatImageView>(R.id.iv_foto_final))
                    rotarImagen(bitmapInicial, 0).compress(Bitmap.CompressFormat.JPEG, 70, output)
                    Log.e("GIRARLA", "NORMAL")
                }

                else -> {
                    GlideApp.with(this)
                            .asBitmap()
                            .dontTransform()
                            .load(bitmapToByte(rotarImagen(bitmapInicial, 0)))
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(findViewById<AppCompatImageView>(R.id.iv_foto_final))
                    rotarImagen(bitmapInicial, 0).compress(Bitmap.CompressFormat.JPEG, 70, output)
                    Log.e("GIRARLA", "ELSE")
                }
            }
            // Bitmap.compress writes pixels without the camera's EXIF, so the saved file has no
            // orientation tag and viewers won't rotate it again.
            output.close()

        } else {
            finish()
        }
    }

    /**
     * Quality 100 JPEG bytes only feed the preview, not the file on disk.
     */
    private fun bitmapToByte(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        return stream.toByteArray()
    }

    /**
     * Writes the whole list as one serialized string under "TRABAJOS", and apply saves it in the
     * background. If serializing throws, the stack trace is printed and apply commits without the
     * new entry.
     */
    private fun anadirTrabajo(uri: String) {
        this.listaTrabajosString.add(uri)
        val sh = getSharedPreferences(FragTrabajos.SHARED_TRABAJOS, Context.MODE_PRIVATE)
        val editor = sh?.edit()

        try {
            editor?.putString("TRABAJOS", ObjectSerializer.serialize(listaTrabajosString))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        editor?.apply()
    }

    /**
     * The matrix rotates about the origin, and createBitmap moves the result back into view, so 90
     * or 270 swap width and height. The last argument turns on filtering.
     */
    private fun rotarImagen(img: Bitmap, degree: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        return Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_action_bar_foto, menu)
        mOptionsMenu = menu
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            R.id.item_check_foto -> {
                // Reads file, so this works only after a capture has come back or the screen was
                // recreated.
                val uri = Uri.fromFile(this.file).toString()
                this.anadirTrabajo(uri)
                // Shows the ad only if it has finished loading; otherwise it goes straight to the
                // main activity.
                if (mInterstitialAd.isLoaded){
                    mInterstitialAd.show()
                } else {
                    Log.d("Trabajos", "Intersticial no cargado")
                    fotoGuardada()
                }

                return true
            }
            // The up arrow acts like back, then falls through to the final return true.
            android.R.id.home -> this.onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        val sh = getSharedPreferences(FragTrabajos.SHARED_TRABAJOS, Context.MODE_PRIVATE)
        this.listaTrabajosUri.clear()
        // The default is an empty list serialized the same way, so on first run this deserializes
        // to an empty list rather than null.
        this.listaTrabajosString = ObjectSerializer.deserialize(sh?.getString("TRABAJOS", ObjectSerializer.serialize(arrayListOf<String>()))) as ArrayList<String>
        for (uri in this.listaTrabajosString) {
            this.listaTrabajosUri.add(Uri.parse(uri))
        }
        // anadirTrabajo appends at the end, so reversing puts the newest work first.
        Collections.reverse(this.listaTrabajosUri)
    }
}
