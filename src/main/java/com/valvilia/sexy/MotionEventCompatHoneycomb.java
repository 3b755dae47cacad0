/*
 * Wraps MotionEvent's multi-pointer accessors. Here pointer is an index from 0 to
 * getPointerCount() - 1, and getPointerId maps that index to the gesture's stable pointer id.
 */
package com.valvilia.sexy;

import android.view.MotionEvent;

class MotionEventCompatHoneycomb {
	static final int getPointerCount(MotionEvent event) {
		return event.getPointerCount();
	}

	static final int getPointerId(MotionEvent event, int pointer) {
		return event.getPointerId(pointer);
	}

	static final float getPointerX(MotionEvent event, int pointer) {
		return event.getX(pointer);
	}

	static final float getPointerY(MotionEvent event, int pointer) {
		return event.getY(pointer);
	}
}
