/*
 * Tests InfoStore's round trip through a file, its detection of a changed file, read with no file
 * set, and getKey's refusal of an invalid pair. writeStore builds a store with a top-level value
 * and a product, writes it to a temporary file and returns that file so that a fresh store can
 * read it.
 */
package com.borland.primetime.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InfoStoreTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File writeStore() throws IOException
	{
		InfoStore store = new InfoStore();
		store.setValue("owner", "someone");
		store.getProduct(7).setValue("name", "tool");
		// setFile must come before write, which writes to that file.
		store.setFile(folder.newFile());
		store.write();
		return store.getFile();
	}

	@Test
	public void readKeepsWhatWriteStored() throws IOException
	{
		InfoStore store = new InfoStore();
		// A new store holds nothing, so every value checked below must come from the file.
		store.setFile(writeStore());
		store.read();
		assertEquals("someone", store.getValue("owner"));
		Product[] products = store.getProducts();
		assertEquals(1, products.length);
		assertEquals(7, products[0].getId());
		assertEquals("tool", products[0].getValue("name"));
	}

	@Test
	public void readRefusesAChangedFile() throws IOException
	{
		File file = writeStore();
		byte[] data = Files.readAllBytes(file.toPath());
		// XOR with 1 flips the lowest bit of the last byte, which read must reject with the
		// message checked below.
		data[data.length - 1] ^= 1;
		Files.write(file.toPath(), data);
		InfoStore store = new InfoStore();
		store.setFile(file);
		try {
			store.read();
			fail();
		} catch (IOException e) {
			assertEquals("Corrupted license file", e.getMessage());
		}
	}

	@Test(expected = FileNotFoundException.class)
	public void readNeedsAFile() throws IOException
	{
		// No file was set on this store, so read throws FileNotFoundException.
		new InfoStore().read();
	}

	@Test
	public void getKeyRefusesAnInvalidPair()
	{
		InfoStore store = new InfoStore();
		assertNull(store.getKey("2345-6789a-bcdef", "ghj-kmn"));
		// A refused pair leaves no key behind in the store.
		assertEquals(0, store.getKeys().length);
	}
}
