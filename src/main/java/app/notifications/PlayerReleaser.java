/*
 * Frees the MediaPlayer it was built with once that player finishes playing, resetting it and then
 * releasing it.
 */
package app.notifications;

import android.media.MediaPlayer;

public final class PlayerReleaser implements MediaPlayer.OnCompletionListener {
    public final MediaPlayer player;

    public PlayerReleaser(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        if (player != null) {
            player.reset();
            player.release();
        }
    }
}
