package com.sytevio;

import android.util.LruCache;

/**
 * A memory cache holding at most maxSize entries; the least recently used entry goes first.
 */
public class LruMemoryCache<K, V> extends LruCache<K, V> {

	public LruMemoryCache(int maxSize) {
		super(maxSize);
	}
}
