/*
 * Recommend with no fields of its own; PopularList holds these.
 */
package com.obtetix.lib.kika.model;

public class Emoji extends Recommend {
}
