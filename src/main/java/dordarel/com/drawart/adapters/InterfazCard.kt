/*
 * Contract for items that report a RecyclerView view type as an Int.
 */
package dordarel.com.drawart.adapters

interface InterfazCard {
    fun getViewType(): Int
}
