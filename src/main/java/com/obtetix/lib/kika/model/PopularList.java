/*
 * Gson target for "popularList"; each entry parses as an Emoji.
 */
package com.obtetix.lib.kika.model;

import java.util.List;

public class PopularList {
    public List<Emoji> popularList;
}
