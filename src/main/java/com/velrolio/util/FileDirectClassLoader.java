/*
 * Turns the raw bytes of a compiled class, read from either a java.io stream or an Image I/O
 * stream, into a Class defined by this loader.
 */
package com.velrolio.util;

public class FileDirectClassLoader extends ClassLoader {
	
	public Class<?> loadClassFromStream(java.io.InputStream input) throws ClassNotFoundException {
		java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
		try {
			// Reads one byte at a time until read returns a negative value at end of stream; the
			// stream is left open.
			int read = input.read();
			while (0 <= read) {
				baos.write(read);
				read = input.read();
			}
		} catch (java.io.IOException ioex) {
			throw new ClassNotFoundException("Problem reading stream", ioex);
		}
		final byte[] bytes = baos.toByteArray();
		// With no name passed, defineClass takes the name from the bytes; malformed bytes throw
		// ClassFormatError.
		return defineClass(bytes, 0, bytes.length);
	}
	/**
	 * Same steps as above for ImageInputStream, whose read also returns -1 at end.
	 */
	public Class<?> loadClassFromStream(javax.imageio.stream.ImageInputStream input) throws ClassNotFoundException {
		java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
		try {
			int read = input.read();
			while (0 <= read) {
				baos.write(read);
				read = input.read();
			}
		} catch (java.io.IOException ioex) {
			throw new ClassNotFoundException("Problem reading stream", ioex);
		}
		final byte[] bytes = baos.toByteArray();
		return defineClass(bytes, 0, bytes.length);
	}
}
