package com.lorreno.videoview;

/**
 * A command addressed to one player by id (see IdEvent); a player hands it to its window.
 */
public interface EventItem extends Command {
}
