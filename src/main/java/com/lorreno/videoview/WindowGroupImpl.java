/*
 * Keeps players in a HashMap keyed by player id and hands event calls to its own EventDispatcher.
 * Lookups by source or tag scan the values in HashMap order, which is unspecified, and return the
 * first hit.
 */
package com.lorreno.videoview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WindowGroupImpl implements WindowGroup {
	private Map<Integer, Player> players = new HashMap<Integer, Player>();
	private EventDispatcher dispatcher;

	public WindowGroupImpl() {
		this.dispatcher = new EventDispatcher(this);
	}

	@Override
	public StreamItem findWindowByTag(String guid) {
		StreamItem result = null;

		for (Player p : players.values()) {
			if (p.getPlaySource() != null &&
				p.getPlaySource() instanceof ChannelSource) {
				// A null guid throws NullPointerException. Players whose source is not a
				// ChannelSource are skipped.
				boolean equals = guid.equals(((ChannelSource) p.getPlaySource()).getGuid());
				if (equals) {
					ChannelSource chSrc = (ChannelSource) p.getPlaySource();
					result = chSrc.getStreamItem();
					break;
				}
			}
		}

		return result;
	}

	@Override
	public Player getPlayer(int playerID) {
		Player p = this.players.get(playerID);
		return p;
	}

	@Override
	public Player findPlayerBySource(PlaySource playSource) {
		Player player = null;

		for (Player p : this.players.values()) {
			// A player whose getPlaySource returns null throws NullPointerException here.
			if (p.getPlaySource().matches(playSource)) {
				player = p;
				break;
			}
		}
		return player;
	}

	@Override
	public List<Player> getPlayers() {
		// Returns a new list, so changes to it do not alter the group.
		List<Player> collection = new ArrayList<Player>();
		for (Player player : this.players.values()) {
			collection.add(player);
		}
		return collection;
	}

	@Override
	public void addPlayer(Player player) {
		if (null == player) return;
		// The first player stored under an id is kept; a later player with the same id is ignored.
		if (this.players.containsKey(player.getPlayerId()) == false) {
			this.players.put(player.getPlayerId(), player);
		}
	}

	@Override
	public void sendEvent(Event2 evt) {
		this.dispatcher.sendEvent(evt);
	}

	@Override
	public void addChildDispatcher(ChildDispatcher dispatcher) {
		this.dispatcher.addChildDispatcher(dispatcher);
	}

	@Override
	public void setPlayers(List<Player> players) {
		// Adds to the current players without removing any, so this merges rather than replaces.
		for (Player p : players) {
			addPlayer(p);
		}
	}

	@Override
	public int getPlayerCount() {
		return players.size();
	}

	@Override
	public void removePlayer(Player player) {
		// Removes whatever player is stored under this player's id, even if it is a different
		// object.
		players.remove(player.getPlayerId());
	}

	@Override
	public void removeChildDispatcher(ChildDispatcher dispatcher) {
		this.dispatcher.removeChildDispatcher(dispatcher);
	}

	@Override
	public boolean dispatchEvent(Event2 evt) {
		return this.dispatcher.dispatchEvent(evt);
	}

	@Override
	public boolean containsPlayer(Player player) {
		// A linear scan of the values using equals.
		return players.containsValue(player);
	}

	@Override
	public ChildDispatcher getParentDispatcher() {
		return dispatcher.getParentDispatcher();
	}

	@Override
	public void setParentDispatcher(ChildDispatcher dispatcher) {
		this.dispatcher.setParentDispatcher(dispatcher);
	}
}
