package com.lantavo.intlapp.dpviews;

/**
 * Told about a text context menu item (cut, copy, paste ...) chosen in a DpEditText.
 */
public interface ContextMenuItemListener {

    /**
     * @param id the android.R.id of the chosen item
     * @return true when the item was handled and the default action must not run
     */
    boolean onTextContextMenuItem(int id);
}
