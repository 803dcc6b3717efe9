/*
 * Keeps compiler output in memory instead of on disk, for use with a javax.tools compiler.
 * PipedJavaFileManager answers each CLASS_OUTPUT request with a new in-memory file object, records
 * it, and later lists the recorded objects back for that location. All other locations pass to the
 * wrapped manager. LoggingJavaFileManager prints each lookup and then delegates it.
 */
package com.velrolio.imageio.plugins.java

import java.io._
import java.net.URI
import java.nio.charset.StandardCharsets
import javax.tools._
import javax.tools.JavaFileManager.Location
import JavaFileObject.Kind
import scala.collection.JavaConversions.asJavaIterable

/**
 * All writes go to one byte buffer; each read call decodes or copies whatever the buffer holds at
 * that moment, as UTF-8.
 */
class PipedJavaFileObject(uri:URI, kind:Kind) extends SimpleJavaFileObject(uri, kind) {
	private val stream = new ByteArrayOutputStream()
	override def openOutputStream():OutputStream = stream
	override def openWriter():Writer = new OutputStreamWriter(this.openOutputStream(),StandardCharsets.UTF_8)
	override def openInputStream():InputStream = new ByteArrayInputStream(stream.toByteArray())
	override def getCharContent(ignoreErrors:Boolean):CharSequence = {
		new String(stream.toByteArray(), StandardCharsets.UTF_8)
	}
}

class PipedJavaFileManager[M <: JavaFileManager](m:M) extends ForwardingJavaFileManager[M](m) {
	private val uriPrefix = "about://generated/"
	/**
	 * Newest first, because each new file is prepended; nothing ever removes entries.
	 */
	private var files:List[PipedJavaFileObject] = Nil
	
	override def list(location:Location, packageName:String, kinds:java.util.Set[Kind], recurse:Boolean):java.lang.Iterable[JavaFileObject] = {
		if (location == StandardLocation.CLASS_OUTPUT) {
			// For CLASS_OUTPUT, packageName and recurse are ignored: every recorded file whose
			// kind is in the requested set is returned.
			asJavaIterable(files.filter{x => kinds.contains(x.getKind())})
		} else {
			m.list(location, packageName, kinds, recurse)
		}
	}
	
	override def getJavaFileForOutput(location:Location, className:String, kind:Kind, sibling:FileObject):JavaFileObject = {
		// will be called by the JavaCompiler according to the rules of ForwardingJavaFileManager
		// CLASS_OUTPUT should be piped. Everything else can go through the delegate
		
		if (location == StandardLocation.CLASS_OUTPUT) {
			val newURI = new URI(uriPrefix + (className.replace('.','/') )+ ".class")
			val newFile = new PipedJavaFileObject(newURI, kind)
			files = (newFile +: files)
			newFile
		} else {
			m.getJavaFileForOutput(location, className, kind, sibling)
		}
	}
}

class LoggingJavaFileManager[M <: JavaFileManager](m:M) extends ForwardingJavaFileManager[M](m) {
	
	
	override def getFileForOutput(location:Location, packageName:String, relativeName:String, sibling:FileObject):FileObject = {
		// The several arguments are auto-tupled, so each call prints one parenthesised tuple.
		println("Output", location.getName(), packageName, relativeName, sibling)
		m.getFileForOutput(location, packageName, relativeName, sibling)
	}
	
	override def getJavaFileForOutput(location:Location, className:String, kind:Kind, sibling:FileObject):JavaFileObject = {
		println("JavaOutput", location.getName(), className, kind, sibling)
		m.getJavaFileForOutput(location, className, kind, sibling)
	}
	
	override def getFileForInput(location:Location, packageName:String, relativeName:String):FileObject = {
		println("Input", location.getName(), packageName, relativeName)
		m.getFileForInput(location, packageName, relativeName)
	}
	
	override def getJavaFileForInput(location:Location, className:String, kind:Kind):JavaFileObject = {
		println("JavaInput",location.getName(), className, kind)
		m.getJavaFileForInput(location, className, kind)
	}
}
