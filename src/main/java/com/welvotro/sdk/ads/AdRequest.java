/*
 * Collects a load's placement, free-form request values and router string pairs through a Builder,
 * then turns them into a Params bag for the SDK. The AdRequest shares the Builder's maps, so
 * Builder calls made after build() still change it. toParams copies both maps at the moment of the
 * call, so Params already handed to the SDK is unaffected by later changes.
 */
package com.welvotro.sdk.ads;

import com.welvotro.sdk.base.Params;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad request: the placement (pub), the request map every network's request carries, and the
 * router pairs that pick a placement when no pub is given.
 */
public final class AdRequest {
    final String pub;
    private final Map<String, Object> map;
    private final Map<String, String> router;

    private AdRequest(Builder builder) {
        this.pub = builder.pub;
        this.map = builder.map;
        this.router = builder.router;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The SDK's parameters for one load: 101 = pub, 1 = request map, 103 = router pairs.
     */
    Params toParams() {
        // A null pub is stored as a null value under key 101, and the copies are plain HashMaps.
        return Params.create()
                .put(101, pub)
                .put(1, new HashMap<>(map))
                .put(103, new HashMap<>(router));
    }

    public static class Builder {
        private String pub;
        private final Map<String, Object> map = new HashMap<>();
        private final Map<String, String> router = new HashMap<>();

        public Builder pub(String pub) {
            this.pub = pub;
            return this;
        }

        /**
         * set fills the router pairs, not the request map; for a repeated key the last value wins.
         */
        public Builder set(String key, String value) {
            router.put(key, value);
            return this;
        }

        /**
         * Values go to the request map under key 1; a repeated key keeps the last value.
         */
        public Builder map(String key, Object value) {
            map.put(key, value);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
