package dordarel.com.drawart.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Glide's annotation processor generates GlideApp from this module.
 */
@GlideModule
class DrawArtGlideModule : AppGlideModule()
