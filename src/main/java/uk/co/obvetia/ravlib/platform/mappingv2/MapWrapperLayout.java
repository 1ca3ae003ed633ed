/*
 * Layout around a map that lets a custom info window view receive touches. Each touch first
 * notifies an optional map touch listener; then, while a marker's info window is shown, a copy of
 * the event is shifted into the info window view's coordinates and dispatched to it. If the view
 * does not consume it, the event goes through the normal child dispatch. setMap and setInfoWindow
 * must be called first, since routing is skipped while the marker, map or view is null.
 */
package uk.co.obvetia.ravlib.platform.mappingv2;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MapWrapperLayout extends RelativeLayout
{
	/**
	 * Marker whose info window receives routed touches; null turns routing off.
	 */
	private Marker marker;
	
	/**
	 * Must be called before we can route the touch events
	 */
	public final void setMap(GoogleMap map, int infoWindowOffset) 
	{
		this.map = map;
		this.infoWindowOffset = infoWindowOffset;
	}
	/**
	 * Both values are read on every touch, so replacing them takes effect on the next event.
	 */
	public final void setInfoWindow(Marker marker, View infoWindowView) 
	{
		this.marker = marker;
		this.infoWindowView = infoWindowView;
	}
	private GoogleMap map;
	private View infoWindowView;
	/**
	 * Pixels between the marker's screen point and the bottom edge of the info window view.
	 */
	private int infoWindowOffset;
	
	
	public MapWrapperLayout(Context context) 
	{
		super(context);
	}
	public MapWrapperLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Routes touches to the shown info window view, offset to the marker's screen position
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		// Runs for every dispatched event, including moves, before any routing.
		if(mapTouchListener != null)
		{
			mapTouchListener.onMapTouch();
		}
		
		boolean retVal = false;
		if(marker != null && marker.isInfoWindowShown() && map!= null && infoWindowView != null)
		{
			// Projects the marker's position to pixel coordinates on the map.
			Point point = map.getProjection().toScreenLocation(marker.getPosition());
			// A copy is shifted so the original event keeps its coordinates for the normal
			// dispatch below; the copy is recycled after use.
			MotionEvent copyEv = MotionEvent.obtain(ev);
			// Treats the view as centred horizontally above the marker: marker at (200, 500), view
			// 100x60 and offset 10 give a shift of (-150, -430), so a touch at (160, 450) reaches
			// the view at (10, 20).
			copyEv.offsetLocation(-point.x + (infoWindowView.getWidth()/2), -point.y + infoWindowView.getHeight() + infoWindowOffset);
			retVal = infoWindowView.dispatchTouchEvent(copyEv);
			copyEv.recycle();
		}
		
		// Short-circuits: if the info window consumed the event, the map and other children never
		// receive it.
		retVal = retVal || super.dispatchTouchEvent(ev);
		return retVal;
	}
	
	
	//*********************************************************************************************************************************************
	//
	//	MAP TOUCH LISTENER
	//		Also allow for a generic map touch listener
	//		which is called when the user touches the map
	//*********************************************************************************************************************************************

	public void setOnMapTouchListener(OnMapTouchListener mapTouchListener)
	{
		// Passing null removes the listener.
		this.mapTouchListener = mapTouchListener;
	}
	
	private OnMapTouchListener mapTouchListener;
	
	
	
}
