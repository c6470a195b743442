package com.beltetra.nfcstarutil.view;

import android.content.res.TypedArray;

/**
 * Base for helpers that read their settings from a styled attribute set.
 */
public abstract class AbstractViewHelper {
	
	/**
	 * Initialize all fields defined in the attributes set.
	 * @param ta
	 * 		attributes set
	 */
	public abstract void init(TypedArray ta);
	
}
