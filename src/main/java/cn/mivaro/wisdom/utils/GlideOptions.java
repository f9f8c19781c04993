package cn.mivaro.wisdom.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} for {@link GlideRequests}.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
