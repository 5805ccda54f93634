// Part of the small working replacement for uCrop (see UCrop): it cuts the largest centred part
// of the asked aspect ratio out of the source picture at once, writes it to the destination and
// finishes with RESULT_OK and the output Uri, or with UCrop.RESULT_ERROR and the failure.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            crop(request, output);
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private void crop(Intent request, Uri output) throws IOException {
        Uri input = request.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Bitmap source;
        try (InputStream in = getContentResolver().openInputStream(input)) {
            source = BitmapFactory.decodeStream(in);
        }
        if (source == null) {
            throw new IOException("Cannot read the picture " + input);
        }
        int width = source.getWidth(), height = source.getHeight();
        float ratioX = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, width);
        float ratioY = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, height);
        int cropWidth = width, cropHeight = height;
        if (width * ratioY > height * ratioX) {
            cropWidth = Math.round(height * ratioX / ratioY);
        } else {
            cropHeight = Math.round(width * ratioY / ratioX);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(request.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT));
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            cropped.compress(format, request.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 100), out);
        }
    }
}
