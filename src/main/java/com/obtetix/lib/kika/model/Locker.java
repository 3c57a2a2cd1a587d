/*
 * Same JSON fields as Recommend; it declares none itself.
 */
package com.obtetix.lib.kika.model;

public class Locker extends Recommend {
}
