/*
 * Compiles a one-line class held in a PipedJavaFileObject through a LoggingJavaFileManager wrapped
 * around a PipedJavaFileManager. It captures Console output to check that the class-output request
 * was printed, then checks that the compiled class reached the piped manager.
 */
package com.velrolio.imageio.plugins.java

import java.io.ByteArrayOutputStream
import java.net.URI
import javax.tools.{JavaFileObject, StandardLocation, ToolProvider}
import org.junit.Assert._
import org.junit.Test
import scala.collection.JavaConverters._

class LoggingJavaFileManagerTest {
	
	@Test def printsEachFileRequestAndForwardsIt():Unit = {
		val source = new PipedJavaFileObject(new URI("about://generated/Hello.java"), JavaFileObject.Kind.SOURCE)
		val writer = source.openWriter()
		writer.write("public class Hello {}")
		writer.close()
		val compiler = ToolProvider.getSystemJavaCompiler()
		val piped = new PipedJavaFileManager(compiler.getStandardFileManager(null, null, null))
		val printed = new ByteArrayOutputStream()
		// Console.withOut redirects Scala's Console only inside this block, so the logged requests
		// land in printed.
		Console.withOut(printed) {
			assertTrue(compiler.getTask(null, new LoggingJavaFileManager(piped), null, null, null, Seq(source).asJava).call())
		}
		assertTrue(printed.toString, printed.toString.contains("(JavaOutput,CLASS_OUTPUT,Hello,CLASS,"))
		val classes = piped.list(StandardLocation.CLASS_OUTPUT, "", Set(JavaFileObject.Kind.CLASS).asJava, true)
		assertTrue(classes.iterator.hasNext)
	}
}
