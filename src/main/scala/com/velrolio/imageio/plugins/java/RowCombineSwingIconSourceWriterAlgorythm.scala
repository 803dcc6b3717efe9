/*
 * Writes a raster out as Java source for a Swing Icon class, whose paintIcon fills one pixel at a
 * time from an int[][] table of ARGB values. write turns each x position into a sequence of ARGB
 * ints, one per y. It emits a private static rowN() method only for sequences not seen before, and
 * records exact repeats in identicalRows. Each new method copies and patches an earlier row, fills
 * one repeated value and patches the rest, or lists every value, chosen against the compression
 * quality. The data table then calls one method per x position.
 */
package com.velrolio.imageio.plugins.java

import java.awt.Color
import java.nio.charset.StandardCharsets.UTF_8
import javax.imageio.stream.ImageOutputStream
import javax.imageio.metadata.IIOMetadata
import java.awt.image.Raster
import SwingIconSourceWriter.WriterAlgorythm

/**
 * A SwingIconSourceWriter that identifies common rows, and reuses code between them
 */
object RowCombineSwingIconSourceWriterAlgorythm extends WriterAlgorythm {
	
	override val algorythmName = "RowCombine"
	/**
	 * A row is reused when more than size × (1 − quality) values match, so quality 0 never passes
	 * and quality 1 passes on a single match.
	 */
	override val compressionQualityValues = Array[Float](0, 0.25F, 0.5F, 0.75F, 1)
	override val compressionQualityDescriptions = Array[String]("Identical Only", "¾ Same", "½ Same", "Max reuse")
	
	override def write(streamMetadata:IIOMetadata, raster:Raster, param:JavaImageWriteParam, output:ImageOutputStream) {
		if (param.hasPackage) {
			output.write(("package " + param.getClassPackage + ";\n").getBytes(UTF_8))
		}
		output.write((
"""// package <default>

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Color;

public final class """
		+ param.getClassName
		+ """ implements Icon {
	public int getIconHeight() { return """ + raster.getHeight + """; }
	public int getIconWidth()  { return """ + raster.getWidth + """; }
		
	public void paintIcon(Component c, Graphics g, int x, int y) {
		for (int i = 0; i < getIconWidth(); i++)
		for (int j = 0; j < getIconHeight(); j++) {
			g.setColor( new Color(data[i][j], true) );
			g.fillRect(x+i, y+j, 1,1);
		}
	}
	
	""").getBytes(UTF_8))
		// (loop variable: a row that has already been written to file
		// all of these values are identical
		var rowContents:Map[Int, Seq[Int]] = Map.empty
		var identicalRows:Map[Int, Int] = Map.empty
		
		// rowIndex walks x and the inner loop walks y, so each "row" is one vertical column of
		// pixels, matching data[i][j] in paintIcon where i is x.
		for (rowIndex <- 0 until raster.getWidth) {
			
			val currentRowContents:Seq[Int] = for (column <- 0 until raster.getHeight) yield {
				val pixelVals = raster.getPixel(rowIndex, column, new Array[Int](raster.getNumBands))
				
				// Grey and grey-alpha rasters (1 or 2 bands) are painted as shades of grey; a raster with
				// more than 4 bands throws a MatchError.
				pixelVals.length match {
					case 1 => {
						new Color(pixelVals(0), pixelVals(0), pixelVals(0)).getRGB()
					}
					case 2 => {
						new Color(pixelVals(0), pixelVals(0), pixelVals(0), pixelVals(1)).getRGB()
					}
					case 3 => {
						new Color(pixelVals(0), pixelVals(1), pixelVals(2)).getRGB()
					}
					case 4 => {
						// Fully transparent pixels all become 0 whatever their colour bands hold,
						// so they compare equal and get reused more often.
						if (0 == pixelVals(3)) {
							0
						} else {
							new Color(pixelVals(0), pixelVals(1), pixelVals(2), pixelVals(3)).getRGB()
						}
					}
				}
			}
			
			
			// Only rows with unseen contents are stored in rowContents, so at most one entry can
			// match.
			val rowWithSameContents = rowContents find {(t) => val (_, indexRowContents) = t
					indexRowContents == currentRowContents
			}
			
			rowWithSameContents map {_._1} foreach {other => identicalRows = identicalRows + (rowIndex -> other)}
			
			if (rowWithSameContents.isEmpty) {
				output.write(("private final static int[] row" + rowIndex + "() {").getBytes(UTF_8))
				
				// This check runs before the single-loop one, so copying an earlier row wins when
				// both would pass.
				val copyRowOf = shouldCopyRow(currentRowContents, rowContents, param)
				if (copyRowOf isEmpty) {
					if (shouldSingleLoopRow(currentRowContents, param)) {
						output.write(singleLoopRow(currentRowContents).getBytes(UTF_8))
					} else {
						output.write(uncompressedRow(currentRowContents).getBytes(UTF_8))
					}
				} else {
					output.write( copyRow(copyRowOf.get, rowContents.apply(copyRowOf.get), currentRowContents).getBytes(UTF_8) )
				}
				
				output.write("}\n	".getBytes(UTF_8))
				// The row is stored only after its method is written, so shouldCopyRow never
				// offers a row as its own source.
				rowContents = rowContents + (rowIndex -> currentRowContents)
			}
		}
		
		// row0 is written without a lookup because the first row always finds rowContents empty
		// and gets its own method.
		output.write("\n	private final static int[][] data = {row0".getBytes(UTF_8))
		for (column <- 1 until raster.getWidth) {
			output.write("(), row".getBytes(UTF_8))
			// A duplicate row points straight at a row that has its own method, e.g. if row 2
			// equals row 0 the table reads {row0(), row1(), row0()}.
			val usedRow = identicalRows.getOrElse(column, column)
			output.write(usedRow.toString.getBytes(UTF_8))
		}
		output.write("()};\n}".getBytes(UTF_8))
		
		output.flush()
	}
	
	private def uncompressedRow(data:Seq[Int]) = {
		val out = new StringBuilder
		
		out append "int[] returnValue = {"
		// data.head throws on an empty row, so a raster of height zero fails here.
		out append data.head.toString
		data.tail foreach {value => 
			out append ',';
			out append value.toString
		}
		out append "}; return returnValue;"
		
		out.toString
	}
	
	
	private def shouldSingleLoopRow(data:Seq[Int], param:JavaImageWriteParam):Boolean = {
		val mostCommonCount = data.foldLeft(Map[Int, Int]()){(itemCounts, thisItem) =>
			itemCounts.updated(thisItem, itemCounts.lift(thisItem).getOrElse(0) + 1)
		} maxBy {_._2} _2;
		
		// Example: height 16 at quality 0.5 needs more than 8 equal values.
		return mostCommonCount > data.size * (1 - param.getCompressionQuality);
	}
	private def singleLoopRow(data:Seq[Int]):String = {
		val mostCommonElement = data.foldLeft(Map[Int, Int]()){(itemCounts, thisItem) =>
			itemCounts.updated(thisItem, itemCounts.lift(thisItem).getOrElse(0) + 1)
		} maxBy {_._2} _1;
		
		val out = new StringBuilder
		out append "int[] returnValue = new int[" + data.size + "];"
		out append "for (int i = 0; i < " + data.size + "; i++) {"
		out append "	returnValue[i] = " + mostCommonElement + ";"
		out append "}; "
		// Example: [3,3,9,3] gives a loop filling 3, then "returnValue[2] = 9; ".
		val differences = data.zipWithIndex filterNot {_._1 == mostCommonElement}
		differences map {t => val (value, index) = t; "returnValue[" + index + "] = " + value + "; "} foreach out.append
		out append " return returnValue;"
		
		out.toString
	}
	
	/**
	 * @return None to write directly, some to copy a previous row
	 */
	private def shouldCopyRow(
			dest:Seq[Int],
			possibleSrcs:Map[Int, Seq[Int]],
			param:JavaImageWriteParam) : Option[Int] = {
		
		val commons = possibleSrcs.mapValues{_.zip(dest).count{t => val(a, b) = t; a == b}}
		
		// The -1 entry keeps maxBy from throwing when no rows exist yet; its count of 0 never
		// beats the threshold for quality in 0..1, so it yields None.
		val (mostCommonIndex, mostCommonCount) = commons.+(-1 -> 0).maxBy(_._2)
		
		Some(mostCommonIndex).filter(i => mostCommonCount > dest.size * (1 - param.getCompressionQuality))
	}
	
	private def copyRow(srcIndex:Int, src:Seq[Int], dest:Seq[Int]):String = {
		val out = new StringBuilder
		// Each rowN() call builds a fresh array, so patching the copy leaves the source row
		// unchanged.
		out append "int[] returnValue = row" + srcIndex + "();"
		// Pairs values by position and keeps each differing dest value with its index: src [5,5,7]
		// and dest [5,6,7] yield (6,1).
		val differences = src.zip(dest).zipWithIndex.filterNot{a=>a._1._1 == a._1._2}.map{a=>(a._1._2, a._2)}
		differences map {t => val (value, index) = t; "returnValue[" + index + "] = " + value + "; "} foreach out.append
		out append " return returnValue;"
		out.toString
	}
}
