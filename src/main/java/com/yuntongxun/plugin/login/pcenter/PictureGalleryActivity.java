/*
 * Declares a class with no fields or methods.
 */
package com.yuntongxun.plugin.login.pcenter;

public class PictureGalleryActivity {
}
