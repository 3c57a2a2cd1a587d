package com.obtetix.lib.kika.model;

/**
 * title and subTitle are JSON objects keyed by language, for example {"en":"Hi","fr":"Salut"}.
 */
public class Title {
    public String title;
    public String subTitle;
}
