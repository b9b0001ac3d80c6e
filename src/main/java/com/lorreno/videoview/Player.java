/*
 * A player identified by an int id, holding typed properties under string keys and the source it
 * plays. As both Dispatchable and ChildDispatcher, it takes part in event dispatch.
 */
package com.lorreno.videoview;

import java.io.Serializable;
import java.util.ArrayList;

public interface Player extends Dispatchable, ChildDispatcher {
	public int getPlayerId();

	void setFloatProperty(String key, float val);
	void setIntProperty(String key, int val);
	void setSerializableProperty(String key, Serializable val);
	void setStringProperty(String key, String val);
	void setStringArrayProperty(String key, ArrayList<String> val);
	void setBooleanProperty(String key, boolean val);

	/**
	 * In PlayerImpl, these getters return the type's default for an absent key: null, false or 0.
	 */
	String getStringProperty(String key);
	ArrayList<String> getStringArrayProperty(String key);
	boolean getBooleanProperty(String key);
	float getFloatProperty(String key);
	int getIntProperty(String key);
	Serializable getSerializableProperty(String key);

	PlaySource getPlaySource();
}
