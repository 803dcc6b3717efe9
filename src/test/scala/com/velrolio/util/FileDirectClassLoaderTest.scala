/*
 * Loads this test's own class bytes through FileDirectClassLoader, once from a plain InputStream
 * and once from an ImageInputStream. Each result must have the same name but be a different Class
 * object.
 */
package com.velrolio.util

import java.io.ByteArrayInputStream
import javax.imageio.stream.MemoryCacheImageInputStream
import org.junit.Assert._
import org.junit.Test

class FileDirectClassLoaderTest {
	
	@Test def definesAClassFromTheBytesOfAStream():Unit = {
		val bytes = getClass.getResourceAsStream("FileDirectClassLoaderTest.class").readAllBytes()
		val fromStream = new FileDirectClassLoader().loadClassFromStream(new ByteArrayInputStream(bytes))
		val fromImageStream = new FileDirectClassLoader().loadClassFromStream(
			new MemoryCacheImageInputStream(new ByteArrayInputStream(bytes)))
		for (loaded <- Seq(fromStream, fromImageStream)) {
			assertEquals(getClass.getName, loaded.getName)
			// Same name but a different Class object shows that the new loader defined the class
			// itself.
			assertNotSame(getClass, loaded)
		}
	}
}
