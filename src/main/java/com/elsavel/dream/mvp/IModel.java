/*
 * Model contract with one teardown method, onDestroy.
 */
package com.elsavel.dream.mvp;

public interface IModel {
    void onDestroy();
}
