/**
 * Stand-in for com.zhihu.matisse.engine.impl.GlideEngine (not served by any registry): names
 * Glide as the picker's image engine. The system picker draws its own thumbnails, so this
 * only records the choice.
 */
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
