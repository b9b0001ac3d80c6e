/*
 * A named play source with title, description, label, lock and enabled state and a priority. It
 * inherits flag storage from BundleHolder and overrides matching so that items with the same name
 * count as the same source.
 */
package com.lorreno.videoview;

/**
 * PLAY SOURCE FOR VIDEO STREAMS
 */
public class StreamItem extends BundleHolder {

	private String name;
	private String title;
	private String description;
	private boolean locked;
	private String label;

	/**
	 * ITEM PRIORITY
	 */
	private int priority = 2;
	/**
	 * New items start disabled until setEnabled(true).
	 */
	private boolean enabled = false;

	public StreamItem(String name, boolean locked, String label) {
		super();
		this.name = name;
		this.locked = locked;
		this.label = label;
	}

	public String getTitle() {
		return this.title;
	}

	public void setPriority(int i) {
		this.priority = i;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean matches(PlaySource src) {
		// Two items match when they are the same object or both are StreamItems with equal names,
		// so separate instances for one stream are treated as one source.
		return src == this
				|| src != null
				&& src instanceof StreamItem
				&& ((StreamItem) src).getName().equals(this.name);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPriority() {
		return this.priority;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
