package com.norlelin.tools;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MemoryCache {
	
    /**
     * Max heap in kilobytes; the cache gets one eighth of it. Example: 64 MB heap gives 65536 KB
     * and a cache of 8192 KB.
     */
    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory() / 1024;
    
    private static final int cacheSize = maxMemory / 8;
    
    private Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    
    private LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
	    // The cache size will be measured in kilobytes rather than
	    // number of items.
	    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}
    };

    public Bitmap get(String id) {
	if (mMemoryCache.get(id) != null)
	    Log.d("MemoryCache", "Loading image " + id + " from memory");
	// The LRU lookup runs twice; the second call is the value returned and counts as the recent
	// use.
	return mMemoryCache.get(id);
    }

    public void put(String id, Bitmap bitmap) {
	// An existing entry is kept, so a new bitmap under the same id is ignored.
	if (get(id) == null) {
	    mMemoryCache.put(id, bitmap);
	}
    }

    /**
     * Clears the soft-reference map, which nothing else fills, and every bitmap in mMemoryCache.
     */
    public void clear() {
	cache.clear();
	mMemoryCache.evictAll();
    }

}
