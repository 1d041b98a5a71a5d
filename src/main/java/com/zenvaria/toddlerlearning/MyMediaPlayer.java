package com.zenvaria.toddlerlearning;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays short raw sounds. Each sound is loaded once, on its first call, and plays as soon as it
 * is loaded; later calls play it at once.
 */
public class MyMediaPlayer {
    Context context;
    SoundPool soundPool;
    SparseIntArray soundIds = new SparseIntArray();

    public MyMediaPlayer(Context context) {
        this.context = context;
        soundPool = new SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        soundPool.setOnLoadCompleteListener((pool, soundId, status) -> {
            if (status == 0) {
                pool.play(soundId, 1, 1, 1, 0, 1);
            }
        });
    }

    public void playSound(int rawResId) {
        int soundId = soundIds.get(rawResId);
        if (soundId == 0) {
            soundIds.put(rawResId, soundPool.load(context, rawResId, 1));
        } else {
            soundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }
}
