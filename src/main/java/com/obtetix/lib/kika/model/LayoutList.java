/*
 * Gson target for a response whose list sits under "layoutList".
 */
package com.obtetix.lib.kika.model;

import java.util.List;

public class LayoutList {
    public List<Recommend> layoutList;
}
