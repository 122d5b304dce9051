/*
 * Holds the list of known Bluetooth devices and the chosen sort order; getDevices hands out the
 * live list, so callers add to it directly.
 */
package com.midefen;

import java.util.ArrayList;

public class SettingsData 
{
    private ArrayList<DeviceData> devices = new ArrayList<DeviceData>();  
    private PicAppData.SortType sortType = PicAppData.SortType.SORT_BY_NAME;
    
	public ArrayList<DeviceData> getDevices()
	{
		return devices;
	}

    public PicAppData.SortType getSortType()
	{
		return sortType;
	}

	public void setSortType(PicAppData.SortType sortType)
	{
		this.sortType = sortType;
	}		
}
