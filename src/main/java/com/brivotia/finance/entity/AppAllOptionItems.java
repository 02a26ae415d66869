/*
 * Holds the server's option lists, each a list of OptionItemEntity; fastjson fills each field from
 * the JSON key in its @JSONField, so currJobSeniority fills workingYearsOptions and
 * jobCompanyCondition fills companyTypeOptions, and a renamed field keeps its wire key.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class AppAllOptionItems implements Serializable {
    @JSONField(name = "currJobSeniority")
    public ArrayList<OptionItemEntity> workingYearsOptions;
    @JSONField(name = "degree")
    public ArrayList<OptionItemEntity> degreeOptions;
    @JSONField(name = "monthSalary")
    public ArrayList<OptionItemEntity> monthSalaryOptions;
    @JSONField(name = "jobCompanyCondition")
	public ArrayList<OptionItemEntity> companyTypeOptions;
    @JSONField(name = "relation")
	public ArrayList<OptionItemEntity> relationsOptions;
    @JSONField(name = "marriage")
	public ArrayList<OptionItemEntity> marriageStatusOptions;
}
