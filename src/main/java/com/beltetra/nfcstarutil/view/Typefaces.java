package com.beltetra.nfcstarutil.view;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Keeps each typeface loaded from the assets once.
 */
public class Typefaces {

	private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

	public static Typeface get(Context context, String assetPath) {
		synchronized (cache) {
			if (!cache.containsKey(assetPath)) {
				cache.put(assetPath, Typeface.createFromAsset(context.getAssets(), assetPath));
			}
			return cache.get(assetPath);
		}
	}
}
