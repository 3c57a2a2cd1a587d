/*
 * Recommend with no added fields; Gson fills it exactly like Recommend.
 */
package com.obtetix.lib.kika.model;

public class FlipFont extends Recommend {
}
