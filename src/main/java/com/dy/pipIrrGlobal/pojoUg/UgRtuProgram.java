/*
 * RTU upgrade program held in public fields with no accessors: the program bytes with their store
 * and start addresses, and a CRC16 over a stated byte count.
 */
package com.dy.pipIrrGlobal.pojoUg;

import java.util.Date;

/**
 * rtu升级程序
 */
public class UgRtuProgram {
    public Long id;
    public String programName;
    public String hexFileName; //程序文件名
    public Integer storeRamAddr; //程序存放地址
    public Integer startRamAddr; //程序运行起始地址
    public byte[] programBytes; //程序内容
    public Integer programCalculateBytes; //参与校验计算的字节数
    public Integer programCrc16; //CRC16校验值
    public Date dt;
}
