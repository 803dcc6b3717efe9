/*
 * Emits Java source for a final Swing Icon class and writes it straight to an ImageOutputStream as
 * UTF-8, storing each pixel as its own int constant. The class header and a paintIcon loop come
 * first. Next comes one static method per x coordinate that returns the packed ARGB values of that
 * column. Last comes a static data array that calls each of those methods, so data[x][y] holds the
 * color paintIcon fills at (x, y).
 */
package com.velrolio.imageio.plugins.java

import java.awt.Color
import java.nio.charset.StandardCharsets.UTF_8
import java.awt.image.Raster
import javax.imageio.metadata.IIOMetadata
import javax.imageio.stream.ImageOutputStream

/**
 * A [[com.velrolio.imageio.plugins.java.SwingIconSourceWriter.WriterAlgorythm WriterAlgorythm]]
 * that writes each point as an independant constant.
 * This algorythm has no optimizations.
 */
object NoOptimizedSwingIconSourceWriterAlgorythm extends SwingIconSourceWriter.WriterAlgorythm {
	override val algorythmName:String = null
	override val compressionQualityValues:Array[Float] = null
	override val compressionQualityDescriptions:Array[String] = null
	
	override def write(streamMetadata:IIOMetadata, raster:Raster, param:JavaImageWriteParam, output:ImageOutputStream):Unit = {
		if (param.hasPackage) {
			output.write(("package " + param.getClassPackage + ";\r\n").getBytes(UTF_8))
		}
		output.write(("// package <default>\r\n" +
"\r\n" +
"import javax.swing.Icon;\r\n" +
"import java.awt.Component;\r\n" +
"import java.awt.Graphics;\r\n" +
"import java.awt.Color;\r\n" +
"\r\n" +
"public final class " + param.getClassName + " implements Icon {\r\n" +
"	public int getIconHeight() { return " + raster.getHeight() + "; }\r\n" +
"	public int getIconWidth()  { return " + raster.getWidth() + "; }\r\n" +
"		\r\n" +
"	public void paintIcon(Component c, Graphics g, int x, int y) {\r\n" +
"		for (int i = 0; i < getIconWidth(); i++)\r\n" +
"		for (int j = 0; j < getIconHeight(); j++) {\r\n" +
"			g.setColor( new Color(data[i][j], true) );\r\n" +
"			g.fillRect(x+i, y+j, 1,1);\r\n" +
"		}\r\n" +
"	}\r\n" +
"	\r\n" +
"	").getBytes(UTF_8))
		
		// one generated "row" per x coordinate, holding the colors of that column of pixels
		for (row <- 0.until(raster.getWidth())) {
			output.write(("private final static int[] row" +  row + "() { int[] returnValue = {").getBytes(UTF_8))
			
			for (column <- 0.until(raster.getHeight())) {
				if (column != 0) {output.write(',')}
				
				// Each band count maps to a packed ARGB int: one band is gray with full alpha, two
				// are gray plus alpha, three are RGB and four are RGBA. Any other count matches no
				// case and raises a MatchError. For example, a one-band value of 128 becomes
				// 0xFF808080, which is printed as -8355712.
				val pixelVals = raster.getPixel(row, column, new Array[Int](raster.getNumBands))
				
				output.write((pixelVals.length match {
					case 1 => new Color(pixelVals(0), pixelVals(0), pixelVals(0)).getRGB
					case 2 => new Color(pixelVals(0), pixelVals(0), pixelVals(0), pixelVals(1)).getRGB
					case 3 => new Color(pixelVals(0), pixelVals(1), pixelVals(2)).getRGB
					case 4 => new Color(pixelVals(0), pixelVals(1), pixelVals(2), pixelVals(3)).getRGB
				}).toString.getBytes(UTF_8))
			}
			output.write("}; return returnValue;};\n	".getBytes(UTF_8))
		}
		// For a width of 3 this produces "{row0(), row1(), row2()}": row0 is written here and the
		// loop adds each later entry together with the "()" that closes the one before it.
		output.write("\n	private final static int[][] data = {row0".getBytes(UTF_8))
		
		for (v <- 1.until(raster.getWidth)) {
			output.write(("(), row" + v).getBytes(UTF_8))
		}
		output.write(("()};\n" +
"}").getBytes(UTF_8))
		output.flush()
	}
}
