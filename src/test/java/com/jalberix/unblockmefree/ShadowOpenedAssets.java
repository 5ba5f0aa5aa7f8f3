package com.jalberix.unblockmefree;

import android.content.res.AssetManager;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/** Robolectric's asset manager, keeping the names of the assets opened, so that tests see which images a screen shows. */
@Implements(AssetManager.class)
public class ShadowOpenedAssets extends ShadowArscAssetManager14 {
	public static final List<String> opened = new ArrayList<String>();

	@Implementation
	protected static long nativeOpenAsset(long ptr, String fileName, int accessMode) throws FileNotFoundException {
		opened.add(fileName);
		return ShadowArscAssetManager10.nativeOpenAsset(ptr, fileName, accessMode);
	}
}
