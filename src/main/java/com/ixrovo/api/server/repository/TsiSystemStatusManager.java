/*
 * Keeps a single process-wide map of system status records keyed by string, reached through a
 * lazily created instance. Reads and writes go straight to a concurrent map, so threads can update
 * entries while others read them.
 */
package com.ixrovo.api.server.repository;

import com.ixrovo.api.server.vo.SystemStatusVo;

import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TsiSystemStatusManager {
	private static final Logger log = LoggerFactory.getLogger(TsiSystemStatusManager.class);
	private static volatile TsiSystemStatusManager _instance = null;
	private ConcurrentHashMap<String, SystemStatusVo> tsiSystemStatusMap = new ConcurrentHashMap<>();

	public static TsiSystemStatusManager getInstance() {
		// Double-checked locking on a volatile field, so at most one instance is ever created,
		// even under concurrent first calls.
		if (_instance == null) {
			synchronized (TsiSystemStatusManager.class) {
				if (_instance == null) {
					_instance = new TsiSystemStatusManager();
				}
			}
		}
		return _instance;
	}

	private TsiSystemStatusManager() {
	}

	/**
	 * Returns the live map, not a copy, so changes a caller makes through it are seen by every
	 * other user of this manager.
	 */
	public ConcurrentHashMap<String, SystemStatusVo> getMap() {
		return tsiSystemStatusMap;
	}

	public SystemStatusVo get(String key) {
		return tsiSystemStatusMap.get(key);
	}

	public void put(String key, SystemStatusVo vo) {
		tsiSystemStatusMap.put(key, vo);
	}

	public int size() {
		return tsiSystemStatusMap.size();
	}

	public boolean containsKey(String key) {
		return tsiSystemStatusMap.containsKey(key);
	}
}
