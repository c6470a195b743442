/*
 * Callback receiving a selected image as both a Uri and a path.
 */
package com.beltetra.nfcstarutil.listener;

import android.net.Uri;

public interface TakePhotoImageSelectedListener {

    void onImageSelected(Uri imageUri, String imagePath);
}
