package com.yandex.mapkit.map;

import androidx.annotation.NonNull;

import com.yandex.runtime.bindings.Archive;
import com.yandex.runtime.bindings.Serializable;

/** This class contains the detailed info about indoor level. */
public class IndoorLevel implements Serializable {

	/**
	 * Name of level
	 */
	@NonNull
	private String name;
	/** Indoor level is underground. */
	private boolean isUnderground;

	/**
	 * A null name is rejected with IllegalArgumentException, so a level built this way always has
	 * a name.
	 */
	public IndoorLevel(
		@NonNull String name,
		boolean isUnderground)
	{
		if (name == null) {
			throw new IllegalArgumentException("Required field \"name\" cannot be null");
		}
		this.name = name;
		this.isUnderground = isUnderground;
	}


	/**
	 * Empty constructor leaves name null until serialize fills it from an archive.
	 */
	public IndoorLevel() {
	}

	/**
	 * Name of level
	 */
	@NonNull
	public String getName() {
		return name;
	}

	public boolean getIsUnderground() {
		return isUnderground;
	}

	@Override
	public void serialize(Archive archive) {
		// The same method both reads and writes, so fields are reassigned from the archive's
		// result; field order must match on both sides.
		name = archive.add(name, false);
		isUnderground = archive.add(isUnderground);
	}
}
