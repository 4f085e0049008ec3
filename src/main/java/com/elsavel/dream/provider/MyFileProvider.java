/*
 * Empty subclass of the support library FileProvider, inheriting all its behaviour.
 */
package com.elsavel.dream.provider;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
