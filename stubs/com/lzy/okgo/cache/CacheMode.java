// Stand-in for com.lzy.okgo.cache.CacheMode of OkGo 2.x (com.lzy.net:okgo, not served by any registry).
package com.lzy.okgo.cache;

/**
 * How a request uses the response cache kept by {@link CacheManager}.
 */
public enum CacheMode {
    /** Network only; nothing is read from or written to the cache. */
    NO_CACHE,
    /** A stored response is delivered as the result and no request is sent; without one the network is used. */
    IF_NONE_CACHE_REQUEST,
    /** A stored response is delivered first, then the request is sent and its result delivered too. */
    FIRST_CACHE_THEN_REQUEST
}
