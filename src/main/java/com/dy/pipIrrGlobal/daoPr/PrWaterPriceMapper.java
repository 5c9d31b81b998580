/*
 * Reads a water price; the query takes no arguments.
 */
package com.dy.pipIrrGlobal.daoPr;

public interface PrWaterPriceMapper {

    Double getPrice();
}
