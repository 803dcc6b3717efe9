package com.velrolio.imageio.plugins.java

import java.awt.image.{IndexColorModel, Raster}
import javax.imageio._
import javax.imageio.spi._
import javax.imageio.metadata._
import javax.imageio.stream.ImageOutputStream

/**
 * An ImageWriter that writes Icons as java source files
 * @constructor
 * @param originatingProvider the ImageWriterSpi that is constructing this object
 */
class SwingIconSourceWriter(
		originatingProvider:ImageWriterSpi
) extends ImageWriter(originatingProvider) {
	
	override
	def convertImageMetadata(
			inData:IIOMetadata,
			imageType:ImageTypeSpecifier,
			param:ImageWriteParam
	):IIOMetadata = {
		throw new UnsupportedOperationException("Method convertImageMetadata not implemented")
	}
	
	override
	def getDefaultImageMetadata(
			imageType:ImageTypeSpecifier,
			param:ImageWriteParam
	):IIOMetadata = {
		throw new UnsupportedOperationException("Method getDefaultImageMetadata not implemented")
	}
	
	override
	def convertStreamMetadata(
			inData:IIOMetadata,
			param:ImageWriteParam
	):IIOMetadata = {
		throw new UnsupportedOperationException("Method convertStreamMetadata not implemented")
	}
	
	override
	def getDefaultStreamMetadata(param:ImageWriteParam):IIOMetadata = {
		throw new UnsupportedOperationException("Method getDefaultStreamMetadata not implemented")
	}
	
	override
	def getDefaultWriteParam():JavaImageWriteParam = new JavaImageWriteParam()
	
	/** @throws IllegalArgumentException if `output` is not an `ImageOutputStream` and is not null */
	override
	def setOutput(output:Object) {
		super.setOutput(output)
		if (null != output && ! output.isInstanceOf[ImageOutputStream]) {
			throw new IllegalArgumentException("output not an ImageOutputStream!")
		}
	}
	
	/** @throws NullPointerException if `image` is null */
	override
	def write(streamMetadata:IIOMetadata, image:IIOImage, param:ImageWriteParam) {
		val javaParam = Option(param).filter{_.isInstanceOf[JavaImageWriteParam]}.map{_.asInstanceOf[JavaImageWriteParam]}.getOrElse(getDefaultWriteParam())
		val raster = if (image.hasRaster) {image.getRaster} else {image.getRenderedImage.getColorModel match {
			// an indexed image's samples are palette entries: write the colours they stand for
			case palette:IndexColorModel => palette.convertToIntDiscrete(image.getRenderedImage.getData, true).getRaster
			case _ => image.getRenderedImage.getData
		}}
		
		val outputStream = getOutput() match {
			case x:ImageOutputStream => x
			case _ => throw new IllegalStateException("output is not an ImageOutputStream")
		}
		
		// an explicit compression type names the algorythm; any other mode writes without optimizations
		val algorythm = if (ImageWriteParam.MODE_EXPLICIT == javaParam.getCompressionMode()) {
			SwingIconSourceWriter.algorythms.find(_.algorythmName == javaParam.getCompressionType()).get
		} else {
			NoOptimizedSwingIconSourceWriterAlgorythm
		}
		
		clearAbortRequest()
		processImageStarted(0)
		algorythm.write(streamMetadata, raster, javaParam, outputStream)
		processImageComplete()
	}
}

object SwingIconSourceWriter {
	
	/** A way of writing a raster as the source of an Icon class; its name is a compression type. */
	trait WriterAlgorythm {
		val algorythmName:String
		val compressionQualityValues:Array[Float]
		val compressionQualityDescriptions:Array[String]
		def write(streamMetadata:IIOMetadata, raster:Raster, param:JavaImageWriteParam, output:ImageOutputStream):Unit
	}
	
	/** The known algorythms */
	val algorythms:Seq[WriterAlgorythm] = Seq(NoOptimizedSwingIconSourceWriterAlgorythm, RowCombineSwingIconSourceWriterAlgorythm)
}
