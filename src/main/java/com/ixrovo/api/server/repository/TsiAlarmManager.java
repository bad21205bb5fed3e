/*
 * Keeps a single process-wide cache of alarm configurations keyed by alarm code, plus one shared
 * process-state record. Callers fill the map through put and read it through get, checkAlarm and
 * isAlarm. The map is concurrent, so lookups can run while other threads replace entries. A code
 * with no entry counts as disabled.
 */
package com.ixrovo.api.server.repository;

import com.ixrovo.api.server.mybatis.vo.AbstractDbmsVo;
import com.ixrovo.api.server.mybatis.vo.ProcessStateVo;
import com.ixrovo.api.server.vo.TsiAlarmConfigVo;

import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TsiAlarmManager {
	private static final Logger log = LoggerFactory.getLogger(TsiAlarmManager.class);
	private static volatile TsiAlarmManager _instance = null;
	private ConcurrentHashMap<String, TsiAlarmConfigVo> tsiAlarmConfigMap = new ConcurrentHashMap<>();
	/**
	 * Created once with the process-state type code and handed out by reference, so every caller
	 * shares and changes the same object.
	 */
	private ProcessStateVo processStateVo = new ProcessStateVo(AbstractDbmsVo.DBMS_PROCESS_STATE);

	/**
	 * Double-checked locking: the volatile field lets threads skip the lock once the instance
	 * exists, and the second null check stops two racing threads from each creating one.
	 */
	public static TsiAlarmManager getInstance() {
		if (_instance == null) {
			synchronized (TsiAlarmManager.class) {
				if (_instance == null) {
					_instance = new TsiAlarmManager();
				}
			}
		}

		return _instance;
	}

	private TsiAlarmManager() {
	}

	public ProcessStateVo getProcessStateVo() {
		return processStateVo;
	}

	public TsiAlarmConfigVo get(String key) {
		return tsiAlarmConfigMap.get(key);
	}

	public void put(String key, TsiAlarmConfigVo vo) {
		tsiAlarmConfigMap.put(key, vo);
	}

	public int size() {
		return tsiAlarmConfigMap.size();
	}

	public boolean containsKey(String key) {
		return tsiAlarmConfigMap.containsKey(key);
	}

	public boolean checkAlarm(String code) {
		// 알람 Config 에 등록되어 있고 사용 중이면 true
		TsiAlarmConfigVo vo = get(code);
		// A missing code returns false instead of failing.
		return vo != null && vo.isUseYn();
	}

	/**
	 * Fires only when the code is enabled and the value is strictly above the configured limit.
	 * For example, with a limit of 3, a value of 4 gives true and a value of 3 gives false.
	 */
	public boolean isAlarm(String code, int value) {
		TsiAlarmConfigVo vo = get(code);
		if (vo != null && vo.isUseYn()) {
			return value > vo.getValue();
		} else {
			return false;
		}
	}
}
