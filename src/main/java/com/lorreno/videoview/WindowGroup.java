/*
 * A group of players, looked up by player id, source or tag, which takes part in event dispatch.
 */
package com.lorreno.videoview;

import java.util.List;

interface WindowGroup extends ChildDispatcher {
	void addPlayer(Player player);
	Player findPlayerBySource(PlaySource data);
	List<Player> getPlayers();
	StreamItem findWindowByTag(String guid);
	void setPlayers(List<Player> players);
	Player getPlayer(int playerId);
	int getPlayerCount();
	void removePlayer(Player player);
	boolean containsPlayer(Player player);
}
