/*
 * Name and alias of one operator, built from a JSON object by parse and exposed through plain
 * getters and setters.
 */
package com.obmevel.data;

import com.obmevel.utils.Utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OperatorListData implements Serializable {

    public static String JSON_OPERATOR_NAME = "operator";
    public static String JSON_OPERATOR_ALIAS = "operatorAlias";

    private String name;
    private String alias;

    /**
     * Reads "operator" then "operatorAlias" through Utils.getNonEmptyString. A JSONException is
     * printed, not thrown, and the object is still returned; if reading the name throws, the alias
     * is never read, so both stay null, while a failure on the alias keeps the name.
     */
    public static OperatorListData parse(JSONObject jsonObject) {
        OperatorListData operatorListData = new OperatorListData();
        try {
            operatorListData.setName(Utils.getNonEmptyString(jsonObject, JSON_OPERATOR_NAME));
            operatorListData.setAlias(Utils.getNonEmptyString(jsonObject, JSON_OPERATOR_ALIAS));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return operatorListData;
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
