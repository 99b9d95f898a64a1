/*
 * Gathers shared helpers: the detected language code and its mapped form, both guarded by one
 * lock, plus checks for tablet size, orientation, connectivity and saved settings. Within this
 * class, only detectLocale writes languageCode and mappedLanguage after construction, and
 * getLanguageCode, getMappedLanguage and isLanguage read them under the same lock. The other
 * helpers query MainApplication's context, resources or preferences on every call instead of
 * caching.
 */
package app.info;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.WindowManager;

import app.core.AppModel;
import app.core.MainApplication;

import ca.mattawa.info.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

public class AppUtilities {
	public String languageCode;
	public String mappedLanguage;
	
	public SimpleDateFormat dateFormat;

	public final Object lock = new Object();
	
	/**
	 * Both codes stay en until detectLocale runs.
	 */
	public AppUtilities() {
		languageCode = "en";
		mappedLanguage = "en";
	}
	
	/**
	 * Returns the value only when it is a non-empty String; a missing key, a value of another type
	 * or an empty string all give null.
	 */
	public String getStringFromMap(String key, Map<String, Object> map) {
		Object stringFlattenedObject = map.get(key);
		String outputString = stringFlattenedObject instanceof String ? (String) stringFlattenedObject : null;
		
		if (outputString == null) {
			return null;
		}
		
		if (outputString.isEmpty()) {
			return null;
		}
		
		return outputString;
	}
	
	public boolean isTablet() {
		DisplayMetrics metrics = null;
		Pair<Float, Float> dims = null;
		
		WindowManager windowManager = (WindowManager)MainApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);

		if (windowManager != null) {
			metrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(metrics);

			// Width and height in dp are the pixel sizes divided by density; for example 1200 px
			// at density 2.0 gives 600 dp, which counts as a tablet. Without a WindowManager the
			// method returns false.
			dims = new Pair<Float, Float>((float)metrics.widthPixels/metrics.density, (float)metrics.heightPixels/metrics.density);
		}


		// Considered a tablet when at least 600dp wide
		return dims != null && dims.first != null && dims.first.floatValue() >= 600f;
	}

	/**
	 * The settings kept in preferences; the camera is offered unless it was turned off.
	 */
	public AppModel.Settings loadSettings() {
		AppModel.Settings settings = new AppModel.Settings();
		settings.useCamera = MainApplication.getPreferences().getBoolean("UseCameraKey", true);
		return settings;
	}

	public boolean isLandscape() {
		return MainApplication.getAppResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/*
	 * Detects the current language code, stores it together with its mapped code
	 * and returns the language code
	 */
	public String detectLocale() {
		// Both fields are updated inside one lock, so readers never see a new language code next
		// to an old mapped code.
		synchronized(lock) {
			String mappedCode;
			String code;
			Locale locale = null;
			
			// On Android N and later the first entry of the default LocaleList is used, otherwise
			// the default Locale.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				LocaleList locales = LocaleList.getDefault();

				locale = locales.get(0);
			} else {
				locale = Locale.getDefault();
			}

			Log.i("AppUtilities", "Locale is null? : " + (locale == null));

			if (locale == null) {
				code = "en";
				languageCode = code;
			} else {
				Log.i("AppUtilities", "lcode : " + locale);

				code = locale.getLanguage();
				languageCode = code;

				// Chinese locales whose string names the Hant script or a TW, HK or MO region
				// become zz, and other zh locales stay zh. The script is tested before the region,
				// so a Hong Kong locale with the Hans script stays zh.
				if (code.equals("zh")) {
					String fullName = locale.toString();
					Log.i("AppUtilities", "Full toString: " + fullName);

					// Handle exceptions to traditional/simplified chinese here
					//  to get the zz code for traditional
					if (fullName.contains("Hant")) { // Traditional
						code = "zz";
						languageCode = code;
					} else if (fullName.contains("Hans")) { // Simplified: the code stays as it is
					} else if (fullName.contains("TW")) { // Taiwan
						code = "zz";
						languageCode = code;
					} else if (fullName.contains("HK")) { // Hong Kong
						code = "zz";
						languageCode = code;
					} else if (fullName.contains("MO")) { // Macau?
						code = "zz";
						languageCode = code;
					}
				}
			}
			
			// When lookupLanguageKey has no mapping, the mapped code equals the language code.
			mappedCode = AppModel.instance.lookupLanguageKey(code);
			
			if (mappedCode == null) {
				mappedCode = code;
			}
			
			mappedLanguage = mappedCode;
			
			Log.i("AppUtilities", "lcode: "+code+" , xlcode: "+mappedCode);

			// Returns the unmapped code, for example zz for traditional Chinese even when
			// lookupLanguageKey maps it to something else.
			return languageCode;
		}
	}
	
	public String getLocalizedText(int srcResource) {
		Resources res = MainApplication.getAppResources();
		
		String result = res.getString(srcResource);
		
		// Every {{{town}}} placeholder is replaced with the this_town string.
		return result.replace("{{{town}}}", res.getString(R.string.this_town));
	}
	
	public String getLanguageCode() {
		synchronized(lock) {
			return languageCode;
		}
	}
	
	public String getMappedLanguage() {
		synchronized(lock) {
			return mappedLanguage;
		}
	}
	
	
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager)MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo info = cm.getActiveNetworkInfo();
		
		// False when there is no active network or it is not connected.
		return info != null && info.isConnected();
	}
	
	
	public boolean isLanguage(String code) {
		synchronized(lock) {
			// An exact, case-sensitive match against the detected code; an empty argument always
			// gives false.
			if (!code.isEmpty()) {
				return languageCode.equals(code);
			} else {
				return false;
			}
		}
	}
}
