/*
 * A thin service over three mappers that converts string task ids to Long keys and passes calls
 * through to the upgrade task, program and per-RTU tables. The controller uses it to record each
 * finished RTU and to mark a task over.
 */
package com.dy.pipIrrRemote.rtuUpgrage;

import com.dy.common.softUpgrade.state.UpgradeRtu;
import com.dy.pipIrrGlobal.daoRm.UgRtuControllerMapper;
import com.dy.pipIrrGlobal.daoRm.UgRtuProgramMapper;
import com.dy.pipIrrGlobal.daoRm.UgRtuTaskMapper;
import com.dy.pipIrrGlobal.pojoUg.UgRtuProgram;
import com.dy.pipIrrGlobal.pojoUg.UgRtuTask;
import com.dy.pipIrrGlobal.voUg.VoUpgradeDetail;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.dubbo.common.utils.PojoUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RtuUpgradeSv {
	
	private final static Logger log = LoggerFactory.getLogger(RtuUpgradeSv.class);
	
	@Autowired private UgRtuTaskMapper tdao;
	@Autowired private UgRtuProgramMapper pdao;
	@Autowired private UgRtuControllerMapper cdao;
	
	
	/**
	 * String ids are parsed with Long.valueOf, so a non-numeric id throws NumberFormatException
	 * before any query runs.
	 */
	public UgRtuTask selectTaskById(String taskId) {
		return tdao.selectByPrimaryKey(Long.valueOf(taskId));
	}
	
	public UgRtuProgram selectProgramById(Long id) {
		return pdao.selectByPrimaryKey(id);
	}
	
	public List<String> selectAllRtuAddrByTask(String taskId){
		return cdao.selectAllRtuAddrByTask(Long.valueOf(taskId));
	}

	public void saveRtuUpgradeState(Long taskId, UpgradeRtu rtu) {
		// The RTU state object is generalized into a property map, then the task id and the
		// current time as overDt are added for the mapper's update.
		Map<String,Object> params = (Map<String, Object>) PojoUtils.generalize(rtu);
		params.put("taskId", taskId);
		params.put("overDt", new Date());	
		cdao.updateRtuUpgradeState(params);
	}
	
	
	public VoUpgradeDetail selectTaskDetail(String taskId) {
		// Only the first row of the detail query is returned; an empty or null result gives null.
		List<VoUpgradeDetail> list = tdao.selectTaskDetail(Long.valueOf(taskId));
		if(list!=null && list.size()>0) return list.get(0);
		return null;
	}

	public void setUpgradeTaskExecuted(String taskId) {
		tdao.executeById(Long.valueOf(taskId));
	}

	public void updateTaskOver(String taskId) {
		tdao.overById(Long.valueOf(taskId));
	}


	public UgRtuTask selectLastTask() {
		return tdao.selectLastTask();
	}
	
	
	
	
}
