package com.borland.primetime.info;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Maintains an extended collection of name-value pairs. InfoStore
 * is used to store product information and key information, and
 * reads and writes it from and to a file.
 */

public class InfoStore extends Info
{
	private static final String CORRUPTED_FILE = "Corrupted license file";

	private Hashtable keyHash = new Hashtable();
	private Hashtable productHash = new Hashtable();
	private File file;

	/**
	 * Empties the keys, the products and the values.
	 */
	public void clear(
	)
	{
		keyHash.clear();
		productHash.clear();
		values.clear();
	}

	/**
	 * Retrieves the key with the specified name.  If it isn't stored with
	 * the same value, a new key is created and stored.
	 *
	 * @param name Name of the key.
	 * @param value Value of the key.
	 * @return the specified key.  Returns null if the key is invalid.
	 */
	public synchronized Key getKey(
		final String name,
		final String value
	)
	{
		// an invalid key is answered after a one second delay
		try {
      Key k = (Key) keyHash.get(name);
      if (k != null && value.equals(k.getValue())) {
        // reuse the key if both key/value match.
        return k;
      }
      // create a new key
			k = new Key(name, value);
      keyHash.put(name, k);
      return k;
		} catch (RuntimeException e) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e2) {
			}
		}
		return null;
	}

	/**
	 * Retrieves the specified product.  If it doesn't exist,
	 * it is created and added to the product hash list.
	 *
	 * @param productId Id of the product.
	 * @return Product indicated by productId.
	 * @see com.borland.primetime.info.Product
	 */
	public synchronized Product getProduct(
		final int productId
	)
	{
		Product prod = (Product) productHash.get(new Integer(productId));
		if (prod == null) {
			prod = new Product(productId);
			productHash.put(new Integer(productId), prod);
		}
		return prod;
	}

	/**
	 * Removes the key from the store.
	 *
	 * @param name Name of the key.
	 * @return <code>true</code> if the key was removed.  <code>false</code>
	 *         if the removal failed.
	 */
	public synchronized boolean removeKey(
		final String name
	)
	{
		return keyHash.remove(name) != null;
	}

	/**
	 * Removes the product from the store.
	 *
	 * @param productId Id of the product.
	 * @return <code>true</code> if the product was removed.
	 *         <code>false</code> if the removal failed.
	 */
	public synchronized boolean removeProduct(
		final int productId
	)
	{
		return productHash.remove(new Integer(productId)) != null;
	}

	/**
	 * Retrieves all products.
	 *
	 * @return All of the products.
	 * @see com.borland.primetime.info.Product
	 */
	public synchronized Product[] getProducts(
	)
	{
		Vector vector = new Vector();
		for (Enumeration enumerate = productHash.elements(); enumerate.hasMoreElements();) {
			vector.add(enumerate.nextElement());
		}

		Product[] products = new Product[vector.size()];
		vector.copyInto(products);
		return products;
	}

	/**
	 * Retrieves all keys.
	 *
	 * @return All of the keys.
	 * @see com.borland.primetime.info.Key
	 */
	public synchronized Key[] getKeys(
	)
	{
		Vector vector = new Vector();
		for (Enumeration enumerate = keyHash.elements(); enumerate.hasMoreElements();) {
			vector.add(enumerate.nextElement());
		}

		Key[] keys = new Key[vector.size()];
		vector.copyInto(keys);
		return keys;
	}

	/**
	 * Retrieves all keys in a product.
	 *
	 * @param productId Id of the product.
	 * @return All of keys in the product.
	 * @see com.borland.primetime.info.Product
	 */
	public synchronized Key[] getKeys(
		final int productId
	)
	{
		Vector vector = new Vector();
		for (Enumeration enumerate = keyHash.elements(); enumerate.hasMoreElements(); ) {
			Key key = (Key) enumerate.nextElement();
			if (key.getProductId() == productId) {
				vector.add(key);
			}
		}

		Key[] keys = new Key[vector.size()];
		vector.copyInto(keys);
		return keys;
	}

	/**
	 * Retrieves a key that belongs to the product.
	 *
	 * @param productId Id of the product.
	 * @return Key that belongs to the product.  null is returned if
	 * the key isn't found.  The first key encountered will be returned.
	 * @see com.borland.primetime.info.Key
	 */
	public synchronized Key getKey(
		final int productId
	)
	{
		for (Enumeration enumerate = keyHash.elements(); enumerate.hasMoreElements(); ) {
			Key key = (Key) enumerate.nextElement();
			if (key.getProductId() == productId) return key;
		}

		return null;
	}

	/**
	 * Sets the file to read the store information from.
	 *
	 * @param file File to read from.
	 * @see #read()
	 */
	public void setFile(
		final File file
	)
	{
		this.file = file;
	}

	/**
	 * Retrieves the file the store is set to read from.
	 *
	 * @return the file the store is set to read from or null if
	 *         the value wasn't set.
	 */
	public File getFile(
	)
	{
		return file;
	}

	/**
	 * Reads the store information from the file.  setFile must be called
	 * with a valid file before calling this method.
	 *
	 * @exception IOException
	 * @exception FileNotFoundException
	 */
	public void read(
	) throws IOException
	{
		if (file == null) throw new FileNotFoundException();
		InputStream input = null;
		try {
			input = new FileInputStream(file);
			read(input);
		} finally {
			if (input != null) input.close();
		}
	}

	public void read(
		final InputStream in
	) throws IOException
	{
		DataInputStream input = new DataInputStream(in);
		int checksum = input.readInt();
		int len = input.readInt();
		if (len > 1000000) throw new IOException(CORRUPTED_FILE);
		byte[] data = new byte[len];
		input.readFully(data);
		input.close();

		if (decode(data) != checksum) throw new IOException(CORRUPTED_FILE);

		ByteArrayInputStream bytes = new ByteArrayInputStream(data);
		readContent(bytes);
	}

	/**
	 * Writes the the store information to the file.  setFile must be called
	 * with a valid file before calling this method.
	 *
	 * @exception IOException
	 * @exception FileNotFoundException
	 */
	public void write(
	) throws IOException
	{
		if (file == null) throw new FileNotFoundException();
		OutputStream output = null;
		try {
			output = new FileOutputStream(file);
			write(output);
		} finally {
			if (output != null) output.close();
		}
	}

	public void write(
		final OutputStream out
	) throws IOException
	{
		DataOutputStream output = new DataOutputStream(out);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		writeContent(bytes);
		bytes.close();
		byte[] data = bytes.toByteArray();
		output.writeInt(encode(data));
		output.writeInt(data.length);
		output.write(data);
		output.close();
	}

	private void readContent(
		final InputStream in
	) throws IOException
	{
		BufferedReader input = new BufferedReader(new InputStreamReader(in));
		try {
			// temporary lists to support abort transactions
	  	Info		readInfo = new Info();
	  	Hashtable[]	readStores = new Hashtable[] { new Hashtable(), new Hashtable() };

	  	// read the store's own attributes
			readAttributes(input, readInfo);

			// read products
			int numProds = Integer.parseInt(input.readLine());
			for (int ii = 0; ii < numProds; ii++) {
				int id = Integer.parseInt(input.readLine());
				Product	component = new Product(id);

		  	readAttributes(input, component);
				readStores[0].put(new Integer(component.getId()), component);
			}

			// read keys
			int numKeys = Integer.parseInt(input.readLine());
			for (int ii = 0; ii < numKeys; ii++) {
				String key = input.readLine();
				String value = input.readLine();
				Key component = new Key(key, value);

		  	readAttributes(input, component);
				readStores[1].put(key, component);
			}

			// no exceptions: update the store and return
			keyHash = readStores[1];
			productHash = readStores[0];
			values = readInfo.values;
		} catch (Exception e) {
			throw new IOException(CORRUPTED_FILE);
		}
	}

	private void readAttributes(
		final BufferedReader input,
		final Info info
	) throws IOException
	{
			int numAttrs = Integer.parseInt(input.readLine());
			for (int jj = 0; jj < numAttrs; jj++) {
				info.setValue(input.readLine(), input.readLine());
			}
	}

	private void writeContent(
		final OutputStream out
	) throws IOException
	{
		BufferedWriter output = new BufferedWriter(new OutputStreamWriter(out));
		Key[] keys = getKeys();
		Product[] products = getProducts();

	  writeAttributes(output, this);

		// write products
		output.write(Integer.toString(products.length));
		output.newLine();
		for (int ii = 0; ii < products.length; ii++) {
			output.write(Integer.toString(products[ii].getId()));
			output.newLine();

	  	writeAttributes(output, products[ii]);
		}

		// write keys
		output.write(Integer.toString(keys.length));
		output.newLine();
		for (int ii = 0; ii < keys.length; ii++) {
			output.write(keys[ii].getKey());
			output.newLine();

			output.write(keys[ii].getValue());
			output.newLine();

	  	writeAttributes(output, keys[ii]);
		}

		output.close();
	}

	private void writeAttributes(
		final BufferedWriter output,
		final Info info
	) throws IOException
	{
		output.write(Integer.toString(info.values.size()));
		output.newLine();
		for (Enumeration keys = info.values.keys(); keys.hasMoreElements(); ) {
			String key = (String) keys.nextElement();
			output.write(key);
			output.newLine();

			String value = (String) info.values.get(key);
			output.write(value);
			output.newLine();
		}
	}

	private static final int ENCODING_SEED = -403099198;

	// scrambles the data in place and returns its checksum
	private static int encode(
		final byte[] data
	)
	{
		int seed = ENCODING_SEED;
		for (int ii = 0; ii < data.length; ii++) {
			data[ii] ^= ((byte)((seed >> 24) & 0xff));
			seed ^= (data[ii] << 0);
			seed ^= (seed << 8);
			seed ^= (seed << 16);
			seed ^= (seed << 24);
		}
		return seed;
	}

	// unscrambles the data in place and returns its checksum
	private static int decode(
		final byte[] data
	)
	{
		int seed = ENCODING_SEED;
		for (int ii = 0; ii < data.length; ii++) {
			final int encodedValue = data[ii];
			data[ii] ^= ((byte)((seed >> 24) & 0xff));
			seed ^= (encodedValue << 0);
			seed ^= (seed << 8);
			seed ^= (seed << 16);
			seed ^= (seed << 24);
		}
		return seed;
	}

	/**
		Returns a fixed text.
		*/
	public final String toString() {
		return "InfoStore (c) 1996-2001 Borland Software Corporation";
	}

	/**
		Only Boolean objects are equal; a String makes it throw.
		*/
	public boolean equals(Object obj) {
		if (obj instanceof String) throw new RuntimeException();
		return obj instanceof Boolean;
	}
}
