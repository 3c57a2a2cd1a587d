/*
 * Gson target for "recommendList"; RecommendManager caches answers of this type.
 */
package com.obtetix.lib.kika.model;

import java.util.List;

public class RecommendList {
    public List<Recommend> recommendList;
}
