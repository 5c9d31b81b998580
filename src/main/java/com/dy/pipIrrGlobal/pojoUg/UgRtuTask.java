/*
 * RTU remote upgrade task in public fields: the program it uses, its creation time, and Byte flags
 * with times for being sent and for being finished.
 */
package com.dy.pipIrrGlobal.pojoUg;

import java.util.Date;

/**
 * rtu远程升级任务
 */
public class UgRtuTask {
    public Long id;
    public Long programId; //升级程序
    public String taskName;
    public Date dt; //创建时间
    public Byte isExecute; //是否已下发：1是，0否
    public Date executeDt;
    public Byte isOver; //是否已结束：1是，0否
    public Date overDt;
}
