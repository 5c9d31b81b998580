/*
 * Result handler that receives one value, several values or an exception.
 */
package com.dy.common.util;

public interface Callback {

    void call(Object obj);

    void call(Object... objs);

    void exception(Exception e);
}
