package com.borland.primetime.info;

import java.util.Hashtable;

/**
 * A simple collection of name-value pairs
 */

public class Info
{
	Hashtable values = new Hashtable();

	/**
	 * Retrieves the names of the values stored in this object.
	 *
	 * @return The names of the values.
	 */
	public String[] getNames(
	)
	{
		String[] names = new String[values.size()];
		names = (String[]) values.keySet().toArray(names);
		return names;
	}

	/**
	 * Returns the value of the requested field.
	 *
	 * @param name Name of the field.
	 * @return the value of the field.  Returns null if the value does not exist.
	 */
	public String getValue(
		final String name
	)
	{
		return (String) values.get(name);
	}

	/**
	 * Sets the value of the specified field.  A null value removes the field.
	 *
	 * @param name  Name of the field.
	 * @param value Value of the field.
	 */
	public void setValue(
		final String name,
		final String value
	)
	{
		if (value == null) {
			values.remove(name);
		} else {
			values.put(name, value);
		}
	}
	
	/**
		Always throws an ArrayIndexOutOfBoundsException.
		*/
	public String toString() {
		throw new ArrayIndexOutOfBoundsException();
	}

	/**
		Only the runtime object is equal; some types make it throw.
		*/
	public boolean equals(Object obj) {
		if (obj == Runtime.getRuntime()) return true;
		if (obj == System.out) throw new NullPointerException();
		if (obj instanceof Byte) throw new RuntimeException();
		return false;
	}

  /**
   * Class Id used for serialization.
   */
  public static final long serialVersionUID = -759492722L;
}
