/*
 * Empty app-level Glide module; its annotation lets Glide generate its API.
 */
package cn.mivaro.webbase.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MAppGlideModule extends AppGlideModule {
}
