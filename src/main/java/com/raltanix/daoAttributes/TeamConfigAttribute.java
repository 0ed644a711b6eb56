/*
 * Maps team configuration columns to their SQL names and marks each with a one-hot flag. The flag
 * is false for the id, team id and security config columns and true for the seven notification and
 * report settings. Callers can look a constant up by SQL name or get the pair of rep set publish
 * settings.
 */
package com.raltanix.daoAttributes;

import com.raltanix.enums.TeamCategoryEnum;
import com.raltanix.enums.UserCategoryEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public enum TeamConfigAttribute implements DAOAttributeEnum{
	ID("teamConfigID", false),
	TEAM_ID("teamID", false),
	SECURITY_CONFIG("securityConfig", false),
	EMAIL_ON_REPSET_PUB("emailOnRepsetPublish", true),
	NOTI_ON_REPSET_PUB("notifyOnRepSetPublish", true),
	WEEKLY_USAGE_REPORT("weeklyUsageReport", true),
	NOTIFY_UPPER_PERCENTILE("notifyUpperPercentile", true),
	NOTIFY_MIDDLE_PERCENTILE("notifyMiddlePercentile", true),
	NOTIFY_LOWER_PERCENTILE("notifyBottomPercentile", true),
	EMAIL_NON_USERS("emailNonUsers", true);

	private String sqlName;
	private boolean isOneHot;

	private TeamConfigAttribute(String name, boolean isOneHot) {
		this.sqlName = name;
		this.isOneHot = isOneHot;
	}

	@Override
	public String getSQLName() {
		return this.sqlName;
	}

	public boolean isOneHot() {
		return isOneHot;
	}

	/**
	 * Exact, case-sensitive match on SQL name. It returns null when none matches or when the name
	 * is null.
	 */
	public static TeamConfigAttribute getAttributeFromSQLName(String name) {
		for (TeamConfigAttribute attribute : TeamConfigAttribute.values()) {
			if (attribute.getSQLName().equals(name)) {
				return attribute;
			}
		}
		return null;
	}

	public static Collection<TeamConfigAttribute> getRelevantAttributes(List<UserCategoryEnum> userCategories, List<TeamCategoryEnum> teamCategories) {
		return new ArrayList<>();
	}

	/**
	 * Returns a fresh, modifiable ArrayList on each call, so a caller may change it without
	 * affecting other callers.
	 */
	public static List<TeamConfigAttribute> getRepSetNotificationConfigs(){
		return new ArrayList<>(Arrays.asList(EMAIL_ON_REPSET_PUB, NOTI_ON_REPSET_PUB));
	}

	@Override
	public DAOAttributeEnum[] getValues() {
		return TeamConfigAttribute.values();
	}

	@Override
	public String getName() {
		return this.name();
	}
}
