/*
 * Runs the real activity with native graphics, so pixels read from the canvas bitmap are the
 * colours actually drawn. It checks tracing, the hand hint, navigation and the style buttons
 * against letters.json. Helpers read dot positions from the canvas's allPoints, which every test
 * reads only after a draw, and send touches to those positions.
 */
package com.zenvaria.toddlerlearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LetterTracingActivityTest {
    LetterTracingActivity activity;
    LetterCanvas canvas;
    View hand;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(LetterTracingActivity.class).setup().get();
        canvas = activity.letterCanvas;
        hand = activity.findViewById(R.id.hand);
    }

    @After
    public void backToCapitals() {
        // The key is a static field, so without this a test that switches lists would change where
        // the next test starts.
        MyConstant.currentListKey = "CapsLetter";
    }

    Bitmap draw() {
        return LetterCanvasTest.draw(canvas);
    }

    ScaledPoints dot(int part, int no) {
        return canvas.allPoints.get(part).get(no);
    }

    void touch(int action, ScaledPoints point) {
        LetterCanvasTest.touch(canvas, action, point.getX(), point.getY());
    }

    /** Traces one part, the finger down from its start to its end, drawing after each dot. */
    void tracePart(int part) {
        assertEquals(part, canvas.partPosNo);
        touch(MotionEvent.ACTION_DOWN, dot(part, 0));
        for (int no = 1; no < canvas.allPoints.get(part).size(); no++) {
            touch(MotionEvent.ACTION_MOVE, dot(part, no));
            draw();
        }
    }

    void traceLetter() {
        for (int part = 0; part < canvas.allPoints.size(); part++) {
            tracePart(part);
        }
    }

    /** The colour drawn halfway between the first two dots. */
    int firstSegmentMiddle(Bitmap bitmap) {
        // The cast applies to the sum before halving: dots at x 80 and 80 give 160, then 80.
        return bitmap.getPixel((int) (dot(0, 0).getX() + dot(0, 1).getX()) / 2, (int) (dot(0, 0).getY() + dot(0, 1).getY()) / 2);
    }

    /** Traces the first segment and returns the colour drawn halfway along it. */
    int firstSegmentColour() {
        // The draw comes before the touches, as every dot read in these tests follows one.
        draw();
        touch(MotionEvent.ACTION_DOWN, dot(0, 0));
        touch(MotionEvent.ACTION_MOVE, dot(0, 1));
        return firstSegmentMiddle(draw());
    }

    JSONArray letter(String listKey, int letterNo) throws Exception {
        return activity.letters.getJSONArray(listKey).getJSONArray(letterNo);
    }

    @Test
    public void startShowsCapitalAWithItsStartMarkerInTheScreensCanvas() throws Exception {
        // Index 0 of the container, as onCreate adds it, and already laid out by setup().
        assertSame(canvas, ((ViewGroup) activity.findViewById(R.id.canvas_container)).getChildAt(0));
        assertTrue(canvas.getWidth() > 0);
        assertEquals(letter("CapsLetter", 0).toString(), canvas.jsonArray.toString());
        Bitmap bitmap = draw();
        // Samples the colour at the first dot, the start marker, and at the second dot before any
        // touch.
        assertEquals(Color.parseColor("#ff8c00"), bitmap.getPixel((int) dot(0, 0).getX(), (int) dot(0, 0).getY()));
        assertEquals(Color.RED, bitmap.getPixel((int) dot(0, 1).getX(), (int) dot(0, 1).getY()));
    }

    @Test
    public void tracingTheWholeLetterThenOneMoreTouchBringsTheNextLetter() throws Exception {
        draw();
        // Traces every part in order; the letter completes, but the next letter only loads on the
        // following ACTION_UP.
        traceLetter();
        assertTrue(canvas.completed);
        touch(MotionEvent.ACTION_UP, dot(0, 0));
        assertFalse(canvas.completed);
        assertEquals(1, canvas.letterNo);
        assertEquals(letter("CapsLetter", 1).toString(), canvas.jsonArray.toString());
        draw();
        assertEquals(letter("CapsLetter", 1).length(), canvas.allPoints.size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aTapOnTheDotFinishesSmallI() {
        activity.findViewById(R.id.small_letters).performClick();
        // SmallLetter index 8, loaded after the list button has set letterNo back to 0.
        activity.showLetter(8);
        draw();
        tracePart(0);
        // A down and a move at the second part's first dot alone complete the letter, with no move
        // to its later dots.
        touch(MotionEvent.ACTION_DOWN, dot(1, 0));
        touch(MotionEvent.ACTION_MOVE, dot(1, 0));
        draw();
        assertTrue(canvas.completed);
    }

    @Test
    public void handShowsTheWayHidesWhileTouchedAndStopsWhenTheLetterIsDone() {
        // Hidden until the first draw, after which the hint runs.
        assertEquals(View.INVISIBLE, hand.getVisibility());
        draw();
        assertEquals(View.VISIBLE, hand.getVisibility());
        ObjectAnimator handAnimator = activity.handAnimator;
        assertEquals("again and again", ValueAnimator.INFINITE, shadowOf(handAnimator).getActualRepeatCount());
        ScaledPoints last = dot(0, canvas.allPoints.get(0).size() - 1);
        for (ScaledPoints point : new ScaledPoints[] {dot(0, 0), last}) {
            // Play time 0 must put the hand's centre on the first dot, and the full duration must
            // put it on the last, within 1 px once half the hand's size is added back.
            handAnimator.setCurrentPlayTime(point == last ? handAnimator.getDuration() : 0);
            assertEquals(point.getX(), hand.getTranslationX() + hand.getLayoutParams().width / 2f, 1);
            assertEquals(point.getY(), hand.getTranslationY() + hand.getLayoutParams().height / 2f, 1);
        }

        touch(MotionEvent.ACTION_DOWN, dot(0, 0));
        assertEquals(View.INVISIBLE, hand.getVisibility());
        // Shown again on lift because the animator is still started.
        touch(MotionEvent.ACTION_UP, dot(0, 0));
        assertEquals(View.VISIBLE, hand.getVisibility());

        traceLetter();
        touch(MotionEvent.ACTION_UP, dot(0, 0));
        // The finished letter stopped the hint, and the next letter's hint starts only on the next
        // draw.
        assertEquals("hidden until the next letter's hint starts", View.INVISIBLE, hand.getVisibility());
        assertFalse(activity.handAnimator.isStarted());
        draw();
        assertEquals(View.VISIBLE, hand.getVisibility());
    }

    @Test
    public void nextAndPreviousWrapAroundTheList() throws Exception {
        activity.findViewById(R.id.next).performClick();
        assertEquals(1, canvas.letterNo);
        assertEquals(letter("CapsLetter", 1).toString(), canvas.jsonArray.toString());
        activity.findViewById(R.id.previous).performClick();
        activity.findViewById(R.id.previous).performClick();
        // From 1, two steps back give 0 and then -1, which wraps to 25; one step forward wraps
        // back to 0.
        assertEquals(25, canvas.letterNo);
        activity.findViewById(R.id.next).performClick();
        assertEquals(0, canvas.letterNo);
        assertSame(canvas, activity.letterCanvas);
        draw();
        assertEquals(letter("CapsLetter", 0).length(), canvas.allPoints.size());
    }

    @Test
    public void restartClearsTheTraceOfTheCurrentLetter() {
        assertEquals(activity.getColor(R.color.cred), firstSegmentColour());
        activity.findViewById(R.id.restart).performClick();
        assertEquals(-1, canvas.currentSeqNo);
        // Alpha 0 means nothing is drawn on the first segment any more, while the letter number
        // stays 0.
        assertEquals(0, Color.alpha(firstSegmentMiddle(draw())));
        assertEquals(0, canvas.letterNo);
    }

    @Test
    public void listButtonsLoadLetterZeroOfTheirList() throws Exception {
        activity.findViewById(R.id.next).performClick();
        activity.findViewById(R.id.small_letters).performClick();
        // assertSame holds because the buttons pass the same string literals.
        assertSame("SmallLetter", MyConstant.currentListKey);
        assertEquals(0, canvas.letterNo);
        assertEquals(letter("SmallLetter", 0).toString(), canvas.jsonArray.toString());
        activity.findViewById(R.id.numbers).performClick();
        assertSame("Numbers", MyConstant.currentListKey);
        assertEquals(letter("Numbers", 0).toString(), canvas.jsonArray.toString());
        activity.findViewById(R.id.previous).performClick();
        // Previous from 0 in the ten-entry Numbers list wraps to 9.
        assertEquals(9, canvas.letterNo);
        activity.findViewById(R.id.caps_letters).performClick();
        assertSame("CapsLetter", MyConstant.currentListKey);
        assertEquals(letter("CapsLetter", 0).toString(), canvas.jsonArray.toString());
    }

    @Test
    public void colourButtonGivesTheTraceTheNextColour() {
        activity.findViewById(R.id.color).performClick();
        // colorNo goes from 0 to 1 on the first click, giving cblue, while the restart test shows
        // the trace starts in cred.
        assertEquals(activity.getColor(R.color.cblue), firstSegmentColour());
    }

    @Test
    public void patternButtonTilesTheTraceWithTheNextPattern() {
        activity.findViewById(R.id.pattern).performClick();
        // The first click selects PATTERNS[0] and the second PATTERNS[1]; each is checked by one
        // pixel, on the trace or 2 px below the start dot.
        assertEquals(Color.rgb(142, 36, 170), firstSegmentColour());
        activity.findViewById(R.id.pattern).performClick();
        assertEquals(Color.rgb(251, 140, 0), draw().getPixel((int) dot(0, 0).getX(), (int) dot(0, 0).getY() + 2));
    }
}
