/*
 * Checks the writer that ImageIO finds under the CSV format name. A small RGB image is written
 * into memory and the text is compared with the expected quoting, while a listener records the
 * progress events in order. Other tests check lookup by suffix and MIME type, refusal of an output
 * that is not an ImageOutputStream, and one progress event per row.
 */
package com.velrolio.imageio.plugins.csv

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.{ImageIO, ImageWriter}
import javax.imageio.event.IIOWriteProgressListener
import org.junit.Assert._
import org.junit.Test

/** Records what a writer tells its listeners */
class HeardListener extends IIOWriteProgressListener {
	/**
	 * Events in the order heard; appending keeps the first event at head and the latest at last.
	 */
	var heard:List[String] = Nil
	private def hear(event:String):Unit = {heard = heard :+ event}
	override def imageStarted(source:ImageWriter, imageIndex:Int):Unit = hear("started")
	override def imageProgress(source:ImageWriter, percentageDone:Float):Unit = hear(percentageDone.toString)
	override def imageComplete(source:ImageWriter):Unit = hear("complete")
	override def thumbnailStarted(source:ImageWriter, imageIndex:Int, thumbnailIndex:Int):Unit = hear("thumbnail")
	override def thumbnailProgress(source:ImageWriter, percentageDone:Float):Unit = hear("thumbnail")
	override def thumbnailComplete(source:ImageWriter):Unit = hear("thumbnail")
	override def writeAborted(source:ImageWriter):Unit = hear("aborted")
}

class CSVImageWriterTest {
	
	private val format = "comma separated values image"
	
	/** Writes a `height` row RGB image whose samples count up from 1, telling `listener` */
	private def write(height:Int, listener:HeardListener):String = {
		// Two columns wide, so each expected line holds two quoted pixels.
		val image = new BufferedImage(2, height, BufferedImage.TYPE_INT_RGB)
		for (y <- 0 until height; x <- 0 until 2) {
			// Pixel (x, y) gets samples 1 to 3 shifted by 3 times its row-major index 2*y+x, so
			// (0,0) is [1,2,3], (1,0) is [4,5,6] and (0,1) is [7,8,9].
			image.getRaster.setPixel(x, y, Array.range(1, 4).map(_ + 3 * (2 * y + x)))
		}
		val writer = ImageIO.getImageWritersByFormatName(format).next()
		val bytes = new ByteArrayOutputStream()
		val output = ImageIO.createImageOutputStream(bytes)
		writer.addIIOWriteProgressListener(listener)
		writer.setOutput(output)
		writer.write(image)
		// The image stream is closed before the bytes are read, so everything it buffered has
		// reached the byte array.
		output.close()
		bytes.toString("US-ASCII")
	}
	
	@Test def writesAQuotedPixelPerColumnAndALinePerRow():Unit = {
		val listener = new HeardListener
		assertEquals(
			"\"[1, 2, 3]\",\"[4, 5, 6]\"\n\"[7, 8, 9]\",\"[10, 11, 12]\"\n",
			write(2, listener))
		assertEquals("started", listener.heard.head)
		assertEquals("complete", listener.heard.last)
		assertTrue(ImageIO.getImageWritersBySuffix("csv").next().isInstanceOf[CSVImageWriter])
		assertTrue(ImageIO.getImageWritersByMIMEType("text/csv").next().isInstanceOf[CSVImageWriter])
	}
	
	@Test def refusesAnOutputThatIsNotAnImageOutputStream():Unit = {
		val writer = ImageIO.getImageWritersByFormatName(format).next()
		assertThrows(classOf[IllegalArgumentException], () => writer.setOutput(new ByteArrayOutputStream()))
	}
	
	@Test def reportsTheShareOfRowsWritten():Unit = {
		val listener = new HeardListener
		write(4, listener)
		// With four rows each row is a quarter, so progress reads 25, 50, 75 and 100; started and
		// complete are filtered out to leave only the percentages.
		assertEquals(List("25.0", "50.0", "75.0", "100.0"), listener.heard.filterNot(Set("started", "complete")))
	}
}
