/*
 * Adds nothing to Recommend; its JSON shape is Recommend's.
 */
package com.obtetix.lib.kika.model;

public class Launcher extends Recommend {
}
