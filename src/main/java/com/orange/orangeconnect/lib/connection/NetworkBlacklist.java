package com.orange.orangeconnect.lib.connection;

import com.orange.orangeconnect.lib.utilities.DateUtilities;
import com.orange.orangeconnect.loggerlib.OLog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Entries are keyed by network id. A network counts as blacklisted only while its attempt count
 * has reached its limit and its duration has not run out. The duration is counted from the first
 * attempt.
 */
public class NetworkBlacklist {

	/** Tag for logging purpose */
	public static final String TAG = "NetworkBlacklist";

	/** The map of blacklisted network reachable by their id */
	private final Map<String, BlacklistedNetwork> _blackListedNetworksIds;
	/** Attempts limit used before a network is blacklisted */
	private final static int BLACKLIST_ATTEMPT_LIMIT = 3;
	/** The duration while the network is blacklisted */
	private final static int BLACKLIST_PRIVATE_WIFI_DURATION = 900; //15mins, 60*15
	private final static int BLACKLIST_HOTSPOT_DURATION = 3600; //60mins
	private final static int BLACKLIST_IMMEDIATE_DURATION = 20; // 20secs

	public enum BlacklistReason {
		LIMITED_CNX,
		NET_LOST,
		SPEEDTEST,

		ERROR_CNX,
		KEY_ERROR,
		WISPR_ERROR,

		UNKNOWN
	}
	/**
	 * A private class to manage the network blacklist lifecycle.<br>
	 * A network is responsible to manage the attempts and the duration it stay in the blacklist.
	 */
	private class BlacklistedNetwork {
		/**
		 * Reaches 1 as soon as the constructor runs, because the constructor records the first
		 * attempt.
		 */
		private int 					_nbAttempts 		= 0;
		private int		 				_nbAttemptsLimit 	= 1;
		private final String 			_id;
		private final Date				_timestamp;
		private final int				_durationInSeconds;
		private final BlacklistReason 	_reason;

		public BlacklistedNetwork(String id, int attemptsLimit, int durationInSeconds, BlacklistReason reason) {
			_id 				= id;
			_nbAttemptsLimit 	= attemptsLimit;
			// Set once, at the first attempt. Later attempts and forceBlacklist never restart the
			// window. With a 900 s entry whose third attempt comes 600 s after the first, the
			// network stays blacklisted for only the remaining 300 s.
			_timestamp 			= new Date();
			_durationInSeconds 	= durationInSeconds;
			_reason				= reason;

			// The creating call counts as an attempt. A limit of 3 therefore needs two more
			// blacklistNetwork calls, and a limit of 1 blacklists at once.
			addAttempt();
		}

		/**
		 * Increase the number of attempts to blacklist the network.<br>
		 * If the limit is reached, the network is blacklisted.
		 */
		public void addAttempt() {
			// Logs on every attempt at or beyond the limit, not only the first.
			if (++_nbAttempts >= _nbAttemptsLimit) {
				OLog.v(TAG, "Blacklisted network : " + _id);
			}
		}

		/**
		 * _nbAttempts is already at least 1, so lowering the limit to 1 makes the entry
		 * blacklisted immediately. The original duration and timestamp are kept.
		 */
		public void forceBlacklist() {
			_nbAttemptsLimit = 1;
		}

		public boolean isAttemptsExceeded() {
			return _nbAttempts >= _nbAttemptsLimit;
		}

		/**
		 * Check if the blacklist duration is up.
		 * @return true if the timestamp of creation of the blacklisted network stays lower than the @see _durationInSeconds
		 */
		public boolean isBlacklistStillValid() {
			// Valid while the seconds that DateUtilities.secondsDiff counts since creation stay
			// strictly below the duration.
			return (DateUtilities.secondsDiff(_timestamp, new Date())) < _durationInSeconds;
		}

		public BlacklistReason getReason() {
			return _reason;
		}

	}

	public NetworkBlacklist() {
		_blackListedNetworksIds = new HashMap<>();
	}

	/**
	 * Check if a network is blacklisted.
	 * @param networkInfo the configured network
	 * @return true if the network is considered blacklisted.
	 */
	public boolean isNetworkBlacklisted(INetworkInfo networkInfo) {
		boolean isBlacklisted = false;

		// A null network, or an unknown id, is reported as not blacklisted.
		if (networkInfo != null && _blackListedNetworksIds.containsKey(networkInfo.getId())) {
			BlacklistedNetwork network = _blackListedNetworksIds.get(networkInfo.getId());
			boolean attemptsExceeded = network.isAttemptsExceeded();
			boolean blacklistStillValid = network.isBlacklistStillValid();

			isBlacklisted = attemptsExceeded && blacklistStillValid;
			// An expired entry is dropped even if its attempts never reached the limit, so a
			// partial count starts again from zero after the duration.
			if (!blacklistStillValid) {
				// Remove outdated blacklist network
				removeBlackListedNetwork(networkInfo);
				OLog.v(TAG, "Network '" + networkInfo.getId() + "' blacklist duration exceeded, removing it from" + "the blacklist");
			}
		}

		return isBlacklisted;
	}

	public BlacklistReason getNetworkBlacklistedReason(INetworkInfo networkInfo) {
		BlacklistReason reason = BlacklistReason.UNKNOWN;

		// Only isNetworkBlacklisted purges entries. This can therefore return the reason of an
		// entry whose duration has passed or whose attempts are still below the limit.
		if (networkInfo != null && _blackListedNetworksIds.containsKey(networkInfo.getId())) {
			reason = _blackListedNetworksIds.get(networkInfo.getId()).getReason();
		}

		return reason;
	}

	/**
	 * Add network to the black list hashMap (by its ID) if not yet blacklisted (attempt to connect by 3 times), or increase the counter of attempts.
	 * @param networkInfo the network to blacklist
	 */
	public void blacklistNetwork(INetworkInfo networkInfo, BlacklistReason reason) {
		OLog.v(TAG, "blacklistNetwork");
		if (networkInfo == null) {
			OLog.w(TAG, "network is null, cannot blacklist it");
			return;
		}

		// An existing entry keeps the reason and duration from its first call, and the reason
		// passed here is not used.
		if (_blackListedNetworksIds.containsKey(networkInfo.getId())) {
			_blackListedNetworksIds.get(networkInfo.getId()).addAttempt();
		} else {
			int duration = BLACKLIST_PRIVATE_WIFI_DURATION; //wifi livebox
			// Hotspots stay listed for 3600 s, other networks for 900 s.
			if (networkInfo.isHotspot())
				duration = BLACKLIST_HOTSPOT_DURATION;

			BlacklistedNetwork blacklistedNetwork = new BlacklistedNetwork(networkInfo.getId(), BLACKLIST_ATTEMPT_LIMIT, duration, reason);
			_blackListedNetworksIds.put(networkInfo.getId(), blacklistedNetwork);

			OLog.v(TAG, "Adding network '" + networkInfo.getId() + "' to the blacklist");

		}
	}

	public void blacklistNetworkImmediately(INetworkInfo networkInfo, boolean reducedDuration, BlacklistReason reason) {
		OLog.v(TAG, "blacklistNetworkImmediately");
		if (networkInfo == null) {
			OLog.w(TAG, "network is null, cannot blacklist it");
			return;
		}

		// For an existing entry, reducedDuration and reason are not used. Only the attempt limit
		// changes.
		if (_blackListedNetworksIds.containsKey(networkInfo.getId())) {
			_blackListedNetworksIds.get(networkInfo.getId()).forceBlacklist();
		} else {
			int duration = BLACKLIST_PRIVATE_WIFI_DURATION; //wifi livebox
			if (networkInfo.isHotspot())
				duration = BLACKLIST_HOTSPOT_DURATION;
			// Checked last, so the 20 s duration takes priority over the hotspot duration.
			if (reducedDuration)
				duration = BLACKLIST_IMMEDIATE_DURATION;

			BlacklistedNetwork blacklistedNetwork = new BlacklistedNetwork(networkInfo.getId(), 1, duration, reason);
			_blackListedNetworksIds.put(networkInfo.getId(), blacklistedNetwork);

			OLog.v(TAG, "Adding network '" + networkInfo.getId() + "' to the blacklist");

		}
	}

	/**
	 * Remove a network from the black list.<br/>
	 * Just remove the entry.
	 * @param networkInfo the network to remove
	 */
	public void removeBlackListedNetwork(INetworkInfo networkInfo) {
		OLog.v(TAG, "removeBlackListedNetwork");
		if (networkInfo == null) {
			OLog.w(TAG, "network is null, cannot remove blacklist");
			return;
		}
		_blackListedNetworksIds.remove(networkInfo.getId());
	}
}
