package com.dy.common.softUpgrade.state;

import java.util.List;

/**
 * 下发给通信中间件的rtu远程升级任务
 */
public class UpgradeTaskVo {
    public String id; //升级任务id
    public String softFileName; //升级程序文件名
    public Integer softStoreAddr; //程序存放地址
    public Integer softStartAddr; //程序运行起始地址
    public String softFileData64; //程序内容（Base64）
    public Integer softBytesCalculate; //参与校验计算的字节数
    public Integer softByteSrc16; //程序CRC16校验值
    public List<String> rtuAddrList; //升级的rtu地址
    /**
     * Progress pushed back to this URL has the shape of UpgradeInfo.
     */
    public String callbackWebUrl; //升级进度回调网址
}
