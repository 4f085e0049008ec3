/*
 * View contract with one check, isActive, reporting whether the view is in an active state.
 */
package com.elsavel.dream.mvp;

public interface IView<T> {
    /**
     * 判断V层是否在活动状态
     */
    boolean isActive();
}
