/*
 * Reads a single image from a Swing Icon, given directly, as a Class implementing Icon, or as an
 * ImageInputStream holding class bytes. setInput narrows each of these forms down to an Icon
 * instance held in icon. read paints that icon into a new ARGB BufferedImage of the icon's size,
 * so getWidth, getHeight and read all depend on an earlier setInput with non-null input.
 */
package com.velrolio.imageio.plugins.java

import java.awt.image._
import javax.imageio._
import javax.imageio.spi._
import javax.imageio.metadata._
import javax.imageio.stream.ImageInputStream
import javax.swing.Icon
import com.velrolio.util.FileDirectClassLoader

/**
 * An ImageReader that can read Icons from a class
 */
class SwingIconClassReader(
		originatingProvider:ImageReaderSpi
) extends ImageReader(originatingProvider) {
	private var icon:Icon = null
	
	override def getImageMetadata(image: Int): javax.imageio.metadata.IIOMetadata = {
		throw new UnsupportedOperationException("Method convertImageMetadata not implemented")
	}
	override def getStreamMetadata(): javax.imageio.metadata.IIOMetadata = {
		throw new UnsupportedOperationException("Method convertImageMetadata not implemented")
	}
	override def getImageTypes(image: Int): java.util.Iterator[javax.imageio.ImageTypeSpecifier] = {
		throw new UnsupportedOperationException("Method convertImageMetadata not implemented")
	}
	override def getNumImages(allowSearch: Boolean): Int = 1
	
	private def checkIndex(imageIndex:Int) {
		if (imageIndex >= getNumImages(true)) throw new IndexOutOfBoundsException("bad index")
	}
	
	override
	def getWidth(imageIndex:Int):Int = {
		checkIndex(imageIndex)
		icon.getIconWidth
	}
	
	override
	def getHeight(imageIndex:Int):Int = {
		checkIndex(imageIndex)
		icon.getIconHeight
	}
	
	/**
	 * Walks the superclass chain and, at each class, adds every declared interface together with
	 * all of its superinterfaces. This way an Icon implemented through a superclass or through an
	 * extended interface is still found. For an interface the superclass is null, so only its
	 * superinterfaces are collected.
	 */
	private def allImplementedInterfaces(c:Class[_], soFar:Set[Class[_]] = Set.empty):Set[Class[_]] = {
		c match {
			case null => soFar
			case _ => allImplementedInterfaces(c.getSuperclass(), soFar ++ c.getInterfaces().flatMap(i => allImplementedInterfaces(i, Set(i))))
		}
	}
	
	override
	def setInput(in:Object, isStreamable:Boolean, ignoreMetadata:Boolean) {
		super.setInput(in, isStreamable, ignoreMetadata)
		in match {
			case null => {icon = null}
			case x:Icon => {icon = x}
			// The class is instantiated through its public no-argument constructor, and the
			// instance is fed back through setInput, which replaces the stored input with that
			// Icon. Any exception from the constructor or from the nested call is rewrapped as
			// "could not access default constructor".
			case x:Class[_] => {
				if (! allImplementedInterfaces(x).contains(classOf[Icon])) {
					throw new IllegalArgumentException("input class does not extend Icon")
				}
				try {
					setInput(x.getConstructor().newInstance())
				} catch {
					case e:NoSuchMethodException => {
						throw new IllegalArgumentException("input class does not have default constructor", e)
					}
					case e:Exception => {
						throw new IllegalArgumentException("could not access default constructor", e)
					}
				}
			}
			case x:ImageInputStream => {
				setInput(new FileDirectClassLoader().loadClassFromStream(x))
			}
			case _ => {
				throw new IllegalArgumentException("output not an ImageOutputStream, Class[? <: Icon], Icon!")
			}
		}
	}
	
	override
	def read(imageIndex:Int, param:ImageReadParam):BufferedImage = {
		if (icon == null) {throw new IllegalStateException("Input source has not been set")}
		// Neither imageIndex nor param is used here, and pixels the icon leaves unpainted stay
		// zero, which is fully transparent.
		val image = new BufferedImage(getWidth(0), getHeight(0), BufferedImage.TYPE_INT_ARGB)
		icon.paintIcon(null, image.getGraphics(), 0, 0)
		image
	}
}
