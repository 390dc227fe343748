package plugin.tplayer.util;

/**
 * Callbacks for the two advert controls, each given the item position.
 */
public interface OnADClickListener {
    void onADDetailClicked(int position);

    void onSkipADClicked(int position);
}
