package com.evveza.adreader.viewHolder.base;

import java.util.HashMap;

/**
 * Bi values a list row reports its show and click with: the event key, the id, the trace the page
 * was reached through and extra values.
 */
public class BaseRenderObj {
    public String biKey = "";
    public int biId;
    public String biPreTrace = "";
    public HashMap<String, String> biMap = new HashMap<>();
}
