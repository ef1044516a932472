/*
 * Ends photo selection on the first image tapped, returning its URI as the "uri" string extra with
 * RESULT_OK on the launching intent.
 */
package com.dalrozo.attendance.ui.tool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalrozo.attendance.ui.common.SelectPhotoActivity;

public class SupplementSelectPhotoActivity extends SelectPhotoActivity {

    @Override
    public void onImageClick(int position, Uri uri) {

        Intent intent = getIntent();
        intent.putExtra("uri", uri.toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
