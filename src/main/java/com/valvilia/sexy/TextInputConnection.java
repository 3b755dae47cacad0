/*
 * Turns input-method edits into key events for the GL view. Committed text becomes one event per
 * character and deletions become backspace events, each run later on the GL thread in queue order.
 */
package com.valvilia.sexy;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.inputmethod.BaseInputConnection;

class TextInputConnection extends BaseInputConnection {
	protected SpannableStringBuilder editable = new SpannableStringBuilder();
	protected SexyGLSurfaceView view;

	public TextInputConnection(SexyGLSurfaceView view, boolean mutable) {
		super(view, mutable);
		this.view = view;
	}

	@Override
	public Editable getEditable() {
		return super.getEditable();
	}

	@Override
	public boolean beginBatchEdit() {
		return false;
	}

	@Override
	public boolean commitText(CharSequence text, int newCursorPosition) {
		// Example: committing "hi" queues two events, 'h' then 'i'; newCursorPosition is not used.
		for (int idx = 0; idx < text.length(); ++idx) {
			final char ch = text.charAt(idx);
			view.queueEvent(new Runnable() {
				public void run() {
					SexyGLSurfaceView.SexyIOSKeyEvent(ch, 0);
				}
			});
		}
		return true;
	}

	@Override
	public boolean deleteSurroundingText(int left, int right) {
		// Only text before the cursor counts: left 3 queues three backspaces, and right is not
		// used.
		for (int idx = 0; idx < left; ++idx) {
			view.queueEvent(new Runnable() {
				public void run() {
					SexyGLSurfaceView.SexyIOSKeyEvent(8/*backspace*/, 0);
				}
			});
		}
		return true;
	}

	@Override
	public boolean endBatchEdit() {
		return false;
	}

}
