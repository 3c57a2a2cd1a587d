/*
 * Recommend with no own fields; ThemeList reads entries as these.
 */
package com.obtetix.lib.kika.model;

public class Theme extends Recommend {
}
