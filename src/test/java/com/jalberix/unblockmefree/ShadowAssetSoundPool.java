package com.jalberix.unblockmefree;

import android.media.SoundPool;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/**
 * Gives each sound that SoundPool loads from an asset its own id, as a device does (Robolectric
 * leaves it 0), so that the sounds played can be told apart.
 */
@Implements(SoundPool.class)
public class ShadowAssetSoundPool extends ShadowSoundPool {
	/** The length of each file loaded, in the order of their ids from 1. */
	public final List<Long> loadedLengths = new ArrayList<Long>();

	@Implementation
	protected int _load(FileDescriptor fd, long offset, long length, int priority) {
		loadedLengths.add(length);
		return loadedLengths.size();
	}

	public List<Playback> played() {
		return ReflectionHelpers.getField(this, "playedSounds");
	}
}
