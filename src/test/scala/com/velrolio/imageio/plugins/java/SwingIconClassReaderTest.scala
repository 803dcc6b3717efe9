/*
 * Tests the ImageIO readers for Icons. One reader is found for an Icon instance, and the
 * class-file reader paints a Class that implements Icon. Classes the reader cannot paint are
 * refused. A class produced by the class writer and loaded from its bytes is found by ImageIO and
 * read back as the same red and blue pixels.
 */
package com.velrolio.imageio.plugins.java

import java.awt.{Color, Component, Graphics}
import java.io.ByteArrayInputStream
import javax.imageio.ImageIO
import javax.swing.Icon
import javax.swing.plaf.IconUIResource
import org.junit.Assert._
import org.junit.Test
import com.velrolio.util.FileDirectClassLoader

/** A red pixel beside a blue one */
class RedBlueIcon extends Icon {
	override def getIconWidth:Int = 2
	override def getIconHeight:Int = 1
	override def paintIcon(c:Component, g:Graphics, x:Int, y:Int):Unit = {
		g.setColor(Color.RED)
		g.fillRect(x, y, 1, 1)
		g.setColor(Color.BLUE)
		g.fillRect(x + 1, y, 1, 1)
	}
}

class SwingIconClassReaderTest {
	import SwingIconWritersTest.{classFormat, image, pixels, write}
	
	/**
	 * Expected ARGB values of the two pixels, left to right.
	 */
	private val redBlue = Seq(Color.RED.getRGB, Color.BLUE.getRGB)
	
	/**
	 * A def, so each use gets a fresh reader with no input set.
	 */
	private def reader = ImageIO.getImageReadersByFormatName("javax.swing.Icon class file").next()
	
	@Test def readsAnIconAndAClassThatImplementsIcon():Unit = {
		val icon = new RedBlueIcon
		val iconReader = ImageIO.getImageReaders(icon).next()
		iconReader.setInput(icon)
		assertEquals(redBlue, pixels(iconReader.read(0)))
		
		val classReader = reader
		classReader.setInput(classOf[RedBlueIcon])
		assertEquals(redBlue, pixels(classReader.read(0)))
	}
	
	@Test def refusesWhatItCannotPaint():Unit = {
		assertThrows(classOf[IllegalArgumentException], () => reader.setInput(classOf[String]))
		assertThrows(classOf[IllegalArgumentException], () => reader.setInput(classOf[IconUIResource]))
		// Reading from a reader whose input was never set must fail with IllegalStateException.
		assertThrows(classOf[IllegalStateException], () => reader.read(0))
	}
	
	@Test def isFoundForAGeneratedIconClass():Unit = {
		// Each colour becomes its own one-pixel column, giving a 2 by 1 image.
		val redBlueImage = image(redBlue.map(Seq(_)):_*)
		val bytes = write(classFormat, redBlueImage, _ => ())
		val iconClass = new FileDirectClassLoader().loadClassFromStream(new ByteArrayInputStream(bytes))
		val found = ImageIO.getImageReaders(iconClass)
		assertTrue(found.hasNext)
		val classReader = found.next()
		classReader.setInput(iconClass)
		assertEquals(redBlue, pixels(classReader.read(0)))
	}
}
