/*
 * Sets up the home screen as three swipeable pages under a tab strip. The pager adapter takes its
 * page count and titles from titulosPestanas and builds each page's fragment on demand.
 * setupWithViewPager then reads the titles back through getPageTitle, so the array order, the when
 * branches and the tabs must stay in step.
 */
package dordarel.com.drawart

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.app.AppCompatActivity
import dordarel.com.drawart.fragments.FragGaleria
import dordarel.com.drawart.fragments.FragMas
import dordarel.com.drawart.fragments.FragTrabajos
import kotlinx.android.synthetic.main.layout_activity_main.*

/**
 * Home screen: the gallery, the works and the More tab, in that order.
 */
class ActivityMain : AppCompatActivity() {

    val titulosPestanas = arrayOf(R.string.tab_galeria, R.string.tab_trabajos, R.string.tab_mas)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_main)

        viewpager_main.adapter = object : FragmentPagerAdapter(supportFragmentManager) {

            override fun getCount() = titulosPestanas.size

            // Every position past 1 gets FragMas, so a new tab needs both a title here and its own
            // branch.
            override fun getItem(position: Int): Fragment = when (position) {
                0 -> FragGaleria()
                1 -> FragTrabajos()
                else -> FragMas()
            }

            override fun getPageTitle(position: Int): CharSequence = getString(titulosPestanas[position])
        }
        tabs_main.setupWithViewPager(viewpager_main)
    }
}
