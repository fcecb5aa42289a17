/*
 * Rounds prices to two decimals, e.g. 2.346 becomes 2.35.
 */
package lorsavik.app.utility;

public class DoubleRound
{
	public DoubleRound()
	{
		
	}
	//  rounding off price
	public double round(double price)
	{
		return (double)Math.round(price * 100) / 100;
	}
}
