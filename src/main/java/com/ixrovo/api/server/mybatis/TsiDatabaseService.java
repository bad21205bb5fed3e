/*
 * Keeps alarm thresholds and system status history in step with the database. Alarm settings are
 * loaded from tsiDatabaseMapper into the TsiAlarmManager singleton, each host status held by
 * TsiSystemStatusManager is recorded through tscSsipApiMapper, and an alarm occurrence row is
 * written when a CPU, memory or disk rate passes its threshold. Both mapper fields must be set, by
 * init or the setters, before any other method runs.
 */
package com.ixrovo.api.server.mybatis;

import com.ixrovo.api.server.mybatis.vo.AlarmConfigVo;
import com.ixrovo.api.server.mybatis.vo.AbstractDbmsVo;
import com.ixrovo.api.server.mybatis.vo.AlarmOccrVo;
import com.ixrovo.api.server.repository.TsiAlarmManager;
import com.ixrovo.api.server.repository.TsiSystemStatusManager;
import com.ixrovo.api.server.vo.SystemStatusVo;
import com.ixrovo.api.server.vo.TsiAlarmConfigVo;
import com.ixrovo.app.common.app.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class TsiDatabaseService
{
	private final static Logger log = LoggerFactory.getLogger(TsiDatabaseService.class);
	
	private TsiDatabaseMapper	tsiDatabaseMapper;
	private TscSsipApiMapper	tscSsipApiMapper;
	
	/**
	 * Runs once after construction; the mappers are looked up through AppUtils rather than
	 * injected, and are fetched ahead of initDatabase and loadDatabase.
	 */
	@PostConstruct
	void init()
	{
		tsiDatabaseMapper	= AppUtils.getBean(TsiDatabaseMapper.class);
		tscSsipApiMapper	= AppUtils.getBean(TscSsipApiMapper.class);
	
		initDatabase();
		loadDatabase();
	}
	
	public void initDatabase()
	{
		
	}
	
	public void loadDatabase()
	{
		
	}
	
	/**
	 * 알람 기준값 설정 데이터로부터 로딩
	 */
	public int loadAlarmConfig()
	{
		int job = 0;
		
		List<AlarmConfigVo> objLists = tsiDatabaseMapper.getAlarmConfig();
		
		// Existing manager entries are updated in place and unknown codes are added; codes absent
		// from the query result stay in the manager unchanged.
		for(AlarmConfigVo obj : objLists)
		{
			TsiAlarmConfigVo alarm = TsiAlarmManager.getInstance().get(obj.getAlarmCode());
			if(alarm != null)
			{
				alarm.setDesc(obj.getDesc());
				alarm.setValue(obj.getValue());
				// Only the exact string "Y" enables an alarm, so "y" or "N" gives false, and a
				// null use flag throws NullPointerException.
				alarm.setUseYn(obj.getUseYn().equals("Y"));
			}
			else
			{
				alarm = new TsiAlarmConfigVo();
				
				alarm.setAlarmCode(obj.getAlarmCode());
				alarm.setDesc(obj.getDesc());
				alarm.setValue(obj.getValue());
				alarm.setUseYn(obj.getUseYn().equals("Y"));
				
				TsiAlarmManager.getInstance().put(obj.getAlarmCode(), alarm);
			}
		}
		
		// Returns the number of rows read, so 3 rows of which 1 was new still give 3.
		job = objLists.size();
		
		return job;
	}
	
	public int insertAlarmOccrHs(AlarmOccrVo vo)
	{
		int res = 0;
		
		// Failures are logged and swallowed and 0 is returned, so a failed alarm write does not
		// stop the caller's loop.
		try {
			res = tsiDatabaseMapper.insertAlarmOccrHs(vo);
		} catch(Exception e) {
			log.error("{}", e.getMessage());
		}
		
		return res;
	}
	
	public int updateProcessState(int flag)
	{
		int res = 0;
		
		try {
			// Flag 0 marks start, 1 marks running, and any other value, such as 2 or -1, marks
			// stop; each uses the shared ProcessStateVo held by TsiAlarmManager.
			if(flag == 0) {
				res = tsiDatabaseMapper.updateProcessStatusStart(TsiAlarmManager.getInstance().getProcessStateVo());
			} else if(flag == 1)  {
				res = tsiDatabaseMapper.updateProcessStatusRun(TsiAlarmManager.getInstance().getProcessStateVo());
			} else {
				res = tsiDatabaseMapper.updateProcessStatusStop(TsiAlarmManager.getInstance().getProcessStateVo());
			}
		} catch(Exception e) {
			log.error("{}", e.getMessage());
		}
		
		return res;
	}
	
	public int updateSystemStatus()
	{
		int job = 0;
		
		long currTm = System.currentTimeMillis();
		
		// One timestamp per call is stamped on every status in this pass, including those skipped
		// below.
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMddHHmmss");
	    String clctDt = sdfDate.format(new Date());
	    
		for(Map.Entry<String, SystemStatusVo> obj : TsiSystemStatusManager.getInstance().getMap().entrySet())
		{
			SystemStatusVo status = obj.getValue();
			
			status.setClctDt(clctDt);
			
			// A status is written when flagged as updated or updated within the last 20 seconds;
			// with updateTm 15000 ms old it is written, at 25000 ms it is skipped unless flagged.
			if(status.isUpdate() || (currTm - status.getUpdateTm()) <= 20000)
			{
				try {
					tscSsipApiMapper.insertSystemStatusHs(status);
					// Only successful history inserts are counted, and the alarm checks below
					// still run after a failed insert.
					job++;
				} catch(Exception e) {
					log.error("{}", e.getMessage());
				}
				
				if(TsiAlarmManager.getInstance().checkAlarm(TsiAlarmConfigVo.SYS_01))
				{
					TsiAlarmConfigVo config = TsiAlarmManager.getInstance().get(TsiAlarmConfigVo.SYS_01);
					// The comparison is strict, so a rate equal to the threshold raises no alarm.
					if(status.getUseCpuRate() > config.getValue())
					{
						AlarmOccrVo cpuAlarm = new AlarmOccrVo(AbstractDbmsVo.DBMS_ALARM_OCCR_HS);
						
						cpuAlarm.setAlarmCode(TsiAlarmConfigVo.SYS_01);
						cpuAlarm.setAlarmTarget(status.getHostName());
						cpuAlarm.setAlarmValue(Float.toString(status.getUseCpuRate()));
						
						insertAlarmOccrHs(cpuAlarm);
					}
				}
				
				if(TsiAlarmManager.getInstance().checkAlarm(TsiAlarmConfigVo.SYS_02))
				{
					TsiAlarmConfigVo config = TsiAlarmManager.getInstance().get(TsiAlarmConfigVo.SYS_02);
					if(status.getUseMemRate() > config.getValue())
					{
						AlarmOccrVo memAlarm = new AlarmOccrVo(AbstractDbmsVo.DBMS_ALARM_OCCR_HS);
						
						memAlarm.setAlarmCode(TsiAlarmConfigVo.SYS_02);
						memAlarm.setAlarmTarget(status.getHostName());
						memAlarm.setAlarmValue(Float.toString(status.getUseMemRate()));
						
						insertAlarmOccrHs(memAlarm);
					}
				}
				
				if(TsiAlarmManager.getInstance().checkAlarm(TsiAlarmConfigVo.SYS_03))
				{
					TsiAlarmConfigVo config = TsiAlarmManager.getInstance().get(TsiAlarmConfigVo.SYS_03);
					if(status.getUseDiskRate() > config.getValue())
					{
						AlarmOccrVo diskAlarm = new AlarmOccrVo(AbstractDbmsVo.DBMS_ALARM_OCCR_HS);
						
						diskAlarm.setAlarmCode(TsiAlarmConfigVo.SYS_03);
						diskAlarm.setAlarmTarget(status.getHostName());
						diskAlarm.setAlarmValue(Float.toString(status.getUseDiskRate()));
						
						insertAlarmOccrHs(diskAlarm);
					}
				}
			}
			
			// The flag is cleared on every entry, so the next pass writes it again only while its
			// updateTm stays within the 20-second window.
			status.setUpdate(false);
		}
		
		return job;
	}

	public TsiDatabaseMapper getTsiDatabaseMapper() {
		return tsiDatabaseMapper;
	}

	public TscSsipApiMapper getTscSsipApiMapper() {
		return tscSsipApiMapper;
	}

	public void setTsiDatabaseMapper(final TsiDatabaseMapper tsiDatabaseMapper) {
		this.tsiDatabaseMapper = tsiDatabaseMapper;
	}

	public void setTscSsipApiMapper(final TscSsipApiMapper tscSsipApiMapper) {
		this.tscSsipApiMapper = tscSsipApiMapper;
	}
}
