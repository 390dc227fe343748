package plugin.tplayer.util;

/**
 * Callbacks for the two advert controls: the detail control gives the ad id, the skip control the
 * player's PLAY_FLAG_* constant.
 */
public interface OnADClickListener {
    void onADDetailClicked(int adId);

    void onSkipADClicked(int flag);
}
