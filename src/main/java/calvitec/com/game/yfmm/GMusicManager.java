/*
 * Plays one looping background track at a time through a MediaPlayer opened on the asset
 * music/m<n>.wav. PlayBmg(n) stores the wanted track in cur, and PlayBmg() starts it. The field
 * playing remembers which track the live player holds. StopBmg releases the player and resets
 * playing, so the next PlayBmg reopens the asset.
 */
package calvitec.com.game.yfmm;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Background music, looped from /music/m<n>.wav: 0 title and scenes, 1 the world scene, 2 battle.
 * Lev 0 is off, above 0 on.
 */
class GMusicManager {
    int Lev = 5;
    private final Context ctx;
    MediaPlayer mp;
    private int cur = -1, playing = -1;

    GMusicManager(Context c) {
        ctx = c;
    }

    /** Resumes the current music if the sound is on. */
    synchronized void PlayBmg() {
        // Returns at once when Lev is 0 or below, when no track was ever chosen (cur -1), or when
        // the live player already holds cur, so a repeated call keeps the track running.
        if (Lev < 1 || cur < 0 || (mp != null && playing == cur)) return;
        StopBmg();
        try (AssetFileDescriptor fd = ctx.getAssets().openFd("music/m" + cur + ".wav")) {
            mp = new MediaPlayer();
            mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mp.setLooping(true);
            mp.prepare();
            mp.start();
            playing = cur;
        } catch (Exception e) {
            Log.w("GMusicManager", "cannot play music " + cur, e);
            StopBmg();
        }
    }

    synchronized void PlayBmg(int n) {
        cur = n;
        PlayBmg();
    }

    synchronized void StopBmg() {
        if (mp != null) {
            try {
                mp.release();
            } catch (Exception e) {
                Log.w("GMusicManager", "release", e);
            }
        }
        mp = null;
        playing = -1;
    }
}
