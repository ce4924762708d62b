/*
 * Abstract RecyclerView holder whose subclasses must bind a LauncherActivity.ListItem through
 * bindType.
 */
package dordarel.com.drawart.adapters

import android.app.LauncherActivity
import android.support.v7.widget.RecyclerView
import android.view.View

abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindType(item: LauncherActivity.ListItem)
}
