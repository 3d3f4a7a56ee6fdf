/*
 * Tracks a 10 by 10 occupancy grid indexed [X][Y], where true marks a taken cell. Callers mark and
 * clear cells with put and release, and test placements with freeCell, freeCells and insideOfMap.
 */
package com.prilaren.battleships.Model;

/**
 * DroidMap: Clase que contiene un mapa con las naves.
 * 
 */
public class DroidMap {
	
	private boolean[][] map;
	
	
	public DroidMap(){
		
		// The cells start as false, meaning free.
		map = new boolean[10][10];
		
		for(int i=0;i<10;i++)
			for(int j=0;j<10;j++)
				map[i][j]=false;
		
	}

	public boolean freeCells(Point[] positions){
		
		for(Point p : positions) {
			if (!freeCell(p.X, p.Y))
				return false;
		}
		
		return true;
		
	}
	
	/**
	 * Off-map cells count as free, so a placement check needs insideOfMap as well.
	 */
	public boolean freeCell(int X,int Y){
		
		// Cells outside the map count as free
		if(X>9||X<0||Y>9||Y<0)
			return true;
		
		return !map[X][Y];
		
	}
	
	/**
	 * Unlike put(Point[]), this has no bounds check, so an X or Y outside 0 to 9 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void put(int X,int Y){
		map[X][Y]=true;
	}
	
	public void put(Point[] positions){
		for(Point p : positions) 
			if(p.X<=9&&p.X>=0&&p.Y<=9&&p.Y>=0)
				map[p.X][p.Y]=true;
	}

	public String StringForRow(int row){
		String aux="";
		
		for(int i=0;i<10;i++)
			if(map[i][row])
				aux+="X,";
			else
				aux+=" ,";
		
		return aux;
		
	}
	
	public void release(Point[] positions){
		
		for(Point p : positions) {
			int X=p.X, Y=p.Y;
			if(X<=9&&X>=0&&Y<=9&&Y>=0)
				this.map[X][Y]=false;
		}
		
	}
	
	public boolean insideOfMap(Point[] positions){
		
		for(Point p : positions) 
			if(p.X>9||p.X<0||p.Y>9||p.Y<0)
				return false;
		
		return true;
		
	}

	public int shootCount(){
		int aux=0;
		
		for(int i=0;i<10;i++)
			for(int j=0;j<10;j++)
				if(map[i][j])
					aux++;
		
		return aux;
	}

}
