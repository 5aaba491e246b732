package com.norlelin.tools;

import android.content.Context;

/**
 * The ImageLoader used for club logos and wrestlers' photos.
 */
public class ImageLoaderLogo extends ImageLoader {

	public ImageLoaderLogo(Context context) {
		super(context);
	}
}
