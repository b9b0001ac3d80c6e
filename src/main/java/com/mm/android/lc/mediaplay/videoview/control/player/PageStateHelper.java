package com.mm.android.lc.mediaplay.videoview.control.player;

import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.player.PlayerManager;

/**
 * Answers about the players on one page of a play window.
 */
public class PageStateHelper {
    /** true when some player on the page is playing or being started. */
    public static boolean isPagePlaying(PlayerManager playerManager, int pageIndex) {
        for (PlayInfo playInfo : playerManager.getPagePlayers(pageIndex)) {
            if (playInfo.isPlaying() || playInfo.getPlayState() == PlayInfo.STATE_PREPARING) {
                return true;
            }
        }
        return false;
    }

    /** true when every window of the page has a player. */
    public static boolean isPageFull(PlayerManager playerManager, int pageIndex) {
        return playerManager.getPagePlayers(pageIndex).size() >= playerManager.getPlayWindow().getPageCellNumber();
    }

    public static boolean hasPlayerOnPage(PlayerManager playerManager, int pageIndex) {
        return !playerManager.getPagePlayers(pageIndex).isEmpty();
    }
}
