/*
 * Holds a user's profile as exchanged in JSON through fastjson: identity, education, marriage,
 * residence, employer and income data. Each @JSONField name sets the JSON key, and the key often
 * differs from the Java field name. Renaming a field therefore leaves the wire format alone, but
 * changing an annotation changes it. Most coded attributes come as a pair: key X holds the code
 * and key XName holds its readable text. The class is only public fields plus toString, with no
 * logic linking them.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 用户的基本信息
 */


public class UserBaseInfoEntity implements Serializable {
    @JSONField(name ="userName")
    public String userName;
    /**
     * The JSON key idCard fills identityCardNum, so match server payloads by the annotation value,
     * not by the field name.
     */
    @JSONField(name ="idCard")
    public String identityCardNum;
    /**
     * Sex is a primitive int, so a payload without this key leaves it at 0 rather than null; this
     * class gives no meaning to each number.
     */
    @JSONField(name ="sex")
    public int sex;
    /**
     * Code and text come in pairs: degree holds the code and degreeName the display text, and
     * marriage, province, city, region, condition, salary and seniority follow the same pattern.
     */
    @JSONField(name ="degree")
    public String degreeCode;
    @JSONField(name ="degreeName")
    public String degreeDesc;
    @JSONField(name ="permanentAddress")
    public String permanentAddress;
    @JSONField(name = "marriage")
    public String marriageCode;
    @JSONField(name = "marriageName")
    public String marriageDesc;

    /**
     * The residence block splits where the user lives into province, city and region, each as code
     * plus name, followed by coordinates and free-text address parts.
     */
    @JSONField(name = "residenceProvince")
    public String residenceProvinceCode;
    @JSONField(name = "residenceProvinceName")
    public String residenceProvinceDesc;
    @JSONField(name = "residenceCity")
    public String residenceCityCode;
    @JSONField(name = "residenceCityName")
    public String residenceCityDesc;
    /**
     * Coordinates are boxed Double, so an absent value stays null, unlike sex, which falls to 0;
     * check for null before unboxing.
     */
    @JSONField(name = "residenceLongitude")
    public Double residenceLongitude;
    @JSONField(name = "residenceLatitude")
    public Double residenceLatitude;
    @JSONField(name = "residenceRegion")
    public String residenceRegionCode;
    @JSONField(name = "residenceRegionName")
    public String residenceRegionDesc;
    @JSONField(name = "residenceAddress")
    public String residenceAddress;
    @JSONField(name = "residenceApartmentNumber")
    public String residenceApartmentNumber;
    @JSONField(name = "residenceAddressName")
    public String residenceAddressName;
    @JSONField(name = "residenceCondition")
    public String residenceConditionCode;
    @JSONField(name = "residenceConditionName")
    public String residenceConditionDesc;

    /**
     * The employer block mirrors the residence block key for key under a jobCompany prefix, and
     * adds jobCompanyPhone.
     */
    @JSONField(name = "jobCompanyName")
    public String jobCompanyName;
    @JSONField(name = "jobCompanyProvince")
    public String jobCompanyProvinceCode;
    @JSONField(name = "jobCompanyProvinceName")
    public String jobCompanyProvinceDesc;
    @JSONField(name = "jobCompanyCity")
    public String jobCompanyCityCode;
    @JSONField(name = "jobCompanyCityName")
    public String jobCompanyCityDesc;
    @JSONField(name = "jobCompanyLongitude")
    public Double jobCompanyLongitude;
    @JSONField(name = "jobCompanyLatitude")
    public Double jobCompanyLatitude;
    @JSONField(name = "jobCompanyRegion")
    public String jobCompanyRegionCode;
    @JSONField(name = "jobCompanyRegionName")
    public String jobCompanyRegionDesc;
    @JSONField(name = "jobCompanyAddress")
    public String jobCompanyAddress;
    @JSONField(name = "jobCompanyApartmentNumber")
    public String jobCompanyApartmentNumber;
    @JSONField(name = "jobCompanyAddressName")
    public String jobCompanyAddressName;
    @JSONField(name = "jobCompanyCondition")
    public String jobCompanyConditionCode;
    @JSONField(name = "jobCompanyConditionName")
    public String jobCompanyConditionDesc;
    @JSONField(name = "jobCompanyPhone")
    public String jobCompanyPhone;
    /**
     * Salary band and seniority are carried as string codes plus names, not numbers, so no
     * arithmetic applies to them.
     */
    @JSONField(name = "monthSalary")
    public String monthSalaryCode;
    @JSONField(name = "monthSalaryName")
    public String monthSalaryDesc;
    @JSONField(name = "currJobSeniority")
    public String currJobSeniorityCode;
    @JSONField(name ="currJobSeniorityName")
    public String currJobSeniorityDesc;

    @JSONField(name ="remark")
    public String remark;

    /**
     * updatedTime is kept as the text received; no parsing or time zone handling happens in this
     * class.
     */
    @JSONField(name = "updatedTime")
    public String updatedTime;

    /**
     * Prints most fields but leaves out both pairs of coordinates, both apartment numbers, both
     * address names and the residence condition pair; a new field appears here only if it is added
     * by hand.
     */
    @Override
    public String toString() {
        return "UserBaseInfoEntity{" +
                "userName='" + userName + '\'' +
                ", identityCardNum='" + identityCardNum + '\'' +
                ", sex=" + sex +
                ", degreeCode='" + degreeCode + '\'' +
                ", degreeDesc='" + degreeDesc + '\'' +
                ", permanentAddress='" + permanentAddress + '\'' +
                ", marriageCode='" + marriageCode + '\'' +
                ", marriageDesc='" + marriageDesc + '\'' +
                ", residenceProvinceCode='" + residenceProvinceCode + '\'' +
                ", residenceProvinceDesc='" + residenceProvinceDesc + '\'' +
                ", residenceCityCode='" + residenceCityCode + '\'' +
                ", residenceCityDesc='" + residenceCityDesc + '\'' +
                ", residenceRegionCode='" + residenceRegionCode + '\'' +
                ", residenceRegionDesc='" + residenceRegionDesc + '\'' +
                ", residenceAddress='" + residenceAddress + '\'' +
                ", jobCompanyName='" + jobCompanyName + '\'' +
                ", jobCompanyProvinceCode='" + jobCompanyProvinceCode + '\'' +
                ", jobCompanyProvinceDesc='" + jobCompanyProvinceDesc + '\'' +
                ", jobCompanyCityCode='" + jobCompanyCityCode + '\'' +
                ", jobCompanyCityDesc='" + jobCompanyCityDesc + '\'' +
                ", jobCompanyRegionCode='" + jobCompanyRegionCode + '\'' +
                ", jobCompanyRegionDesc='" + jobCompanyRegionDesc + '\'' +
                ", jobCompanyAddress='" + jobCompanyAddress + '\'' +
                ", jobCompanyConditionCode='" + jobCompanyConditionCode + '\'' +
                ", jobCompanyConditionDesc='" + jobCompanyConditionDesc + '\'' +
                ", jobCompanyPhone='" + jobCompanyPhone + '\'' +
                ", monthSalaryCode='" + monthSalaryCode + '\'' +
                ", monthSalaryDesc='" + monthSalaryDesc + '\'' +
                ", currJobSeniorityCode='" + currJobSeniorityCode + '\'' +
                ", currJobSeniorityDesc='" + currJobSeniorityDesc + '\'' +
                ", remark='" + remark + '\'' +
                ", updatedTime='" + updatedTime + '\'' +
                '}';
    }
}
