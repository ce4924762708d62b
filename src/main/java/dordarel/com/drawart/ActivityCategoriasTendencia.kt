/*
 * Shows the drawings that belong to one trend as a grid, with the same consent-dependent banner ad
 * and grid setup as the category screen. The trend arrives as a parcelable intent extra, supplies
 * the action bar title and color, and its id selects the drawings from ArraysDibujosyTendencias.
 * The trend is saved and restored under the "tendencia" key. onResume rebinds the adapter on a
 * pending VideosDesbloqueados change, or leaves the screen when the shared arrays are empty.
 */
package dordarel.com.drawart

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.MenuItem
import dordarel.com.drawart.adapters.AdptCategorias
import dordarel.com.drawart.models.PojoDibujo
import dordarel.com.drawart.models.PojoTendencia
import dordarel.com.drawart.utils.ArraysDibujosyTendencias
import dordarel.com.drawart.utils.GridSpacingItemDecoration
import dordarel.com.drawart.utils.VideosDesbloqueados
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.michaelflisar.gdprdialog.GDPR
import kotlinx.android.synthetic.main.layout_activity_categorias.*

class ActivityCategoriasTendencia : AppCompatActivity() {

    var lista: ArrayList<PojoDibujo> = ArrayList()

    lateinit var mAdapter: AdptCategorias

    var esTendencia = false

    lateinit var tendencia: PojoTendencia

    var extrasAdmob = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_categorias)

        if (savedInstanceState == null) {

            esTendencia = true

            tendencia = intent.getParcelableExtra("tendencia") as PojoTendencia

            // The action bar is tinted with the trend's color string only on a fresh launch, so a
            // recreated screen keeps the default bar color. An IllegalStateException is swallowed
            // here so the screen still opens.
            try {
                supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(tendencia.colorTendencia)))
            } catch (e: IllegalStateException) {

            }

        } else {

            Log.d("TENDENCIAS", "obteniendo del bundle")

            // After recreation the trend comes from the parcel written in onSaveInstanceState
            // under the same "tendencia" key.
            tendencia = savedInstanceState.getParcelable("tendencia") as PojoTendencia

        }

        if (!GDPR.getInstance().canCollectPersonalInformation()) {

            // Non-personalized ads when consent is missing
            extrasAdmob.putString("npa", "1")

            val adRequest = AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extrasAdmob)
                    .build()

            categorias_adview.loadAd(adRequest)

        } else {

            val adRequest = AdRequest.Builder()
                    .build()

            categorias_adview.loadAd(adRequest)

        }

        supportActionBar?.title = tendencia.tituloTendencia

        // Drawings are looked up by the trend's id, not by a category.
        lista = ArraysDibujosyTendencias.obtenerArrayDibujosDeTendencia(tendencia.idTendencia)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        mAdapter = AdptCategorias(lista, this)
        recycler_categorias.adapter = mAdapter

        var espacio = resources?.getDimensionPixelSize(R.dimen.espaciado_recycler) ?: 25

        // Tablets get 3 columns and phones 2, and the decoration gets the same count as the span.
        // The gap falls back to 25 px only when resources is null.
        if (resources.getBoolean(R.bool.esTablet)) {

            recycler_categorias.layoutManager = GridLayoutManager(this@ActivityCategoriasTendencia, 3)

            recycler_categorias.addItemDecoration(GridSpacingItemDecoration(3, espacio, true, 0))


        } else {

            recycler_categorias.layoutManager = GridLayoutManager(this@ActivityCategoriasTendencia, 2)

            recycler_categorias.addItemDecoration(GridSpacingItemDecoration(2, espacio, true, 0))

        }

    }

    override fun onSaveInstanceState(outState: Bundle?) {

        outState!!.putParcelable("tendencia", tendencia)

        super.onSaveInstanceState(outState)

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {

        // The trend is read before super, replacing the value onCreate already took from the same
        // bundle.
        tendencia = savedInstanceState?.getParcelable<PojoTendencia>("tendencia") as PojoTendencia

        super.onRestoreInstanceState(savedInstanceState)

    }

    // Up navigation acts as back, and any other item is also claimed as handled.
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {

        android.R.id.home -> {

            onBackPressed()

            true

        }

        else -> true

    }

    override fun onResume() {

        super.onResume()

        // With either shared array empty, the screen closes itself.
        if (ArraysDibujosyTendencias.arrayTotal.isNotEmpty() && ArraysDibujosyTendencias.arrayNovedades.isNotEmpty()) {

            if (VideosDesbloqueados.desbloqueadoPendiente) {

                // The adapter is rebuilt over the unchanged list so all cells rebind. The flag is
                // then cleared so this runs once; ActivityCategorias reads and clears the same
                // flag.
                mAdapter = AdptCategorias(lista, this)
                recycler_categorias.adapter = mAdapter

                VideosDesbloqueados.desbloqueadoPendiente = false

            }

        } else {

            onBackPressed()

        }

    }

}
