package com.dy.pipIrrGlobal.voRm;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 定时报，内容同整点报
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class VoTiming extends VoOnHour {
}
