/*
 * Builds one result page for each query kind in a fixed order. It completes the day range,
 * flattens the query object into a parameter map and counts the matching rows. QueryResultVo then
 * works out paging from that count before the page rows are loaded with the same map.
 */
package com.dy.pipIrrRemote.records.controllerAlarmState;

import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.daoRm.RmAlarmStateHistoryMapper;
import com.dy.pipIrrGlobal.daoRm.RmAlarmStateLastMapper;
import com.dy.pipIrrGlobal.voRm.VoControllerAlarmState;

import java.util.List;
import java.util.Map;

import org.apache.dubbo.common.utils.PojoUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@SuppressWarnings({"deprecation", "unchecked"})
public class ControllerAlarmStateSv {

	private static final Logger log = LoggerFactory.getLogger(ControllerAlarmStateSv.class);
	@Autowired
	private RmAlarmStateHistoryMapper rmAlarmStateHistoryMapper;
	@Autowired
	private RmAlarmStateLastMapper rmAlarmStateLastMapper;

	/**
	 * 获取控制器报警与状态记录
	 */
	public QueryResultVo<List<VoControllerAlarmState>> getControllerAlarmStateHistory(ControllerAlarmStateQueryVo vo) {
		vo.completionTime();
		// PojoUtils.generalize turns the query object into a Map of its properties, which is the
		// form the mapper queries take; the unchecked cast depends on a bean being generalized to
		// a map.
		Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(vo);
		Long itemTotal = rmAlarmStateHistoryMapper.getRecordCount(params);
		QueryResultVo<List<VoControllerAlarmState>> rsVo = new QueryResultVo<>();
		rsVo.pageSize = vo.pageSize;
		rsVo.pageCurr = vo.pageCurr;
		// Runs after the count and before the row query and receives the same params map, so the
		// row query sees any paging values this call puts there.
		rsVo.calculateAndSet(itemTotal, params);
		rsVo.obj = rmAlarmStateHistoryMapper.getControllerAlarmStateHistory(params);
		return rsVo;
	}

	/**
	 * 获取获取指定取水口报警与状态记录
	 */
	public QueryResultVo<List<VoControllerAlarmState>> getOneControllerAlarmStateHistory(
			ControllerAlarmStateQueryVo vo) {
		// Performs the same steps and the same mapper calls as the all-controller history method,
		// so narrowing the result to one intake depends only on intakeId and the other fields in
		// params.
		vo.completionTime();
		Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(vo);
		Long itemTotal = rmAlarmStateHistoryMapper.getRecordCount(params);
		QueryResultVo<List<VoControllerAlarmState>> rsVo = new QueryResultVo<>();
		rsVo.pageSize = vo.pageSize;
		rsVo.pageCurr = vo.pageCurr;
		rsVo.calculateAndSet(itemTotal, params);
		rsVo.obj = rmAlarmStateHistoryMapper.getControllerAlarmStateHistory(params);
		return rsVo;
	}

	public QueryResultVo<List<VoControllerAlarmState>> getControllerAlarmStateLast(ControllerAlarmStateQueryVo vo) {
		vo.completionTime();
		Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(vo);
		// Counts from the latest-state source, so the page totals describe the same set of rows
		// that getControllerAlarmStateLast reads below.
		Long itemTotal = rmAlarmStateLastMapper.getRecordCount(params);
		QueryResultVo<List<VoControllerAlarmState>> rsVo = new QueryResultVo<>();
		rsVo.pageSize = vo.pageSize;
		rsVo.pageCurr = vo.pageCurr;
		rsVo.calculateAndSet(itemTotal, params);
		rsVo.obj = rmAlarmStateLastMapper.getControllerAlarmStateLast(params);
		return rsVo;
	}
}
