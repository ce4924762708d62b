/*
 * Shows the tutorial layout under its own title; its one button finishes the screen, returning to
 * whatever screen started it.
 */
package dordarel.com.drawart

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import kotlinx.android.synthetic.main.layout_activity_tutorial.*

/**
 * How to follow the steps and take the photo at the end.
 */
class ActivityTutorial : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_tutorial)
        setTitle(R.string.tutorial_titulo)

        boton_tutorial_entendido.setOnClickListener { finish() }
    }
}
