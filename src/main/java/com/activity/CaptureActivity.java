package com.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.briviren.ismsx.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Scans a QR code: asks the camera for a picture, decodes it (zxing) and returns the text with
 * result code 1 under "UID" (the add form) and "result" (the QR Wi-Fi screen). No picture or no
 * code gives RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {
	private static final int TAKE_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.scan_fail, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String text = resultCode == RESULT_OK && data != null ? decode(picture(data)) : null;
		if (text != null) {
			Intent result = new Intent();
			result.putExtra("UID", text);
			result.putExtra("result", text);
			setResult(1, result);
		} else {
			if (resultCode == RESULT_OK) {
				Toast.makeText(this, R.string.scan_fail, Toast.LENGTH_SHORT).show();
			}
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/** The camera's picture: a file it wrote (data Uri) or the small picture it hands back. */
	private Bitmap picture(Intent data) {
		Uri uri = data.getData();
		if (uri != null) {
			try {
				InputStream in = getContentResolver().openInputStream(uri);
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				return null;
			}
		}
		Object bitmap = data.getExtras() == null ? null : data.getExtras().get("data");
		return bitmap instanceof Bitmap ? (Bitmap) bitmap : null;
	}

	/** The text of the QR code in the picture, or null. */
	static String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			return new QRCodeReader().decode(image, hints).getText();
		} catch (Exception e) {
			return null;
		}
	}
}
