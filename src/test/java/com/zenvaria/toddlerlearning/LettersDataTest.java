/*
 * Checks the shape of assets/letters.json as the activity's onCreate parses it. The file must hold
 * three lists in a fixed order, with fixed lengths. Every letter needs at least one part, and
 * every part at least two dots numbered from 0 in array order. Every coordinate must lie between
 * 0.1 and 0.9.
 */
package com.zenvaria.toddlerlearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LettersDataTest {

    @Test
    public void everyLetterOfTheThreeListsHasOrderedPartsInsideTheCanvas() throws Exception {
        // create() alone is enough, because letters is filled in onCreate.
        JSONObject letters = Robolectric.buildActivity(LetterTracingActivity.class).create().get().letters;
        ArrayList<String> keys = new ArrayList<>();
        letters.keys().forEachRemaining(keys::add);
        // Android's JSONObject keeps keys in the order read, so this also fixes the list order.
        assertEquals(Arrays.asList("CapsLetter", "SmallLetter", "Numbers"), keys);
        int[] sizes = {26, 26, 10};
        for (int list = 0; list < 3; list++) {
            JSONArray letterList = letters.getJSONArray(keys.get(list));
            assertEquals(sizes[list], letterList.length());
            for (int letterNo = 0; letterNo < letterList.length(); letterNo++) {
                JSONArray parts = letterList.getJSONArray(letterNo);
                String where = keys.get(list) + " " + letterNo;
                assertTrue(where, parts.length() > 0);
                for (int part = 0; part < parts.length(); part++) {
                    JSONArray points = parts.getJSONArray(part);
                    assertTrue(where, points.length() >= 2);
                    for (int no = 0; no < points.length(); no++) {
                        JSONObject point = points.getJSONObject(no);
                        // sequenceNo must equal the dot's index, so the array order is the tracing
                        // order.
                        assertEquals(where, no, point.getInt("sequenceNo"));
                        for (String axis : new String[] {"posX", "posY"}) {
                            double value = point.getDouble(axis);
                            // These are fractions of the canvas size, so 0.1 on a 400 px view is
                            // 40 px from the edge.
                            assertTrue(where + " " + axis + " " + value, value >= 0.1 && value <= 0.9);
                        }
                    }
                }
            }
        }
    }
}
