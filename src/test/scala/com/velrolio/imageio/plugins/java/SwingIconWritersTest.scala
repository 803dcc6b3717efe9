/*
 * Exercises the Icon source and class writers through ImageIO. The companion's helpers build ARGB
 * images column by column and write them with a JavaImageWriteParam adjusted by a setUp function.
 * They also read the written class back as pixels, and rowCombine selects the RowCombine algorythm
 * by explicit compression type and quality. Tests compare generated source with expected fragments
 * for both algorythms, and compare read-back pixels with the input for colour, grey,
 * grey-with-alpha and indexed images.
 */
package com.velrolio.imageio.plugins.java

import java.awt.Transparency
import java.awt.color.ColorSpace
import java.awt.image.{BufferedImage, ComponentColorModel, DataBuffer}
import java.io.{ByteArrayInputStream, ByteArrayOutputStream}
import java.nio.charset.StandardCharsets
import javax.imageio.{IIOImage, ImageIO, ImageWriteParam}
import org.junit.Assert._
import org.junit.Test

object SwingIconWritersTest {
	val sourceFormat = "javax.swing.Icon source file"
	val classFormat = "javax.swing.Icon class file"
	
	/** An ARGB image whose columns hold the given colours, top to bottom */
	def image(columns:Seq[Int]*):BufferedImage = {
		// The height comes from the first column, so every column must have that length; with no
		// columns, head fails.
		val image = new BufferedImage(columns.size, columns.head.size, BufferedImage.TYPE_INT_ARGB)
		for ((column, x) <- columns.zipWithIndex; (argb, y) <- column.zipWithIndex) image.setRGB(x, y, argb)
		image
	}
	
	/**
	 * Reads all pixels row by row as packed ARGB ints, with the width as scansize.
	 */
	def pixels(image:BufferedImage):Seq[Int] = image.getRGB(0, 0, image.getWidth, image.getHeight, null, 0, image.getWidth).toSeq
	
	/** Writes `image` through the writer of `format`, with its default param as `setUp` leaves it */
	def write(format:String, image:BufferedImage, setUp:JavaImageWriteParam => Unit):Array[Byte] = {
		val writer = ImageIO.getImageWritersByFormatName(format).next()
		// The cast holds only if the writer found for the format returns a JavaImageWriteParam.
		val param = writer.getDefaultWriteParam().asInstanceOf[JavaImageWriteParam]
		setUp(param)
		val bytes = new ByteArrayOutputStream()
		val output = ImageIO.createImageOutputStream(bytes)
		writer.setOutput(output)
		// No stream metadata, and the IIOImage carries no thumbnails or image metadata.
		writer.write(null, new IIOImage(image, null, null), param)
		output.close()
		bytes.toByteArray
	}
	
	def source(image:BufferedImage, setUp:JavaImageWriteParam => Unit):String =
		new String(write(sourceFormat, image, setUp), StandardCharsets.UTF_8)
	
	/** The pixels ImageIO reads back from the class that the class writer writes */
	def readBack(image:BufferedImage, setUp:JavaImageWriteParam => Unit):Seq[Int] =
		pixels(ImageIO.read(new ByteArrayInputStream(write(classFormat, image, setUp))))
	
	/**
	 * Curried, so rowCombine(q) is itself a setUp function; explicit mode is what makes the writer
	 * look up the compression type by name.
	 */
	def rowCombine(quality:Float)(param:JavaImageWriteParam):Unit = {
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT)
		param.setCompressionType("RowCombine")
		param.setCompressionQuality(quality)
	}
}

class SwingIconWritersTest {
	import SwingIconWritersTest._
	
	private val (red, green, blue) = (0xffff0000, 0xff00ff00, 0xff0000ff)
	
	@Test def writesIconSourceWithTheAlgorythmThatTheParamPicks():Unit = {
		// Two identical columns, so RowCombine at quality 1 can reuse row0 for the second.
		val twoAlike = image(Seq(red, green), Seq(red, green))
		val bytes = new ByteArrayOutputStream()
		assertTrue(ImageIO.write(twoAlike, sourceFormat, bytes))
		val plain = new String(bytes.toByteArray, StandardCharsets.UTF_8)
		// With no class name set on the param, the class is named foo.
		assertTrue(plain, plain.contains("public final class foo implements Icon {"))
		assertTrue(plain, plain.contains("row1() { int[] returnValue = {" + red + "," + green + "}; return returnValue;}"))
		// Without optimizations each column gets its own rowN method, and data lists them in
		// column order.
		assertTrue(plain, plain.endsWith("data = {row0(), row1()};\n}"))
		
		val combined = source(twoAlike, {param => param.classQualifiedName = "Bar"; rowCombine(1)(param)})
		assertTrue(combined, combined.contains("public final class Bar implements Icon {"))
		assertTrue(combined, combined.endsWith("data = {row0(), row0()};\n}"))
	}
	
	@Test def writesAClassThatImageIOReadsBackWithTheSamePixels():Unit = {
		// The second column's top pixel is 0, fully transparent, so the read-back check covers
		// alpha.
		val partlyClear = image(Seq(red, 0xff123456), Seq(0, green))
		val bytes = new ByteArrayOutputStream()
		assertTrue(ImageIO.write(partlyClear, classFormat, bytes))
		assertEquals(pixels(partlyClear), pixels(ImageIO.read(new ByteArrayInputStream(bytes.toByteArray))))
	}
	
	@Test def writesAClassInAPackageWithEitherAlgorythm():Unit = {
		val twoColours = image(Seq(red, green), Seq(green, 0))
		val inPackage = (param:JavaImageWriteParam) => param.classQualifiedName = "a.b.Bar"
		assertEquals(pixels(twoColours), readBack(twoColours, inPackage))
		assertEquals(pixels(twoColours), readBack(twoColours, {param => inPackage(param); rowCombine(0.5F)(param)}))
		assertTrue(source(twoColours, inPackage).startsWith("package a.b;\r\n// package <default>"))
		assertTrue(source(twoColours, {param => inPackage(param); rowCombine(0.5F)(param)}).startsWith("package a.b;\n// package <default>"))
	}
	
	@Test def writesGreyGreyAlphaAndIndexedImagesAsTheirColours():Unit = {
		val grey = new BufferedImage(2, 1, BufferedImage.TYPE_BYTE_GRAY)
		grey.getRaster.setPixels(0, 0, 2, 1, Array(16, 200))
		val greyAlphaModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE)
		val greyAlpha = new BufferedImage(greyAlphaModel, greyAlphaModel.createCompatibleWritableRaster(2, 1), false, null)
		// Samples alternate grey and alpha, giving greys 16 and 200, both fully opaque.
		greyAlpha.getRaster.setPixels(0, 0, 2, 1, Array(16, 255, 200, 255))
		for (algorythm <- Seq[JavaImageWriteParam => Unit](_ => (), rowCombine(0.5F)); greys <- Seq(grey, greyAlpha)) {
			// Grey 16 is 0x10 and 200 is 0xc8, each copied to red, green and blue with full alpha.
			assertEquals(Seq(0xff101010, 0xffc8c8c8), readBack(greys, algorythm))
		}
		
		val indexed = new BufferedImage(2, 1, BufferedImage.TYPE_BYTE_INDEXED)
		indexed.setRGB(0, 0, red)
		indexed.setRGB(1, 0, blue)
		assertEquals(Seq(red, blue), readBack(indexed, _ => ()))
	}
	
	@Test def hasNoBitRateEstimate():Unit = {
		val param = new JavaImageWriteParam()
		rowCombine(0.5F)(param)
		// A bit rate of -1 means no estimate is available.
		assertEquals(-1.0F, param.getBitRate(0.5F), 0.0F)
	}
	
	@Test def rowCombineAtQuality0SharesOnlyIdenticalColumns():Unit = {
		// Columns 0 and 2 are equal, while column 1 differs from them in one pixel.
		val columns = image(Seq(red, red, green, red), Seq(red, red, red, red), Seq(red, red, green, red))
		val written = source(columns, rowCombine(0))
		assertTrue(written, written.contains("row0() {int[] returnValue = {" + Seq(red, red, green, red).mkString(",") + "};"))
		assertTrue(written, written.contains("row1() {int[] returnValue = {" + Seq(red, red, red, red).mkString(",") + "};"))
		assertFalse(written, written.contains("row2() {"))
		// At quality 0 only the identical third column reuses row0; column 1 gets its own method
		// despite differing in one pixel.
		assertTrue(written, written.endsWith("data = {row0(), row1(), row0()};\n}"))
		assertEquals(pixels(columns), readBack(columns, rowCombine(0)))
	}
	
	@Test def rowCombineAtQuality05LoopsAMostlyOneColourColumnAndPatchesACopy():Unit = {
		// Column 0 is three reds then green; column 1 differs from it only at index 2.
		val columns = image(Seq(red, red, red, green), Seq(red, red, blue, green))
		val written = source(columns, rowCombine(0.5F))
		// The mostly red column is filled by a loop with its single green set afterwards, and
		// column 1 is built from row0 with one entry replaced.
		assertTrue(written, written.contains("row0() {int[] returnValue = new int[4];for (int i = 0; i < 4; i++) {	returnValue[i] = " + red + ";}; returnValue[3] = " + green + ";  return returnValue;}"))
		assertTrue(written, written.contains("row1() {int[] returnValue = row0();returnValue[2] = " + blue + ";  return returnValue;}"))
		assertEquals(pixels(columns), readBack(columns, rowCombine(0.5F)))
	}
}
