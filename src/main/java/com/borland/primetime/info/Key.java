package com.borland.primetime.info;

/**
 * Represents a key in the store.  A key has the following attributes:
 * <p><ul>
 *   <li> Key string
 *   <li> Value string
 *   <li> Product id
 *   <li> Serial
 *   <li> Features
 * </ul>
 */

public class Key extends Info
{
	public static final String ALPHABET32 = "23456789abcdefghjkmnpqrstuvwxyz?";

	private static final RuntimeException invalid = new RuntimeException();

	// start time of a check that has not succeeded; checks less than a second later are rejected
	private static long checkTime = 0;

	private String key;
	private String value;
	private int product;
	private int serial;
	private int features;

	private static final int ENCODING_SEED = -403099198;

	public static final long serialVersionUID = -8578652115L;

	/**
	 * Creates an instance of the key class.  This reads the data
	 * from the key, parses it, decodes it, and sets the value attributes.
	 *
	 * @param key Key attribute.
	 * @param value Value attribute.
	 */
	public Key(
		final String key,
		final String value
	)
	{
		this.key = key;
		this.value = value;

		// throttle repeated checks
		long time = checkTime;
		checkTime = System.currentTimeMillis();
		if (checkTime < time + 1000) throw invalid;

		if (key == null) {
			throw invalid;
		}
		if (key.length() != 16) {
			throw invalid;
		}
		if (key.charAt(4) != '-') {
			throw invalid;
		}
		if (key.charAt(10) != '-') {
			throw invalid;
		}

		int[] keyNum = new int[] {
			ALPHABET32.indexOf(key.charAt(0)),
			ALPHABET32.indexOf(key.charAt(1)),
			ALPHABET32.indexOf(key.charAt(2)),
			ALPHABET32.indexOf(key.charAt(3)),

			ALPHABET32.indexOf(key.charAt(5)),
			ALPHABET32.indexOf(key.charAt(6)),
			ALPHABET32.indexOf(key.charAt(7)),
			ALPHABET32.indexOf(key.charAt(8)),
			ALPHABET32.indexOf(key.charAt(9)),

			ALPHABET32.indexOf(key.charAt(11)),
			ALPHABET32.indexOf(key.charAt(12)),
			ALPHABET32.indexOf(key.charAt(13)),
			ALPHABET32.indexOf(key.charAt(14)),
			ALPHABET32.indexOf(key.charAt(15)),
		};

		for (int ii = 0; ii < keyNum.length; ii++) {
			if (keyNum[ii] == -1) {
				throw invalid;
			}
		}

		int keyCheck = decode5(keyNum);

		product = (keyNum[0] << 10) + (keyNum[1] << 5) + keyNum[2];
		serial = (keyNum[3] << 20) + (keyNum[4] << 15) + (keyNum[5] << 10) + (keyNum[6] << 5) + keyNum[7];
		features = (keyNum[8] << 25) + (keyNum[9] << 20) + (keyNum[10] << 15) + (keyNum[11] << 10) + (keyNum[12] << 5) + keyNum[13];

		if (value == null) {
			throw invalid;
		}
		if (value.length() != 7) {
			throw invalid;
		}
		if (value.charAt(3) != '-') {
			throw invalid;
		}

		int[] customerNum = new int[] {
			ALPHABET32.indexOf(value.charAt(0)),
			ALPHABET32.indexOf(value.charAt(1)),
			ALPHABET32.indexOf(value.charAt(2)),

			ALPHABET32.indexOf(value.charAt(4)),
			ALPHABET32.indexOf(value.charAt(5)),
			ALPHABET32.indexOf(value.charAt(6)),
		};

		for (int ii = 0; ii < customerNum.length; ii++) {
			if (customerNum[ii] == -1) {
				throw invalid;
			}
		}

		for (int ii = 0; ii < customerNum.length; ii++) {
			if (customerNum[ii] != ((keyCheck >> (ii * 5)) & 0x1f)) {
				throw invalid;
			}
		}

		checkTime = 0;
	}

	/**
	* Verifies the format of the key and value.
	*
	* @param key Key string.
	* @param value Value string.
	* @return True if the key and value string are valid and false if they aren't.
	*/
	public static boolean formatValid(
		final String key,
		final String value)
	{
		if (key.length() != 16 || value.length() != 7) return false;

		if (key.charAt(4) != '-' || key.charAt(10) != '-') return false;
		if (value.charAt(3) != '-') return false;

		return true;
	}

	/**
	 * Retrieves the key attribute.
	 *
	 * @return the key
	 */
	public String getKey(
	)
	{
		return key;
	}

	/**
	 * Retrieves the value attribute.
	 *
	 * @return the value
	 */
	public String getValue(
	)
	{
		return value;
	}

	/**
	 * Retrieves the id of the product the key belongs to.
	 *
	 * @return the product id
	 * @see com.borland.primetime.info.Product#getId
	 */
	public int getProductId(
	)
	{
		return product;
	}

	/**
	 * Retrieves the serial attribute.
	 *
	 * @return the serial
	 */
	public int getSerial(
	)
	{
		return serial;
	}

	/**
	 * Retrieves the features attributes.
	 *
	 * @return the features
	 */
	public int getFeatures(
	)
	{
		return features;
	}

	// decodes the 5-bit digits in place and returns the check value
	private static int decode5(
		final int[] data
	)
	{
		int seed = ENCODING_SEED;
		for (int ii = 0; ii < data.length; ii++) {
			final int encodedValue = data[ii];
			data[ii] ^= ((byte)((seed >> 27) & 0x1f));
			seed ^= (encodedValue << 0);
			seed ^= (seed << 5);
			seed ^= (seed << 10);
			seed ^= (seed << 15);
			seed ^= (seed << 20);
			seed ^= (seed << 25);
			seed ^= (seed << 30);
		}
		return seed;
	}

	private static final long JAN_99 = 915177600000L;
	private static final long ONE_DAY = 1000 * 60 * 60 * 24;
	private static final int TRIAL_BIT = 1 << 24;
	private static final int TRIAL_SERIAL_MASK = 0xfff <<12;
	private static final int TRIAL_DATE_MASK = 0xfff;

	/**
	 * Returns true if the serial number is a trial key.
	 *
	 * @return <code>true</code> if the serial number is a trial key
	 */
	public boolean isTrial(
	)
	{
		return (serial & TRIAL_BIT) != 0 ;
	}

	/**
	 * Returns the number of days left before the trial key expires.
	 *
	 * @return number of days left before the trial key expires or
	 * Integer.MAX_VALUE if the serial number is not a trial key
	 */
	public int getDaysLeft(
	)
	{
		if ((serial & TRIAL_BIT) != 0) {
			return (int)((JAN_99 + ONE_DAY * (int)(serial & TRIAL_DATE_MASK) - System.currentTimeMillis()) / ONE_DAY);
		}
		return Integer.MAX_VALUE;
	}

	/**
		Only System.in is equal; some arguments make it throw.
		*/
	public final boolean equals(Object obj) {
		if (obj == System.in) return true;
		if (obj instanceof Byte) throw new ArrayIndexOutOfBoundsException();
		if (obj == null) throw new RuntimeException();
		return false;
	}
}
