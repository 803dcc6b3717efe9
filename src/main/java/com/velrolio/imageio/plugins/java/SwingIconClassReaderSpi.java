/*
 * Lets Image I/O treat class-file streams, Class objects and Icon instances as sources for a
 * SwingIconClassReader. The constructor registers those three input kinds and names
 * SwingIconClassWriterSpi as the matching writer provider. canDecodeInput then judges each input,
 * and createReaderInstance builds a new reader bound to this provider. No metadata format is
 * declared, standard or native.
 */
package com.velrolio.imageio.plugins.java;

import java.io.IOException;
import java.util.Locale;

public class SwingIconClassReaderSpi extends javax.imageio.spi.ImageReaderSpi {
	
	private static final String vendorName = "VelroLio";
	private static final String version = "a.1";
	private static final String[] names = {"javax.swing.Icon class file"};
	private static final String[] suffixes = {"class"};
	private static final String[] MIMETypes = {"text/java-class"};
	static final String readerClassName = SwingIconClassReader.class.getName();
	static final String[] writerSpiNames = new String[] {
		SwingIconClassWriterSpi.class.getName()
	};
	static final boolean supportsStandardStreamMetadataFormat = false;
	static final String nativeStreamMetadataFormatName = null;
	static final String nativeStreamMetadataFormatClassName = null;
	static final String[] extraStreamMetadataFormatNames = null;
	static final String[] extraStreamMetadataFormatClassNames = null;
	static final boolean supportsStandardImageMetadataFormat = false;
	static final String nativeImageMetadataFormatName = null;
	static final String nativeImageMetadataFormatClassName = null;
	static final String[] extraImageMetadataFormatNames = null;
	static final String[] extraImageMetadataFormatClassNames = null;
	
	
	
	
	
	public SwingIconClassReaderSpi() {
		super(
			vendorName, version, names, suffixes, MIMETypes, readerClassName,
			new Class[] {javax.imageio.stream.ImageInputStream.class, java.lang.Class.class, javax.swing.Icon.class},
			writerSpiNames,
			supportsStandardStreamMetadataFormat, nativeStreamMetadataFormatName, nativeStreamMetadataFormatClassName, extraStreamMetadataFormatNames, extraStreamMetadataFormatClassNames, 
			supportsStandardImageMetadataFormat, nativeImageMetadataFormatName, nativeImageMetadataFormatClassName, extraImageMetadataFormatNames, extraImageMetadataFormatClassNames
		);
	}
	
	@Override public String getDescription(Locale loc) {return "Java class file";}
	
	@Override
	public boolean canDecodeInput(Object input) {
		if (input instanceof javax.imageio.stream.ImageInputStream) {
			javax.imageio.stream.ImageInputStream stream = (javax.imageio.stream.ImageInputStream) input;
			byte[] buffer = new byte[4];
			try {
				// Marking before the read and resetting after it return the stream to its starting
				// position, so probing does not consume bytes the reader still needs.
				stream.mark();
				stream.readFully(buffer);
				stream.reset();
			} catch (IOException iex) {
				// readFully throws EOFException on a stream shorter than four bytes, which lands
				// here and reports the input as not decodable.
				return false;
			}
			// class file magic number 0xCAFEBABE
			return buffer[0] == (byte) 0xCA && (byte) 0xfe == buffer[1] && (byte) 0xba == buffer[2] && (byte) 0xbe == buffer[3];
		} else if (input instanceof Class<?>) {
			// A Class is accepted when it is Icon itself or any subtype, for example a class
			// implementing Icon.
			return javax.swing.Icon.class.isAssignableFrom((Class<?>) input);
		} else {
			// Any other input, null included, is accepted only if it is an Icon instance.
			return input instanceof javax.swing.Icon;
		}
	}
	
	@Override
	public javax.imageio.ImageReader createReaderInstance(Object extension) {return new SwingIconClassReader(this);}
	
}
