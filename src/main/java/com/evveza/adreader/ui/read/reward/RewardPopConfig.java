/*
 * Gson-mapped reward pop-up entry holding a level, title and description; the JSON key "desc"
 * fills description.
 */
package com.evveza.adreader.ui.read.reward;

import com.google.gson.annotations.SerializedName;

public class RewardPopConfig {

    @SerializedName("level")
    public int level;
    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String description;
}
