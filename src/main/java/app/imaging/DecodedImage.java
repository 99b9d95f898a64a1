/*
 * Decodes a chosen image on one background thread into a JPEG and a thumbnail, then hands the
 * result to a ReportFragment. DecodeTask reads the image bounds, asks queryRescale for target
 * sizes, and decodes the thumbnail and then the full image with density scaling. It rotates both,
 * compresses the full image, looks up a display name, builds a key and deletes the temporary
 * source. If any step fails, image stays null and is still delivered, so the receiver must handle
 * null.
 */
package app.imaging;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.OpenableColumns;

import app.alerts.TopicTracker;
import app.alerts.ui.ReportFragment;
import app.core.AppModel;
import app.core.MainApplication;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DecodedImage {
	/** Resized image data, compressed as JPEG. */
	public final byte[] bytes;
	/** A thumbnail of the image. */
	public final Bitmap bitmap;
	/** Generated identifier of the image. */
	public final String key;
	/** Creation Unix timestamp. */
	public final long timestamp;
	/** Name of the original file. May be null. */
	public String fileName;

	public DecodedImage(byte[] bytes, Bitmap bitmap, String key, String fileName, long timestamp) {
		this.bytes = bytes;
		this.bitmap = bitmap;
		this.key = key;
		this.timestamp = timestamp;
		this.fileName = fileName;
	}

	/**
	 * A single-thread executor runs decode tasks one at a time, in the order they were submitted.
	 */
	public static final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();

	public static class DecodeTask implements Runnable {
		public final LoadCallback callback;
		public final Attachment request;

		public DecodeTask(LoadCallback callback, Attachment request) {
			this.callback = callback;
			this.request = request;
		}

		@Override
		public void run() {
			DecodedImage image = null;
			// This time in whole seconds is both the image timestamp and the time part of the key.
			long startTime = System.currentTimeMillis() / 1000;
			ScaleInfo scale;

			scale = DecodedImage.queryRescale(request.uri);
			if (scale != null) {
				Bitmap thumbImg, fullImg;
				BitmapFactory.Options thumbOpts, fullOpts;

				thumbOpts = new BitmapFactory.Options();
				thumbOpts.inJustDecodeBounds = false;
				if (scale.thumbSize != null){
					thumbOpts.inScaled = true;
					// BitmapFactory scales the decoded width by inTargetDensity / inDensity. With
					// inDensity set to the original width, the result comes out at the thumbnail
					// width.
					thumbOpts.inDensity = scale.originalSize[0];
					if (scale.sampleSize > 0) {
						thumbOpts.inSampleSize = scale.sampleSize;
						// The sampled decode has already divided the width by sampleSize, so the
						// target is multiplied by it. For a 4000 px wide image the sample size is
						// 16, which decodes 250 px, and 3200/4000 then scales that to 200.
						thumbOpts.inTargetDensity = scale.thumbSize[0] * scale.sampleSize;
					}
					else {
						thumbOpts.inTargetDensity = scale.thumbSize[0];
					}
				}

				ContentResolver resolver = MainApplication.getAppContentResolver();
				thumbImg = null;
				try (InputStream inStream = resolver.openInputStream(request.uri)) {
					thumbImg = BitmapFactory.decodeStream(inStream, null, thumbOpts);
				} catch (IOException ignore) {}
				// rotateBitmap recycles the unrotated bitmap and returns the rotated copy.
				thumbImg = rotateBitmap(thumbImg, request.rotation);

				// The full image is decoded only if the thumbnail decoded, so a source that cannot
				// be read costs one open instead of two.
				if (thumbImg != null) {
					fullOpts = new BitmapFactory.Options();
					fullOpts.inJustDecodeBounds = false;
					// With no fullSize the image fits within 1536 px and is decoded at its
					// original size.
					if (scale.fullSize != null){
						fullOpts.inScaled = true;
						fullOpts.inDensity = scale.originalSize[0];
						fullOpts.inTargetDensity = scale.fullSize[0];
					}

					resolver = MainApplication.getAppContentResolver();
					fullImg = null;
					try (InputStream inStream = resolver.openInputStream(request.uri)) {
						fullImg = BitmapFactory.decodeStream(inStream, null, fullOpts);
					} catch (IOException ignore) {}
					fullImg = rotateBitmap(fullImg, request.rotation);
				}
				else {
					fullImg = null;
				}

				if (fullImg != null) {
					ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
					fullImg.compress(Bitmap.CompressFormat.JPEG, 80, byteArray);
					byte[] bytes = byteArray.toByteArray();
					// Only the JPEG bytes of the full image are kept; the thumbnail stays as a
					// Bitmap in the result.
					fullImg.recycle();

					String fileName = null;
					// For file URIs the name is the last path segment; other schemes ask the
					// resolver for DISPLAY_NAME. A null scheme or a failed query leaves fileName
					// null.
					String scheme = request.uri.getScheme();
					if (scheme != null) {
						if (scheme.equals("file")) {
							fileName = request.uri.getLastPathSegment();
						}
						else {
							Cursor cursor = null;
							ContentResolver cr = MainApplication.getAppContentResolver();
							String[] projection = { OpenableColumns.DISPLAY_NAME };
							try {
								cursor = cr.query(request.uri, projection, null, null, null);
								if (cursor != null && cursor.moveToFirst()) {
									int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
									fileName = cursor.getString(columnIndex);
								}
							} catch (Exception ignore) {
							} finally {
								if (cursor != null) {
									cursor.close();
								}
							}
						}
					}

					String tag;
					TopicTracker config = AppModel.instance.config;
					synchronized (config.lock) {
						tag = config.mainTopic.name;
					}
					// Math.random() is in [0, 1), so the code runs from 0 to 1000 inclusive.
					int code = (int) (Math.random() * 1001);

					// Key format: repi_<tag>_<seconds since offset>_<random code>
					StringBuilder sb = new StringBuilder();
					// For example, tag "news", a time difference of 1000 and code 42 give
					// "repi_news_1000_42".
					sb.append("repi_").append(tag).append("_").append(Long.toString(startTime - 1561939200));
					String prefix = sb.toString();
					sb = new StringBuilder();
					sb.append(prefix).append("_").append(Integer.toString(code));
					String key = sb.toString();

					image = new DecodedImage(bytes, thumbImg, key, fileName, startTime);
				}
			}

			// The temporary source is cleaned up whether or not decoding succeeded: a local file
			// is deleted, or a cached content URI is deleted through the resolver.
			if (request.file != null) {
				request.file.delete();
			}
			else if (request.isCached) {
				ContentResolver resolver = MainApplication.getAppContentResolver();
				try {
					resolver.delete(request.uri, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// With no getActivity(), the image is stored in imageData rather than posted to the UI thread.
			if (((ReportFragment) callback).getActivity() != null) {
				((ReportFragment) callback).getActivity().runOnUiThread(((ReportFragment) callback).new ImageLoadRunnable(image));
			}
			else {
				((ReportFragment) callback).imageData = image;
			}
		}
	}

	public static class ScaleInfo {
		public final int[] originalSize;
		public int [] fullSize;
		public int [] thumbSize;
		public int sampleSize;

		/**
		 * Null sizes and a sample size of 0 mean no scaling; queryRescale fills them in when it is
		 * needed.
		 */
		public ScaleInfo(int width, int height) {
			this.originalSize = new int[] {width, height};
			this.fullSize = null;
			this.thumbSize = null;
			this.sampleSize = 0;
		}
	}
	
	/**
	 * Returns null when the bounds cannot be read. For a 3000x2000 image the full size is
	 * 1536x1024 (scale 0.512), the thumbnail is 200x133, and the shrink factor 15 gives sampleSize
	 * 8. Images no larger than 200 in either side get neither size, and sampleSize stays 0.
	 */
	private static ScaleInfo queryRescale(Uri uri) {
		int width;
		int height;
		int fullWidth;
		int fullHeight;
		double fullScale;
		int thumbWidth;
		int thumbHeight;
		double thumbScale;
		int sampleSize;
		int[] bounds;
		ScaleInfo useScale;

		bounds = DecodedImage.queryBounds(uri);
		if (bounds != null) {
			useScale = new ScaleInfo(bounds[0], bounds[1]);
		}
		else {
			useScale = null;
		}

		if (useScale != null) {
			width = useScale.originalSize[0];
			height = useScale.originalSize[1];
			fullScale = 0.0;
			// Width is tested before height, so a 1000x3000 image is scaled by height to 512x1536,
			// and a 2000x4000 one by width to 1536x3072.
			if (width > 1536) {
				fullScale = 1536.0 / (double) width;
			}
			else if (height > 1536) {
				fullScale = 1536.0 / (double) height;
			}
			if (fullScale > 0.0) {
				fullWidth = (int) (Math.round((double) width * fullScale));
				fullHeight = (int) (Math.round((double) height * fullScale));
				if (useScale.fullSize == null) {
					useScale.fullSize = new int[2];
				}
				useScale.fullSize[0] = fullWidth;
				useScale.fullSize[1] = fullHeight;
			}

			thumbScale = 0.0;
			if (width > 200) {
				thumbScale = 200.0 / (double) width;
			}
			else if (height > 200) {
				thumbScale = 200.0 / (double) height;
			}
			if (thumbScale > 0.0) {
				thumbWidth = (int) (Math.round((double) width * thumbScale));
				thumbHeight = (int) (Math.round((double) height * thumbScale));
				if (useScale.thumbSize == null) {
					useScale.thumbSize = new int[2];
				}
				useScale.thumbSize[0] = thumbWidth;
				useScale.thumbSize[1] = thumbHeight;

				sampleSize = 0;
				// Subsampling follows the shrink factor, 1 / thumbScale: 4000 px wide to 200 is 20.
				if (1.0 / thumbScale > 16.0) {
					sampleSize = 16;
				}
				else if (1.0 / thumbScale > 8.0) {
					sampleSize = 8;
				}
				else if (1.0 / thumbScale > 4.0) {
					sampleSize = 4;
				}
				else if (1.0 / thumbScale > 2.0) {
					sampleSize = 2;
				}
				useScale.sampleSize = sampleSize;
			}
		}

		return useScale;
	}

	/**
	 * Decodes only the header. Returns null if the stream cannot be opened or no image type and
	 * positive size were found.
	 */
	private static int[] queryBounds(Uri uri) {
		InputStream inStream;
		ContentResolver resolver;
		BitmapFactory.Options options;

		options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		resolver = MainApplication.getAppContentResolver();
		try {
			inStream = resolver.openInputStream(uri);
		} catch (FileNotFoundException e) {
			return null;
		}

		try (InputStream in = inStream) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (IOException ignore) {}

		if (options.outMimeType != null && options.outWidth > 0 && options.outHeight > 0) {
			return new int[] { options.outWidth, options.outHeight };
		}
		else {
			return null;
		}
	}

	/**
	 * index is an angle in degrees given to postRotate, so 90 turns a 400x300 bitmap into 300x400.
	 * Zero or below returns the input unchanged. Otherwise the input is recycled, so callers must
	 * use only the returned bitmap.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int index) {
		if (bitmap == null) {
			return null;
		}
		
		if (index <= 0) {
			return bitmap;
		}
		else {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postRotate(index);
			Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			bitmap.recycle();
			return rotatedBitmap;
		}
	}
}
