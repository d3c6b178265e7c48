package utils;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Maps every integer in the closed range <a,b> to a single integer value.
 * <br><br>
 * In class represented by:
 * <br><i>leftSide</i> = a, <i>rightSide</i> = b, <i>value</i> = the mapped value
 */
@XmlRootElement
public class Interval implements Cloneable, Serializable{	
	
	@XmlElement
	private int leftSide = 0;
	@XmlElement
	private int rightSide = 0;  
	@XmlElement
	private int value = 0;
	
	/**
	 * Checks if the argument is in the given range.
	 * @param x Integer argument.
	 * @return True if the given x is within the range.
	 */
	public boolean isInInterval(int x){
		// Both bounds are inclusive; Interval(3, 5, v) contains 3, 4 and 5.
		if(x >= getLeftSide() && x <= getRightSide())
			return true;
		return false;
	}
	
	/**
	 * Creates an interval with the given bounds and value.
	 */
	public Interval(int a, int b, int value){
		this.leftSide = a;
		this.rightSide = b;
		this.value = value;			
	}
	
	/**
	 * Needed by JAXB; yields the interval <0,0> with value 0.
	 */
	public Interval(){
		
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj){
		if(this == obj)
			return true;
		
		// this is never null, so only obj matters here.
		if(this == null || obj == null)
			return false;
		
		// Exact class match, so subclasses never equal an Interval.
		if(obj.getClass().equals(getClass())){
			Interval tmp = (Interval)obj;

			if(tmp.rightSide != this.rightSide)
				return false;
			if(tmp.leftSide != this.leftSide)
				return false;
			if(tmp.value != this.value)
				return false;
			
			return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode(){
		// From the same fields as equals, so equal intervals find each other in hash tables.
		return Objects.hash(leftSide, rightSide, value);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone(){
		// A new object with the same bounds and value, not super.clone.
		return new Interval(leftSide, rightSide, value);
	}
	
	/**
	 * @return The right side of the range.
	 */
	public int getRightSide() {
		return rightSide;
	}

	/**
	 * @return The left side of the range.
	 */
	public int getLeftSide() {
		return leftSide;
	}
	
	/**
	 * @return The difference between the right and the left side, or 0 if it is not positive.
	 */
	public int getIntervalSize(){
		// Example: <3,5> gives 2 and <5,3> gives 0; the size is b-a, not the count of included
		// integers.
		if(rightSide - leftSide > 0)
			return rightSide - leftSide;
		
		return 0;
	}
		
	/**
	 * @param x given point in range, which primitive value is wanted to be checked.
	 * @return The mapped value if x is in the range, 0 otherwise.
	 */
	public int valueInTime(int x){
		// A result of 0 is ambiguous when the mapped value itself is 0.
		if(isInInterval(x))
			return getValue();
		else
			return 0;
	}
	
	
	/**
	 * @return Value of A<a,b> mapping function.
	 */
	public int getValue() {
		return value;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString(){
		return "(<" + leftSide + ", " + rightSide + ">; " + value + ")";
	}
}
