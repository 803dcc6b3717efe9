/*
 * Describes a CSV image writer to the Image I/O registry: csv suffix, text/csv MIME type,
 * ImageOutputStream output only, and no paired reader. createWriterInstance hands each request a
 * new CSVImageWriter bound to this provider.
 */
package com.velrolio.imageio.plugins.csv;

import java.util.Locale;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;

/** A provider of CSV Image Writers */
public class CSVImageWriterSpi extends ImageWriterSpi {
	
	private static final String vendorName = "VelroLio";
	private static final String version = "a.1";
	private static final String[] names = {"comma separated values image"};
	private static final String[] suffixes = {"csv"};
	private static final String[] MIMETypes = {"text/csv"};
	private static final String writerClassName = CSVImageWriter.class.getName();
	private static final String[] readerSpiNames = null;
	
	
	
	
	
	/**
	 * The two true flags claim the standard stream and image metadata formats, while every native
	 * and extra format is null.
	 */
	public CSVImageWriterSpi() {
		super(
			vendorName, version, names, suffixes, MIMETypes, writerClassName,
			new Class[] {javax.imageio.stream.ImageOutputStream.class},
			readerSpiNames,
			true, null, null, null, null, 
			true, null, null, null, null
		);
	}
	
	/**
	 * Accepts every image type, so no image layout is rejected at this stage.
	 */
	@Override public boolean canEncodeImage(ImageTypeSpecifier type) {return true;}
	
	@Override public String getDescription(Locale loc) {return "A writer that writes images in a CSV format";}
	
	/**
	 * The extension argument is ignored.
	 */
	@Override public ImageWriter createWriterInstance(Object extension) {return new CSVImageWriter(this);}
	
}
