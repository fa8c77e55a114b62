package dataModels;

/**
 * Direction of a price change, read from the "trand" field of the price list.
 */
public enum PriceTrend {
	Down, Up, NoChange
}
