/*
 * Callback that receives the position of a clicked item.
 */
package com.mivorio.dev678369.app868136;

public interface ItemClickListener {
    void onItemClick(int position);
}
