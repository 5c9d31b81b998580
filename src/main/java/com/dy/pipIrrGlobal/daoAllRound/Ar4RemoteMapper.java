/*
 * Queries the latest alarm, valve open/close and loss rows for one intake.
 */
package com.dy.pipIrrGlobal.daoAllRound;

import com.dy.pipIrrGlobal.voAllRound.VoArIntakeRemote;

import java.util.List;

/**
 * 取水口综合信息之监测数据（各取最新一条）
 */
public interface Ar4RemoteMapper {

    List<VoArIntakeRemote> alarmLastInfo(Long intakeId);

    List<VoArIntakeRemote> openCloseValveLastInfo(Long intakeId);

    List<VoArIntakeRemote> lossLastInfo(Long intakeId);
}
