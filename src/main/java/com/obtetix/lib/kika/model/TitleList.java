/*
 * Gson target for "titleList"; each Title holds language-keyed JSON strings.
 */
package com.obtetix.lib.kika.model;

import java.util.List;

public class TitleList {
    public List<Title> titleList;
}
