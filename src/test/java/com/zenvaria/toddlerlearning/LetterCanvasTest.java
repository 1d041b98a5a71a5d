/*
 * Drives a LetterCanvas through a two-part letter with touches at fixed pixels, checking its
 * tracing fields and the pop sounds its media player records. The canvas is built on a started
 * LetterTracingActivity but is never added to its layout.
 */
package com.zenvaria.toddlerlearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LetterCanvasTest {

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Zero meta state; the event goes straight to onTouchEvent, skipping dispatch, and is
        // recycled after use.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    static Bitmap draw(View view) {
        // The view must be laid out first, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void tracesTheDotsOfEachPartInOrderUntilTheLetterIsComplete() throws Exception {
        LetterTracingActivity activity = Robolectric.buildActivity(LetterTracingActivity.class).setup().get();
        // Two parts on a 400 x 400 view: x 80, y 80 / 200 / 320, then x 240, y 80 / 320.
        JSONArray letter = new JSONArray("[[{posX:0.2,posY:0.2,sequenceNo:0},{posX:0.2,posY:0.5,sequenceNo:1},"
                + "{posX:0.2,posY:0.8,sequenceNo:2}],[{posX:0.6,posY:0.2,sequenceNo:0},{posX:0.6,posY:0.8,sequenceNo:1}]]");
        LetterCanvas canvas = new LetterCanvas(activity, letter, 0);
        // Exactly 400 px each way, so the fractions scale as in the comment above, for example 0.2
        // × 400 = 80.
        canvas.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 400, 400);
        draw(canvas);

        touch(canvas, MotionEvent.ACTION_MOVE, 80, 200);
        assertEquals("a move before the start dot is tapped does nothing", -1, canvas.currentSeqNo);
        // Five pixels off the start dot at (80, 80) still counts as tapping it.
        touch(canvas, MotionEvent.ACTION_DOWN, 85, 85);
        assertEquals(0, canvas.currentSeqNo);
        touch(canvas, MotionEvent.ACTION_MOVE, 80, 320);
        assertEquals("a move that skips a dot does nothing", 0, canvas.currentSeqNo);
        touch(canvas, MotionEvent.ACTION_MOVE, 82, 205);
        draw(canvas);
        // The first pop only loads the sound. This fires MyMediaPlayer's load listener, which
        // plays it, so with the two later dots the test expects three playbacks.
        shadowOf(canvas.mediaPlayer.soundPool).notifyResourceLoaded(R.raw.pop_sound2, true);
        touch(canvas, MotionEvent.ACTION_MOVE, 80, 320);
        draw(canvas);
        // Lifting after the first part's last dot moves on to part 1 and sets the sequence number
        // back to -1.
        touch(canvas, MotionEvent.ACTION_UP, 80, 320);
        assertEquals(1, canvas.partPosNo);
        assertEquals(-1, canvas.currentSeqNo);

        touch(canvas, MotionEvent.ACTION_DOWN, 240, 80);
        touch(canvas, MotionEvent.ACTION_MOVE, 240, 320);
        draw(canvas);
        assertTrue(canvas.completed);
        assertEquals(3, shadowOf(canvas.mediaPlayer.soundPool).getResourcePlaybacks(R.raw.pop_sound2).size());
    }
}
