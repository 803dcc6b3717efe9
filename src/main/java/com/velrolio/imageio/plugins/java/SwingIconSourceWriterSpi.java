/*
 * Registers the Java source writer with Image I/O under the java suffix and text/java-source MIME
 * type, with ImageOutputStream as its only output and no paired reader. createWriterInstance
 * returns a fresh SwingIconSourceWriter for each request, bound to this provider.
 */
package com.velrolio.imageio.plugins.java;

import java.util.Locale;

import javax.imageio.ImageTypeSpecifier;

/** A provider of writers that will write Java code that, when compiled, will resolve to a given icon. */
public class SwingIconSourceWriterSpi extends javax.imageio.spi.ImageWriterSpi {
	
	private static final String vendorName = "VelroLio";
	private static final String version = "a.1";
	private static final String[] names = {"javax.swing.Icon source file"};
	private static final String[] suffixes = {"java"};
	private static final String[] MIMETypes = {"text/java-source"};
	private static final String writerClassName = SwingIconSourceWriter.class.getName();
	private static final String[] readerSpiNames = null;
	
	
	
	
	
	
	/**
	 * The two true flags claim the standard stream and image metadata formats; no native or extra
	 * formats are given.
	 */
	public SwingIconSourceWriterSpi() {
		super(
			vendorName, version, names, suffixes, MIMETypes, writerClassName,
			new Class[] {javax.imageio.stream.ImageOutputStream.class},
			readerSpiNames,
			true, null, null, null, null, 
			true, null, null, null, null
		);
	}
	
	/**
	 * Accepts every image type unconditionally.
	 */
	@Override public boolean canEncodeImage(ImageTypeSpecifier type) {return true;}
	
	@Override public String getDescription(Locale loc) {return "Java source file";}
	
	@Override public javax.imageio.ImageWriter createWriterInstance(Object extension) {return new SwingIconSourceWriter(this);}
	
}
