/*
 * Models one ship on the board: its class and orientation fix which cells it covers and which ring
 * of cells surrounds it, both built from an origin by put or lazily by the getters. hit marks a
 * covered Point as Touched and counts down restantes, and destroyed reports when that count
 * reaches zero. Linear classes grow toward +X when horizontal and toward +Y otherwise, while L,
 * LongL and T produce no cells. toString packs the state into a digit string.
 */
package com.prilaren.battleships.Model;

import com.prilaren.battleships.Model.Enums.ClassOfDroid;
import com.prilaren.battleships.Model.Enums.PointState;

import java.util.ArrayList;
import java.util.List;

/**
 * clase Droid: Clase que contiene la info. necesaria para
 * identificar las naves.
 * 
 */
public class Droid {
	
	public boolean horizontal= true;
	public Point[] positions;
	public Point[] perimeter;
	/**
	 * Cells not yet hit; set from L at construction and lowered once per successful hit.
	 */
	public int restantes;
	public int posX,posY;
	
	/**
	 * Shape selector read by both geometry methods and by toString.
	 */
	private ClassOfDroid clas;

	public Droid(int X,int Y,int L,boolean H, ClassOfDroid clas){

		restantes=L;
		horizontal=H;
		this.clas = clas;
		
		put(X,Y);

	}
	
	/**
	 * Leaves positions and perimeter null and posX, posY at 0; the getters then build them from
	 * (0,0), while hit needs put first.
	 */
	public Droid(int L, ClassOfDroid clas){
		restantes=L;
		this.clas = clas;
	}
	
	/**
	 * Copies the scalar fields but shares the same Point arrays as source, so a hit on either one
	 * marks the shared points, while restantes is counted separately.
	 */
	public Droid(Droid source) {
		posX = source.posX;
		posY = source.posY;
		restantes = source.restantes;
		horizontal = source.horizontal;
		perimeter = source.perimeter;
		positions = source.positions;
		clas = source.clas;
	}
	
	public ClassOfDroid getClassOfDroid() {
		return clas;
	}
	
	/**
	 * Reads positions directly, not through getPositions, so put must have run; only the first
	 * matching cell is marked and counted.
	 */
	public boolean hit(int X,int Y){


		for(int i=0;i<positions.length;i++){

			if((positions[i].X==X)&&(positions[i].Y==Y)){
				positions[i].setState(PointState.Touched);
				restantes--;
				return true;
			}

		}

		return  false;
	}
	
	public boolean destroyed(){

		return (restantes==0);
	}
	
	/**
	 * horizontal and clas must already be set, since both arrays are built from them; call this
	 * again after changing orientation.
	 */
	public void put(int X,int Y){
		posX=X;
		posY=Y;
		
		Point p = new Point(X,Y);
		perimeter = getPerimeterAsIn(p);
		positions = getPositionsAsIn(p);

		
	}
	
	/**
	 * Returns the ring of cells touching the droid, diagonals included, which may lie off the
	 * board; e.g. a horizontal Two at (3,5) gives x 2 to 5 and y 4 to 6 minus its own two cells,
	 * 10 points. L, LongL and T return an empty array.
	 */
	public Point[] getPerimeterAsIn(Point p)
	{
		ArrayList<Point> lista = new ArrayList<Point>(); 
		int posX = p.X;
		int posY = p.Y;
		
		switch (clas) {
			case One:
			{
				lista.add(new Point(posX-1,posY));
				lista.add(new Point(posX-1,posY+1));
				lista.add(new Point(posX,posY+1));
				lista.add(new Point(posX+1,posY+1));
				lista.add(new Point(posX+1,posY));
				lista.add(new Point(posX+1,posY-1));
				lista.add(new Point(posX,posY-1));
				lista.add(new Point(posX-1,posY-1));
				break;
			}
			case Two:
			{
				if(horizontal){
					lista.add(new Point(posX-1,posY));
					lista.add(new Point(posX-1,posY+1));
					lista.add(new Point(posX,posY+1));
					lista.add(new Point(posX+1,posY+1));
					lista.add(new Point(posX+2,posY+1));
					lista.add(new Point(posX+2,posY));
					lista.add(new Point(posX+2,posY-1));
					lista.add(new Point(posX+1,posY-1));
					lista.add(new Point(posX,posY-1));
					lista.add(new Point(posX-1,posY-1));

				}else{

					lista.add(new Point(posX-1,posY));
					lista.add(new Point(posX-1,posY-1));
					lista.add(new Point(posX,posY-1));
					lista.add(new Point(posX+1,posY-1));
					lista.add(new Point(posX+1,posY));
					lista.add(new Point(posX+1,posY+1));
					lista.add(new Point(posX+1,posY+2));
					lista.add(new Point(posX,posY+2));
					lista.add(new Point(posX-1,posY+2));
					lista.add(new Point(posX-1,posY+1));

				}
				break;				
			}
			case Three:
			{

				if(horizontal){
					lista.add(new Point(posX-1,posY));
					lista.add(new Point(posX-1,posY+1));
					lista.add(new Point(posX,posY+1));
					lista.add(new Point(posX+1,posY+1));
					lista.add(new Point(posX+2,posY+1));
					lista.add(new Point(posX+3,posY+1));
					lista.add(new Point(posX+3,posY));
					lista.add(new Point(posX+3,posY-1));
					lista.add(new Point(posX+2,posY-1));
					lista.add(new Point(posX+1,posY-1));
					lista.add(new Point(posX,posY-1));
					lista.add(new Point(posX-1,posY-1));

				}
				else{

					lista.add(new Point(posX-1,posY));
					lista.add(new Point(posX-1,posY-1));
					lista.add(new Point(posX,posY-1));
					lista.add(new Point(posX+1,posY-1));
					lista.add(new Point(posX+1,posY));
					lista.add(new Point(posX+1,posY+1));
					lista.add(new Point(posX+1,posY+2));
					lista.add(new Point(posX+1,posY+3));					
					lista.add(new Point(posX,posY+3));
					lista.add(new Point(posX-1,posY+3));					
					lista.add(new Point(posX-1,posY+2));
					lista.add(new Point(posX-1,posY+1));

				}
				break;
			}			
			case Four:
			{
				if(horizontal){
					lista.add(new Point(posX-1,posY));
					lista.add(new Point(posX-1,posY+1));
					lista.add(new Point(posX,posY+1));
					lista.add(new Point(posX+1,posY+1));
					lista.add(new Point(posX+2,posY+1));
					lista.add(new Point(posX+3,posY+1));
					lista.add(new Point(posX+4,posY+1));
					lista.add(new Point(posX+4,posY));
					lista.add(new Point(posX+4,posY-1));
					lista.add(new Point(posX+3,posY-1));
					lista.add(new Point(posX+2,posY-1));
					lista.add(new Point(posX+1,posY-1));
					lista.add(new Point(posX,posY-1));
					lista.add(new Point(posX-1,posY-1));

				}
				else{

					lista.add(new Point(posX-1,posY));
					lista.add(new Point(posX-1,posY-1));
					lista.add(new Point(posX,posY-1));
					lista.add(new Point(posX+1,posY-1));
					lista.add(new Point(posX+1,posY));
					lista.add(new Point(posX+1,posY+1));
					lista.add(new Point(posX+1,posY+2));
					lista.add(new Point(posX+1,posY+3));
					lista.add(new Point(posX+1,posY+4));
					lista.add(new Point(posX,posY+4));
					lista.add(new Point(posX-1,posY+4));					
					lista.add(new Point(posX-1,posY+3));
					lista.add(new Point(posX-1,posY+2));
					lista.add(new Point(posX-1,posY+1));

				}
				break;
			}
			case L:
			{
				
				break;
			}
			case LongL:
			{
				
				break;
			}
			case Square:
			{
				lista.add(new Point(posX-1,posY));
				lista.add(new Point(posX-1,posY+1));
				lista.add(new Point(posX-1,posY+2));
				lista.add(new Point(posX,posY+2));
				lista.add(new Point(posX+1,posY+2));
				lista.add(new Point(posX+2,posY+2));
				lista.add(new Point(posX+2,posY+1));
				lista.add(new Point(posX+2,posY));
				lista.add(new Point(posX+2,posY-1));
				lista.add(new Point(posX+1,posY-1));
				lista.add(new Point(posX,posY-1));
				lista.add(new Point(posX-1,posY-1));
			}
			// Square reaches here without a break of its own and leaves through this break, so its
			// 12 points stay as they are.
			case T:
			{
				
				break;
			}			

		}
		
		return toPointArray(lista);
	}
	
	/**
	 * Linear classes list the far cell first and the origin last; e.g. a vertical Three at (4,2)
	 * gives (4,4), (4,3), (4,2).
	 */
	public Point[] getPositionsAsIn(Point p)
	{
	
		ArrayList<Point> lista = new ArrayList<Point>(); 
		int posX = p.X;
		int posY = p.Y;
		
		// Linear droids fall through from the far end down to the origin
		switch (clas) {
				case Four: 
				{
					if(horizontal){
						lista.add(new Point(posX+3,posY));
					}
					else{
						lista.add(new Point(posX,posY+3));
					}
				}
				case Three: 
				{
					if(horizontal){
						lista.add(new Point(posX+2,posY));
					}
					else{
						lista.add(new Point(posX,posY+2));
					}
				}
				case Two: 
				{
					if(horizontal){
						lista.add(new Point(posX+1,posY));
					}
					else{
						lista.add(new Point(posX,posY+1));
					}
				}
				case One:
				{
					break;
				}
					
			// These classes return before the origin line below, so their arrays are empty.
			case T:
			{
				return toPointArray(lista);
			}
			case LongL:
			{
				return toPointArray(lista);
			}
			case L:
			{
				return toPointArray(lista);
			}
			// Square covers the origin plus one cell to the right and the row below, Y to Y+1,
			// as its perimeter does.
			case Square:
			{
				lista.add(new Point(posX,posY));
				lista.add(new Point(posX+1,posY));
				lista.add(new Point(posX,posY+1));
				lista.add(new Point(posX+1,posY+1));
				return toPointArray(lista);
			}
			
		}
		// Reached only by One through Four, which break out of the switch; adds the origin last.
		lista.add(new Point(posX,posY));
		
		return toPointArray(lista);
	}	

	/**
	 * Keeps the list order, so the far-to-origin order of linear droids carries over into the
	 * array.
	 */
	private Point[] toPointArray(List<Point> list)
	{
		Point[] ret = new Point[list.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = list.get(i);
		}
		return ret;
	}
	
	/**
	 * Joins posX, posY, restantes, the orientation flag and a class digit from 0 to 7 with no
	 * separators; e.g. a horizontal Two at (3,5) with 2 cells left gives "35211".
	 */
	@Override
	public String toString(){
		String aux = "";
		
		aux+=this.posX;
		aux+=this.posY;
		aux+=this.restantes;
		aux+=this.horizontal?"1":"0";
		
		switch (clas) {
		case One:
			aux += "0";
			break;
		case Two:
			aux += "1";
			break;
		case Three:
			aux += "2";
			break;
		case Four:
			aux += "3";
			break;
		case L:
			aux += "4";
			break;
		case LongL:
			aux += "5";
			break;
		case T:
			aux += "6";
			break;
		case Square:
			aux += "7";
			break;
		}
		return aux;
	}

	private Point getPos() {
		return new Point(posX, posY);
	}
	
	/**
	 * Builds the ring from posX and posY on first use and keeps it; a later change to the origin
	 * needs put to refresh it.
	 */
	public Point[] getPerimeter() {
		if (perimeter == null)
			perimeter = getPerimeterAsIn(getPos());
		
		return perimeter;
	}
	
	/**
	 * Same lazy build as getPerimeter, kept until put replaces it.
	 */
	public Point[] getPositions() {
		if (positions == null)
			positions = getPositionsAsIn(getPos());
		
		return positions;
	}
}
