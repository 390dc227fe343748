package plugin.tplayer.util;

/**
 * Told when a player (full-screen or floating) goes away.
 */
public interface OnStateChangeListener {
	/**
	 * Takes no arguments, so one listener shared by both players cannot tell which one exited.
	 */
	void onExit();
}
