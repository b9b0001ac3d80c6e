/*
 * Orders fitting plans by their time of day, earliest first.
 */
package com.mm.android.lc.fittingmanager;

import com.android.business.entity.FittingPlanInfo;
import com.mm.android.lc.utils.TimeUtils;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

/**
 * 比较配件计划时间先后的类
 */
public class FittingPlanInfoComp implements Comparator<FittingPlanInfo>{

	/**
	 * Both times are parsed to Date and reduced to seconds since midnight, so any date part is
	 * ignored; if either parse yields null, the pair compares as equal (0).
	 */
	public int compare(FittingPlanInfo lhs, FittingPlanInfo rhs) {
		Date dale = TimeUtils.string2hhmm(rhs.getTime());
		Date dblt = TimeUtils.string2hhmm(lhs.getTime());
		int result = 0;
		if (dale != null && dblt != null) {
			Calendar cale = Calendar.getInstance();
			cale.setTime(dale);
			Calendar cblt = Calendar.getInstance();
			cblt.setTime(dblt);
			long timele = cale.get(Calendar.HOUR_OF_DAY) * 3600 + cale.get(Calendar.MINUTE) * 60 + cale.get(Calendar.SECOND);
			long timeblt = cblt.get(Calendar.HOUR_OF_DAY) * 3600 + cblt.get(Calendar.MINUTE) * 60 + cblt.get(Calendar.SECOND);
			// Comparing lhs against rhs gives ascending order: 08:30 (30600 s) against 09:00
			// (32400 s) returns -1, so 08:30 sorts first.
			result = Long.compare(timeblt, timele);
		}
		return result;
	}
}
