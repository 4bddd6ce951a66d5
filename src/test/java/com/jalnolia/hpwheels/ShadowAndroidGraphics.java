package com.jalnolia.hpwheels;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric has no GL device: stands in for the GPU check, which would call EGL natives. */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		// Reports GL ES 2.0 support, so initialize goes on to build the view.
		return true;
	}
}
