package com.borland.primetime.info;

/**
 * This represents a product in the store.
 */
public class Product extends Info
{
	private int id;

	/**
	 * Creates an instance of the product.
	 *
	 * @param id Id of the product.
	 */
	public Product(
		final int id
	)
	{
		this.id = id;
	}

	/**
	 * Retrieves the product id.
	 *
	 * @return the product id
	 */
	public int getId(
	)
	{
		return id;
	}
}
