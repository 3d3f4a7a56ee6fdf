package com.prilaren.battleships.Model;

import com.prilaren.battleships.Model.Enums.PointState;

/**
 * Point: Clase per usar en todas las clases del framework. 
 * 
 */
public class Point {

	public int X,Y;
	
	public Point(int X,int Y){
		this.X=X;
		this.Y=Y;
	}
	
	/**
	 * Every point starts Clean; Droid.hit marks it Touched.
	 */
	protected PointState state = PointState.Clean;
	
	public PointState getState()
	{
		return state;	
	} 

	
	public void setState(PointState state)
	{
		this.state = state;	
	} 
	
	@Override
	public String toString()
	{
		return "X -> "+X+"; Y -> "+Y+"; State " + state;
	}
}
