package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's Sound, the phone's tone player. There is no speaker here: play
 * only counts the calls, so what asked for a tone can be seen.
 */
public class Sound {

    public static int playCount = 0;

    public Sound(byte[] data, int type) {
    }

    public void play(int loop) {
        playCount++;
    }
}
