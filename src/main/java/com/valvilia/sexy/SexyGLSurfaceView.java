/*
 * An OpenGL surface view that turns touch, key, text-input and pause/resume events into calls to
 * native functions. Each native call is wrapped in queueEvent, so it runs on the GL render thread
 * rather than the UI thread. Touches keep the last reported position per pointer id, which lets
 * small moves be dropped.
 */
package com.valvilia.sexy;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

class SexyGLSurfaceView extends GLSurfaceView {

    /**
     * touchX and touchY hold the last reported position for pointer ids 0 to 9, and only those ids
     * are filtered.
     */
    protected final int maxTouches = 10;
    protected int activeTouches = 0;
    protected float[] touchX = new float[maxTouches];
    protected float[] touchY = new float[maxTouches];

    SexyRenderer renderer;

    public static native void SexyIOSTouchEvent(final int eventType, final int id, final float x, final float y);
    public static native void SexyIOSKeyEvent(final int code, final int state);
    public static native void SexyIOSAppTransition(final int trans);

    public SexyGLSurfaceView(Context context) {
        super(context);

        setFocusable(true);
        setFocusableInTouchMode(true);

        // SexyRenderer casts this context to SexyActivity, so the view must be created with one.
        renderer = new SexyRenderer(context);
        setRenderer(renderer);
    }

    public InputConnection onCreateInputConnection(final EditorInfo pOutAttrs) {
        // The password variation plus the no-suggestions flag asks the soft keyboard not to
        // predict or autocorrect, so keys arrive as typed.
        pOutAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

        // Stops the keyboard from opening a full-screen editor in landscape.
        pOutAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;

        return new TextInputConnection(this, false);
    }

    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean handled = false;

        // Native code gets the Unicode character plus 1000 + keyCode, e.g. Enter (keyCode 66) is
        // sent as character 10 with code 1066 and Delete as character 8.
        int ch = event.getUnicodeChar();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MUTE:
            // Volume, mute and back return false so the system still handles them, yet they are
            // still queued to native below.
            handled = false;
            break;
            case KeyEvent.KEYCODE_DEL: handled = true; ch = 8; break;
            case KeyEvent.KEYCODE_ENTER: handled = true; ch = 10; break;
            default: handled = true; break;
        }

        final int character = ch;

        // The event is queued whether or not it was handled.
        queueEvent(new Runnable() { public void run() { SexyIOSKeyEvent(character, 1000 + keyCode); } });
        return handled;
    }

    public boolean onKeyMultiple(final int keyCode, final int repeatCount, final KeyEvent event) {
        // Only ACTION_MULTIPLE with KEYCODE_UNKNOWN carries a text string, such as text committed
        // by an input method, and everything else is refused.
        if (event.getAction() != KeyEvent.ACTION_MULTIPLE) {
            return false;
        }

        if (keyCode != KeyEvent.KEYCODE_UNKNOWN) {
            return false;
        }

        final String s = event.getCharacters();
        // Each code point of the string becomes its own key event, with 1000 as the code.
        for (int i = 0; i < s.length(); i = s.offsetByCodePoints(i, 1)) {
            final int codePoint = s.codePointAt(i);
            // The code 1000 matches 1000 plus KEYCODE_UNKNOWN, which is 0.
            queueEvent(new Runnable() { public void run() { SexyIOSKeyEvent(codePoint, 1000); } });
        }

        return true;
    }

    public void onPause() {
        super.onPause();

        // Native code gets transition 0 on pause and 1 on resume, each sent after the superclass
        // has done its work.
        queueEvent(new Runnable() { public void run() { SexyIOSAppTransition(0); } });
    }

    public void onResume() {
        super.onResume();

        queueEvent(new Runnable() { public void run() { SexyIOSAppTransition(1); } });
    }

    public boolean onTouchEvent(final MotionEvent event) {
        // The mask strips the pointer index bits, so a secondary pointer's down or up compares
        // equal to ACTION_POINTER_DOWN or ACTION_POINTER_UP.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        // i0 up to, but not including, i1 is the range of pointer indexes to report. The default
        // is index 0 only.
        int i0 = 0;
        int i1 = 1;
        int type;

        switch (action) {
            case MotionEvent.ACTION_DOWN: type = 0; i1 = 1; break;
            // Moves report every pointer, while pointer down and up report only the index taken
            // from the action. For example, index bits giving 2 yield i0 = 2 and i1 = 3.
            case MotionEvent.ACTION_MOVE: type = 1; i1 = MotionEventCompat.getPointerCount(event); break;
            case MotionEvent.ACTION_UP: type = 2; i1 = 1; break;
            case MotionEvent.ACTION_CANCEL: type = 3; i1 = 1; break;
            case MotionEvent.ACTION_OUTSIDE: type = 1; i1 = MotionEventCompat.getPointerCount(event); break;
            case MotionEvent.ACTION_POINTER_DOWN: type = 0; i0 = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT; i1 = i0 + 1; break;
            case MotionEvent.ACTION_POINTER_UP: type = 2; i0 = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT; i1 = i0 + 1; break;
            // Other actions are consumed without being forwarded.
            default: return true;
        }

        for (int i = i0; i < i1; i++) {
            final int id = MotionEventCompat.getPointerId(event, i);
            final float x = MotionEventCompat.getPointerX(event, i);
            final float y = MotionEventCompat.getPointerY(event, i);

            // Ids outside 0 to 9 skip the tracking arrays and are always forwarded.
            if (id >= 0 && id < maxTouches) {
                // Up and cancel (types 2 and 3) leave the stored position unchanged.
                if (type == 0) {
                    touchX[id] = x;
                    touchY[id] = y;
                } else if (type == 1) {
                    // Skip moves smaller than two pixels
                    if (Math.abs(x - touchX[id]) >= 2 || Math.abs(y - touchY[id]) >= 2) {
                        touchX[id] = x;
                        touchY[id] = y;
                    } else {
                        continue;
                    }
                }
            }

            final int type2 = type;

            queueEvent(new Runnable() { public void run() { SexyIOSTouchEvent(type2, id, x, y); } });
        }

        // Every touch event is reported as consumed.
        return true;
    }

    public void onSizeChanged(int xn, int yn, int xo, int yo) {
        super.onSizeChanged(xn, yn, xo, yo);
    }
}
