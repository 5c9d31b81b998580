/*
 * Receives the upgrade progress reports that the communication middleware posts for an RTU
 * remote-upgrade task. It writes each RTU to the database as it finishes, and the task once all
 * RTUs have finished. The last report is held in the static cache, which every request and the
 * demo share, so each new report is compared with it and only RTUs that have newly ended are
 * saved. The demo half builds a cache from the latest task in the database. It then runs a
 * background job that advances simulated RTU states every 500 ms and recounts the overall totals
 * after each round, until no RTU is still running.
 */
package com.dy.pipIrrRemote.rtuUpgrage;

import com.dy.common.multiDataSource.DataSourceContext;
import com.dy.common.softUpgrade.state.UpgradeInfo;
import com.dy.common.softUpgrade.state.UpgradeRtu;
import com.dy.common.softUpgrade.state.UpgradeState;
import com.dy.common.util.Callback;
import com.dy.common.util.CreateRandom;
import com.dy.common.util.DateTime;
import com.dy.common.util.ThreadJob;
import com.dy.common.webUtil.BaseResponse;
import com.dy.pipIrrGlobal.pojoUg.UgRtuProgram;
import com.dy.pipIrrGlobal.pojoUg.UgRtuTask;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "rtu远程升级任务通信中间件执行情况统计回收", description = "rtu远程升级任务通信中间件执行情况统计回收")
@RestController
@RequestMapping(path = "rtuUpgradeStateReceiver")
public class RtuUpgradeStateReceiverCtrl {

	private final static Logger log = LoggerFactory.getLogger(RtuUpgradeStateReceiverCtrl.class);
	
	/**
	 * Null means no task is being tracked, so the next received report is treated as the first
	 * report of a task.
	 */
	protected static UpgradeInfo cache;//最新数据缓存
	
	@Autowired private RtuUpgradeSv sv;
	
	private static ThreadJob threadJob;
	
	/**
	 * 当中间件接口强制删除当前的升级任务后，必须调用，否则影响下一个任务的状态记录
	 */
	public static void afterMwForceOverCurUgTask() {
		// Without this reset, the next task's first report would be compared against the old
		// task's RTU list, so RTUs already ended there would not be saved.
		cache = null;
	}
	
	
	//中间件回收最新数据
	//将缓存中已经结束的rtu保存日志
	@Hidden
	@PostMapping(path = "/receive")
	public BaseResponse<Boolean> receive(
			@RequestBody UpgradeInfo info,
			HttpServletRequest req, 
			HttpServletResponse rep){
		
		// Sorting by address keeps the stored list in a stable order across reports; a null
		// rtuAddr makes the natural-order comparator throw.
		Comparator<UpgradeRtu> comparator = Comparator.comparing(UpgradeRtu::getRtuAddr, Comparator.naturalOrder()); 
		if(info.ugRtuStateList!=null)
			info.ugRtuStateList = info.ugRtuStateList.stream().sorted(comparator).collect(Collectors.toList());  
		
		// The Token header selects the data source for the database calls that follow, so it must
		// be set before any save.
		String token = req.getHeader("Token");
		DataSourceContext.set(token);
		// On the first report, every RTU already marked over is saved, because there is no earlier
		// list to compare against.
		if(cache == null) {//任务初始化
			cache = info;
			if(info.ugRtuStateList!=null && info.ugRtuStateList.size()>0) {
				List<UpgradeRtu> overList = info.ugRtuStateList.stream().filter(item-> item.isOver).collect(Collectors.toList());
				if(overList!=null && overList.size()>0)
					save2Db(info.ugTaskId,overList);//将已经结束的rtu保存日志到数据库
			}
		} else {
			// Later reports are compared with the previous cache before the cache is replaced, so
			// these two steps must stay in this order.
			if(info.ugRtuStateList!=null && info.ugRtuStateList.size()>0)
				save2Db(info.ugTaskId,info.ugRtuStateList,cache.ugRtuStateList);//将已经结束的rtu保存日志到数据库
			cache = info;
		}
		// The task-over update runs on every report whose overall state says all over, not only on
		// the first such report.
		if(info.ugOverallState!=null && info.ugOverallState.allOver){
			saveTaskOver(info.ugTaskId);
		}
		
		return null;
	}	

	//将已经结束的rtu保存日志到数据库
	private void save2Db(String taskId, List<UpgradeRtu> list) {
		list.stream().forEach(vo->{
			if(vo != null) sv.saveRtuUpgradeState(Long.parseLong(taskId),vo);
		});		
	}
	//将新缓存中已经结束的rtu保存日志到数据库
	private void save2Db(String taskId, List<UpgradeRtu> newList, List<UpgradeRtu> oldList) {
		//找出新缓存中已经结束的
		List<UpgradeRtu> newOverList = newList.stream().filter(vo-> vo.isOver).collect(Collectors.toList()); 
		//找出旧缓存中已经结束的
		List<UpgradeRtu> oldOverList = oldList == null ? new ArrayList<>() : oldList.stream().filter(vo-> vo.isOver).collect(Collectors.toList()); 
		//已经结束且不在旧缓存已结束列表中的进行持久化操作
		boolean oldExist = false;
		// Matching is by rtuAddr only: old ended {A} and new ended {A, B} give a single save, for
		// B.
		for(UpgradeRtu nvo : newOverList) {
			oldExist = false;
			if(oldOverList.stream().anyMatch(vo-> vo.rtuAddr.equals(nvo.rtuAddr))) oldExist = true;
			if(!oldExist) sv.saveRtuUpgradeState(Long.parseLong(taskId),nvo);
		}		
	}


	//将升级任务状态的结束回写数据库
	private void saveTaskOver(String taskId) {
		sv.updateTaskOver(taskId);					
	}


	/*******************************************************下面是demo**********************************************************/
	
	protected void resetDemo() {
		// Stopping the job and clearing the cache lets a later demo call build a fresh simulated
		// task.
		if(threadJob!=null) {
			threadJob.stop(); 
			threadJob = null;
		}
		cache = null;
	}
	
	protected void demo() {
		// The cache is built only when none exists; the method returns without starting anything
		// if the last task, its program or its RTU addresses are missing.
		if(cache == null) {
			UgRtuTask tpo = sv.selectLastTask();	
			if(tpo==null) return;
			UgRtuProgram ppo = sv.selectProgramById(tpo.programId);					
			if(ppo==null) return;
			List<String> taskRtuAddrs = sv.selectAllRtuAddrByTask(tpo.id+"");
			if(taskRtuAddrs==null || taskRtuAddrs.size()<=0) return;
			cache = new UpgradeInfo();
			cache.ugTaskId = tpo.id+"";
			cache.ugOverallState = new UpgradeState();
			cache.ugOverallState.rtuTotal = taskRtuAddrs.size();
			cache.ugRtuStateList = new ArrayList<>();
			for(String addr:taskRtuAddrs) {
				UpgradeRtu rtu = new UpgradeRtu();
				rtu.rtuAddr = addr;
				rtu.state = 0; 
				// Package count is the program size divided by 512, rounded up: 1300 bytes gives 2
				// full packages plus 1 partial, so 3.
				rtu.totalPackage = ppo.programBytes.length/512 + (ppo.programBytes.length%512>0?1:0);
				rtu.isOver = false;
				cache.ugRtuStateList.add(rtu);				
			}
			//开始运行
			if(threadJob==null) {
				// The loop ends once a round reports no RTU running; stop is then set and execute
				// returns.
				threadJob = new ThreadJob() {
					@Override
					public Object execute() throws Exception {
						while(!stop) {
							if(!runInDemo()) {
								stop = true;
								continue;
							}
							try {Thread.sleep(500);} catch (InterruptedException e) {e.printStackTrace();}
						}
						return null;
					}			
				};
				try {
					threadJob.start(new Callback() {
						@Override public void call(Object obj) {}
						@Override public void exception(Exception e) {}
						@Override public void call(Object... objs) {}
					});
				} catch (Exception e) {e.printStackTrace();}
			}
		}
	}
	
	/**
	 * Advances every RTU by one step, then returns whether any RTU is still in state 1.
	 */
	private boolean runInDemo() {
		for(UpgradeRtu rtu:cache.ugRtuStateList) {
			rtuUpgrade(rtu);
		}
		return statisticsNowUpgradeState();
	}
	
	//demo 模拟每个rtu的升级过程
	private void rtuUpgrade(UpgradeRtu rtu) {
		// A failed first attempt sets lastDownDt to a non-null value with state -1, so that RTU
		// goes to dealUpgrade and stays dead rather than being started again.
		if(rtu.lastDownDt==null) {
			dealUpgradeFirstTime(rtu);//第1次
		} else {
			//未结束
			dealUpgrade(rtu);			
		}
	}

	private void dealUpgradeFirstTime(UpgradeRtu rtu) {
		// Either marks the RTU offline (state -1) when the one-digit random value is 0, or starts
		// it at package 1 with the download time recorded.
		int n = Integer.parseInt(new CreateRandom().create(1));
		if(n==0) {//模拟10%的通信中断
			rtu.state = -1;			
			rtu.currentPackage = 0; 
			rtu.currentRamAddr = 0; 
			rtu.lastDownDt = ""; 
			rtu.lastDownDtAt = 0; 
			rtu.reTryTimes = 0; 
			rtu.isOver = false;
		} else {//正常进行第1次升级
			rtu.state = 1; 
			rtu.currentPackage = 1; 
			rtu.currentRamAddr = 0; 
			rtu.lastDownDt = DateTime.yyyy_MM_dd_HH_mm_ss(); 
			rtu.lastDownDtAt = System.currentTimeMillis(); 
			rtu.reTryTimes = 0; 
			rtu.isOver = false;		
		}
	}

	private void dealUpgrade(UpgradeRtu rtu) {
		// Checks run in this order: dead RTUs stay put, a finished download becomes success (state
		// 2), and a failing RTU (state 3 or 4) that has already been retried twice is marked over
		// with no further change.
		if(rtu.state==-1) return;//已死亡
		if(rtu.currentPackage==rtu.totalPackage) {//已升级完毕，记录在缓存中，准备回写到数据库
			rtu.state = 2; 
			rtu.isOver = true;
			return;
		}
		
		if(rtu.reTryTimes>=2 && (rtu.state==3 || rtu.state==4)) {
			rtu.isOver = true;
			return;
		}		
		//正常流程
		int n = Integer.parseInt(new CreateRandom().create(3));
		//模拟首包下载失败
		if((n==540 || n==541 || n==542 || n==543 || n==544 || n==545 || n==546 || n==547 || n==548 || n==549) && rtu.currentPackage==1) {//模拟通信异常
			rtu.state = 3; 			
			return;
		}
		//模拟不易下载率 - 单包多次读取失败
		if((n==450 || n==451 || n==452 || n==453 || n==454 || n==455) && rtu.currentPackage!=1) {//模拟通信异常
			rtu.state = 4; 			
			return;
		}
		//当下载出现异常且重试次数未满2次时，从首包重新升级
		if((rtu.state==3 || rtu.state==4) && rtu.reTryTimes<2) {
			rtu.state = 1; 
			rtu.currentPackage = 1; 
			rtu.currentRamAddr = 0; 
			rtu.lastDownDt = DateTime.yyyy_MM_dd_HH_mm_ss(); 
			rtu.lastDownDtAt = System.currentTimeMillis(); 
			rtu.reTryTimes++; 
			rtu.isOver = false;			
			return;									
		}
		//有异常且重试次数已满，不再推进
		if(rtu.state==3 || rtu.state==4) return;
		//无异常，推进升级进程
		rtu.state = 1; 
		// Each successful step advances one package; once currentPackage equals totalPackage, the
		// next round marks success.
		rtu.currentPackage++; 
		rtu.currentRamAddr = 512; 
		rtu.lastDownDt = DateTime.yyyy_MM_dd_HH_mm_ss(); 
		rtu.lastDownDtAt = System.currentTimeMillis(); 
		rtu.isOver = false;			
	}


	//每轮检测后，统计任务的总体情况。返回当前任务是否仍有rtu在运行
	public boolean statisticsNowUpgradeState() {
		boolean hasRunning = false;
		if(cache.ugRtuStateList!=null && cache.ugRtuStateList.size()>0) {
			cache.ugOverallState.init();
			cache.ugOverallState.rtuTotal = cache.ugRtuStateList.size();
			for(UpgradeRtu rtu:cache.ugRtuStateList) {
				if(rtu.state==-1) {//不在线
					cache.ugOverallState.offLineTotal++;
					cache.ugOverallState.failTotal++;
				}
				else if(rtu.state==0) cache.ugOverallState.unStartTotal++;
				else if(rtu.state==1) {
					cache.ugOverallState.runningTotal++;
					hasRunning = true;
				}
				else if(rtu.state==2) cache.ugOverallState.successTotal++;
				else if(rtu.state==3) {
					cache.ugOverallState.dieOneTotal++;
					cache.ugOverallState.failTotal++;
				}
				else if(rtu.state==4) {
					cache.ugOverallState.dieMultiTotal++;
					cache.ugOverallState.failTotal++;
				}
				if(rtu.isOver)
					cache.ugOverallState.overTotal++;
			}
		}
		// An empty or null list also counts as nothing running. Once nothing runs, every RTU is
		// forced over: states 2, -1 and 3 give allOver true and overTotal 3, even though the
		// failed RTUs had not set isOver.
		if(!hasRunning) cache.ugOverallState.allOver = true; 
		if(cache.ugOverallState.allOver) {
			cache.ugOverallState.overTotal = 0;
			if(cache.ugRtuStateList!=null && cache.ugRtuStateList.size()>0)
				for(UpgradeRtu rtu:cache.ugRtuStateList) {
					rtu.isOver = true;
					cache.ugOverallState.overTotal++;
				}
		}
		return hasRunning;
	}


	
	
}
