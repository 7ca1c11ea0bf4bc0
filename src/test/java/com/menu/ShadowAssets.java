/*
 * Replaces AssetManager.list with one that keeps only each entry's first path segment,
 * de-duplicated in first-seen order. For example, "1/song.xml" and "1/info.xml" both yield "1".
 */
package com.menu;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Robolectric lists an asset folder's whole tree ("1/song.xml"); a device lists its entries ("1"). */
@Implements(AssetManager.class)
public class ShadowAssets extends ShadowArscAssetManager14 {
	@RealObject AssetManager real;

	@Implementation
	protected String[] list(String path) throws IOException {
		LinkedHashSet<String> s = new LinkedHashSet<String>();
		// The @Direct reflector calls the real list, bypassing this shadow, so the method does not
		// recurse into itself.
		for (String n : reflector(Lister.class, real).list(path))
			s.add(n.split("/")[0]);
		return s.toArray(new String[0]);
	}

	@ForType(AssetManager.class)
	interface Lister {
		@Direct
		String[] list(String path) throws IOException;
	}
}
