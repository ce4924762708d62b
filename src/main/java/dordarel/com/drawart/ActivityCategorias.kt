/*
 * Shows the drawings of one category as a grid, with a banner ad whose request is built as
 * non-personalized when GDPR consent is absent. The category comes in as a serializable intent
 * extra and is carried across recreation under the same "categoria" key. onCreate fills the list
 * from ArraysDibujosyTendencias and binds it to AdptCategorias. onResume rebinds the adapter when
 * VideosDesbloqueados reports a pending change, or closes the screen when the shared arrays are
 * empty.
 */
package dordarel.com.drawart

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.view.MenuItem
import dordarel.com.drawart.adapters.AdptCategorias
import dordarel.com.drawart.models.PojoDibujo
import dordarel.com.drawart.utils.ArraysDibujosyTendencias
import dordarel.com.drawart.utils.Categorias
import dordarel.com.drawart.utils.GridSpacingItemDecoration
import dordarel.com.drawart.utils.VideosDesbloqueados
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.michaelflisar.gdprdialog.GDPR
import kotlinx.android.synthetic.main.layout_activity_categorias.*

class ActivityCategorias : AppCompatActivity() {

    var lista: ArrayList<PojoDibujo> = ArrayList()

    lateinit var mAdapter: AdptCategorias

    lateinit var categoria: Categorias

    var extrasAdmob = Bundle()


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_categorias)

        // A null bundle means a fresh start, so the category is read from the launching intent;
        // after recreation it is read from the bundle written in onSaveInstanceState, so both keys
        // must stay "categoria".
        if (savedInstanceState == null) {

            categoria = intent.getSerializableExtra("categoria") as Categorias

        } else {

            categoria = savedInstanceState.getSerializable("categoria") as Categorias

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

        lista = ArraysDibujosyTendencias.obtenerArrayCategoria(categoria)

        supportActionBar?.title = resources.getString(categoria.titulo)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        mAdapter = AdptCategorias(lista, this)
        recycler_categorias.adapter = mAdapter

        // The gap falls back to 25 px only when resources is null; otherwise it comes from the
        // dimension resource.
        var espacio = resources?.getDimensionPixelSize(R.dimen.espaciado_recycler) ?: 25

        // Tablets get 3 columns and phones 2; the decoration receives the same count as the grid's
        // span so its spacing lines up with the columns.
        if (resources.getBoolean(R.bool.esTablet)) {

            recycler_categorias.layoutManager = GridLayoutManager(this@ActivityCategorias, 3)

            recycler_categorias.addItemDecoration(GridSpacingItemDecoration(3, espacio, true, 0))


        } else {

            recycler_categorias.layoutManager = GridLayoutManager(this@ActivityCategorias, 2)

            recycler_categorias.addItemDecoration(GridSpacingItemDecoration(2, espacio, true, 0))

        }

    }

    override fun onSaveInstanceState(outState: Bundle?) {

        outState!!.putSerializable("categoria", categoria)

        super.onSaveInstanceState(outState)

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {

        super.onRestoreInstanceState(savedInstanceState)

        categoria = savedInstanceState?.getSerializable("categoria") as Categorias

    }

    // The up arrow acts as back, and every other item is also reported as handled by returning
    // true.
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {

        android.R.id.home -> {

            onBackPressed()

            true

        }

        else -> true

    }

    override fun onResume() {

        super.onResume()

        // If either shared array is empty, there is nothing to draw from and the screen closes
        // itself.
        if (ArraysDibujosyTendencias.arrayTotal.isNotEmpty() && ArraysDibujosyTendencias.arrayNovedades.isNotEmpty()) {

            if (VideosDesbloqueados.desbloqueadoPendiente) {

                // The adapter is rebuilt over the same list so every cell is bound again. Clearing
                // the flag makes this run once, and because ActivityCategoriasTendencia reads the
                // same flag, whichever screen resumes first consumes it.
                mAdapter = AdptCategorias(lista, this)
                recycler_categorias.adapter = mAdapter

                VideosDesbloqueados.desbloqueadoPendiente = false

            }

        } else {

            onBackPressed()

        }

    }
}
