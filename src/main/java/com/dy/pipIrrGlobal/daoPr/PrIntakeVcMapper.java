/*
 * Finds the virtual card ID linked to an intake, given the intake ID.
 */
package com.dy.pipIrrGlobal.daoPr;

public interface PrIntakeVcMapper {

    Long getVcIdByIntakeId(Long intakeId);
}
