/*
 * Returns the tapped image to the caller with result code 100, with its list position under
 * "position" and its Uri under "uri", then closes.
 */
package com.dalrozo.attendance.ui.my;

import android.content.Intent;
import android.net.Uri;

import com.dalrozo.attendance.ui.common.SelectPhotoActivity;

public class MySelectPhotoActivity extends SelectPhotoActivity {

  /**
   * 点击图片
   */
  @Override
  public void onImageClick(int position, Uri uri) {
    Intent intent = new Intent(this, MyInfoActivity.class);
    intent.putExtra("position", position);
    intent.putExtra("uri", uri);
    setResult(100, intent);
    finish();
  }
}
