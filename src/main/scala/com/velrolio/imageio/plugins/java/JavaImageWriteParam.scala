package com.velrolio.imageio.plugins.java

import javax.imageio.ImageWriteParam;

/**
 * Provides control over the compression type, compression quality, tiling, and tiling arrangement 
 * of an image that is being written out.
 */
final class JavaImageWriteParam extends ImageWriteParam {
	
	/** The fully qualified name of the class to be generated */
	var classQualifiedName:String = "foo"
	
	// Needed so the inherited compression settings can be used; otherwise setting a compression
	// mode throws.
	this.canWriteCompressed = true;

	// the compression types are the names of the known writer algorithms
	this.compressionTypes = SwingIconSourceWriter.algorythms.map(_.algorythmName).toArray;
	
	def hasPackage:Boolean = {
		classQualifiedName.contains('.')
	}
	
	/**
	 * Is -1 with no dot, so getClassName returns the whole name and getClassPackage throws; check
	 * hasPackage first. "a.b.Foo" splits into "a.b" and "Foo".
	 */
	private def finalFullStop:Int = {
		classQualifiedName.lastIndexOf('.')
	}
	
	def getClassPackage:String = {
		classQualifiedName.substring(0, finalFullStop)
	}
	
	def getClassName:String = {
		classQualifiedName.substring(1 + finalFullStop)
	}
	
	override def getBitRate(quality:Float):Float = {
		// Kept for the superclass's mode and type checks; its result is discarded.
		super.getBitRate(quality)
		
		// no estimate
		-1.0F
	}
	
	override def getCompressionQualityValues():Array[Float] = {
		super.getCompressionQualityValues()
		
		SwingIconSourceWriter.algorythms
				.find(_.algorythmName == this.getCompressionType())
				.map(_.compressionQualityValues)
				.orNull
	}
	
	override def getCompressionQualityDescriptions():Array[String] = {
		super.getCompressionQualityDescriptions()
		
		SwingIconSourceWriter.algorythms
				.find(_.algorythmName == this.getCompressionType())
				.map(_.compressionQualityDescriptions)
				.orNull
	}
}
