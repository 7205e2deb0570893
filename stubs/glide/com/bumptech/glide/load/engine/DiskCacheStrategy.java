/*
 * Stand-in for Glide's disk cache setting (Glide is not served by any registry here).
 * The stand-in keeps no cache, so the setting is accepted and has no effect.
 */
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    NONE
}
