/*
 * Shows a menu of four rows and turns a tap on each into an action: an about screen built with
 * AboutLibraries, sharing or rating through OpcionesMenu, or the tutorial activity. Each row gets
 * this fragment as its click listener once the view exists, and onClick finds the tapped row by
 * comparing the clicked view with each row looked up again by id.
 */
package dordarel.com.drawart.fragments

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import dordarel.com.drawart.ActivityTutorial
import dordarel.com.drawart.R
import dordarel.com.drawart.utils.OpcionesMenu
import com.mikepenz.aboutlibraries.Libs
import com.mikepenz.aboutlibraries.LibsBuilder

class FragMas : Fragment(), View.OnClickListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_frag_mas, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners are attached here rather than in onCreate because the rows exist only after
        // onCreateView has inflated the layout.
        this.view!!.findViewById<LinearLayout>(R.id.tab_mas_acerca).setOnClickListener(this)
        this.view!!.findViewById<LinearLayout>(R.id.tab_mas_compartir).setOnClickListener(this)
        this.view!!.findViewById<LinearLayout>(R.id.tab_mas_valorar).setOnClickListener(this)
        this.view!!.findViewById<LinearLayout>(R.id.tab_mas_ayuda).setOnClickListener(this)

    }

    override fun onClick(v: View?) {

        // Views are matched by equality, so the tapped view selects the branch of its own row, and
        // a view that is none of the four rows does nothing.
        when (v) {
            view!!.findViewById<LinearLayout>(R.id.tab_mas_acerca) -> {

                // The about screen gets the app's string resource fields and auto-detection to
                // find its library entries, and shows licenses and versions under the app's name.
                LibsBuilder()
                        .withActivityStyle(Libs.ActivityStyle.LIGHT)
                        .withFields(R.string::class.java.fields)
                        .withAboutIconShown(true)
                        .withAutoDetect(true)
                        .withLicenseShown(true)
                        .withVersionShown(true)
                        .withAboutVersionShown(true)
                        .withActivityTitle(getString(R.string.tab_mas_acerca))
                        .withAboutAppName(getString(R.string.app_name))
                        .start(context)
            }

            view!!.findViewById<LinearLayout>(R.id.tab_mas_compartir) -> {

                OpcionesMenu.compartir(context)
            }

            view!!.findViewById<LinearLayout>(R.id.tab_mas_valorar) -> {

                OpcionesMenu.puntuar(context)
            }

            view!!.findViewById<LinearLayout>(R.id.tab_mas_ayuda) -> {

                startActivity(Intent(context, ActivityTutorial::class.java))
            }

        }


    }


}
