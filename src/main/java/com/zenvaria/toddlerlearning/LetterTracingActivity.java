/*
 * Shows one letter at a time from assets/letters.json in a single LetterCanvas, and answers the
 * canvas's callbacks by moving, hiding or stopping a hand image and by going on to the next letter
 * once one is filled. onCreate parses the whole asset into letters, and currentList() picks one
 * array from it by the static MyConstant.currentListKey. showLetter and showList reload that same
 * canvas in place. letterNo, colorNo and patternNo keep the place in the list and in the two style
 * cycles between clicks, while handAnimator is shared by the hand callbacks: onShowDirection
 * replaces it, onStopDirection cancels it and onActionUp checks it.
 */
package com.zenvaria.toddlerlearning;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Path;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The letter-tracing screen: one LetterCanvas that shows a letter of the list named by
 * MyConstant.currentListKey, a hand that shows the way, and buttons to move between letters and
 * lists and to change the trace's colour and pattern.
 */
public class LetterTracingActivity extends Activity implements LetterCanvas.HandAnimListener {

    static final int[] PATH_COLORS = {R.color.cred, R.color.cblue, R.color.cgreen};
    static final String[] PATTERNS = {"patt_15", "patt_16"};

    JSONObject letters;
    LetterCanvas letterCanvas;
    ImageView hand;
    ObjectAnimator handAnimator;
    /**
     * Only patternNo starts at -1, so the first pattern click selects PATTERNS[0]; colorNo starts
     * at 0, so the first colour click goes to index 1.
     */
    int letterNo, colorNo, patternNo = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_tracing);
        try (InputStream in = getAssets().open("letters.json")) {
            // The "\A" delimiter makes the whole stream one token; an empty file makes next()
            // throw NoSuchElementException, which the catch below does not cover.
            letters = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("assets/letters.json can't be read", e);
        }
        letterCanvas = new LetterCanvas(this, currentList().optJSONArray(0), 0);
        letterCanvas.setEventListener(this);
        ViewGroup container = findViewById(R.id.canvas_container);
        // Index 0 puts the canvas first among the container's children, so later siblings such as
        // the hand are drawn over it.
        container.addView(letterCanvas, 0);
        hand = findViewById(R.id.hand);

        findViewById(R.id.previous).setOnClickListener(v -> showLetter(letterNo - 1));
        findViewById(R.id.next).setOnClickListener(v -> showLetter(letterNo + 1));
        findViewById(R.id.restart).setOnClickListener(v -> {
            letterCanvas.resetCurrentLetter();
            letterCanvas.updateCanvas();
        });
        findViewById(R.id.caps_letters).setOnClickListener(v -> showList("CapsLetter"));
        findViewById(R.id.small_letters).setOnClickListener(v -> showList("SmallLetter"));
        findViewById(R.id.numbers).setOnClickListener(v -> showList("Numbers"));
        findViewById(R.id.color).setOnClickListener(v -> {
            // Cycles 0, 1, 2, 0: from the start value 0 the first click gives 1, cblue.
            colorNo = (colorNo + 1) % PATH_COLORS.length;
            letterCanvas.setPathColor(getResources().getColor(PATH_COLORS[colorNo]));
            letterCanvas.updateCanvas();
        });
        findViewById(R.id.pattern).setOnClickListener(v -> {
            patternNo = (patternNo + 1) % PATTERNS.length;
            letterCanvas.setPattern(PATTERNS[patternNo]);
            letterCanvas.updateCanvas();
        });
    }

    /**
     * Returns null when letters has no array under the key.
     */
    JSONArray currentList() {
        return letters.optJSONArray(MyConstant.currentListKey);
    }

    /** Loads letter no of the current list into the same canvas, wrapping at the list's ends. */
    void showLetter(int no) {
        JSONArray list = currentList();
        // Adding the length first lets -1 wrap: with 26 letters, -1 gives 25 and 26 gives 0. Only
        // values from -length upward wrap this way, and the callers' letterNo ± 1 and 0 stay in
        // that range; an empty list would divide by zero.
        letterNo = (no + list.length()) % list.length();
        // One canvas object stays in the container for every letter; it is reset and given the new
        // parts rather than replaced.
        letterCanvas.reset();
        letterCanvas.setNewLetter(list.optJSONArray(letterNo), letterNo);
        letterCanvas.updateCanvas();
    }

    void showList(String listKey) {
        // The key is static, so it outlives this activity, and it is what currentList() reads
        // inside showLetter.
        MyConstant.currentListKey = listKey;
        showLetter(0);
    }

    @Override
    public void onActionDown() {
        hand.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActionUp() {
        // Once onStopDirection has cancelled the animator, isStarted() is false, so lifting a
        // finger leaves the hand hidden until the next hint starts.
        if (handAnimator != null && handAnimator.isStarted()) {
            hand.setVisibility(View.VISIBLE);
        }
    }

    /** Moves the hand's centre from the part's first dot through its dots to the last, again and again. */
    @Override
    public void onShowDirection(ArrayList<ScaledPoints> currentPoints, float unitSize) {
        // Cancels any running hint first, so only one animator drives the hand.
        onStopDirection();
        // The hand is five units square; for example, unitSize 20 gives 100 px.
        int size = (int) (unitSize * 5);
        hand.getLayoutParams().width = size;
        hand.getLayoutParams().height = size;
        hand.requestLayout();
        Path path = new Path();
        // Translation moves the view's top-left corner, so half the size is taken off each axis to
        // put the hand's centre on the dot; an empty list makes get(0) throw.
        path.moveTo(currentPoints.get(0).getX() - size / 2f, currentPoints.get(0).getY() - size / 2f);
        for (ScaledPoints point : currentPoints) {
            path.lineTo(point.getX() - size / 2f, point.getY() - size / 2f);
        }
        handAnimator = ObjectAnimator.ofFloat(hand, View.TRANSLATION_X, View.TRANSLATION_Y, path);
        // 400 ms per dot, so a part of three dots takes 1200 ms per round.
        handAnimator.setDuration(400L * currentPoints.size());
        handAnimator.setRepeatCount(ValueAnimator.INFINITE);
        handAnimator.start();
        hand.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopDirection() {
        // handAnimator is null before the first hint, so stopping then only hides the hand.
        if (handAnimator != null) {
            handAnimator.cancel();
        }
        hand.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLetterFilled() {
        // After the last letter this wraps to letter 0.
        showLetter(letterNo + 1);
    }

    @Override
    public void onHandHidden() {
        onStopDirection();
    }
}
