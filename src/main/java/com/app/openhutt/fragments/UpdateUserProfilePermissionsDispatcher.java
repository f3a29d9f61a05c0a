/*
 * Lets selectImage run only when the camera and external-storage-write permissions are held. If
 * both are already held it opens the picker at once; otherwise it requests both, and
 * onRequestPermissionsResult opens the picker only when every permission was granted, doing
 * nothing on a denial or on any other request code.
 */
package com.app.openhutt.fragments;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class UpdateUserProfilePermissionsDispatcher {
  private static final int REQUEST_SELECTIMAGE = 1;

  private static final String[] PERMISSION_SELECTIMAGE = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private UpdateUserProfilePermissionsDispatcher() {
  }

  static void selectImageWithPermissionCheck(@NonNull UpdateUserProfile target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SELECTIMAGE)) {
      target.selectImage();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SELECTIMAGE, REQUEST_SELECTIMAGE);
    }
  }

  static void onRequestPermissionsResult(@NonNull UpdateUserProfile target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SELECTIMAGE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.selectImage();
      } 
      break;
      
      default:
      break;
    }
  }
}
