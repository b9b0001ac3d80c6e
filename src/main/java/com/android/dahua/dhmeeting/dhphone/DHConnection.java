package com.android.dahua.dhmeeting.dhphone;

/**
 * {@link DHConnection} represents a party present in a {@link DHCall}.
 * 
 * 
 */
public abstract class DHConnection {
	public static final String LOG_TAG = "DHConnection";

	/**
	 * Call release (disconnect) causes for disconnected connections.
	 * 
	 */
	public enum DisconnectCause {
		NOT_DISCONNECTED, /* has not yet disconnected */
		LOCAL,
		CANCEL_REASON_CALLER_HANGUP,
		CANCEL_REASON_TIMEOUT,
		CALLEE_REFUSE,
		CALLEE_ANSWER,
		DEPARTED,
		BOOTED,
		BUSY,
		NOREPLY,
		OFFLINE,
		FAILED,
		REFUSE,
		REJECT,
		RETRY,
		SYSTEM_REINITING,
		SYSTEM_ERROR,
		UNKNOWN
		/* for mystery connection failures */
	}

	/**
	 * Maps 0 through 6 in order from DEPARTED to REFUSE, for example 2 gives BUSY. Any other
	 * value, negatives included, gives UNKNOWN. The other causes in the enum are never returned
	 * here.
	 */
	public static DisconnectCause disconnectCauseFromReason(int reason) {
		switch (reason) {
		case 0:
			return DisconnectCause.DEPARTED;
		case 1:
			return DisconnectCause.BOOTED;
		case 2:
			return DisconnectCause.BUSY;
		case 3:
			return DisconnectCause.NOREPLY;
		case 4:
			return DisconnectCause.OFFLINE;
        case 5:
            return DisconnectCause.FAILED;
        case 6:
            return DisconnectCause.REFUSE;
		default:
			return DisconnectCause.UNKNOWN;
		}
	}

	/**
	 * A connection with no parent call reports IDLE, so isAlive and isRinging follow the IDLE
	 * state.
	 */
	public DHCall.State getState() {
		DHCall call = getCall();
		return (call == null ? DHCall.State.IDLE : call.getState());
	}

	public boolean isAlive() {
		return getState().isAlive();
	}

	public boolean isRinging() {
		return getState().isRinging();
	}

	/**
	 * Get the address associated with this connection.
	 * 
	 * @return
	 */
	public abstract String getClientID();

	/**
	 * Get the clientIDlist associated with this connection.
	 * 
	 * @return
	 */
	public abstract String[] getClientIDList();

	public abstract String getUsername();

	public abstract void setUsername(String username);

	/**
	 * Get the ConfID associated with this connection.
	 * 
	 * @return
	 */
	public abstract int getConfID();

	/**
	 * Chairman clientID
	 */
	public abstract String getChairmanClientId();

	/**
	 * Get the time this connection created.
	 * 
	 * @return
	 */
	public abstract long getCreateTime();

	/**
	 * Get the time this connection was answered.
	 */
	public abstract long getConnectTime();

	/**
	 * Get the time this call was disconnected.
	 */
	public abstract long getDisconnectTime();

	/**
	 * Get the time elapsed from the connection's answer to disconnect.
	 * 
	 * @return 0: if it is INCOMING when this getter is invoked
	 */
	public abstract long getDurationMillis();

	/**
	 * Get the disconnect cause for the connection.
	 * 
	 * @return a Disconnect code e.g. {@link DisconnectCause#BUSY}
	 */
	public abstract DisconnectCause getDisconnectCause();

	/**
	 * Disconnect the connection.
	 */
	public abstract void hangup() throws DHCallStateException;

	/**
	 * An incoming connection is in the ringing or waiting state
	 * 
	 * @return true if the connection belogs to the ringing call
	 */
	public abstract boolean isIncoming();

	/**
	 * returns the DHCall to which this connection is currently associated.
	 * 
	 * @return parent call
	 */
	public abstract DHCall getCall();

	/**
	 * Update state
	 * 
	 * @param state
	 */
	public abstract void updateState(DHCall.State state);

	/**
	 * Handle when connection is disconnected
	 * 
	 * @param connection
	 */
	public abstract void connectionDisconnected(DHConnection connection);

	/**
	 * On disconnect
	 * 
	 * @param reason
	 */
	public abstract void onDisconnect(DHConnection.DisconnectCause reason);

	/**
	 * On connected
	 * 
	 * @param oldState
	 */
	public abstract void onConnected(DHCall.State oldState);

	public abstract void setClientId(String clientID);

	public abstract int getSdpHDSDMode();

	public abstract void setSdpHDSDMode(int sdpHdsdMode);

	/**
	 * Generic key/value data store.
	 */
	Object userData;

	/**
	 * Get the generic data associated with this connection.
	 * 
	 * @return the application specific data
	 */
	public Object getUserData() {
		return userData;
	}

	/**
	 * Set the generic data associated with this connection.
	 * 
	 * @param userdata
	 *            that should be associated with the connection.
	 */
	public void setUserData(Object userdata) {
		this.userData = userdata;
	}

	public void clearUserData() {
		this.userData = null;
	}

	/**
	 * version (multi sdp version)
	 */
	private int version;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
