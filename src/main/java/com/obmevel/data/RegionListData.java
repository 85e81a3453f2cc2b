/*
 * Name and alias of one region, built from a JSON object by parse and exposed through plain
 * getters and setters, in the same shape as OperatorListData.
 */
package com.obmevel.data;

import com.obmevel.utils.Utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RegionListData implements Serializable {

    /**
     * The JSON keys of a region's name and alias.
     */
    public static String JSON_REGION_NAME = "region";
    public static String JSON_REGION_ALIAS = "regionAlias";

    private String name;
    private String alias;

    /**
     * A JSONException is printed and swallowed. The name is read first, so a failure there skips
     * the alias and leaves both null, while a failure on the alias keeps the name. A new object is
     * returned even when parsing fails.
     */
    public static RegionListData parse(JSONObject jsonObject) {
        RegionListData regionListData = new RegionListData();

        try {
            regionListData.setName(Utils.getNonEmptyString(jsonObject, JSON_REGION_NAME));
            regionListData.setAlias(Utils.getNonEmptyString(jsonObject, JSON_REGION_ALIAS));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return regionListData;

    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(final String alias) {
        this.alias = alias;
    }
}
