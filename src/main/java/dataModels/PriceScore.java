/*
 * Holds one item's price, unit, percent, category, name and trend.
 */
package dataModels;

public class PriceScore {

	 public PriceTrend trend;
	 public String name;
	 public String category;
	 public String percent;
	 public String price;
	 public String unit;
}
