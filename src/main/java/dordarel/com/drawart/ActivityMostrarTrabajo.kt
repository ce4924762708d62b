/*
 * Shows one saved work full-screen. The String extra "rutaTrabajo" is parsed back into a Uri and
 * loaded into the image view through the generated GlideApp, and the Up arrow behaves exactly like
 * Back.
 */
package dordarel.com.drawart

import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import dordarel.com.drawart.glide.GlideApp
import kotlinx.android.synthetic.main.layout_activity_mostrar_trabajo.*

/**
 * A saved work at full size; the work's Uri comes as a String under "rutaTrabajo".
 */
class ActivityMostrarTrabajo : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_mostrar_trabajo)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        GlideApp.with(this).load(Uri.parse(intent.getStringExtra("rutaTrabajo"))).into(iv_mostrar_trabajo)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
