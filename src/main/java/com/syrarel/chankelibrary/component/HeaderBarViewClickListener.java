/*
 * Receives the index, 0 to 2, of the tapped header tab.
 */
package com.syrarel.chankelibrary.component;

public interface HeaderBarViewClickListener {
     void onHeaderBarClicked(int index);
}
