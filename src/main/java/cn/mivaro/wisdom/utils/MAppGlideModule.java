/*
 * Glide application module that overrides nothing, so the AppGlideModule defaults apply.
 */
package cn.mivaro.wisdom.utils;

import com.bumptech.glide.module.AppGlideModule;

public class MAppGlideModule extends AppGlideModule {

}
