package com.obtetix.lib.kika.model;

import java.util.List;

/**
 * Shares its endpoint with RecommendList, and so its list key.
 */
public class ThemeList {
    public List<Theme> recommendList;
}
