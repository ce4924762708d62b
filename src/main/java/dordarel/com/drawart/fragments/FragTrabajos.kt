/*
 * Lists captured photos in a two-column grid and adds new ones with the device camera.
 * lanzarCamara names a file in a DrawArt folder on external storage, exposes it through a
 * FileProvider and starts the camera. onActivityResult then reloads that file, rotates it by its
 * EXIF orientation, writes it back as JPEG, and anadirTrabajo appends its file URI string to the
 * list serialized in shared preferences. onResume rebuilds the displayed Uri list from those
 * preferences, newest first, and the adapter shows it because it holds that same list object.
 */
package dordarel.com.drawart.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.design.widget.FloatingActionButton
import android.support.media.ExifInterface
import android.support.v4.app.Fragment
import android.support.v4.content.FileProvider
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import dordarel.com.drawart.R
import dordarel.com.drawart.adapters.AdptTrabajos
import dordarel.com.drawart.utils.EmptyRecyclerView
import dordarel.com.drawart.utils.GridSpacingItemDecoration
import dordarel.com.drawart.utils.ObjectSerializer
import java.io.File
import java.io.FileOutputStream
import java.util.Collections

class FragTrabajos : Fragment(), View.OnClickListener {

    /**
     * Created in onCreate, before any view exists, around listaTrabajosUri.
     */
    lateinit var mAdapter: AdptTrabajos

    /**
     * Persisted form of the photo list, in insertion order; onResume replaces it with the stored
     * copy and anadirTrabajo appends to it.
     */
    var listaTrabajosString: ArrayList<String> = ArrayList()
    /**
     * Shared by reference with mAdapter, so it is only cleared and refilled, never reassigned, or
     * the adapter would keep showing a stale list.
     */
    var listaTrabajosUri: ArrayList<Uri> = ArrayList()

    /**
     * Holds only the file name. It is set in lanzarCamara, kept in the saved state while the camera
     * is open, and read in onActivityResult.
     */
    lateinit var pathFoto: String

    companion object {

        /**
         * Request code that onActivityResult checks before treating a result as a new photo.
         */
        val REQUEST_FOTO = 1001
        /**
         * Preferences file holding the serialized list under the key TRABAJOS.
         */
        val SHARED_TRABAJOS = "trabajos_guardados"
    }

    /**
     * The floating button and the empty-list placeholder both start the camera, so a first photo
     * can be taken while the button is hidden.
     */
    override fun onClick(v: View?) {
        when (v) {
            view!!.findViewById<FloatingActionButton>(R.id.fab_nueva_foto) -> {
                lanzarCamara()

            }

            view!!.findViewById<View>(R.id.view_recycler_trabajos_vacio) -> {
                lanzarCamara()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mAdapter = AdptTrabajos(listaTrabajosUri, context)

        // A fragment recreated while the camera is open gets the result before onResume, so the
        // photo's name and the saved list come back from the bundle.
        savedInstanceState?.getString("pathFoto")?.let { pathFoto = it }
        // Restoring the list matters because anadirTrabajo serializes the whole in-memory list;
        // with an empty list it would overwrite every stored photo with only the new one.
        savedInstanceState?.getStringArrayList("trabajos")?.let { listaTrabajosString = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // pathFoto is lateinit and stays unset until the camera is first launched, and reading it
        // unset would throw, so it is saved only once assigned.
        if (this::pathFoto.isInitialized) outState.putString("pathFoto", pathFoto)
        outState.putStringArrayList("trabajos", listaTrabajosString)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_frag_trabajos, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Two columns, with spacing from a dimension resource and applied at the outer edges too.
        val spanCount = 2
        val spacing = resources.getDimensionPixelSize(R.dimen.espaciado_recycler)
        val includeEdge = true

        this.view!!.findViewById<EmptyRecyclerView>(R.id.recycler_trabajos).adapter = mAdapter
        this.view!!.findViewById<EmptyRecyclerView>(R.id.recycler_trabajos).layoutManager = GridLayoutManager(context, spanCount)
        this.view!!.findViewById<EmptyRecyclerView>(R.id.recycler_trabajos).addItemDecoration(GridSpacingItemDecoration(spanCount, spacing, includeEdge, 0))
        // The placeholder given as emptyView is the same view that starts the camera on tap.
        this.view!!.findViewById<EmptyRecyclerView>(R.id.recycler_trabajos).emptyView = this.view!!.findViewById<View>(R.id.view_recycler_trabajos_vacio)
        this.view!!.findViewById<EmptyRecyclerView>(R.id.recycler_trabajos).setHasFixedSize(true)

        this.view!!.findViewById<View>(R.id.view_recycler_trabajos_vacio).setOnClickListener(this)
        this.view!!.findViewById<FloatingActionButton>(R.id.fab_nueva_foto).setOnClickListener(this)

    }

    private fun lanzarCamara() {

        val intentCamara = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        val path = Environment.getExternalStorageDirectory()
        val f = File(path, "DrawArt")

        if (!f.exists()) {
            //crear directorio, si es necesario
            f.mkdirs()
        }

        // A millisecond timestamp makes each name new, e.g. 1234 gives drawart_1234.jpg; only two
        // launches in the same millisecond would share a file.
        pathFoto = "drawart_" + System.currentTimeMillis().toString() + ".jpg"

        val imagen = File(f, pathFoto)

        // getUriForFile throws IllegalArgumentException when no provider with this authority
        // covers the file's path; the same authority is used again in onActivityResult.
        val uri = FileProvider.getUriForFile(context!!, "com.dordarel.drawart.provider", imagen)

        // These flags grant access to the intent's data, but the URI travels only as an extra,
        // which is why each camera app also gets an explicit grant below.
        intentCamara.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION

        intentCamara.putExtra(MediaStore.EXTRA_OUTPUT, uri)


        //Se buscan las apps que pueden hacer la foto y se les conceden los permisos sobre la Uri
        val resInfoList = context!!.packageManager
                .queryIntentActivities(intentCamara, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            activity!!.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            activity!!.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }


        startActivityForResult(intentCamara, REQUEST_FOTO)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed capture is ignored, so no entry is added for a file the camera may
        // never have written.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FOTO) {

            val nombreFoto = pathFoto
            // Rebuilds the same path lanzarCamara used, from the same directory and the name kept
            // in pathFoto.
            val rutaFoto = Environment.getExternalStorageDirectory().toString() + "/DrawArt/"
            val localFile = File(rutaFoto, nombreFoto)
            val uri = FileProvider.getUriForFile(context!!, "com.dordarel.drawart.provider", localFile)

            Log.d("Archivo", "ruta: $uri")

            // The bitmap is decoded and the EXIF data parsed before the FileOutputStream below is
            // opened, because opening it truncates this very file.
            val bitmap = MediaStore.Images.Media.getBitmap(context!!.contentResolver, uri)

            val input = activity!!.contentResolver.openInputStream(uri)
            val ei = ExifInterface(input!!)
            input.close()

            //guardar foto
            val file = File(rutaFoto, nombreFoto)
            val out = FileOutputStream(file)

            // A missing tag yields ORIENTATION_UNDEFINED, which falls to the else branch.
            val orientation: Int = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)

            var rotatedBitmap: Bitmap? = null


            // Each branch rotates and recompresses at quality 100 into the original file; for
            // example ROTATE_90 on a 4000x3000 image writes a 3000x4000 one, and a mirrored
            // orientation goes to else and is only copied.
            when (orientation) {


                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    rotatedBitmap = rotarImagen(bitmap, 90)
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    Log.e("GIRARLA", "90")
                }

                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    rotatedBitmap = rotarImagen(bitmap, 180)
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    Log.e("GIRARLA", "180")
                }

                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    rotatedBitmap = rotarImagen(bitmap, 270)
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    Log.e("GIRARLA", "270")
                }

                ExifInterface.ORIENTATION_NORMAL -> {
                    rotatedBitmap = rotarImagen(bitmap, 0)
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    Log.e("GIRARLA", "NORMAL")
                }

                else -> {
                    rotatedBitmap = rotarImagen(bitmap, 0)
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    Log.e("GIRARLA", "ELSE")
                }

            }
            out.close()

            // The stored value is a file URI string of the rewritten image, not the content URI
            // used to read it.
            val urlFotoDef = Uri.fromFile(file).toString()
            anadirTrabajo(urlFotoDef)

        }
    }

    /**
     * Appends without checking duplicates, then stores the whole list; with no activity the entry
     * stays only in memory, and a serialization error is printed while the editor is still applied
     * without the new value.
     */
    private fun anadirTrabajo(uri: String) {

        listaTrabajosString.add(uri)

        val prefs = activity?.getSharedPreferences(SHARED_TRABAJOS, Context.MODE_PRIVATE)
        var editor: SharedPreferences.Editor? = null

        if (prefs != null) {
            editor = prefs.edit()
        }
        try {
            if (editor != null) {

                editor.putString("TRABAJOS", ObjectSerializer.serialize(listaTrabajosString))//Agregamos el String
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        if (editor != null) {
            editor.apply()
        }

    }

    /**
     * Rotates about the origin and lets createBitmap translate the result into view; the true
     * argument filters the scaled pixels, and 0 degrees gives an unrotated copy.
     */
    private fun rotarImagen(img: Bitmap, degree: Int): Bitmap {

        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        return Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
    }

    override fun onResume() {
        super.onResume()

        val prefs = activity?.getSharedPreferences(SHARED_TRABAJOS, Context.MODE_PRIVATE)
        listaTrabajosUri.clear()

        // When the key is absent the default is a serialized empty list, so deserialization still
        // yields an empty list.
        listaTrabajosString = ObjectSerializer.deserialize(prefs?.getString("TRABAJOS", ObjectSerializer.serialize(ArrayList<String>()))) as ArrayList<String>

        for (item in listaTrabajosString) {//Convertimos el array de String a Uri
            listaTrabajosUri.add(Uri.parse(item))
        }
        // Entries are appended at the end, so reversing puts the newest photo first.
        Collections.reverse(listaTrabajosUri)
        mAdapter.notifyDataSetChanged()

        // With no photos the button is hidden and the placeholder is left as the way to take a
        // photo.
        if (listaTrabajosUri.isNotEmpty()) {

            view!!.findViewById<FloatingActionButton>(R.id.fab_nueva_foto).visibility = View.VISIBLE
        } else {
            view!!.findViewById<FloatingActionButton>(R.id.fab_nueva_foto).visibility = View.GONE
        }

    }
}
