/*
 * Recharge plan record parsed from one JSON object: operator and region names with their aliases,
 * category, amount, talk time, validity, description, category ID and display category. Every
 * value is kept as a string. parse is the way in; the getters and setters are plain field access
 * with no conversion, so amounts and validity stay text.
 */
package com.obmevel.data;

import com.obmevel.utils.Utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargePlanData implements Serializable {

    /**
     * Operator name comes from "operatorName" here, while OperatorListData reads it from
     * "operator".
     */
    public static String JSON_OPERATOR_NAME = "operatorName";
    public static String JSON_OPERATOR_ALIAS = "operatorAlias";
    public static String JSON_REGION_NAME = "regionName";
    public static String JSON_REGION_ALIAS = "regionAlias";
    public static String JSON_CATEGORY_NAME = "categoryName";
    public static String JSON_AMOUNT = "amount";
    public static String JSON_TALKTIME = "talktime";
    public static String JSON_VALIDITY = "validity";
    public static String JSON_DESCRIPTION = "description";
    public static String JSON_CATEGORY_ID = "categoryId";
    public static String JSON_DISPLAY_CATEGORY = "displayCategory";

    /**
     * The capitalized names are ordinary private instance fields, reached only through the getters
     * and setters below.
     */
    private String OperatorName;
    private String OperatorAlias;
    private String RegionName;
    private String RegionAlias;
    private String CategoryName;
    private String Amount;
    private String Talktime;
    private String Description;
    private String Validity;
    private String CategoryId;
    private String displayCategory;

    /**
     * Fills the fields one key at a time; the first JSONException is printed and skips every later
     * key, so fields read earlier keep their values and later ones stay null. For example, a
     * failure on "amount" leaves operator, region and category names set, while Amount, Talktime,
     * Validity, Description, CategoryId and displayCategory stay null. The object is returned even
     * after a failure.
     */
    public static RechargePlanData parse(JSONObject jsonObject) {
        RechargePlanData rechargePlanData = new RechargePlanData();
        try {
            rechargePlanData.setOperatorName(Utils.getNonEmptyString(jsonObject, JSON_OPERATOR_NAME));
            rechargePlanData.setOperatorAlias(Utils.getNonEmptyString(jsonObject, JSON_OPERATOR_ALIAS));
            rechargePlanData.setRegionName(Utils.getNonEmptyString(jsonObject, JSON_REGION_NAME));
            rechargePlanData.setRegionAlias(Utils.getNonEmptyString(jsonObject, JSON_REGION_ALIAS));
            rechargePlanData.setCategoryName(Utils.getNonEmptyString(jsonObject, JSON_CATEGORY_NAME));
            rechargePlanData.setAmount(Utils.getNonEmptyString(jsonObject, JSON_AMOUNT));
            rechargePlanData.setTalktime(Utils.getNonEmptyString(jsonObject, JSON_TALKTIME));
            // Validity is read before description, not in field order; that order decides which
            // fields one failure leaves null.
            rechargePlanData.setValidity(Utils.getNonEmptyString(jsonObject, JSON_VALIDITY));
            rechargePlanData.setDescription(Utils.getNonEmptyString(jsonObject, JSON_DESCRIPTION));
            rechargePlanData.setCategoryId(Utils.getNonEmptyString(jsonObject, JSON_CATEGORY_ID));
            // Display category is read last, so any earlier failure leaves it null.
            rechargePlanData.setDisplayCategory(Utils.getNonEmptyString(jsonObject, JSON_DISPLAY_CATEGORY));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rechargePlanData;
    }

    public String getOperatorName() {
        return OperatorName;
    }

    public void setOperatorName(final String operatorName) {
        OperatorName = operatorName;
    }

    public String getOperatorAlias() {
        return OperatorAlias;
    }

    public void setOperatorAlias(final String operatorAlias) {
        OperatorAlias = operatorAlias;
    }

    public String getRegionName() {
        return RegionName;
    }

    public void setRegionName(final String regionName) {
        RegionName = regionName;
    }

    public String getRegionAlias() {
        return RegionAlias;
    }

    public void setRegionAlias(final String regionAlias) {
        RegionAlias = regionAlias;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(final String categoryName) {
        CategoryName = categoryName;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(final String amount) {
        Amount = amount;
    }

    public String getTalktime() {
        return Talktime;
    }

    public void setTalktime(final String talktime) {
        Talktime = talktime;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(final String description) {
        Description = description;
    }

    public String getValidity() {
        return Validity;
    }

    public void setValidity(final String validity) {
        Validity = validity;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(final String categoryId) {
        CategoryId = categoryId;
    }

    public String getDisplayCategory() {
        return displayCategory;
    }

    public void setDisplayCategory(final String displayCategory) {
        this.displayCategory = displayCategory;
    }

}
