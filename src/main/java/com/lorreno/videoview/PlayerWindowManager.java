package com.lorreno.videoview;

import java.util.List;

/**
 * A window controller that also owns the player list; setPlayerAt binds a player to a window id.
 */
interface PlayerWindowManager extends WindowController {
    void releaseAll();
    void setMaxWindowNum(int iMaxWins);
    void setPlayerAt(int winID, Player player, BundleHolder data);
    void setPlayers(List<Player> players);
    void clearPlayers();
    int getWindowCount2();
    List<Player> getPlayers();
    StreamItem findWindowByTag(String tag);
    Player findPlayerBySource(PlaySource player);
    void setCurrentWindowIndex(int currentWIndex);
}
