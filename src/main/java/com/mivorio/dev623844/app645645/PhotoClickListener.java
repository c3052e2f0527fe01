package com.mivorio.dev623844.app645645;

/**
 * Receives taps on the photo grid's cells.
 */
public interface PhotoClickListener {
    void openPhotoDetail(int position);
}
