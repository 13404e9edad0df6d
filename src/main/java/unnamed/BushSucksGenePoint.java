/*
 * Holds a plot point, a fixed-length value vector and a skip flag for one gene; dimension always
 * equals the length of values. The constructors take one to four values or an array.
 */
package unnamed;

import gov.noaa.pmel.sgt.dm.SimplePoint;

public class BushSucksGenePoint extends SimplePoint {

	private int dimension;
	public SimplePoint point;
	public double[] values;
	/**
	 * Starts false; BushSucksGeneWriter leaves out rows marked true and sets it to true after
	 * writing a row.
	 */
	public boolean skip;
	
	public BushSucksGenePoint(SimplePoint point, double value){
		dimension = 1;
		this.point = point;
		values = new double[dimension];
		values[0] = value;
		skip = false;
	}

	public BushSucksGenePoint(SimplePoint point, double value0, double value1){
		dimension = 2;
		this.point = point;
		values = new double[dimension];
		values[0] = value0;
		values[1] = value1;
		skip = false;
		
	}

	public BushSucksGenePoint(SimplePoint point, double value0, double value1, double value2){

		dimension = 3;
		this.point = point;
		values = new double[dimension];
		values[0] = value0;
		values[1] = value1;
		values[2] = value2;
		skip = false;
		
	}
	
	public BushSucksGenePoint(SimplePoint point, double value0, double value1, double value2, double value3){

		dimension = 4;
		this.point = point;
		values = new double[dimension];
		values[0] = value0;
		values[1] = value1;
		values[2] = value2;
		values[3] = value3;
		skip = false;
		
	}

	public BushSucksGenePoint(SimplePoint point, double[] values){
		
		dimension = values.length;
		this.point = point;
		// Copies into a new array, so later changes to the caller's array do not change this
		// point.
		this.values = new double[dimension];
		
		for (int i = 0; i < dimension; ++i){
			
			this.values[i] = values[i];
			
		}
		
		skip = false;
		
	}
	
	public int getDimension(){
		return dimension;
	}
	
}
