package com.telsavel.android.libmapmichelin.network;

import com.telsavel.android.libmapmichelin.apijs.MapLayer;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestMapReferentialRequest;
import com.telsavel.android.libvmapiclient.business.APIGeoPoint;
import com.telsavel.android.libvmapiclient.business.APIReferential;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RestMapReferentialRequest<T extends APIReferential>
		extends
		APIRestMapReferentialRequest<T>
{
	
	private static final String LST_MAP_KEY = "lstMap";
	/**
	 * "12" shortcut for the lightmap map layer
	 */
	private static final String LST_MAP_12 = "12";
	/**
	 * "10" shortcut for the map map layer
	 */
	private static final String LST_MAP_10 = "10";
	private int mapLayer;
	
	/**
	 * 
	 * @param lcWidth
	 * @param lcHeight
	 * @param position
	 * @param lcLevel
	 * @param tm_map_layer
	 * @param loHandlerClass
	 */
	public RestMapReferentialRequest(	int lcWidth,
											int lcHeight,
											APIGeoPoint position,
											int lcLevel,
											int tm_map_layer,
											Class loHandlerClass
	)
	{
		super(lcWidth,
				lcHeight,
				position,
				lcLevel,
				tm_map_layer,
				loHandlerClass);
		// Kept here so getIstMap can pick the lstMap value for the request.
		mapLayer = tm_map_layer;

	}
	
	/**
	 * 
	 * @param lcWidth
	 * @param lcHeight
	 * @param position
	 * @param southwestPoint
	 * @param northeastPoint
	 * @param tm_map_layer
	 * @param loHandlerClass
	 */
	public RestMapReferentialRequest(	int lcWidth,
											int lcHeight, 
											APIGeoPoint position,
											APIGeoPoint southwestPoint,
											APIGeoPoint northeastPoint,
											int tm_map_layer, 
											Class loHandlerClass
	)
	{
		super(lcWidth,
				lcHeight,
				position,
				southwestPoint,
				northeastPoint,
				tm_map_layer,
				loHandlerClass);
		mapLayer = tm_map_layer;
	}
	
	/**
	 * getURLArguments
	 * 
	 * @return Map<String,List<String>>
	 */
	@Override
	public Map<String, List<String>> getURLArguments()
	{
		//Get the URL-Arguements hashmap of the super class
		Map<String, List<String>> lcArgs = super.getURLArguments();
		
		// When neither layer bit is set, no lstMap argument is added and the superclass arguments
		// are returned as they are.
		String istMap = getIstMap();
		if(istMap != null) {
			List<String> istMapList = new ArrayList<String>();
			istMapList.add(istMap);
			// Replaces any lstMap entry already present in the map returned by the superclass.
			lcArgs.put(LST_MAP_KEY, istMapList);
		}
		return lcArgs;
	}
	
	private String getIstMap()
	{
		String lstMap = null;
		// Every bit of the flag must be set. Light map is tested first, so a layer value carrying
		// both flags yields "12".
		if ((mapLayer & MapLayer.MapLayerLightMap) == MapLayer.MapLayerLightMap)
		{
			lstMap = LST_MAP_12;
		}
		else if ((mapLayer & MapLayer.MapLayerMap) == MapLayer.MapLayerMap)
		{
			lstMap = LST_MAP_10;
		}
		return lstMap;
	}
		
}
