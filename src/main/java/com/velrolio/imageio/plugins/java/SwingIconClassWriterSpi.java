/*
 * Describes to Image I/O a writer that outputs Java class files for icons, paired with
 * SwingIconClassReaderSpi so that each names the other. createWriterInstance gives a new
 * SwingIconClassWriter bound to this provider, writing to ImageOutputStream targets only.
 */
package com.velrolio.imageio.plugins.java;

import java.util.Locale;

import javax.imageio.ImageTypeSpecifier;

public class SwingIconClassWriterSpi extends javax.imageio.spi.ImageWriterSpi {
	
	private static final String vendorName = "VelroLio";
	private static final String version = "a.1";
	private static final String[] names = {"javax.swing.Icon class file"};
	private static final String[] suffixes = {"class"};
	private static final String[] MIMETypes = {"text/java-class"};
	private static final String writerClassName = SwingIconClassWriter.class.getName();
	private static final String[] readerSpiNames = new String[] {
		SwingIconClassReaderSpi.class.getName()
	};
	
	
	
	
	
	public SwingIconClassWriterSpi() {
		super(
			vendorName, version, names, suffixes, MIMETypes, writerClassName,
			new Class[] {javax.imageio.stream.ImageOutputStream.class},
			readerSpiNames,
			true, null, null, null, null, 
			true, null, null, null, null
		);
	}
	
	/**
	 * getSystemJavaCompiler returns null when the running Java has no compiler, so on such a
	 * runtime this writer refuses every image type.
	 */
	@Override public boolean canEncodeImage(ImageTypeSpecifier type) {return null != javax.tools.ToolProvider.getSystemJavaCompiler();}
	
	@Override public String getDescription(Locale loc) {return "Java class file";}
	
	@Override public javax.imageio.ImageWriter createWriterInstance(Object extension) {return new SwingIconClassWriter(this);}
	
}
