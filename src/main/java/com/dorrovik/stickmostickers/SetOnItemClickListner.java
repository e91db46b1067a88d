/*
 * Callback for a tapped sticker, given its resource id and list position.
 */
package com.dorrovik.stickmostickers;

public interface SetOnItemClickListner {
    void OnItemClick(Integer res, int pos);
}
