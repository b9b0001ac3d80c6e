package com.lorreno.videoview.command;

/**
 * A shared live or history stream played from its URL, as the discovery screens set it: which of
 * the stream's definitions (streamType 0 assist, 1 main), its cover, and the play mode.
 */
public class PlayerCommand extends CloudRecordSource {
	private String coverUrl;
	private int streamType;
	private int playMode;

	public PlayerCommand(String url, int channelId, int position, int recordType, int timeout) {
		super(url, channelId, position, recordType, timeout);
	}

	public void setUrl(String url) {
		setRecordId(url);
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setSourceType(int sourceType) {
		setRecordType(sourceType);
	}

	public int getStreamType() {
		return streamType;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	public void setPlayMode(int playMode) {
		this.playMode = playMode;
	}
}
