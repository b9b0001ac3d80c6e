/*
 * Three-level address tree of provinces, their cities and each city's list of district names, read
 * by the location wheels.
 */
package com.mm.android.lc.devicemanager.speechinteraction;

import java.util.List;

public class AddressDetailsEntity {
	public List<ProvinceEntity> Province;

	public class ProvinceEntity {
		public String Name;
		public List<CityEntity> City;

		public class CityEntity {
			public String Name;
			public List<String> District;
		}
	}
}
