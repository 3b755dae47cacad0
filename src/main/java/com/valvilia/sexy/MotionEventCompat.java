/*
 * Reads pointer count, ids and coordinates from a MotionEvent. With useApi set to true, each call
 * forwards to the multi-pointer lookups in MotionEventCompatHoneycomb.
 */
package com.valvilia.sexy;

import android.view.MotionEvent;

class MotionEventCompat {
	static final boolean useApi = true;

	static final int getPointerCount(MotionEvent event) {
		if (useApi) {
			return MotionEventCompatHoneycomb.getPointerCount(event);
		}
		// Single-pointer fallback: one pointer, id 0, and the primary x and y.
		return 1;
	}

	static final int getPointerId(MotionEvent event, int pointer) {
		if (useApi) {
			return MotionEventCompatHoneycomb.getPointerId(event, pointer);
		}
		return 0;
	}

	static final float getPointerX(MotionEvent event, int pointer) {
		if (useApi) {
			return MotionEventCompatHoneycomb.getPointerX(event, pointer);
		}
		return event.getX();
	}

	static final float getPointerY(MotionEvent event, int pointer) {
		if (useApi) {
			return MotionEventCompatHoneycomb.getPointerY(event, pointer);
		}
		return event.getY();
	}
}
