package com.lorreno.videoview.command;

/**
 * A shared live stream played from its URL, as the discovery detail screen sets it: its name, the
 * kind of stream (streamType) and which definition is chosen (0 assist, 1 main).
 */
public class StreamConfig extends CloudRecordSource {
	private String name;
	private String coverUrl;
	private int definition;

	public StreamConfig() {
		super(null, 0, 0, 0, 0);
	}

	public void setUrl(String url) {
		setRecordId(url);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setStreamType(int streamType) {
		setRecordType(streamType);
	}

	public int getDefinition() {
		return definition;
	}

	public void setDefinition(int definition) {
		this.definition = definition;
	}
}
