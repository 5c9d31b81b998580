/*
 * EasyExcel row type: each public field is one column headed by its @ExcelProperty text, and every
 * column is 20 wide.
 */
package com.dy.pipIrrGlobal.voUg;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

import lombok.Data;

/**
 * 升级失败rtu（导出表格的行）
 */
@Data
@ColumnWidth(20)
public class VoUgRtuResult4Failure {
    @ExcelProperty("控制器地址")
    public String rtuAddr;
    @ExcelProperty("升级结果")
    public String result;
}
