package com.velrolio.imageio

import java.io.File
import javax.imageio.ImageIO

/**
 * Example, not a test: writes an image as CSV, as Icon source and as an Icon class,
 * then reads the class back.
 * Arguments: the image file to read, the folder to write into.
 */
object Example {
	def main(args:Array[String]):Unit = {
		val Array(inputName, outputName) = args
		val image = ImageIO.read(new File(inputName))
		val folder = new File(outputName)
		folder.mkdirs()
		for ((format, suffix) <- Seq(
				"comma separated values image" -> "csv",
				"javax.swing.Icon source file" -> "java",
				"javax.swing.Icon class file" -> "class")) {
			val file = new File(folder, "foo." + suffix)
			println((if (ImageIO.write(image, format, file)) "wrote " else "no writer for " + format + ": ") + file)
		}
		val readBack = ImageIO.read(new File(folder, "foo.class"))
		val differing = for {
			x <- 0 until image.getWidth
			y <- 0 until image.getHeight
			if image.getRGB(x, y) != readBack.getRGB(x, y)
		} yield (x, y)
		println(differing.size + " of " + image.getWidth * image.getHeight + " pixels read back differ from the input's")
	}
}
