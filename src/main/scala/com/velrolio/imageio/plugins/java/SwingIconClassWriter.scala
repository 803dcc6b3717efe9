/*
 * Writes an image as a compiled Java class. SwingIconSourceWriter first turns the pixels into Java
 * source, the system Java compiler then compiles that source in memory, and the resulting
 * class-file bytes are copied to the output ImageOutputStream. Source and class files pass through
 * PipedJavaFileObject and PipedJavaFileManager rather than the file system. setOutput must have
 * been given an ImageOutputStream before write, and all four metadata methods throw
 * UnsupportedOperationException.
 */
package com.velrolio.imageio.plugins.java

import java.io.InputStream
import javax.imageio._
import javax.imageio.spi._
import javax.imageio.metadata._
import javax.imageio.stream.{ImageOutputStream, MemoryCacheImageOutputStream}
import javax.tools._
import scala.collection.JavaConversions

/**
 * An ImageWriter that can write Icons as java classes
 * @constructor
 * @param originatingProvider the ImageWriterSpi that is constructing this object
 */
class SwingIconClassWriter(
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
		// A null param, or one of another type, is replaced by a default JavaImageWriteParam, so
		// the class name and package always come from a JavaImageWriteParam.
		val javaParam = Option(param).filter{_.isInstanceOf[JavaImageWriteParam]}.map{_.asInstanceOf[JavaImageWriteParam]}.getOrElse(getDefaultWriteParam())
		val uriSrc = new java.net.URI("about://generated/generated_class/" + javaParam.classQualifiedName.replace('.', '/') + ".java")
		val raster = if (image.hasRaster) {image.getRaster} else {image.getRenderedImage.getData}
		
		val outputStream = getOutput() match {
			case x:ImageOutputStream => x
			case _ => throw new IllegalStateException("output is not an ImageOutputStream")
		}
		
		clearAbortRequest()
		processImageStarted(0)
		
		// write the source into a pipe, compile it, then copy the compiled class to the output
		val toSourcePipe:PipedJavaFileObject
			= new PipedJavaFileObject(uriSrc, JavaFileObject.Kind.SOURCE)
		val sourceWriter = new SwingIconSourceWriter(originatingProvider)
		// Wrapping the pipe's output stream makes the generated text land in toSourcePipe, which
		// is then the only compilation unit handed to the compiler.
		sourceWriter.setOutput(new MemoryCacheImageOutputStream(toSourcePipe.openOutputStream()))
		sourceWriter.write(streamMetadata, image, javaParam)
		
		val compiler = ToolProvider.getSystemJavaCompiler()
		val fileManager = new PipedJavaFileManager(
				compiler.getStandardFileManager(null,null,null))
		// No writer, options or diagnostic listener are passed, so compiler messages go to the
		// default error output and call returns false when compilation fails.
		val compiled = compiler.getTask(null, fileManager, null, null, null, JavaConversions.asJavaIterable(Seq(toSourcePipe)))
				.call()
		fileManager.close()
		if (! compiled) {
			throw new IIOException("the generated source of " + javaParam.classQualifiedName + " did not compile")
		}
		
		// The first class file listed under the class output is taken as the result, matching the
		// single top-level class the generated source declares.
		val toClassPipe:JavaFileObject = fileManager.list(
				StandardLocation.CLASS_OUTPUT,
				"",
				JavaConversions.setAsJavaSet(Set(JavaFileObject.Kind.CLASS)),
				true
				).iterator().next()
		val fromClassPipe:InputStream = toClassPipe.openInputStream()
		// The compiled bytes are copied one at a time until read returns -1, appending to whatever
		// the output stream already holds.
		var readByte:Int = fromClassPipe.read()
		while(-1 != readByte) {
			outputStream.write(readByte)
			readByte = fromClassPipe.read()
		}
		processImageComplete()
	}
	
}
